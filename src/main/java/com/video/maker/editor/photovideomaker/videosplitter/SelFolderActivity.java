/*
 * Lists the files in the folder named by the "path" extra as plain names, sorted so numbered
 * pieces come in numeric order. A tapped piece opens in VideoPlayer through its "song" extra. The
 * sorted array and the adapter's list share one order, so a list position indexes pieces directly.
 */
package com.video.maker.editor.photovideomaker.videosplitter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.video.maker.editor.photovideomaker.videomute.activity.VideoPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/** Lists the pieces in the folder of one split, in order; a tapped piece opens in VideoPlayer. */
public class SelFolderActivity extends AppCompatActivity {
    public File[] pieces;
    public ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File folder = new File(getIntent().getStringExtra("path"));
        setTitle(folder.getName());
        // listFiles returns null when the path is not a readable folder. The empty array then
        // gives an empty list instead of a crash.
        pieces = folder.listFiles();
        if (pieces == null) {
            pieces = new File[0];
        }
        // cut_2 before cut_10: shorter names first, then by name.
        Arrays.sort(pieces, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Comparing length first gives numeric order only when names share a prefix and
                // suffix; otherwise a shorter name always comes before a longer one, whatever its
                // letters.
                int byLength = Integer.compare(a.getName().length(), b.getName().length());
                return byLength != 0 ? byLength : a.getName().compareTo(b.getName());
            }
        });
        ArrayList<String> names = new ArrayList<>();
        for (File piece : pieces) {
            names.add(piece.getName());
        }
        listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SelFolderActivity.this, VideoPlayer.class);
                // pieces is the same sorted array that built names, so the position maps straight
                // to a file.
                intent.putExtra("song", pieces[position].getAbsolutePath());
                startActivity(intent);
            }
        });
        setContentView(listView);
    }
}
