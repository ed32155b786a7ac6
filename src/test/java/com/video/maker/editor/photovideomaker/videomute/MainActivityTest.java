/*
 * Tests of the launcher and of the result viewer. The first test prints the title and the text of
 * each child of buttonLayout and compares the exact string, so the order and labels of the buttons
 * are fixed. The routing test clicks each button, answers the ACTION_PICK intent by hand with a
 * file Uri, and checks which screen opens. It also checks the extra key that carries the path,
 * because each screen reads a different key. The viewer test uses ffmpeg to make a tiny clip and a
 * still frame from it.
 */
package com.video.maker.editor.photovideomaker.videomute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import com.video.maker.editor.photovideomaker.Media;
import com.video.maker.editor.photovideomaker.videoconverter.VideoPlayActivity;
import com.video.maker.editor.photovideomaker.videomute.activity.MainActivity;
import com.video.maker.editor.photovideomaker.videomute.activity.VideoPlayer;
import com.video.maker.editor.photovideomaker.videosplitter.VideoCutActivity;
import com.video.maker.editor.photovideomaker.videowatermark.WatermarkActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import shared.SharedVideo;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The start: the launcher as the host creates it, with what its screen shows printed. */
    @Test
    public void launcherStartsAndShowsItsButtons() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The title and a newline, then one bracketed line per button; the cast expects every
        // child to be a TextView, a Button included.
        StringBuilder shown = new StringBuilder(main.getTitle() + "\n");
        ViewGroup buttons = main.buttonLayout;
        for (int i = 0; i < buttons.getChildCount(); i++) {
            shown.append("[").append(((TextView) buttons.getChildAt(i)).getText()).append("]\n");
        }
        // Printing puts the screen's text into the test output.
        System.out.println(shown);
        assertEquals("Video Editor\n[Play Video]\n[Cut Video]\n[Watermark Video]\n", shown.toString());
    }

    @Test
    public void eachButtonPicksAVideoAndOpensItsScreenWithTheExtrasItReads() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The file is never created, since only its path passes through the intents.
        String path = new File(RuntimeEnvironment.getApplication().getCacheDir(), "in.mp4").getAbsolutePath();
        Class<?>[] screens = {VideoPlayActivity.class, VideoCutActivity.class, WatermarkActivity.class};
        for (int i = 0; i < 3; i++) {
            // Children 0 to 2 are matched in order with the screens array.
            main.buttonLayout.getChildAt(i).performClick();
            Intent pick = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            // receiveResult hands the pick result to the launcher as the system would; because the
            // Uri is a file Uri, its path equals path.
            shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(path))));
            Intent opened = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
            // Each screen reads the path from its own extra: EXTRA_TEXT, then "videouri" together
            // with the shared static, then "pathh".
            if (i == 0) {
                assertEquals(path, opened.getStringExtra(Intent.EXTRA_TEXT));
            } else if (i == 1) {
                assertEquals(path, opened.getStringExtra("videouri"));
                assertEquals(path, SharedVideo.currentPath);
            } else {
                assertEquals(path, opened.getStringExtra("pathh"));
            }
        }
    }

    @Test
    public void videoPlayerShowsAnImageAndPlaysAVideo() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File video = Media.video(dir, "clip.mp4", 1, "64x48", false);
        File image = new File(dir, "still.jpg");
        // Saves the first frame as a JPEG, so the still keeps the clip's 64 by 48 size.
        Media.run("ffmpeg", "-y", "-loglevel", "error", "-i", video.getAbsolutePath(), "-frames:v", "1", image.getAbsolutePath());

        VideoPlayer shown = Robolectric.buildActivity(VideoPlayer.class,
                new Intent().putExtra("song", image.getAbsolutePath())).setup().get();
        // For an image path, the viewer decodes the file into imageView at its full size.
        BitmapDrawable drawable = (BitmapDrawable) shown.imageView.getDrawable();
        assertEquals(64, drawable.getBitmap().getWidth());
        assertEquals(48, drawable.getBitmap().getHeight());

        VideoPlayer played = Robolectric.buildActivity(VideoPlayer.class,
                new Intent().putExtra("song", video.getAbsolutePath())).setup().get();
        // For a video path, the path goes to videoView and playback starts at once.
        assertEquals(video.getAbsolutePath(), shadowOf(played.videoView).getVideoPath());
        assertTrue(played.videoView.isPlaying());
    }
}
