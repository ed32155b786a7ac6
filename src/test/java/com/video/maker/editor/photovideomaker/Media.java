/*
 * Runs ffmpeg and ffprobe on the host, which must be found on the PATH. These make small input
 * videos and read back the duration, size or pixels of what the app writes. The other helpers
 * drive Robolectric. preparedPlayer registers a duration with the shadow media player before
 * preparing it. result waits until a screen hands off to VideoPlayer and returns the file named in
 * that intent. await and idle run the paused main looper so that posted work and results from
 * background threads get delivered.
 */
package com.video.maker.editor.photovideomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;

import com.video.maker.editor.photovideomaker.videomute.activity.VideoPlayer;

import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** Test media made with ffmpeg, read back with ffprobe, and the host's part in playback. */
public final class Media {
    private Media() {
    }

    /** A test-pattern video of the given seconds and size, with a tone when withAudio. */
    public static File video(File dir, String name, int seconds, String size, boolean withAudio) throws Exception {
        // The result of mkdirs is ignored, since the directory may already exist.
        dir.mkdirs();
        File out = new File(dir, name);
        // testsrc draws a pattern at 10 frames per second, so 1 second gives about 10 frames. -y
        // overwrites an older file of the same name, which lets tests reuse one name.
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-loglevel", "error",
                "-f", "lavfi", "-i", "testsrc=size=" + size + ":rate=10:duration=" + seconds));
        if (withAudio) {
            // A second lavfi input adds a sine tone of the same length, so the file gets an audio
            // stream.
            cmd.addAll(Arrays.asList("-f", "lavfi", "-i", "sine=duration=" + seconds));
        }
        // ffmpeg picks the MP4 container from the output name's extension, and the output path
        // must come last.
        cmd.addAll(Arrays.asList("-c:v", "mpeg4", "-pix_fmt", "yuv420p", out.getAbsolutePath()));
        run(cmd.toArray(new String[0]));
        return out;
    }

    /**
     * stderr is merged into stdout and read to the end before waitFor, so the child process cannot
     * block on a full pipe. A non-zero exit throws an AssertionError that carries the command and
     * its output, which fails the test. The output is trimmed so that a single value such as
     * "5.000000" parses directly.
     */
    public static String run(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        StringBuilder out = new StringBuilder();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            for (String line; (line = r.readLine()) != null; ) {
                out.append(line).append('\n');
            }
        }
        if (p.waitFor() != 0) {
            throw new AssertionError(String.join(" ", cmd) + "\n" + out);
        }
        return out.toString().trim();
    }

    /** ffprobe's value of one entry, e.g. "format=duration" or "stream=width,height". */
    public static String probe(File file, String entries, String streams) throws Exception {
        // -of csv=p=0 prints bare values without section names; several entries are joined by
        // commas, for example "160,120" for stream=width,height.
        return run("ffprobe", "-v", "error", "-select_streams", streams, "-show_entries", entries,
                "-of", "csv=p=0", file.getAbsolutePath());
    }

    /** The RGBA of one pixel of the first frame of an image or video. */
    public static int[] pixel(File file, int x, int y) throws Exception {
        // crop=2:2 keeps a 2x2 block starting at (x, y), and rawvideo rgba writes 4 bytes per
        // pixel. The first four bytes are therefore the pixel at (x, y), and & 255 turns Java's
        // signed bytes into 0 to 255.
        Process p = new ProcessBuilder("ffmpeg", "-loglevel", "error", "-i", file.getAbsolutePath(), "-frames:v", "1",
                "-vf", "crop=2:2:" + x + ":" + y, "-f", "rawvideo", "-pix_fmt", "rgba", "-").start();
        byte[] rgba = p.getInputStream().readAllBytes();
        p.waitFor();
        return new int[]{rgba[0] & 255, rgba[1] & 255, rgba[2] & 255, rgba[3] & 255};
    }

    public static double seconds(File file) throws Exception {
        // The container duration is in seconds, for example "5.000000" for a 5 s clip.
        return Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "csv=p=0", file.getAbsolutePath()));
    }

    /** A MediaPlayer prepared on the path, reporting the given duration, as the host's player would. */
    public static MediaPlayer preparedPlayer(String path, int durationMs) throws Exception {
        // The media info must be registered for this data source before prepare, so the shadow
        // player reports durationMs; the 0 is its preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(path);
        player.prepare();
        return player;
    }

    /** Waits for the screen to open the result viewer and leave; returns the file it shows. */
    public static File result(Activity screen) throws Exception {
        // The intent is first peeked, which leaves it in place until it exists, and then taken, so
        // that later checks do not see it again.
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoPlayer.class.getName(), intent.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        // "song" is the extra VideoPlayer reads its file from, as the launcher test also uses.
        return new File(intent.getStringExtra("song"));
    }

    public static void idle() {
        // Runs every task due now on the paused main looper without moving its clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for at most a minute. */
    public static void await(Callable<Boolean> condition) throws Exception {
        // This is a wall-clock deadline. Each 20 ms sleep gives background threads time to
        // progress before the looper is drained again.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            idle();
        }
    }
}
