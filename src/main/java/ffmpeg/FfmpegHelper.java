/*
 * execute turns a CommandList into an argv array and runs it through an FfmpegTask with no
 * activity. It adapts the task's four callbacks onto the two outcomes of callback.FfmpegCallback:
 * start and stop are dropped, and the error text is discarded. getDataColumn asks a content
 * provider for the _data column and always closes its cursor.
 */
package ffmpeg;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import command.CommandList;

/** Runs CommandLists through FfmpegTask and resolves content uris to file paths. */
public class FfmpegHelper {

    public static void execute(CommandList command, final callback.FfmpegCallback callback) {
        // AsyncTask.execute must be called from the main thread, so execute itself must be too.
        new FfmpegTask(null, command.toArray(new String[0]), new FfmpegCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onError(String message) {
                callback.onFailure();
            }

            @Override
            public void onStop() {
            }
        }).execute();
    }

    /** The _data column of the first row that uri and selection give, or null. */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{"_data"}, selection, selectionArgs, null);
            // moveToFirst is false for an empty result, so no row gives null. A missing column
            // makes getColumnIndexOrThrow throw, which is caught and also gives null.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
