/*
 * FfmpegHelper.execute forwards an ffmpeg run's success and failure to this listener.
 */
package callback;

/** What an ffmpeg run started by ffmpeg.FfmpegHelper.execute reports, on the main thread. */
public interface FfmpegCallback {
    void onProgress(float progress);

    void onFailure();

    void onSuccess();
}
