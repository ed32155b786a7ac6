/*
 * Robolectric tests of the cutting screen, which run real ffmpeg jobs and check the output with
 * ffprobe. open() sets the shared path and the "videouri" extra as the launcher does. It then
 * fires the prepared listener with a shadow player of the given length and moves the looper one
 * second forward, after which the screen has chosen its default mode. The tests cover the three
 * modes: a single range cut set with the slice bar, a fixed 30-second clip from a chosen start,
 * and custom splitting into equal pieces that SelFolderActivity lists. They also cover copying
 * when nothing needs cutting, a failed ffmpeg run, a video that cannot be prepared, and back.
 */
package com.video.maker.editor.photovideomaker.videosplitter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;

import com.video.maker.editor.photovideomaker.Media;
import com.video.maker.editor.photovideomaker.main.VideoSliceSeekBar;
import com.video.maker.editor.photovideomaker.videomute.activity.VideoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import shared.SharedVideo;

@RunWith(RobolectricTestRunner.class)
public class VideoCutActivityTest {
    /**
     * The screen is expected to write each mode's folder inside this directory.
     */
    private final File storage = RuntimeEnvironment.getApplication().getExternalFilesDir("Movies");

    /** Opens the screen as MainActivity does, plays the host's part in preparing, waits a second. */
    private VideoCutActivity open(File video, int durationMs) throws Exception {
        // Set before the screen is built, so creation sees both the static and the extra, as the
        // launcher sets them.
        SharedVideo.currentPath = video.getAbsolutePath();
        VideoCutActivity screen = Robolectric.buildActivity(VideoCutActivity.class,
                new Intent().putExtra("videouri", video.getAbsolutePath())).setup().get();
        // Fires the prepared listener as the host's player would; durationMs decides the range of
        // the bars, which count in whole seconds.
        shadowOf(screen.videoView).getOnPreparedListener().onPrepared(Media.preparedPlayer(video.getAbsolutePath(), durationMs));
        // One second of looper time lets the delayed mode choice run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return screen;
    }

    private File video(int seconds) throws Exception {
        // Always 160x120 with a tone, written to the cache as source.mp4 and replaced on every
        // call.
        return Media.video(RuntimeEnvironment.getApplication().getCacheDir(), "source.mp4", seconds, "160x120", true);
    }

    /**
     * Sends down, move and up events at the bar's x for each value in seconds, so the handle under
     * the down point ends at the up point.
     */
    private static void drag(VideoSliceSeekBar bar, int fromSeconds, int toSeconds) {
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.xOf(fromSeconds), 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, bar.xOf(toSeconds), 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, bar.xOf(toSeconds), 5, 0));
    }

    @Test
    public void opensOnTheVideoAndSelectsCustomModeAfterASecond() throws Exception {
        File video = video(12);
        VideoCutActivity screen = open(video, 12000);
        assertEquals("source.mp4", screen.fileNameText.getText().toString());
        assertEquals(Uri.parse(video.getAbsolutePath()), screen.timeLineView.videoUri);
        // 12000 ms becomes a maximum of 12 with the right handle at the end, and the label shows
        // hh:mm:ss.
        assertEquals(12, screen.sliceSeekBar.getMaxValue());
        assertEquals(12, screen.sliceSeekBar.getRightProgress());
        assertEquals("00:00:12", screen.rightTimeText.getText().toString());
        assertEquals("cust", screen.cutMode);
        assertFalse(screen.progressDialog.isShowing());
    }

    @Test
    public void aVideoThePlayerCannotPrepareClosesLoading() throws Exception {
        File video = video(1);
        SharedVideo.currentPath = video.getAbsolutePath();
        VideoCutActivity screen = Robolectric.buildActivity(VideoCutActivity.class,
                new Intent().putExtra("videouri", video.getAbsolutePath())).setup().get();
        // The loading dialog shows from creation until the video is prepared or fails.
        assertTrue(screen.progressDialog.isShowing());
        // The error callback alone, with the generic code, must close it.
        shadowOf(screen.videoView).getOnErrorListener().onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertFalse(screen.progressDialog.isShowing());
    }

    @Test
    public void preparingAgainOnReturnKeepsTheChosenModeAndRange() throws Exception {
        File video = video(12);
        VideoCutActivity screen = open(video, 12000);
        // Sets a mode, a range and a piece length, then prepares again as happens on returning to
        // the screen. The second prepare and its one-second delay must keep those choices and not
        // reset them.
        screen.customSeekBar.setProgress(5);
        screen.singleOption.performClick();
        drag(screen.sliceSeekBar, 0, 3);
        drag(screen.sliceSeekBar, 12, 8);
        shadowOf(screen.videoView).getOnPreparedListener().onPrepared(Media.preparedPlayer(video.getAbsolutePath(), 12000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("single", screen.cutMode);
        assertEquals(3, screen.sliceSeekBar.getLeftProgress());
        assertEquals(8, screen.sliceSeekBar.getRightProgress());
        assertEquals(5, screen.customSeekBar.getProgress());
    }

    @Test
    public void aVideoOfNoLengthIsNotSupported() throws Exception {
        // 400 ms is less than one whole second, the bar's unit, so the screen treats the length as
        // zero, shows a toast and finishes.
        VideoCutActivity screen = open(video(1), 400);
        assertEquals("Video Not Supported", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void singleCutsThePickedRangeWithFfmpeg() throws Exception {
        VideoCutActivity screen = open(video(12), 12000);
        screen.singleOption.performClick();
        // Moves the left handle from 0 to 3 and the right handle from 12 to 8, giving the 3 to 8 s
        // range, 5 s long.
        drag(screen.sliceSeekBar, 0, 3);
        drag(screen.sliceSeekBar, 12, 8);
        assertEquals("00:00:03", screen.leftTimeText.getText().toString());
        assertEquals("00:00:08", screen.rightTimeText.getText().toString());

        // The preview starts at the left handle and stops at the right one.
        screen.playPauseButton.performClick();
        assertEquals(3000, screen.videoView.getCurrentPosition());
        assertTrue(screen.videoView.isPlaying());
        // Seeks to the right handle's 8000 ms; within 20 ms of looper time the screen's position
        // check pauses playback.
        screen.videoView.seekTo(8000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertFalse(screen.videoView.isPlaying());

        // Done cuts the range with ffmpeg and opens VideoPlayer on the output; 0.3 s of slack
        // allows for frame rounding at 10 frames per second.
        screen.doneButton.performClick();
        File cut = Media.result(screen);
        assertEquals(new File(storage, "Single Cut"), cut.getParentFile());
        assertEquals(5.0, Media.seconds(cut), 0.3);
    }

    @Test
    public void theWholeRangeIsCopiedNotCut() throws Exception {
        File video = video(4);
        VideoCutActivity screen = open(video, 4000);
        screen.singleOption.performClick();
        // With both handles at the ends nothing is cut: the source is copied byte for byte into
        // the folder the 30-second mode uses.
        screen.doneButton.performClick();
        File copy = Media.result(screen);
        assertEquals(new File(storage, "WhatsApp Cut"), copy.getParentFile());
        assertArrayEquals(Files.readAllBytes(video.toPath()), Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void whatsAppCutsThirtySecondsFromTheChosenStart() throws Exception {
        VideoCutActivity screen = open(video(35), 35000);
        screen.whatsappOption.performClick();
        // Setting the start bar to 4 seeks the preview to 4000 ms at once, so the bar counts
        // seconds; a 35 s source leaves room for a clip from 4 to 34 s.
        screen.whatsappSeekBar.setProgress(4);
        assertEquals(4000, screen.videoView.getCurrentPosition());
        screen.doneButton.performClick();
        File clip = Media.result(screen);
        assertEquals(new File(storage, "WhatsApp Cut"), clip.getParentFile());
        assertEquals(30.0, Media.seconds(clip), 0.3);
    }

    @Test
    public void whatsAppCopiesAVideoShorterThanThirtySeconds() throws Exception {
        File video = video(5);
        VideoCutActivity screen = open(video, 5000);
        // The 5 s source is shorter than the 30 s clip, so done copies it unchanged.
        screen.whatsappOption.performClick();
        screen.doneButton.performClick();
        File copy = Media.result(screen);
        assertArrayEquals(Files.readAllBytes(video.toPath()), Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void customSplitsIntoPiecesAndAPieceOpensFromTheList() throws Exception {
        VideoCutActivity screen = open(video(12), 12000);
        // Sets a 5 s piece length, shown padded in the left label. A 12 s source splits as 5 + 5 +
        // 2, so the last piece holds the remainder.
        screen.customSeekBar.setProgress(5);
        assertEquals("  5  ", screen.leftTimeText.getText().toString());
        screen.doneButton.performClick();
        // The split finishes off the main thread, so the test waits until the list screen has been
        // started.
        Media.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent list = shadowOf(screen).getNextStartedActivity();
        assertEquals(SelFolderActivity.class.getName(), list.getComponent().getClassName());
        // "path" names a new folder with the "Video Splitter_" prefix under the mode folder, and
        // it holds only cut_0 to cut_2.
        File folder = new File(list.getStringExtra("path"));
        assertEquals(new File(storage, "Video Splitter"), folder.getParentFile());
        assertTrue(folder.getName().startsWith("Video Splitter_"));
        assertEquals(5.0, Media.seconds(new File(folder, "cut_0.mp4")), 0.3);
        assertEquals(5.0, Media.seconds(new File(folder, "cut_1.mp4")), 0.3);
        assertEquals(2.0, Media.seconds(new File(folder, "cut_2.mp4")), 0.3);
        assertEquals(3, folder.list().length);

        // The list screen is built from the same intent; row 2 opens cut_2.mp4, so the rows follow
        // the file names.
        SelFolderActivity pieces = Robolectric.buildActivity(SelFolderActivity.class, list).setup().get();
        assertEquals(3, pieces.listView.getAdapter().getCount());
        shadowOf(pieces.listView).performItemClick(2);
        Intent played = shadowOf(pieces).getNextStartedActivity();
        assertEquals(VideoPlayer.class.getName(), played.getComponent().getClassName());
        assertEquals(new File(folder, "cut_2.mp4").getAbsolutePath(), played.getStringExtra("song"));
    }

    @Test
    public void customRefusesALengthOfZero() throws Exception {
        VideoCutActivity screen = open(video(3), 3000);
        // A length of zero is refused with a toast before any work starts, and no screen opens.
        screen.customSeekBar.setProgress(0);
        screen.doneButton.performClick();
        assertEquals("Duration must be grater than 0", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void aFailedFfmpegRunSaysSo() throws Exception {
        File video = video(6);
        VideoCutActivity screen = open(video, 6000);
        screen.singleOption.performClick();
        drag(screen.sliceSeekBar, 0, 2);
        // Deleting the source after it is prepared makes the ffmpeg run fail. The failure comes
        // back asynchronously: loading closes, a toast appears and the screen stays open.
        video.delete();
        screen.doneButton.performClick();
        Media.await(() -> "Saved Failed".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.progressDialog.isShowing());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void backStopsPlaybackAndLeaves() throws Exception {
        VideoCutActivity screen = open(video(3), 3000);
        // Back during playback stops the video before the screen finishes.
        screen.playPauseButton.performClick();
        screen.backButton.performClick();
        assertFalse(screen.videoView.isPlaying());
        assertTrue(screen.isFinishing());
    }
}
