/*
 * Fills its width with square thumbnails, one per height-sized slot, taken at even steps through
 * the video's duration. setVideo and every size change start a new background thread. That thread
 * reads frames with MediaMetadataRetriever and posts the finished array back to the UI thread,
 * which keeps it only if the uri is still current. Until then, or when reading fails, nothing is
 * drawn.
 */
package com.video.maker.editor.photovideomaker.main.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/** Draws square frames of a video side by side along its width, read in the background. */
public class TimeLineView1 extends View {
    public Uri videoUri;
    public Bitmap[] frames;

    public TimeLineView1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideo(Uri uri) {
        videoUri = uri;
        frames = null;
        loadFrames();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        loadFrames();
    }

    public void loadFrames() {
        final Uri uri = videoUri;
        final int size = getHeight();
        // The slot count rounds up so a final partial slot is filled too: width 1000 and height
        // 120 give (1000 + 119) / 120 = 9 frames. A zero height means no layout has happened yet,
        // so loading waits for onSizeChanged.
        final int count = size == 0 ? 0 : (getWidth() + size - 1) / size;
        if (uri == null || count == 0) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(getContext(), uri);
                    // The duration metadata is in milliseconds; times 1000 it gives the
                    // microseconds getFrameAtTime takes. A null or non-numeric value makes
                    // parseLong throw, which the catch below logs, leaving the frames unchanged.
                    long durationUs = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) * 1000;
                    final Bitmap[] loaded = new Bitmap[count];
                    for (int i = 0; i < count; i++) {
                        // Frame i is taken at i / count of the duration, so the first is at 0 and
                        // the last comes before the end. A frame that can't be read stays null and
                        // its slot is left blank.
                        Bitmap frame = retriever.getFrameAtTime(durationUs * i / count, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                        if (frame != null) {
                            // Scaled to size x size, ignoring the aspect ratio.
                            loaded[i] = Bitmap.createScaledBitmap(frame, size, size, false);
                        }
                    }
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // Threads can finish in any order, so the result of a load for a video
                            // that has since been replaced is dropped.
                            if (uri.equals(videoUri)) {
                                frames = loaded;
                                invalidate();
                            }
                        }
                    });
                } catch (Exception e) {
                    Log.e("TimeLineView1", "frames of " + uri, e);
                } finally {
                    try {
                        // The finally block releases the retriever on success and on failure; a
                        // failure to release is only logged.
                        retriever.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (frames == null) {
            return;
        }
        for (int i = 0; i < frames.length; i++) {
            if (frames[i] != null) {
                // Slot i starts at i * height, matching the square size used when loading.
                canvas.drawBitmap(frames[i], i * getHeight(), 0, null);
            }
        }
    }
}
