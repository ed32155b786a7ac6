/*
 * Static helpers for the cut screen: HH:MM:SS formatting, thin wrappers over AppUtils for toasts
 * and the output folder, a string resource lookup, and a file copy. lastCutPath is a static slot
 * shared across screens.
 */
package helper;

import android.app.Activity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

import utils.AppUtils;

/** Helpers of the cut screen: time labels for ffmpeg and the screen, the output folder, copies. */
public class FfmpegHelper {
    /** The output of the last single or WhatsApp cut. */
    public static String lastCutPath;

    /** Milliseconds as HH:MM:SS, the form ffmpeg's -ss and -t read. */
    public static String formatTime(long ms) {
        // Sub-second parts are dropped and hours are not capped: 3723500 ms gives 3723 s, printed
        // as 01:02:03. Locale.US keeps the digits ASCII.
        long seconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    public static void showToast(Activity activity, String message) {
        AppUtils.showToast(activity, message);
    }

    public static String getStorageDir(Activity activity) {
        return AppUtils.getOutputDir(activity);
    }

    public static String loadString(Activity activity, int resId) {
        return activity.getString(resId);
    }

    public static void copyFile(File src, File dst) throws IOException {
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            // Copies in 64 KiB chunks until read returns -1 at end of file. An existing dst is
            // overwritten, and both streams are closed even when a read or write throws.
            byte[] buffer = new byte[65536];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }
}
