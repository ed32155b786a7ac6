/*
 * Decodes the image at AppUtils.pickedImageUri at full size and shows it scaled above a Done
 * button. Done stores that bitmap in the static AppUtils.selectedBitmap and returns RESULT_OK.
 * pickedImageUri must be set before this screen starts. Going back leaves the field untouched and
 * the result RESULT_CANCELED.
 */
package com.video.maker.editor.photovideomaker.videowatermark;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.io.InputStream;

import utils.AppUtils;

/**
 * Shows the image at AppUtils.pickedImageUri; Done hands the whole frame back through
 * AppUtils.selectedBitmap. An image that can't be read closes the screen.
 */
public class Image_Crop2 extends AppCompatActivity {
    public Bitmap bitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A failure to open or decode is caught and leaves bitmap null, which the check below
        // handles; the stream is closed either way.
        try (InputStream in = getContentResolver().openInputStream(AppUtils.pickedImageUri)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // decodeStream returns null for data it can't decode, so this check also covers files that
        // opened but are not images.
        if (bitmap == null) {
            AppUtils.showToast(this, "Image Not Supported");
            finish();
            // Returning right after finish stops the layout from being built for a closing screen.
            return;
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        ImageView imageView = new ImageView(this);
        imageView.setImageBitmap(bitmap);
        // A height of 0 with weight 1 gives the image all the space left above the button.
        layout.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button done = new Button(this);
        done.setText("Done");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.selectedBitmap = bitmap;
                setResult(RESULT_OK);
                finish();
            }
        });
        layout.addView(done);
        setContentView(layout);
    }
}
