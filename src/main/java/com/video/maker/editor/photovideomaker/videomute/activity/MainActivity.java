/*
 * The launcher screen, built in code with three buttons. Each button opens the system picker for a
 * video and uses its request code to remember which screen gets the result. onActivityResult turns
 * the picked uri into a file path, then starts the player, the cut screen or the watermark screen
 * with that path under the extra name each one reads. A cancelled pick, or a uri with no path,
 * does nothing.
 */
package com.video.maker.editor.photovideomaker.videomute.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.video.maker.editor.photovideomaker.videoconverter.VideoPlayActivity;
import com.video.maker.editor.photovideomaker.videosplitter.VideoCutActivity;
import com.video.maker.editor.photovideomaker.videowatermark.WatermarkActivity;

import ffmpeg.FfmpegHelper;
import shared.SharedVideo;

/** Home: picks a video and opens it in the screen of the button tapped. */
public class MainActivity extends AppCompatActivity {
    /**
     * The request code also chooses the target screen in onActivityResult; any code other than
     * PLAY or CUT goes to the watermark screen.
     */
    public static final int REQUEST_PLAY = 1;
    public static final int REQUEST_CUT = 2;
    public static final int REQUEST_WATERMARK = 3;

    public LinearLayout buttonLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        buttonLayout = new LinearLayout(this);
        buttonLayout.setOrientation(LinearLayout.VERTICAL);
        addButton("Play Video", REQUEST_PLAY);
        addButton("Cut Video", REQUEST_CUT);
        addButton("Watermark Video", REQUEST_WATERMARK);
        setContentView(buttonLayout);
    }

    public void addButton(String label, final int requestCode) {
        Button button = new Button(this);
        button.setText(label);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
                // requestCode is final, so each listener carries its own button's code to the
                // result.
                startActivityForResult(intent, requestCode);
            }
        });
        buttonLayout.addView(button);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK alone is not enough, because the picker may return no intent or no uri.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        // A file uri already holds the path. Any other scheme is looked up in the provider's _data
        // column, which gives null when there is no such row or column.
        String path = "file".equals(uri.getScheme()) ? uri.getPath() : FfmpegHelper.getDataColumn(this, uri, null, null);
        if (path == null) {
            return;
        }
        Intent intent;
        if (requestCode == REQUEST_PLAY) {
            // Each target gets the path under a different extra key: EXTRA_TEXT, "videouri" or
            // "pathh". Renaming one means changing the screen that reads it.
            intent = new Intent(this, VideoPlayActivity.class);
            intent.putExtra(Intent.EXTRA_TEXT, path);
        } else if (requestCode == REQUEST_CUT) {
            // The cut screen also gets the path through the static SharedVideo.currentPath, set
            // before that screen starts.
            SharedVideo.currentPath = path;
            intent = new Intent(this, VideoCutActivity.class);
            intent.putExtra("videouri", path);
        } else {
            intent = new Intent(this, WatermarkActivity.class);
            intent.putExtra("pathh", path);
        }
        startActivity(intent);
    }
}
