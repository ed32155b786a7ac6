/*
 * Holds static state that the screens hand to one another instead of passing it through intents.
 * It also gives helpers for the output folder, view snapshots, asset listing, recursive deletion
 * and layout sizing. The static fields live as long as the process, are shared by every caller and
 * are not locked. The sizing helpers read screenWidth, so it must be set before they are called;
 * while it is 0, every scaled size and margin comes out as 0.
 */
package utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/** State handed between the watermark screens, and their file and view helpers. */
public class AppUtils {
    /** The video being edited; "Image" when an image is, "" when nothing is. */
    public static String sourcePath;
    /** Audio to merge into the exported video; "" for none. */
    public static String audioPath;
    public static String stickerPath;
    /**
     * Sizes in pixels; scaleSize reads only screenWidth, and it stays 0 until a caller assigns it.
     */
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Set by the sticker grid when a sticker is tapped; it can be null when that asset failed to
     * decode.
     */
    public static Bitmap selectedBitmap;
    /** The text a text screen returns, with its typeface and colour. */
    public static TextView editedText;
    public static Uri pickedImageUri;

    /** The folder that the app's videos and images are saved under. */
    public static String getOutputDir(Activity activity) {
        // This is app-specific external storage of the Movies type; the tests expect the mode
        // folders under the same directory.
        return activity.getExternalFilesDir(Environment.DIRECTORY_MOVIES).getAbsolutePath();
    }

    /** Draws the view, as laid out, into a new bitmap that is transparent where nothing is drawn. */
    public static Bitmap getBitmapFromView(View view) {
        // The width and height come from the last layout pass, so the view must already be laid
        // out; createBitmap throws when either one is 0.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static void showToast(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    /** The names of the files in an assets folder, sorted. */
    public static ArrayList<String> listAssets(Activity activity, String folder) {
        ArrayList<String> names = new ArrayList<>();
        try {
            // list returns bare names inside the folder, not paths; after an IOException the list
            // stays empty instead of failing.
            names.addAll(Arrays.asList(activity.getAssets().list(folder)));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The sort uses plain String order, so case matters and "10.png" comes before "2.png".
        Collections.sort(names);
        return names;
    }

    /**
     * Deletes children depth-first before their folder, because a non-empty directory cannot be
     * deleted. listFiles returns null for a plain file, which ends the recursion there. The
     * results of delete are ignored, so a failure passes silently.
     */
    public static void deleteRecursive(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        file.delete();
    }

    /** A size on the 720 px wide design, on this screen. */
    public static int scaleSize(int size) {
        // Multiplies before dividing to keep precision. For example, size 100 on a 1080 px screen
        // gives 100 * 1080 / 720 = 150. Results truncate toward zero, and size * screenWidth must
        // fit in an int.
        return size * screenWidth / 720;
    }

    /** Sets the view's size in pixels, scaled from the 720 px design when scale is true. */
    public static void setSize(View view, int width, int height, boolean scale) {
        // The view must already have layout params, for example after it is inflated into a
        // parent. The same params object is changed and set back, which makes the view lay out
        // again.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = scale ? scaleSize(width) : width;
        params.height = scale ? scaleSize(height) : height;
        view.setLayoutParams(params);
    }

    /** Sets the view's margins in pixels, scaled from the 720 px design when scale is true. */
    public static void setMargins(View view, int left, int top, int right, int bottom, boolean scale) {
        // The cast requires the parent's params to be MarginLayoutParams; with any other type it
        // throws ClassCastException.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (scale) {
            params.setMargins(scaleSize(left), scaleSize(top), scaleSize(right), scaleSize(bottom));
        } else {
            params.setMargins(left, top, right, bottom);
        }
        view.setLayoutParams(params);
    }
}
