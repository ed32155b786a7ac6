/*
 * Displays one output file whose path arrives in the "song" extra, titled with the file name. The
 * choice rests only on the suffix, compared in lower case: ".jpg" is decoded and shown as an
 * image, and anything else plays in a VideoView with a MediaController. The extra must be present,
 * since File and toLowerCase are called on it directly.
 */
package com.video.maker.editor.photovideomaker.videomute.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

/** Shows the result named by the "song" extra: a saved JPEG image, or a video that it plays. */
public class VideoPlayer extends AppCompatActivity {
    public ImageView imageView;
    public VideoView videoView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra("song");
        setTitle(new File(path).getName());
        if (path.toLowerCase().endsWith(".jpg")) {
            imageView = new ImageView(this);
            imageView.setImageBitmap(BitmapFactory.decodeFile(path));
            setContentView(imageView);
        } else {
            videoView = new VideoView(this);
            videoView.setMediaController(new MediaController(this));
            videoView.setVideoPath(path);
            setContentView(videoView);
            // start() may come before the video is prepared; VideoView begins playing once it is.
            videoView.start();
        }
    }
}
