/*
 * Shows the sticker images from one assets folder and returns the one the user taps. The folder
 * name comes from the launching intent's "folderName" extra and is also used as the title.
 * AppUtils.listAssets supplies the sorted file names, which fill a three-column GridView of square
 * cells. A tap decodes that asset again and stores the bitmap in the static
 * AppUtils.selectedBitmap. The screen then finishes with RESULT_OK and an empty result, so the
 * caller reads the picked image from that field.
 */
package stickers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import utils.AppUtils;

/** A grid of the sticker images in the assets folder "folderName"; a tap hands one back. */
public class CollageStickerGridActivity extends AppCompatActivity {
    public String folderName;
    public ArrayList<String> stickers;
    public GridView gridView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This one value is both the title and the prefix of every asset path that loadSticker
        // opens.
        folderName = getIntent().getStringExtra("folderName");
        setTitle(folderName);
        stickers = AppUtils.listAssets(this, folderName);
        // Each cell is a square one third of the screen width; for example, a 1080 px wide screen
        // gives 360 px cells, and integer division drops any remainder.
        final int cell = getResources().getDisplayMetrics().widthPixels / 3;
        gridView = new GridView(this);
        gridView.setNumColumns(3);
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return stickers.size();
            }

            @Override
            public Object getItem(int position) {
                return stickers.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled view still shows the image of its previous position, so the size and
                // the bitmap are set again on every call.
                ImageView imageView = convertView != null ? (ImageView) convertView : new ImageView(CollageStickerGridActivity.this);
                imageView.setLayoutParams(new AbsListView.LayoutParams(cell, cell));
                imageView.setImageBitmap(loadSticker(position));
                return imageView;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The asset is decoded afresh rather than taken from the cell, so the field is
                // null when the asset cannot be opened or decoded.
                AppUtils.selectedBitmap = loadSticker(position);
                setResult(RESULT_OK);
                finish();
            }
        });
        setContentView(gridView);
    }

    /**
     * Opens folderName + "/" + name from assets, where try-with-resources closes the stream on
     * both paths. Returns null on an IOException, and also when BitmapFactory cannot decode the
     * data.
     */
    public Bitmap loadSticker(int position) {
        try (InputStream in = getAssets().open(folderName + "/" + stickers.get(position))) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
