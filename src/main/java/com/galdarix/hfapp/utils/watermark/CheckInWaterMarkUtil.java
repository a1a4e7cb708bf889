/*
 * Each public method builds a paint from the size and colour, works out the text's baseline point
 * for its corner and passes it to draw. draw copies the source into a mutable bitmap and draws on
 * the copy, so the caller's bitmap is never changed.
 */
package com.galdarix.hfapp.utils.watermark;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Draws watermark text onto a copy of a picture, in one of its corners, with the given size (px), colour
 * and padding (px) from the picture's edges.
 */
public class CheckInWaterMarkUtil {

    public Bitmap drawTextToLeftTop(Context context, Bitmap bitmap, String text, int size, int color, int paddingLeft, int paddingTop) {
        Paint paint = paint(size, color);
        Rect bounds = bounds(paint, text);
        // drawText takes y as the baseline, so the text height is added to keep the glyphs roughly
        // paddingTop below the edge. For example, paddingTop 20 with 30px bounds puts the baseline
        // at 50.
        return draw(bitmap, text, paint, paddingLeft, paddingTop + bounds.height());
    }

    public Bitmap drawTextToRightTop(Context context, Bitmap bitmap, String text, int size, int color, int paddingRight, int paddingTop) {
        Paint paint = paint(size, color);
        Rect bounds = bounds(paint, text);
        // x is the width less the text width and the padding. For example, 1080 - 200 - 16 = 864,
        // so the text ends about paddingRight from the edge.
        return draw(bitmap, text, paint, bitmap.getWidth() - bounds.width() - paddingRight, paddingTop + bounds.height());
    }

    public Bitmap drawTextToLeftBottom(Context context, Bitmap bitmap, String text, int size, int color, int paddingLeft, int paddingBottom) {
        Paint paint = paint(size, color);
        // The baseline sits paddingBottom above the bottom edge, so descenders can reach below it.
        return draw(bitmap, text, paint, paddingLeft, bitmap.getHeight() - paddingBottom);
    }

    public Bitmap drawTextToRightBottom(Context context, Bitmap bitmap, String text, int size, int color, int paddingRight, int paddingBottom) {
        Paint paint = paint(size, color);
        Rect bounds = bounds(paint, text);
        return draw(bitmap, text, paint, bitmap.getWidth() - bounds.width() - paddingRight, bitmap.getHeight() - paddingBottom);
    }

    private static Paint paint(int size, int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(size);
        return paint;
    }

    private static Rect bounds(Paint paint, String text) {
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds;
    }

    private static Bitmap draw(Bitmap bitmap, String text, Paint paint, float x, float y) {
        // getConfig can return null for some bitmaps, and ARGB_8888 then gives copy a valid
        // config.
        Bitmap.Config config = bitmap.getConfig() == null ? Bitmap.Config.ARGB_8888 : bitmap.getConfig();
        // A Canvas can only draw into a mutable bitmap, hence the mutable copy.
        Bitmap copy = bitmap.copy(config, true);
        new Canvas(copy).drawText(text, x, y, paint);
        return copy;
    }
}
