/*
 * Paints the engine's boxes onto an Android Canvas. Every public draw method first calls drawView,
 * which paints the outer shadow (only when the shadow is not inset), then the background fill,
 * then the borders. The method then paints its own content on top of the box. The caller hands in
 * one Paint and one Path, and these methods reuse both. The methods change the paint's style,
 * colour, alpha, filter and path effect. Most of them put the style back to FILL, but they leave
 * the colour filter as it was set. roundRect builds every box outline into the shared Path.
 * withAlpha scales every colour by the element's opacity.
 */
package com.dalvebex.cube.cubecore.draw;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;

import com.dalvebex.cube.cubecore.layout.CKRichTextAttachment;
import com.dalvebex.cube.cubecore.layout.CKTextLayout;
import com.dalvebex.cube.platform.util.BitmapManager;
import com.dalvebex.cube.platform.util.CKSDKUtils;

/**
 * The painter of the engine's draw commands: a box with rounded corners (x and y radius per
 * corner), background colour, four borders (style 0 none, 1 solid, 2 dashed, 3 dotted), outer
 * shadow, opacity and a 4x5 colour matrix filter; and on top of the box an image, a text layout,
 * text lines, a radio, a checkbox or an icon.
 */
public class CKDrawCenter {

    /**
     * Border style codes as the engine sends them. side draws any code other than BORDER_NONE, and
     * getLineStleEffect returns no effect for codes it does not know, so such codes paint as solid
     * lines.
     */
    public static final int BORDER_NONE = 0;
    public static final int BORDER_SOLID = 1;
    public static final int BORDER_DASHED = 2;
    public static final int BORDER_DOTTED = 3;

    /**
     * Overwrites the caller's path with the box outline. Each corner has its own x and y radius.
     */
    private static void roundRect(Path path, float x, float y, float w, float h,
                                  float tlx, float tly, float trx, float try_, float blx, float bly, float brx, float bry) {
        path.reset();
        // A plain rectangle is used only when all eight radii are zero or negative. If any radius
        // is positive, all eight radii go to addRoundRect as they are.
        if (tlx <= 0 && tly <= 0 && trx <= 0 && try_ <= 0 && blx <= 0 && bly <= 0 && brx <= 0 && bry <= 0) {
            path.addRect(x, y, x + w, y + h, Path.Direction.CW);
        } else {
            // Android reads the radii array as top-left, top-right, bottom-right, bottom-left, so
            // the bottom-right pair comes before the bottom-left pair, unlike the order of this
            // method's parameters.
            path.addRoundRect(new RectF(x, y, x + w, y + h),
                    new float[]{tlx, tly, trx, try_, brx, bry, blx, bly}, Path.Direction.CW);
        }
    }

    /**
     * Multiplies the colour's own alpha byte by alpha clamped to 0..1, rounds it, and keeps the
     * RGB bits. Example: 0x80FF0000 with alpha 0.5 gives 128 * 0.5 = 64, so the result is
     * 0x40FF0000.
     */
    private static int withAlpha(int color, float alpha) {
        int a = Math.round(((color >>> 24) & 0xff) * Math.max(0f, Math.min(1f, alpha)));
        return (a << 24) | (color & 0x00ffffff);
    }

    /**
     * A 4x5 colour matrix needs 20 floats. Shorter or null input clears the filter, so a filter
     * set by an earlier draw on the same shared Paint is not carried over.
     */
    private static void applyFilter(Paint paint, float[] filterMatrix) {
        if (filterMatrix != null && filterMatrix.length >= 20) {
            paint.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(filterMatrix)));
        } else {
            paint.setColorFilter(null);
        }
    }

    /**
     * The segment length is the border width, raised to at least 1. Dashed draws 3w on and 3w off;
     * dotted draws w on and w off. With initialGap set, the phase skips one "on" segment, so the
     * pattern starts in a gap. Example: width 2 dashed gives 6 on, 6 off; width 0.5 dotted gives 1
     * on, 1 off.
     */
    public static PathEffect getLineStleEffect(int lineStyle, float edgeLength, float borderWidth, boolean initialGap) {
        float w = Math.max(borderWidth, 1f);
        switch (lineStyle) {
            case BORDER_DASHED:
                return new DashPathEffect(new float[]{w * 3, w * 3}, initialGap ? w * 3 : 0);
            case BORDER_DOTTED:
                return new DashPathEffect(new float[]{w, w}, initialGap ? w : 0);
            default:
                return null;
        }
    }

    public static void drawArc(Canvas canvas, float left, float top, float right, float bottom,
                               float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
        canvas.drawArc(new RectF(left, top, right, bottom), startAngle, sweepAngle, useCenter, paint);
    }

    /**
     * The clip stays on the canvas until the caller restores it, so the caller must save the
     * canvas before calling this if it needs to undo the clip. The caller's path is overwritten.
     */
    public static void addClip(Canvas canvas, float x, float y, float w, float h,
                               float tlx, float tly, float trx, float try_, float blx, float bly, float brx, float bry, Path path) {
        roundRect(path, x, y, w, h, tlx, tly, trx, try_, blx, bly, brx, bry);
        canvas.clipPath(path);
    }

    /**
     * Paints the four borders of the box. When all four sides share the same style, width and
     * colour, it strokes one rounded outline. Otherwise it strokes each side as its own straight
     * line, and those lines do not follow the corner radii.
     */
    public static void drawBorder(Canvas canvas, float x, float y, float w, float h, float alpha,
                                  float tlx, float tly, float trx, float try_, float blx, float bly, float brx, float bry,
                                  int leftStyle, int topStyle, int rightStyle, int bottomStyle,
                                  float topWidth, int topColor, float bottomWidth, int bottomColor,
                                  float leftWidth, int leftColor, float rightWidth, int rightColor,
                                  Paint paint, Path path) {
        boolean uniform = leftStyle == topStyle && topStyle == rightStyle && rightStyle == bottomStyle
                && topWidth == bottomWidth && bottomWidth == leftWidth && leftWidth == rightWidth
                && topColor == bottomColor && bottomColor == leftColor && leftColor == rightColor;
        // Sets the shared paint to stroke mode. Each exit path sets it back to FILL.
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        if (uniform) {
            // A uniform border that cannot be seen paints nothing. The method still puts the paint
            // back to FILL before it returns.
            if (topStyle == BORDER_NONE || topWidth <= 0 || topColor == 0) {
                paint.setStyle(Paint.Style.FILL);
                return;
            }
            // Android centres a stroke on its path, so the outline is inset by half the width to
            // keep the stroke inside the box. Example: x 0, w 100, width 4 gives a path from 2 to
            // 98, and the stroke covers 0 to 100.
            float half = topWidth / 2;
            roundRect(path, x + half, y + half, w - topWidth, h - topWidth,
                    tlx, tly, trx, try_, blx, bly, brx, bry);
            paint.setStrokeWidth(topWidth);
            paint.setColor(withAlpha(topColor, alpha));
            paint.setPathEffect(getLineStleEffect(topStyle, w, topWidth, false));
            canvas.drawPath(path, paint);
        } else {
            // Each side is inset by half its width and runs the full length of the box, so
            // neighbouring sides overlap at the corners.
            side(canvas, paint, topStyle, topWidth, topColor, alpha, x, y + topWidth / 2, x + w, y + topWidth / 2);
            side(canvas, paint, bottomStyle, bottomWidth, bottomColor, alpha, x, y + h - bottomWidth / 2, x + w, y + h - bottomWidth / 2);
            side(canvas, paint, leftStyle, leftWidth, leftColor, alpha, x + leftWidth / 2, y, x + leftWidth / 2, y + h);
            side(canvas, paint, rightStyle, rightWidth, rightColor, alpha, x + w - rightWidth / 2, y, x + w - rightWidth / 2, y + h);
        }
        // Clears the dash effect and sets fill mode again, so that later fills with the shared
        // paint are neither dashed nor outlined.
        paint.setPathEffect(null);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Skips a side whose style is none, whose width is zero or less, or whose colour is 0.
     * Otherwise it strokes one line with that side's colour, scaled by alpha.
     */
    private static void side(Canvas canvas, Paint paint, int style, float width, int color, float alpha,
                             float x0, float y0, float x1, float y1) {
        if (style == BORDER_NONE || width <= 0 || color == 0) {
            return;
        }
        paint.setStrokeWidth(width);
        paint.setColor(withAlpha(color, alpha));
        // For lines that run along an axis, the larger of the two deltas is the line's length.
        paint.setPathEffect(getLineStleEffect(style, Math.max(Math.abs(x1 - x0), Math.abs(y1 - y0)), width, false));
        canvas.drawLine(x0, y0, x1, y1, paint);
    }

    /**
     * Paints the box shape in the shadow colour with a shadow layer. drawView then paints the
     * background over the box, so mostly the shadow that spills out stays visible. It uses its own
     * Paint, so the shared paint never gets a shadow layer.
     */
    public static void drawOuterShadow(Canvas canvas, float x, float y, float w, float h,
                                       float tlx, float tly, float trx, float try_, float blx, float bly, float brx, float bry,
                                       int leftStyle, int topStyle, int rightStyle, int bottomStyle,
                                       float topWidth, int topColor, float bottomWidth, int bottomColor,
                                       float leftWidth, int leftColor, float rightWidth, int rightColor,
                                       float shadowOffsetWidth, float shadowOffsetHeight, float shadowRadius,
                                       float shadowOpacity, int shadowColor, float[] filterMatrix) {
        // Nothing is drawn when the opacity is zero or less, or when there is neither blur nor
        // offset.
        if (shadowOpacity <= 0 || (shadowRadius <= 0 && shadowOffsetWidth == 0 && shadowOffsetHeight == 0)) {
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        applyFilter(paint, filterMatrix);
        // Example: shadow colour 0xFF000000 with opacity 0.3 gives an alpha of round(76.5) = 77,
        // which is 0x4D000000.
        int color = withAlpha(shadowColor, shadowOpacity);
        paint.setColor(color);
        // On Android, a shadow radius of 0 removes the shadow layer, so a radius floor of 0.01
        // keeps an offset-only shadow visible.
        paint.setShadowLayer(Math.max(shadowRadius, 0.01f), shadowOffsetWidth, shadowOffsetHeight, color);
        Path path = new Path();
        roundRect(path, x, y, w, h, tlx, tly, trx, try_, blx, bly, brx, bry);
        canvas.drawPath(path, paint);
    }

    public static void drawView(Canvas canvas, float x, float y, float w, float h, int backgroundColor, float alpha,
                                float tlx, float tly, float trx, float try_, float blx, float bly, float brx, float bry,
                                int leftStyle, int topStyle, int rightStyle, int bottomStyle,
                                float topWidth, int topColor, float bottomWidth, int bottomColor,
                                float leftWidth, int leftColor, float rightWidth, int rightColor,
                                float shadowOffsetWidth, float shadowOffsetHeight, float shadowRadius, float shadowOpacity,
                                int shadowColor, boolean shadowInset, CKViewBgStyle bgStyle, float[] filterMatrix,
                                Paint paint, Path path) {
        // Nothing is drawn, not even the shadow, when the element is fully transparent or has no
        // area.
        if (alpha <= 0 || w <= 0 || h <= 0) {
            return;
        }
        // When shadowInset is set, this method paints no shadow at all.
        if (!shadowInset) {
            drawOuterShadow(canvas, x, y, w, h, tlx, tly, trx, try_, blx, bly, brx, bry,
                    leftStyle, topStyle, rightStyle, bottomStyle, topWidth, topColor, bottomWidth, bottomColor,
                    leftWidth, leftColor, rightWidth, rightColor,
                    shadowOffsetWidth, shadowOffsetHeight, shadowRadius, shadowOpacity, shadowColor, filterMatrix);
        }
        // The filter stays on the shared paint after this method returns, so any content the
        // caller draws next with that paint is filtered too.
        applyFilter(paint, filterMatrix);
        paint.setAntiAlias(true);
        // Colour 0 skips the fill. Any other colour with a zero alpha byte still goes through but
        // comes out invisible after withAlpha.
        if (backgroundColor != 0) {
            roundRect(path, x, y, w, h, tlx, tly, trx, try_, blx, bly, brx, bry);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(withAlpha(backgroundColor, alpha));
            canvas.drawPath(path, paint);
        }
        drawBorder(canvas, x, y, w, h, alpha, tlx, tly, trx, try_, blx, bly, brx, bry,
                leftStyle, topStyle, rightStyle, bottomStyle, topWidth, topColor, bottomWidth, bottomColor,
                leftWidth, leftColor, rightWidth, rightColor, paint, path);
    }

    public static void drawImage(Canvas canvas, Object image, int bmpCacheIndex, float x, float y, float w, float h,
                                 float imgX, float imgY, float imgWidth, float imgHeight,
                                 float contentX, float contentY, float contentWidth, float contentHeight,
                                 float tlx, float tly, float trx, float try_, float blx, float bly, float brx, float bry,
                                 int leftStyle, int topStyle, int rightStyle, int bottomStyle,
                                 int backgroundColor, CKViewBgStyle bgStyle, float alpha,
                                 float topWidth, int topColor, float bottomWidth, int bottomColor,
                                 float leftWidth, int leftColor, float rightWidth, int rightColor,
                                 float shadowOffsetWidth, float shadowOffsetHeight, float shadowRadius, float shadowOpacity,
                                 int shadowColor, boolean shadowInset, float[] filterMatrix, Paint paint, Path path) {
        // The box is painted with all borders off; the real borders are painted last, at the end
        // of this method, so they lie over the edges of the image.
        drawView(canvas, x, y, w, h, backgroundColor, alpha, tlx, tly, trx, try_, blx, bly, brx, bry,
                BORDER_NONE, BORDER_NONE, BORDER_NONE, BORDER_NONE, 0, 0, 0, 0, 0, 0, 0, 0,
                shadowOffsetWidth, shadowOffsetHeight, shadowRadius, shadowOpacity, shadowColor, shadowInset, bgStyle, filterMatrix, paint, path);
        // toBitmap accepts a Bitmap or a BitmapManager.BitmapObject. For anything else it returns
        // null, and the image step is skipped.
        Bitmap bitmap = toBitmap(CKSDKUtils.getPlatformObject(image, bmpCacheIndex));
        if (bitmap != null && !bitmap.isRecycled() && alpha > 0) {
            // The save and restore limit the rounded clip to the image alone.
            canvas.save();
            roundRect(path, x, y, w, h, tlx, tly, trx, try_, blx, bly, brx, bry);
            canvas.clipPath(path);
            applyFilter(paint, filterMatrix);
            // setAlpha replaces the alpha of the paint's colour. Example: alpha 0.5 gives
            // round(127.5) = 128.
            paint.setAlpha(Math.round(255 * Math.min(1f, alpha)));
            paint.setFilterBitmap(true);
            // An image size of zero or less means the image fills the box. imgX and imgY offset
            // the image from the box's corner. With a null source rect the whole bitmap is scaled
            // into the target rect.
            float dw = imgWidth > 0 ? imgWidth : w;
            float dh = imgHeight > 0 ? imgHeight : h;
            canvas.drawBitmap(bitmap, null, new RectF(x + imgX, y + imgY, x + imgX + dw, y + imgY + dh), paint);
            canvas.restore();
            // Sets the shared paint back to fully opaque for the border pass and later draws.
            paint.setAlpha(255);
        }
        drawBorder(canvas, x, y, w, h, alpha, tlx, tly, trx, try_, blx, bly, brx, bry,
                leftStyle, topStyle, rightStyle, bottomStyle, topWidth, topColor, bottomWidth, bottomColor,
                leftWidth, leftColor, rightWidth, rightColor, paint, path);
    }

    private static Bitmap toBitmap(Object image) {
        if (image instanceof Bitmap) {
            return (Bitmap) image;
        }
        if (image instanceof BitmapManager.BitmapObject) {
            return ((BitmapManager.BitmapObject) image).getBitmap();
        }
        return null;
    }

    /**
     * Paints the box, then a prepared Android Layout. The text object may be a CKTextLayout, whose
     * layout field is used, or a Layout itself. Any other object leaves only the box painted.
     */
    public static void drawTextLayout(Canvas canvas, Object layout, int cacheIndex, CKRichTextAttachment[] attachments,
                                      int textColor, float x, float y, float w, float h,
                                      float contentX, float contentY, float verticalOffset, float contentWidth, float contentHeight,
                                      int backgroundColor, float alpha,
                                      float tlx, float tly, float trx, float try_, float blx, float bly, float brx, float bry,
                                      int leftStyle, int topStyle, int rightStyle, int bottomStyle,
                                      float topWidth, int topColor, float bottomWidth, int bottomColor,
                                      float leftWidth, int leftColor, float rightWidth, int rightColor,
                                      RectF[] hilightRect, RectF[] autoHilightRect, int linkHighLightColor,
                                      float shadowOffsetWidth, float shadowOffsetHeight, float shadowRadius, float shadowOpacity,
                                      int shadowColor, boolean shadowInset, int lineBreakMode, int autoLineBreak, float textIndent,
                                      CKViewBgStyle bgStyle, float[] filterMatrix, Paint paint, Path path) {
        drawView(canvas, x, y, w, h, backgroundColor, alpha, tlx, tly, trx, try_, blx, bly, brx, bry,
                leftStyle, topStyle, rightStyle, bottomStyle, topWidth, topColor, bottomWidth, bottomColor,
                leftWidth, leftColor, rightWidth, rightColor,
                shadowOffsetWidth, shadowOffsetHeight, shadowRadius, shadowOpacity, shadowColor, shadowInset, bgStyle, filterMatrix, paint, path);
        Object platform = CKSDKUtils.getPlatformObject(layout, cacheIndex);
        if (platform instanceof CKTextLayout) {
            platform = ((CKTextLayout) platform).layout;
        }
        if (!(platform instanceof Layout) || alpha <= 0) {
            return;
        }
        // Below full opacity, the text and its highlights go through one offscreen layer limited
        // to the box, so they fade as one. Example: alpha 0.4 gives a layer alpha of 102. Each
        // branch pushes one save, which the restore at the end pops.
        if (alpha < 1) {
            canvas.saveLayerAlpha(x, y, x + w, y + h, Math.round(255 * alpha));
        } else {
            canvas.save();
        }
        // Clips to the box and moves the origin to the content corner plus verticalOffset. The
        // layout and the highlight rects are then both drawn in layout coordinates that start at
        // 0,0.
        canvas.clipRect(x, y, x + w, y + h);
        canvas.translate(x + contentX, y + contentY + verticalOffset);
        // Highlights are drawn only when a highlight colour is set, and before the text so the
        // glyphs lie on top. Null arrays and null rects are skipped.
        if (linkHighLightColor != 0) {
            Paint hp = new Paint();
            hp.setColor(linkHighLightColor);
            for (RectF[] rects : new RectF[][]{hilightRect, autoHilightRect}) {
                if (rects != null) {
                    for (RectF r : rects) {
                        if (r != null) {
                            canvas.drawRect(r, hp);
                        }
                    }
                }
            }
        }
        ((Layout) platform).draw(canvas);
        canvas.restore();
    }

    /**
     * Paints the box without a colour filter, then draws each line's string in a single text
     * style. The lines are clipped to the box.
     */
    public static void drawTextLayoutWithInline(Canvas canvas, CRTextLineInfo[] lines, CRTextStyle textStyle, boolean isInline,
                                                float x, float y, float w, float h,
                                                float contentX, float contentY, float verticalOffset, float contentWidth, float contentHeight,
                                                int backgroundColor, float alpha,
                                                float tlx, float tly, float trx, float try_, float blx, float bly, float brx, float bry,
                                                int leftStyle, int topStyle, int rightStyle, int bottomStyle,
                                                float topWidth, int topColor, float bottomWidth, int bottomColor,
                                                float leftWidth, int leftColor, float rightWidth, int rightColor,
                                                float shadowOffsetWidth, float shadowOffsetHeight, float shadowRadius, float shadowOpacity,
                                                int shadowColor, boolean shadowInset, CKViewBgStyle bgStyle, Paint paint, Path path) {
        // The filter argument is null, so drawView clears any colour filter on the shared paint.
        drawView(canvas, x, y, w, h, backgroundColor, alpha, tlx, tly, trx, try_, blx, bly, brx, bry,
                leftStyle, topStyle, rightStyle, bottomStyle, topWidth, topColor, bottomWidth, bottomColor,
                leftWidth, leftColor, rightWidth, rightColor,
                shadowOffsetWidth, shadowOffsetHeight, shadowRadius, shadowOpacity, shadowColor, shadowInset, bgStyle, null, paint, path);
        if (lines == null || textStyle == null || alpha <= 0) {
            return;
        }
        // Resets everything drawView left on the shared paint, such as style, filter and path
        // effect, before the text settings are applied.
        paint.reset();
        paint.setAntiAlias(true);
        paint.setTextSize(textStyle.textSize);
        // The text alpha is the element's alpha times the style's alpha, and a style alpha of zero
        // or less counts as 1. Example: alpha 0.5 with style alpha 0 on 0xFF000000 gives
        // 0x80000000.
        paint.setColor(withAlpha(textStyle.textColor, alpha * (textStyle.alpha > 0 ? textStyle.alpha : 1f)));
        // Android takes letter spacing in ems, so the absolute spacing is divided by the text
        // size. Example: 2 at size 16 gives 0.125. A size of zero or less gives 0, which avoids a
        // division by zero.
        paint.setLetterSpacing(textStyle.textSize > 0 ? textStyle.letterSpacing / textStyle.textSize : 0);
        // fontStyleIndex 1 picks italic; any other value picks normal. A fontWeight of 6 or more
        // gets fake bold instead of a bold face.
        int style = (textStyle.fontStyleIndex == 1 ? Typeface.ITALIC : Typeface.NORMAL);
        paint.setTypeface(Typeface.create(textStyle.fontFamily, style));
        paint.setFakeBoldText(textStyle.fontWeight >= 6);
        if (textStyle.isShadow) {
            paint.setShadowLayer(textStyle.shadowRadius, textStyle.shadowOffsetX, textStyle.shadowOffsetY, textStyle.shadowColor);
        }
        canvas.save();
        canvas.clipRect(x, y, x + w, y + h);
        // drawText places text by its baseline, so each line's ascent is added to its originY.
        // Null lines and lines without text are skipped.
        for (CRTextLineInfo line : lines) {
            if (line != null && line.text != null) {
                canvas.drawText(line.text, x + contentX + line.originX,
                        y + contentY + verticalOffset + line.originY + line.ascent, paint);
            }
        }
        canvas.restore();
        // Removes the text shadow so it does not cling to the shared paint.
        paint.clearShadowLayer();
    }

    /**
     * Paints the box. When the radio is checked, it adds a filled dot at the centre whose radius
     * is a quarter of the shorter side. Example: a 40x30 box gives a radius of 7.5.
     */
    public static void drawRadioView(Canvas canvas, float x, float y, float w, float h, int backgroundColor, float alpha,
                                     float tlx, float tly, float trx, float try_, float blx, float bly, float brx, float bry,
                                     int leftStyle, int topStyle, int rightStyle, int bottomStyle,
                                     float topWidth, int topColor, float bottomWidth, int bottomColor,
                                     float leftWidth, int leftColor, float rightWidth, int rightColor,
                                     float shadowOffsetWidth, float shadowOffsetHeight, float shadowRadius, float shadowOpacity,
                                     int shadowColor, boolean shadowInset, CKViewBgStyle bgStyle, float[] filterMatrix,
                                     Paint paint, Path path, int markerColor, boolean enable, boolean checked, boolean defaultAppearance) {
        drawView(canvas, x, y, w, h, backgroundColor, alpha, tlx, tly, trx, try_, blx, bly, brx, bry,
                leftStyle, topStyle, rightStyle, bottomStyle, topWidth, topColor, bottomWidth, bottomColor,
                leftWidth, leftColor, rightWidth, rightColor,
                shadowOffsetWidth, shadowOffsetHeight, shadowRadius, shadowOpacity, shadowColor, shadowInset, bgStyle, filterMatrix, paint, path);
        if (!checked || alpha <= 0) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        // A disabled control draws its marker at half the alpha. The colour filter that drawView
        // set still applies to the marker.
        paint.setColor(withAlpha(markerColor, enable ? alpha : alpha / 2));
        canvas.drawCircle(x + w / 2, y + h / 2, Math.min(w, h) / 4, paint);
    }

    /**
     * Paints the box. When the box is checked, it adds a check mark in markerColor, at half alpha
     * when disabled.
     */
    public static void drawCheckboxView(Canvas canvas, float x, float y, float w, float h, int backgroundColor, float alpha,
                                        float tlx, float tly, float trx, float try_, float blx, float bly, float brx, float bry,
                                        int leftStyle, int topStyle, int rightStyle, int bottomStyle,
                                        float topWidth, int topColor, float bottomWidth, int bottomColor,
                                        float leftWidth, int leftColor, float rightWidth, int rightColor,
                                        float shadowOffsetWidth, float shadowOffsetHeight, float shadowRadius, float shadowOpacity,
                                        int shadowColor, boolean shadowInset, CKViewBgStyle bgStyle, float[] filterMatrix,
                                        Paint paint, Path path, int markerColor, boolean enable, boolean checked, boolean defaultAppearance) {
        drawView(canvas, x, y, w, h, backgroundColor, alpha, tlx, tly, trx, try_, blx, bly, brx, bry,
                leftStyle, topStyle, rightStyle, bottomStyle, topWidth, topColor, bottomWidth, bottomColor,
                leftWidth, leftColor, rightWidth, rightColor,
                shadowOffsetWidth, shadowOffsetHeight, shadowRadius, shadowOpacity, shadowColor, shadowInset, bgStyle, filterMatrix, paint, path);
        if (!checked || alpha <= 0) {
            return;
        }
        drawCheck(canvas, paint, path, x, y, w, h, withAlpha(markerColor, enable ? alpha : alpha / 2));
    }

    /**
     * Strokes a tick through three points placed at fractions of the box. The line width is a
     * tenth of the shorter side, at least 1. Example: a 20x20 box at 0,0 gives width 2 and the
     * points (4,10), (8.4,14.4) and (16,6). The shared path is overwritten, and the paint goes
     * back to FILL.
     */
    private static void drawCheck(Canvas canvas, Paint paint, Path path, float x, float y, float w, float h, int color) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Math.max(1f, Math.min(w, h) / 10));
        paint.setColor(color);
        path.reset();
        path.moveTo(x + w * 0.2f, y + h * 0.5f);
        path.lineTo(x + w * 0.42f, y + h * 0.72f);
        path.lineTo(x + w * 0.8f, y + h * 0.3f);
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Paints the box, then the same tick as the checkbox whenever alpha is above zero. There is no
     * checked or enable input, so the tick is never dimmed.
     */
    public static void drawIconView(Canvas canvas, float x, float y, float w, float h, int backgroundColor, float alpha,
                                    float tlx, float tly, float trx, float try_, float blx, float bly, float brx, float bry,
                                    int leftStyle, int topStyle, int rightStyle, int bottomStyle,
                                    float topWidth, int topColor, float bottomWidth, int bottomColor,
                                    float leftWidth, int leftColor, float rightWidth, int rightColor,
                                    float shadowOffsetWidth, float shadowOffsetHeight, float shadowRadius, float shadowOpacity,
                                    int shadowColor, boolean shadowInset, CKViewBgStyle bgStyle, float[] filterMatrix,
                                    Paint paint, Path path, int iconType, int markerColor) {
        drawView(canvas, x, y, w, h, backgroundColor, alpha, tlx, tly, trx, try_, blx, bly, brx, bry,
                leftStyle, topStyle, rightStyle, bottomStyle, topWidth, topColor, bottomWidth, bottomColor,
                leftWidth, leftColor, rightWidth, rightColor,
                shadowOffsetWidth, shadowOffsetHeight, shadowRadius, shadowOpacity, shadowColor, shadowInset, bgStyle, filterMatrix, paint, path);
        if (alpha > 0) {
            drawCheck(canvas, paint, path, x, y, w, h, withAlpha(markerColor, alpha));
        }
    }
}
