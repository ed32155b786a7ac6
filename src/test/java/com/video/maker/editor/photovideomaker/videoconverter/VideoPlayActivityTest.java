/*
 * Robolectric tests of the screen that plays a finished video and shares it. Setup inserts a row
 * into the media store and opens the screen on the file path the store gives that row, so a share
 * must map the path back to the row's content Uri. Tests fire the VideoView's prepared or
 * completion listener by hand with a shadow player of 65 s. They move looper time forward to check
 * that the position updater runs only while the video plays.
 */
package com.video.maker.editor.photovideomaker.videoconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import com.video.maker.editor.photovideomaker.Media;
import com.video.maker.editor.photovideomaker.R;
import com.video.maker.editor.photovideomaker.videomute.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {
    private File video;
    private Uri stored;
    private ActivityController<VideoPlayActivity> controller;
    private VideoPlayActivity screen;

    @Before
    public void start() throws Exception {
        // The host's part: the picked video is in the media store.
        ContentValues values = new ContentValues();
        // RELATIVE_PATH places the row under Movies/. The resolver returns the row's content Uri,
        // which the share tests expect as EXTRA_STREAM.
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "made.mp4");
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, "Movies/");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        stored = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        // The "_data" column gives the file path the store chose for the row. No file is written
        // there, because these tests only check views and intents.
        try (Cursor cursor = resolver.query(stored, new String[]{"_data"}, null, null, null)) {
            cursor.moveToFirst();
            video = new File(cursor.getString(0));
        }
        // The path travels in EXTRA_TEXT, the same key the launcher test expects for this screen;
        // setup() runs create, start and resume.
        controller = Robolectric.buildActivity(VideoPlayActivity.class,
                new Intent().putExtra(Intent.EXTRA_TEXT, video.getAbsolutePath())).setup();
        screen = controller.get();
    }

    private void idleFor(long ms) {
        // Moves the paused looper's clock forward and runs each delayed task that falls due, so a
        // repeating Runnable fires as often as it would in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void showsThePathAndTitle() {
        assertEquals("Save Path :: " + video.getAbsolutePath(), screen.txtVideoPath.getText().toString());
        assertEquals(screen.getString(R.string.CreatedVideo), screen.getSupportActionBar().getTitle());
        assertEquals(video.getAbsolutePath(), shadowOf(screen.videoView).getVideoPath());
    }

    @Test
    public void playAndPauseRunAndStopTheUpdater() throws Exception {
        // Prepares the video with 65000 ms; the click on the icon then starts playback.
        shadowOf(screen.videoView).getOnPreparedListener()
                .onPrepared(Media.preparedPlayer(video.getAbsolutePath(), 65000));
        screen.playPauseIcon.performClick();
        assertTrue(screen.videoView.isPlaying());
        // The label still reads 00:02 after another second, because the shadow position changes
        // only on seekTo, while elapsedMs keeps growing with looper time.
        screen.videoView.seekTo(2000);
        long before = screen.elapsedMs;
        idleFor(1000);
        assertTrue(screen.elapsedMs > before);
        assertEquals("00:02", screen.txtCurrentPos.getText().toString());
        assertEquals(2000, screen.seekBar.getProgress());

        // A tap on the video itself pauses it, and elapsedMs stays the same for a further second,
        // which shows the updater has stopped.
        screen.videoView.performClick();
        assertFalse(screen.videoView.isPlaying());
        long paused = screen.elapsedMs;
        idleFor(1000);
        assertEquals(paused, (long) screen.elapsedMs);
    }

    @Test
    public void preparedSeekAndCompletionFillTheBarAndLabels() throws Exception {
        shadowOf(screen.videoView).getOnPreparedListener()
                .onPrepared(Media.preparedPlayer(video.getAbsolutePath(), 65000));
        // The bar's maximum is the duration in ms; 65000 ms is 65 s, which formats as 01:05.
        assertEquals(65000, screen.seekBar.getMax());
        assertEquals("01:05", screen.txtDuration.getText().toString());

        // onStopTrackingTouch is called by hand as the end of a drag, the point where the screen
        // seeks to the bar's progress.
        screen.seekBar.setProgress(30000);
        screen.onStopTrackingTouch(screen.seekBar);
        assertEquals(30000, screen.videoView.getCurrentPosition());

        // Completion is fired with a fresh player; the current label then shows the full length
        // rather than the last position.
        shadowOf(screen.videoView).getOnCompletionListener()
                .onCompletion(Media.preparedPlayer(video.getAbsolutePath(), 65000));
        assertEquals("01:05", screen.txtCurrentPos.getText().toString());
        assertTrue(screen.completed);
    }

    @Test
    public void sharesToAnInstalledAppOnlyAndAsksToInstallAMissingOne() {
        // The package counts as installed only after it is added to the shadow package manager.
        // Its button then starts a chooser that wraps a SEND intent limited to that package.
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(screen.getPackageManager()).installPackage(whatsapp);

        screen.findViewById(R.id.imgWhatsApp).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real share in EXTRA_INTENT, and its stream is the media-store
        // Uri from setup, not a file Uri.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals("video/mp4", share.getType());
        assertEquals(stored, share.<Uri>getParcelableExtra(Intent.EXTRA_STREAM));

        // This second app's package was never installed, so nothing starts and a toast asks the
        // user to install it.
        screen.findViewById(R.id.imgInstagram).performClick();
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
        assertEquals("Please Install Instagram", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareOffersEveryApp() {
        // No package is set, so the chooser can offer every app that accepts video/mp4.
        screen.findViewById(R.id.imgShare).performClick();
        Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(null, share.getPackage());
        assertEquals("video/mp4", share.getType());
        assertEquals(stored, share.<Uri>getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void homeReturnsToTheLauncher() {
        // FLAG_ACTIVITY_CLEAR_TOP returns to an existing launcher rather than stacking a new one,
        // and this screen finishes.
        screen.findViewById(R.id.ln_save_home).performClick();
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theTitleSurvivesRecreation() {
        // recreate destroys the activity and builds a new one from the saved state; the new one
        // must keep the custom title, not the default.
        screen.setActionBarTitle("Holiday");
        VideoPlayActivity recreated = controller.recreate().get();
        assertEquals("Holiday", recreated.getSupportActionBar().getTitle());
    }
}
