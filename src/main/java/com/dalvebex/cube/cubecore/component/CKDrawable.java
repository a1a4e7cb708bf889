/*
 * Paints a box's background and border onto a canvas using its own corner radii, per-edge border
 * styles, border width and colors, which callers set through parseProperty, the setProperty
 * overloads or the single-field setters. draw fills the background first and then strokes the
 * border over it. Both cover the rectangle from the origin to the width and height given by
 * setDrawableWidth and setDrawableHeight, not the drawable's bounds. When all radii and styles
 * match, the border is one clipped rounded rectangle; otherwise each edge is stroked separately
 * and the rounded corners are closed with arcs.
 */
package com.dalvebex.cube.cubecore.component;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import com.dalvebex.cube.cubecore.draw.CKDrawCenter;
import com.dalvebex.cube.cubecore.layout.style.CKStyle;

import java.util.HashMap;

public class CKDrawable extends GradientDrawable {
    //四个圆角
    float topLeftRadius;
    float topRightRadius;
    float bottomLeftRadius;
    float bottomRightRadius;
    //四个边框线的样式
    int borderLeftStyle;
    /**
     * Each style holds an ordinal of CKStyle.CKBorderStyle, which CKDrawCenter turns into a path
     * effect for that edge.
     */
    int borderRightStyle;
    int borderTopStyle;
    int borderBottomStyle;
    //线宽
    float borderWidth;
    //边框色
    int borderColor;
    /**
     * The default of 0 has zero alpha, so drawBackGround fills nothing until a color with nonzero
     * alpha is set.
     */
    int backgroundColor = 0;

    /**
     * Drawing size used in place of getBounds; while both are 0 the fill and border have no area,
     * so setDrawableWidth and setDrawableHeight must be called before draw.
     */
    float width;
    float height;

    //阴影属性
    private CKShadowProperty shadowProperty;

    /**
     * Only setShadow configures this paint's shadow layer.
     */
    private Paint shadowPaint = new Paint();
    /**
     * This paint fills the background and also strokes the border, so each drawing step sets its
     * own style, and drawBorderWithCornerRadius resets the path effect and anti-alias when it
     * finishes.
     */
    private Paint backgroundPaint;

    public CKDrawable() {
        shadowPaint.setAntiAlias(true);
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setFilterBitmap(true);
        shadowPaint.setDither(true);
        shadowPaint.setStyle(Paint.Style.FILL);
        // All four edges start as solid, so a drawable whose styles are never set takes the
        // uniform-border path in drawBorderWithCornerRadius.
        borderLeftStyle = CKStyle.CKBorderStyle.MFBorder_SOLID.ordinal();
        borderRightStyle = CKStyle.CKBorderStyle.MFBorder_SOLID.ordinal();
        borderTopStyle = CKStyle.CKBorderStyle.MFBorder_SOLID.ordinal();
        borderBottomStyle = CKStyle.CKBorderStyle.MFBorder_SOLID.ordinal();
    }

    /**
     * Returns true only when all four radii are equal, all four styles are equal, and that radius
     * is positive; for example, radii 8,8,8,8 with solid edges give true, while all radii 0 give
     * false.
     */
    public boolean borderRadiusAndStyleIsCommon() {
        if (topLeftRadius == topRightRadius && topLeftRadius == bottomLeftRadius && topLeftRadius == bottomRightRadius) {
            if (borderLeftStyle == borderTopStyle && borderLeftStyle == borderRightStyle && borderLeftStyle == borderBottomStyle) {
                if (topLeftRadius > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns only the top-left radius, which stands for every corner only when
     * borderRadiusAndStyleIsCommon is true.
     */
    public float getBorderRadius()
    {
        return topLeftRadius;
    }

    /**
     * Applies one named property from a value map; unknown names are ignored, and corner keys that
     * are absent keep their previous radius. Float.parseFloat throws NumberFormatException on
     * non-numeric text.
     */
    public void parseProperty(String property, Object value)
    {
        if(TextUtils.equals(property,"cornerRadius"))
        {
            if(value instanceof HashMap)
            {
                HashMap<String, String> map = (HashMap<String, String>) value;
                if (map.containsKey("bottomLeft"))
                {
                    bottomLeftRadius = Float.parseFloat(map.get("bottomLeft"));
                }
                if(map.containsKey("bottomRight"))
                {
                    bottomRightRadius = Float.parseFloat(map.get("bottomRight"));
                }
                if(map.containsKey("topLeft"))
                {
                    topLeftRadius = Float.parseFloat(map.get("topLeft"));
                }
                if(map.containsKey("topRight"))
                {
                    topRightRadius = Float.parseFloat(map.get("topRight"));
                }
            }
        }else if(TextUtils.equals(property,"border"))
        {
            // Unlike cornerRadius, this branch casts without an instanceof check. The color text
            // must be a decimal integer, because Integer.parseInt rejects hex forms.
            HashMap<String, String> map = (HashMap<String, String>) value;
            if (map.containsKey("width"))
            {
                borderWidth = Float.parseFloat(map.get("width"));
            }
            if(map.containsKey("color"))
            {
                borderColor = Integer.parseInt(map.get("color"));
            }
        }else if(TextUtils.equals(property,"backgroundColor"))
        {
            // The value must be an Integer; a null value makes the unboxing throw
            // NullPointerException.
            backgroundColor = (Integer) value;
        }
    }

    /**
     * Replaces radii, styles, width and border color while leaving backgroundColor unchanged; the
     * other overload also sets the background.
     */
    public void setProperty(float topLeftRadius, float topRightRadius, float bottomLeftRadius, float bottomRightRadius,
                            int borderLeftStyle, int borderTopStyle, int borderRightStyle, int borderBottomStyle,
                            float borderWidth, int borderColor)
    {
        this.topLeftRadius = topLeftRadius;
        this.topRightRadius = topRightRadius;
        this.bottomLeftRadius = bottomLeftRadius;
        this.bottomRightRadius = bottomRightRadius;
        this.borderLeftStyle = borderLeftStyle;
        this.borderTopStyle = borderTopStyle;
        this.borderRightStyle = borderRightStyle;
        this.borderBottomStyle = borderBottomStyle;
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
    }


    public void setProperty(int backgroundColor, float topLeftRadius, float topRightRadius, float bottomLeftRadius, float bottomRightRadius,
                            int borderLeftStyle, int borderTopStyle, int borderRightStyle, int borderBottomStyle,
                            float borderWidth, int borderColor)
    {
        this.topLeftRadius = topLeftRadius;
        this.topRightRadius = topRightRadius;
        this.bottomLeftRadius = bottomLeftRadius;
        this.bottomRightRadius = bottomRightRadius;
        this.borderLeftStyle = borderLeftStyle;
        this.borderTopStyle = borderTopStyle;
        this.borderRightStyle = borderRightStyle;
        this.borderBottomStyle = borderBottomStyle;
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
        this.backgroundColor = backgroundColor;
    }

    @Override
    public void draw(Canvas canvas) {
        // The background goes first so that the border strokes land on top of the fill.
        drawBackGround(backgroundPaint, canvas);
        drawBorder(canvas);
    }

    @Override
    public int getOpacity() {
        // UNKNOWN makes no promise about transparency, since the fill may be translucent and the
        // corners uncovered.
        return PixelFormat.UNKNOWN;
    }

    @Override
    public void setAlpha(int alpha) {
        super.setAlpha(alpha);
    }

    @Override
    public void setColor(int argb) {
        super.setColor(argb);
    }

    @Override
    public void setStroke(int width, int color) {
        super.setStroke(width, color);
    }

    @Override
    public void setCornerRadius(float radius) {
        super.setCornerRadius(radius);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    /**
     * Builds a shadow description and copies its radius, offsets and color into shadowPaint's
     * shadow layer.
     */
    public void setShadow(float shadowRadius, float shadowOffsetX, float shadowOffsetY, int shadowColor) {
        shadowProperty = new CKShadowProperty().setShadowColor(shadowColor)
                .setShadowDy(shadowOffsetY).setShadowDx(shadowOffsetX).setShadowRadius(shadowRadius).setShadowSide(0x1111);
        shadowPaint.setShadowLayer(shadowProperty.getShadowRadius(), shadowProperty.getShadowDx(),
                shadowProperty.getShadowDy(), shadowProperty.getShadowColor());
    }

    public void setTopLeftRadius(float topLeftRadius) {
        this.topLeftRadius = topLeftRadius;
    }

    public void setTopRightRadius(float topRightRadius) {
        this.topRightRadius = topRightRadius;
    }

    public void setBottomLeftRadius(float bottomLeftRadius) {
        this.bottomLeftRadius = bottomLeftRadius;
    }

    public void setBottomRightRadius(float bottomRightRadius) {
        this.bottomRightRadius = bottomRightRadius;
    }

    public void setBorderLeftStyle(int borderLeftStyle) {
        this.borderLeftStyle = borderLeftStyle;
    }

    public void setBorderTopStyle(int borderTopStyle) {
        this.borderTopStyle = borderTopStyle;
    }

    public void setBorderRightStyle(int borderRightStyle) {
        this.borderRightStyle = borderRightStyle;
    }

    public void setBorderBottomStyle(int borderBottomStyle) {
        this.borderBottomStyle = borderBottomStyle;
    }

    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public void setDrawableWidth(float width) {
        this.width = width;
    }

    public void setDrawableHeight(float height) {
        this.height = height;
    }

    /**
     * Delegates to CKDrawCenter, which picks the dash pattern from the style ordinal, the edge
     * length and the stroke width.
     */
    private static PathEffect getLineStleEffect(int lineStyle, float edgeLength, float borderWidth, boolean initialGap) {
        return CKDrawCenter.getLineStleEffect(lineStyle, edgeLength, borderWidth, initialGap);
    }

    /**
     * Fills the rectangle from (0,0) to (width, height) with backgroundPaint, choosing the
     * simplest call the radii allow.
     */
    public void drawBackGround(Paint paint, Canvas canvas) {
        Path path = new Path();
        // A color whose alpha is 0 skips the fill entirely, whatever its RGB part.
        if (Color.alpha(backgroundColor) != 0) {
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            backgroundPaint.setColor(backgroundColor);
            RectF rect = new RectF(0, 0, width, height);
            // Equal radii use drawRect when they are 0 and drawRoundRect otherwise; only mixed
            // radii need a Path.
            if (topLeftRadius == topRightRadius && topLeftRadius == bottomLeftRadius && topLeftRadius == bottomRightRadius) {
                if (topLeftRadius == 0) {
                    canvas.drawRect(rect, backgroundPaint);
                } else {
                    canvas.drawRoundRect(rect, topLeftRadius, topLeftRadius, backgroundPaint);
                }
            } else {
                // addRoundRect reads x/y radius pairs clockwise from the top-left: top-left,
                // top-right, bottom-right, bottom-left.
                float[] radius = new float[8];
                radius[0] = topLeftRadius;
                radius[1] = topLeftRadius;
                radius[2] = topRightRadius;
                radius[3] = topRightRadius;
                radius[4] = radius[5] = bottomRightRadius;
                radius[6] = radius[7] = bottomLeftRadius;
                path.addRoundRect(rect, radius, Path.Direction.CW);
                canvas.drawPath(path, backgroundPaint);
                path.reset();
            }
        }
    }

    /**
     * Border strokes reuse backgroundPaint, and drawBorderWithCornerRadius switches it to stroke
     * style.
     */
    public void drawBorder(Canvas canvas) {
        drawBorderWithCornerRadius(backgroundPaint, canvas, topLeftRadius, topRightRadius, bottomLeftRadius,
                bottomRightRadius, borderLeftStyle, borderTopStyle, borderRightStyle, borderBottomStyle,
                borderWidth, borderColor);
    }

    /**
     * Strokes the border inside the (0,0)–(width, height) box. The width and color checks skip
     * each stroke when the width is 0 or less or the color is 0; the arc blocks check only the
     * width.
     */
    private void drawBorderWithCornerRadius(Paint paint, Canvas canvas, float topLeftRadius, float topRightRadius, float bottomLeftRadius, float bottomRightRadius,
                                            int borderLeftStyle, int borderTopStyle, int borderRightStyle, int borderBottomStyle, float borderWidth, int borderColor) {
        Path path = new Path();
        // Straight edges are drawn without anti-aliasing; the arc section later turns it back on.
        paint.setAntiAlias(false);
        paint.setStyle(Paint.Style.STROKE);
        float borderTopStartX = 0, borderTopY = 0, borderTopEndX = 0;
        float borderLeftStartY = 0, borderLeftX = 0, borderLeftEndY = 0;
        float borderRightStartY = 0, borderRightX = 0, borderRightEndY = 0;
        float borderBottomStartX = 0, borderBottomEndX = 0, borderBottomY = 0;
        // Uniform case: every corner radius and every edge style match, so one round rectangle
        // carries the whole border with a single dash effect.
        if (topLeftRadius == topRightRadius && topLeftRadius == bottomLeftRadius && topLeftRadius == bottomRightRadius
                && borderLeftStyle == borderTopStyle && borderLeftStyle == borderRightStyle && borderLeftStyle == borderBottomStyle) {
            if (borderWidth > 0 && borderColor != 0){
                path.reset();
                canvas.save();
                paint.setColor(borderColor);
                paint.setStrokeWidth(borderWidth);
                // The dash effect is sized for the full perimeter 2*(width+height), because one
                // path runs around all four edges.
                paint.setPathEffect(getLineStleEffect(borderLeftStyle, 2 * (width + height), borderWidth, false));
                RectF rect = new RectF(0, 0, width, height);
                // Clamps the radius to half the shorter side; for example, width 100, height 40
                // and radius 30 give k = 20.
                float k = (float) Math.min(Math.min(width, height)/2.0, topLeftRadius);
                path.addRoundRect(rect, new float[]{k, k, k, k, k, k, k, k}, Path.Direction.CW);
                // Clipping to the outer rounded shape keeps the stroke from spilling past the
                // curved outline; save and restore confine this clip to the border.
                canvas.clipPath(path);

                // The stroke is centered on its path, so the path is inset by half the width to
                // keep the whole stroke inside the box. For example, k = 20 and width 4 give inset
                // 2 and an inner radius of 18.
                float halfWidth = (float)(borderWidth/2.0);
                float rxy;
                if(k > halfWidth){
                    rxy = k - halfWidth;
                }else {
                    // When the stroke is at least as wide as the clamped radius, 0.01 keeps the
                    // corner almost square.
                    rxy = (float)0.01;
                }
                canvas.drawRoundRect(new RectF(halfWidth, halfWidth, width - halfWidth, height - halfWidth), rxy, rxy, paint);
                canvas.restore();
            }
        } else {
            // Mixed case: each edge is a separate straight line with its own style's dash effect,
            // sized to that edge's length, running between the corner radii.
            if (borderWidth > 0 && borderColor != 0) {
                paint.setPathEffect(getLineStleEffect(borderLeftStyle, height, borderWidth, false));
                paint.setColor(borderColor);
                paint.setStrokeWidth(borderWidth);
                // Half the width insets the left line, and the other edges use the same inset, so
                // each stroke stays inside the box.
                float point = borderWidth / 2;
                borderLeftX = point;
                borderLeftStartY = topLeftRadius;
                borderLeftEndY = height - bottomLeftRadius;
                path.reset();
                path.moveTo(borderLeftX, borderLeftStartY);
                path.lineTo(borderLeftX, borderLeftEndY);
                canvas.drawPath(path, paint);
            }
            if (borderWidth > 0 && borderColor != 0) {
                paint.setPathEffect(getLineStleEffect(borderTopStyle, width, borderWidth, false));
                paint.setColor(borderColor);
                paint.setStrokeWidth(borderWidth);
                borderTopStartX = topLeftRadius;
                borderTopY = borderWidth / 2;
                // With no top-right radius, the top edge stops one border width short of the right
                // side instead of running to the corner.
                borderTopEndX = topRightRadius > 0 ? width - topRightRadius : width - borderWidth;
                path.reset();
                path.moveTo(borderTopStartX, borderTopY);
                path.lineTo(borderTopEndX, borderTopY);
                canvas.drawPath(path, paint);
            }
            if (borderWidth > 0 && borderColor != 0) {
                paint.setPathEffect(getLineStleEffect(borderRightStyle, height, borderWidth, false));
                paint.setColor(borderColor);
                paint.setStrokeWidth(borderWidth);
                borderRightX = width - borderWidth / 2;
                // Likewise, with no bottom-right radius, the right edge stops one border width
                // above the bottom.
                borderRightEndY = height - (bottomRightRadius > 0 ? bottomRightRadius : borderWidth);
                borderRightStartY = topRightRadius;
                path.reset();
                path.moveTo(borderRightX, borderRightStartY);
                path.lineTo(borderRightX, borderRightEndY);
                canvas.drawPath(path, paint);
            }
            if (borderWidth > 0 && borderColor != 0) {
                paint.setPathEffect(getLineStleEffect(borderBottomStyle, width, borderWidth, false));
                paint.setColor(borderColor);
                paint.setStrokeWidth(borderWidth);
                path.reset();
                borderBottomStartX = bottomLeftRadius;
                borderBottomY = height - borderWidth / 2;
                borderBottomEndX = width - bottomRightRadius;
                path.moveTo(borderBottomStartX, borderBottomY);
                path.lineTo(borderBottomEndX, borderBottomY);
                canvas.drawPath(path, paint);
            }
            // Corner arcs are drawn solid and anti-aliased whatever the edge styles are. They read
            // the edge coordinates computed above, so the edge blocks must run first.
            paint.setPathEffect(null);
            paint.setAntiAlias(true);
            // Each rounded corner is two 45-degree arcs meeting on its diagonal; here the pairs
            // (180, 45) and (270, -45) both end at 225 degrees. For radius 10 and width 2 the box
            // spans x from 1 to 19, a stroke-center radius of 9.
            if (topLeftRadius > 0) {
                if (borderWidth > 0) {
                    float radius = topLeftRadius - borderWidth / 2;
                    paint.setColor(borderColor);
                    paint.setStrokeWidth(borderWidth);
                    CKDrawCenter.drawArc(canvas, borderLeftX, borderTopY + 1, borderTopStartX + radius, borderLeftStartY + radius + 1, 180, 45, false, paint);
                }
                if (borderWidth > 0) {
                    float radius = topLeftRadius - borderWidth / 2;
                    paint.setColor(borderColor);
                    paint.setStrokeWidth(borderWidth);
                    CKDrawCenter.drawArc(canvas, borderLeftX, borderTopY, borderTopStartX + radius, borderLeftStartY + radius, 270, -45, false, paint);
                }
            }
            if (topRightRadius > 0) {
                if (borderWidth > 0) {
                    float radius = topRightRadius - borderWidth / 2;
                    paint.setColor(borderColor);
                    paint.setStrokeWidth(borderWidth);
                    CKDrawCenter.drawArc(canvas, borderTopEndX - radius, borderTopY, borderRightX, borderRightStartY + radius, 270, 45, false, paint);
                }
                if (borderWidth > 0) {
                    if (borderWidth > 0) {
                        float radius = topRightRadius - borderWidth / 2;
                        paint.setColor(borderColor);
                        paint.setStrokeWidth(borderWidth);
                        CKDrawCenter.drawArc(canvas, borderTopEndX - radius, borderTopY, borderRightX, borderRightStartY + radius, 0, -45, false, paint);
                    }
                }
            }
            // The bottom-right box is placed back from the bottom and right edge ends by the
            // radius minus half the width; the arcs meet at 45 degrees.
            if (bottomRightRadius > 0) {
                if (borderWidth > 0) {
                    paint.setColor(borderColor);
                    paint.setStrokeWidth(borderWidth);
                    CKDrawCenter.drawArc(canvas, borderBottomEndX - (bottomRightRadius - borderWidth / 2), borderRightEndY - (bottomRightRadius - borderWidth / 2), borderRightX, borderBottomY, 0, 45, false, paint);
                }
                if (borderWidth > 0) {
                    paint.setColor(borderColor);
                    paint.setStrokeWidth(borderWidth);
                    CKDrawCenter.drawArc(canvas, borderBottomEndX - (bottomRightRadius - borderWidth / 2), borderRightEndY - (bottomRightRadius - borderWidth / 2), borderRightX, borderBottomY, 90, -45, false, paint);
                }
            }
            // The bottom-left arcs use the pairs (90, 45) and (180, -45), which meet at 135
            // degrees.
            if (bottomLeftRadius > 0) {
                if (borderWidth > 0) {
                    float radius = bottomLeftRadius - borderWidth / 2;
                    paint.setColor(borderColor);
                    paint.setStrokeWidth(borderWidth);
                    CKDrawCenter.drawArc(canvas, borderLeftX, borderLeftEndY - radius, borderBottomStartX + radius, borderBottomY, 90, 45, false, paint);
                }
                if (borderWidth > 0) {
                    float radius = bottomLeftRadius - borderWidth / 2;
                    paint.setColor(borderColor);
                    paint.setStrokeWidth(borderWidth);
                    CKDrawCenter.drawArc(canvas, borderLeftX, borderLeftEndY - radius, borderBottomStartX + radius, borderBottomY, 180, -45, false, paint);
                }
            }
        }
        // Restores the shared paint to no dash effect and anti-aliasing on, so the next background
        // fill is not dashed or aliased.
        paint.setPathEffect(null);
        paint.setAntiAlias(true);
    }
}
