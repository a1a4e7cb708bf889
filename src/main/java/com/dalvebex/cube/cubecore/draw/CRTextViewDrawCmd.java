/*
 * Records one text-view drawing request that is replayed later. The constructor copies a text
 * layout object, a cache index, inline attachments and the text color into fields. It also copies
 * the box geometry, content rectangle, vertical offset, borders, highlight rectangles, shadow,
 * line-break settings, first-line indent, background style and color filter. draw forwards all of
 * them, with the caller's Paint and Path, to CKDrawCenter.drawTextLayout, so the output depends on
 * field values at draw time rather than at construction. Unlike the plain view and radio commands,
 * scrollingDraw returns true here.
 */
package com.dalvebex.cube.cubecore.draw;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.dalvebex.cube.cubecore.layout.CKRichTextAttachment;

public class CRTextViewDrawCmd extends CRViewDrawCmd {

    /**
     * Stored as a plain Object; this class never inspects or casts it, and drawTextLayout receives
     * it unchanged.
     */
    Object layout;
    /**
     * Passed through to drawTextLayout alongside layout; nothing in this class reads or changes
     * it.
     */
    int     cacheIndex;
    CKRichTextAttachment[]  attachments;
    int     textColor;
    /**
     * Stored here rather than in the base class, which has no such field; it is passed to
     * drawTextLayout between the content origin and the content size.
     */
    float   verticalOffset;

    /**
     * These two rectangle arrays are forwarded together with linkHighLightColor. The arrays are
     * held by reference, so changes the caller makes to them before draw show up in the drawing.
     */
    RectF[]    hilightRect;
    RectF[]    autoHilightRect;
    int     linkHighLightColor;

    public CRTextViewDrawCmd(long mCmdId, Object canvas,
                             Object layout, int cacheIndex, CKRichTextAttachment[] attachments,
                             int textColor,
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
                             RectF[]    hilightRect,
                             RectF[]    autoHilightRect,
                             int     linkHighLightColor,
                             float shadowOffsetWidth,
                             float shadowOffsetHeight,
                             float shadowRadius,
                             float shadowOpacity,
                             int   shadowColor,
                             boolean shadowInset,
                             int lineBreakMode,
                             int autoLineBreak,
                             float textIndent,
                             Object bgStyle,
                             float [] filterMatrix) {
        // The implicit super() leaves the base fields at their defaults, so each value is assigned
        // here. This command sets the content rectangle, the line-break fields and textIndent,
        // which the base constructor never sets.
        this.mCmdId               = mCmdId;
        this.canvas               = canvas;
        this.layout               = layout;
        this.cacheIndex           = cacheIndex;
        this.attachments          = attachments;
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
        this.hilightRect = hilightRect;
        this.autoHilightRect = autoHilightRect;
        this.linkHighLightColor = linkHighLightColor;
        this.shadowOffsetWidth = shadowOffsetWidth;
        this.shadowOffsetHeight = shadowOffsetHeight;
        this.shadowRadius = shadowRadius;
        this.shadowOpacity = shadowOpacity;
        this.shadowColor = shadowColor;
        this.shadowInset = shadowInset;
        this.lineBreakMode = lineBreakMode;
        this.autoLineBreak = autoLineBreak;
        // Uses the same cast as the other commands: null is allowed, and an object that is not a
        // CKViewBgStyle throws ClassCastException.
        this.bgStyle = (CKViewBgStyle) bgStyle;
        this.textColor = textColor;
        this.textIndent  = textIndent;
        this.filterMatrix = filterMatrix;
        // Uses the same tag as CRTextViewDrawCmdInline, so mCmd alone does not tell the two text
        // commands apart.
        mCmd                  = "drawText";
    }

    /**
     * Returns true for both text commands and false for the base view and radio commands.
     */
    @Override
    public boolean scrollingDraw() { return true; }

    @Override
    public void draw(Canvas c, Paint paint, Path path) {
        // The argument order must match drawTextLayout exactly. Many neighbouring arguments share
        // a type (runs of float radii and widths, int colors and styles), so a swap would still
        // compile but silently draw the wrong result.
        CKDrawCenter.drawTextLayout(c, layout, cacheIndex, attachments,
                                    textColor,
                                    originX, originY, width, height, contentOriginX, contentOriginY, verticalOffset, contentWidth, contentHeight, backgroundColor, alpha,
                                    topLeftRadiusX, topLeftRadiusY, topRightRadiusX, topRightRadiusY, bottomLeftRadiusX, bottomLeftRadiusY, bottomRightRadiusX, bottomRightRadiusY,
                                    borderLeftStyle, borderTopStyle, borderRightStyle, borderBottomStyle,
                                    borderTopWidth, borderTopColor,
                                    borderBottomWidth, borderBottomColor,
                                    borderLeftWidth, borderLeftColor,
                                    borderRightWidth, borderRightColor,
                                    hilightRect, autoHilightRect, linkHighLightColor,
                                    shadowOffsetWidth, shadowOffsetHeight, shadowRadius, shadowOpacity, shadowColor, shadowInset,
                                    lineBreakMode, autoLineBreak,
                                    textIndent,
                                    bgStyle,
                                    filterMatrix,
                                    paint,
                                    path);
    }
}
