/*
 * Plays the video at the "path" extra in a weighted VideoView above a Done button. Done writes
 * that same path to the static AppUtils.sourcePath and returns RESULT_OK. Going back leaves the
 * field untouched with RESULT_CANCELED. The path is only checked for null.
 */
package com.video.maker.editor.photovideomaker.videowatermark.videocrop;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import utils.AppUtils;

/**
 * Plays the video of the "path" extra; Done makes it the watermark screen's source. A path that
 * could not be resolved closes the screen.
 */
public class VideoCropActivity extends AppCompatActivity {
    public String path;
    public VideoView videoView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        path = getIntent().getStringExtra("path");
        // The caller sees RESULT_CANCELED. Returning right after finish builds no views for a
        // closing screen.
        if (path == null) {
            AppUtils.showToast(this, "Video Not Supported");
            finish();
            return;
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        videoView = new VideoView(this);
        videoView.setVideoPath(path);
        // A height of 0 with weight 1 gives the video all the height the button leaves.
        layout.addView(videoView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button done = new Button(this);
        done.setText("Done");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.sourcePath = path;
                setResult(RESULT_OK);
                finish();
            }
        });
        layout.addView(done);
        setContentView(layout);
        videoView.start();
    }
}
