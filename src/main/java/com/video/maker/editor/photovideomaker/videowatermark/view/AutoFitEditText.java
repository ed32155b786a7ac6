/*
 * Recomputes its text size whenever its size or text changes, by laying out the current text at
 * trial sizes and keeping the largest that fits the padded height. Only the height limits the fit,
 * since lines wrap at the available width.
 */
package com.video.maker.editor.photovideomaker.videowatermark.view;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

/** An EditText whose text size is the largest that fits its text inside its box. */
public class AutoFitEditText extends EditText {
    public float minTextSize;
    public float maxTextSize;

    public AutoFitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().scaledDensity;
        minTextSize = 8 * density;
        // Both limits are pixel values from scaledDensity, 8sp and 200sp, matching the
        // COMPLEX_UNIT_PX passed to setTextSize below.
        maxTextSize = 200 * density;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitText();
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        fitText();
    }

    /** Searches between the smallest and largest size for the largest one whose wrapped lines fit. */
    public void fitText() {
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int height = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
        // Returns early while the view has no usable box. minTextSize is still 0 if a text change
        // arrives from the superclass constructor, before these fields are set.
        if (width <= 0 || height <= 0 || minTextSize == 0) {
            return;
        }
        // A copy of the paint, so the trial sizes leave the view's own paint alone.
        TextPaint paint = new TextPaint(getPaint());
        float low = minTextSize;
        float high = maxTextSize;
        // A binary search to within 1px. At density 1, the range 8..200 first tries 104, then 56
        // or 152, and takes about eight rounds. low always holds a size that fits or the minimum,
        // so text that doesn't fit even at 8sp still gets 8sp.
        while (high - low > 1) {
            float size = (low + high) / 2;
            paint.setTextSize(size);
            StaticLayout layout = new StaticLayout(getText(), paint, width, Layout.Alignment.ALIGN_NORMAL,
                    getLineSpacingMultiplier(), getLineSpacingExtra(), true);
            if (layout.getHeight() <= height) {
                low = size;
            } else {
                high = size;
            }
        }
        // A size within 1px of the current one is left as it is, which avoids a relayout with no
        // visible change.
        if (Math.abs(getTextSize() - low) >= 1) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, low);
        }
    }
}
