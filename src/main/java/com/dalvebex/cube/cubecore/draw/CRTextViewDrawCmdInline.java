/*
 * Records a text drawing request built from pre-split lines instead of a layout object. The
 * constructor stores an array of CRTextLineInfo, a shared CRTextStyle, an isInline flag, and the
 * usual box, content rectangle, border, shadow and background values. draw passes them, with the
 * caller's Paint and Path, to CKDrawCenter.drawTextLayoutWithInline. The update methods change
 * color and size inside the CRTextStyle object itself, so a later draw uses the new values, and
 * any other holder of the same style object sees them too.
 */
package com.dalvebex.cube.cubecore.draw;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

public class CRTextViewDrawCmdInline extends CRViewDrawCmd implements CRTextViewDrawAPI {

    /**
     * Kept in this class, as in CRTextViewDrawCmd, because the base class has no vertical offset
     * field.
     */
    float       verticalOffset;
    /**
     * Must be non-null before updateTextColor, updateTextSize or getDefaultTextSize is called,
     * since each of them dereferences it directly.
     */
    CRTextStyle textStyle;
    CRTextLineInfo[] lines;
    boolean     isInline;

    public CRTextViewDrawCmdInline(long mCmdId, Object canvas,
                        CRTextLineInfo[] lines,
                        CRTextStyle textStyle,
                        boolean isInline,
                        float originX, float originY,
                        float width, float height,
                        float contentOriginX, float contentOriginY, float verticalOffset, float contentWidth, float contentHeight,
                        int backgroundColor,
                        float alpha,
                        float topLeftRadiusX, float topLeftRadiusY,
                        float topRightRadiusX, float topRightRadiusY,
                        float bottomLeftRadiusX, float bottomLeftRadiusY,
                        float bottomRightRadiusX, float bottomRightRadiusY,
                        int   borderLeftStyle,
                        int   borderTopStyle,
                        int   borderRightStyle,
                        int   borderBottomStyle,
                        float borderTopWidth,    int   borderTopColor,
                        float borderBottomWidth, int   borderBottomColor,
                        float borderLeftWidth,   int   borderLeftColor,
                        float borderRightWidth,  int   borderRightColor,
                        float shadowOffsetWidth,
                        float shadowOffsetHeight,
                        float shadowRadius,
                        float shadowOpacity,
                        int   shadowColor,
                        boolean shadowInset,
                        Object bgStyle) {
        // Unlike CRTextViewDrawCmd, this constructor takes no filter matrix, line-break settings
        // or text indent. filterMatrix therefore stays null and the others stay 0, and draw does
        // not pass those fields anyway.
        this.mCmdId               = mCmdId;
        this.canvas               = canvas;
        this.originX              = originX;
        this.originY              = originY;
        this.width                = width;
        this.height               = height;
        this.contentOriginX = contentOriginX;
        this.contentOriginY = contentOriginY;
        this.verticalOffset       = verticalOffset;
        this.contentWidth = contentWidth;
        this.contentHeight = contentHeight;
        this.backgroundColor      = backgroundColor;
        this.alpha                = alpha;
        this.topLeftRadiusX       = topLeftRadiusX; this.topLeftRadiusY = topLeftRadiusY;
        this.topRightRadiusX      = topRightRadiusX; this.topRightRadiusY = topRightRadiusY;
        this.bottomLeftRadiusX    = bottomLeftRadiusX; this.bottomLeftRadiusY = bottomLeftRadiusY;
        this.bottomRightRadiusX   = bottomRightRadiusX; this.bottomRightRadiusY = bottomRightRadiusY;
        this.borderLeftStyle      = borderLeftStyle;
        this.borderTopStyle       = borderTopStyle;
        this.borderRightStyle     = borderRightStyle;
        this.borderBottomStyle    = borderBottomStyle;
        this.borderTopWidth       = borderTopWidth;           this.borderTopColor                    = borderTopColor;
        this.borderBottomWidth    = borderBottomWidth;        this.borderBottomColor          = borderBottomColor;
        this.borderLeftWidth      = borderLeftWidth;          this.borderLeftColor                   = borderLeftColor;
        this.borderRightWidth     = borderRightWidth;         this.borderRightColor                  = borderRightColor;
        this.shadowOffsetWidth = shadowOffsetWidth;
        this.shadowOffsetHeight = shadowOffsetHeight;
        this.shadowRadius = shadowRadius;
        this.shadowOpacity = shadowOpacity;
        this.shadowColor = shadowColor;
        this.shadowInset = shadowInset;
        // A null bgStyle passes the cast; an object of any other type throws ClassCastException.
        this.bgStyle = (CKViewBgStyle)bgStyle;
        this.textStyle = textStyle;
        this.lines = lines;
        this.isInline = isInline;
        mCmd                  = "drawText";
    }

    @Override
    public boolean scrollingDraw() { return true; }

    @Override
    public void draw(Canvas c, Paint paint, Path path) {
        // No filter matrix is passed here, unlike drawTextLayout and drawView, so this path
        // receives no color filter from the command.
        CKDrawCenter.drawTextLayoutWithInline(c, lines, textStyle, isInline,
                originX, originY, width, height, contentOriginX, contentOriginY, verticalOffset, contentWidth, contentHeight, backgroundColor, alpha,
                topLeftRadiusX, topLeftRadiusY, topRightRadiusX, topRightRadiusY, bottomLeftRadiusX, bottomLeftRadiusY, bottomRightRadiusX, bottomRightRadiusY,
                borderLeftStyle, borderTopStyle, borderRightStyle, borderBottomStyle,
                borderTopWidth, borderTopColor,
                borderBottomWidth, borderBottomColor,
                borderLeftWidth, borderLeftColor,
                borderRightWidth, borderRightColor,
                shadowOffsetWidth, shadowOffsetHeight, shadowRadius, shadowOpacity, shadowColor, shadowInset,
                bgStyle,
                paint,
                path);
    }

    @Override
    public void updateTypeface(String typeface) {
    }

    /**
     * Writes straight into textStyle rather than into a copy, so the change reaches the next draw
     * without rebuilding the command.
     */
    @Override
    public void updateTextColor(int color) {
        this.textStyle.textColor = color;
    }

    /**
     * Overwrites the size in textStyle, and getDefaultTextSize then returns the new value. After
     * the first update it no longer reports the size the command was built with.
     */
    @Override
    public void updateTextSize(float fontSize) {
        this.textStyle.textSize = fontSize;
    }

    @Override
    public float getDefaultTextSize() {
        return this.textStyle.textSize;
    }
}
