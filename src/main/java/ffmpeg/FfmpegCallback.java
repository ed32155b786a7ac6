/*
 * onStart comes before the run; exactly one of onSuccess or onError follows, then onStop.
 */
package ffmpeg;

/** What an FfmpegTask reports, on the main thread. */
public interface FfmpegCallback {
    void onStart();

    void onSuccess();

    void onError(String message);

    void onStop();
}
