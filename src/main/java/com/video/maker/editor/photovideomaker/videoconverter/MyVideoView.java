/*
 * A VideoView that reports each start and pause call to a single listener, after the base class
 * has acted. Playback that reaches its end sends no event. With no listener set, it behaves like a
 * plain VideoView.
 */
package com.video.maker.editor.photovideomaker.videoconverter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/** A VideoView that tells its listener when playback starts or pauses. */
public class MyVideoView extends VideoView {

    public interface OnPlayPauseListener {
        void onVideoPlay();

        void onVideoPause();
    }

    public OnPlayPauseListener playPauseListener;

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPlayPauseListner(OnPlayPauseListener listener) {
        this.playPauseListener = listener;
    }

    @Override
    public void start() {
        super.start();
        if (playPauseListener != null) {
            playPauseListener.onVideoPlay();
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (playPauseListener != null) {
            playPauseListener.onVideoPause();
        }
    }
}
