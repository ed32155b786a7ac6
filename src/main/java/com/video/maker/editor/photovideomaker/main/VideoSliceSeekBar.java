/*
 * Maps whole seconds onto the view's width. It draws a grey track, a coloured selected span
 * between two round handles, and an optional red play marker. A touch down picks a handle; each
 * move and the release set that handle from the touch x, clamped so the range keeps at least
 * progressMinDiff seconds, and every change is reported to the listener. The setters only store a
 * value and redraw without clamping, so callers must keep 0 <= left <= right <= maxValue
 * themselves.
 */
package com.video.maker.editor.photovideomaker.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A range bar with two handles, in whole seconds from 0 to the max value, and a play marker.
 * Dragging a handle reports the new range to the listener.
 */
public class VideoSliceSeekBar extends View {

    public interface OnRangeChangeListener {
        void onRangeChanged(int leftIndex, int rightIndex);
    }

    public int maxValue = 100;
    public int leftProgress = 0;
    public int rightProgress = 100;
    public int progressMinDiff = 0;
    /** The play marker in seconds, or -1 when hidden. */
    public int playPosition = -1;
    public boolean draggingLeft;
    public OnRangeChangeListener rangeChangeListener;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public float handleRadius;

    public VideoSliceSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The handles are 10dp in radius. The same radius is kept as an inset at each end, so a
        // handle at 0 or at maxValue stays fully inside the view.
        handleRadius = 10 * getResources().getDisplayMetrics().density;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setLeftProgress(int leftProgress) {
        this.leftProgress = leftProgress;
        invalidate();
    }

    public int getLeftProgress() {
        return leftProgress;
    }

    public void setRightProgress(int rightProgress) {
        this.rightProgress = rightProgress;
        invalidate();
    }

    public int getRightProgress() {
        return rightProgress;
    }

    public void setProgressMinDiff(int progressMinDiff) {
        this.progressMinDiff = progressMinDiff;
    }

    public void setPlayPosition(int seconds) {
        this.playPosition = seconds;
        invalidate();
    }

    public void stopProgress() {
        this.playPosition = -1;
        invalidate();
    }

    public void setSeekBarChangeListener(OnRangeChangeListener listener) {
        this.rangeChangeListener = listener;
    }

    /**
     * Maps seconds to x inside the inset track. With width 220, radius 10 and maxValue 100, 50
     * seconds gives 10 + 200 * 50 / 100 = 110. Math.max keeps a maxValue of 0 from dividing by
     * zero.
     */
    public float xOf(int seconds) {
        return handleRadius + (getWidth() - 2 * handleRadius) * seconds / Math.max(maxValue, 1);
    }

    /**
     * The inverse of xOf, rounded to the nearest second and clamped to 0..maxValue. With the same
     * sizes, x = 115 gives round(105 * 100 / 200) = round(52.5) = 53.
     */
    public int secondsAt(float x) {
        int seconds = Math.round((x - handleRadius) * maxValue / (getWidth() - 2 * handleRadius));
        return Math.max(0, Math.min(maxValue, seconds));
    }

    @Override
    public void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        // One paint serves every shape, so each colour is set just before its shapes are drawn.
        // The stroke width is half the handle radius.
        paint.setStrokeWidth(handleRadius / 2);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(handleRadius, y, getWidth() - handleRadius, y, paint);
        paint.setColor(0xff5e35b1);
        canvas.drawLine(xOf(leftProgress), y, xOf(rightProgress), y, paint);
        canvas.drawCircle(xOf(leftProgress), y, handleRadius, paint);
        canvas.drawCircle(xOf(rightProgress), y, handleRadius, paint);
        // A negative playPosition, such as the -1 set by stopProgress, hides the marker.
        if (playPosition >= 0) {
            paint.setColor(Color.RED);
            canvas.drawLine(xOf(playPosition), 0, xOf(playPosition), getHeight(), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The nearer handle is dragged; on a tie the side of the touch decides.
            draggingLeft = x < (xOf(leftProgress) + xOf(rightProgress)) / 2
                    || (leftProgress == rightProgress && rightProgress == maxValue);
            // When both handles sit at maxValue, the left one is always taken, because the right
            // one could not move. Returning true claims the gesture, so the MOVE and UP events
            // that follow arrive here.
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_UP) {
            int seconds = secondsAt(x);
            if (draggingLeft) {
                // The left handle is capped at rightProgress - progressMinDiff and floored at 0.
                // With right at 40 and a minimum gap of 5, left stays at or below 35 however far
                // right the finger goes.
                leftProgress = Math.max(0, Math.min(seconds, rightProgress - progressMinDiff));
            } else {
                // The right handle mirrors this: at least progressMinDiff above left and at most
                // maxValue.
                rightProgress = Math.min(maxValue, Math.max(seconds, leftProgress + progressMinDiff));
            }
            invalidate();
            // The listener hears every move, not only the release, and always gets the clamped
            // values.
            if (rangeChangeListener != null) {
                rangeChangeListener.onRangeChanged(leftProgress, rightProgress);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
