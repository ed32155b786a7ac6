/*
 * Wraps ProcessBuilder in an AsyncTask. onPreExecute reports the start. doInBackground runs the
 * argv with stderr merged into stdout and keeps a bounded tail of the output. onPostExecute treats
 * a null result as success and anything else as an error message.
 */
package ffmpeg;

import android.app.Activity;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Runs one ffmpeg argv as a process in the background. onStart comes before the run; onSuccess,
 * or onError with the end of ffmpeg's output, then onStop come on the main thread after it.
 */
public class FfmpegTask extends AsyncTask<Void, Void, String> {
    public Activity activity;
    public String[] command;
    public FfmpegCallback callback;

    public FfmpegTask(Activity activity, String[] command, FfmpegCallback callback) {
        this.activity = activity;
        this.command = command;
        this.callback = callback;
    }

    @Override
    public void onPreExecute() {
        callback.onStart();
    }

    /** Returns null when ffmpeg exits with 0, else its last lines of output. */
    @Override
    public String doInBackground(Void... params) {
        try {
            // ffmpeg writes its log to stderr. Reading a single merged stream keeps the process
            // from blocking on a full, unread pipe.
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            // Closing stdin at once means a process that waits for input sees end of file.
            process.getOutputStream().close();
            StringBuilder tail = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                tail.append(line).append('\n');
                // Only the last 2000 characters are kept: at 2100 characters the first 100 are
                // cut.
                if (tail.length() > 2000) {
                    tail.delete(0, tail.length() - 2000);
                }
            }
            // The output is read to its end before waitFor. A nonzero exit with no output returns
            // "", which is still non-null and so still an error.
            return process.waitFor() == 0 ? null : tail.toString();
        } catch (Exception e) {
            // A failure to start the process, or an interrupt, becomes its toString and is
            // reported as an error too.
            return String.valueOf(e);
        }
    }

    @Override
    public void onPostExecute(String error) {
        if (error == null) {
            callback.onSuccess();
        } else {
            callback.onError(error);
        }
        // onStop follows either outcome.
        callback.onStop();
    }
}
