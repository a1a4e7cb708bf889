/*
 * Centres the image between the line's top and bottom rather than on the baseline, and reserves
 * rightPadding pixels after it. getSize copies the paint's own font metrics into fm, so a tall
 * image does not make the line taller.
 */
package com.galdarix.hfapp.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * ImageSpan drawn centred on the text line, with extra space after the image.
 */
public class VerticalImageSpan extends ImageSpan {
    private final int rightPadding;

    public VerticalImageSpan(Drawable drawable, int verticalAlignment, int rightPadding) {
        super(drawable, verticalAlignment);
        this.rightPadding = rightPadding;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        if (fm != null) {
            Paint.FontMetricsInt fontFm = paint.getFontMetricsInt();
            fm.ascent = fontFm.ascent;
            fm.descent = fontFm.descent;
            fm.top = fontFm.top;
            fm.bottom = fontFm.bottom;
        }
        // The width is the drawable's right bound plus the padding, so the drawable's bounds must
        // be set before the span is measured.
        return drawable.getBounds().right + rightPadding;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        // For example, a line from 0 to 60 with a 40px-high drawable gives transY = 0 + (60 - 40)
        // / 2 = 10.
        int transY = top + (bottom - top - drawable.getBounds().bottom) / 2;
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
