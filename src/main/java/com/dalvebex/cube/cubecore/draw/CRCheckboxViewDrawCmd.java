/*
 * Captures everything needed to paint a checkbox view and replays it in draw by forwarding all of
 * it, with the Paint and Path given to draw, to CKDrawCenter.drawCheckboxView. The stored values
 * are the frame, background color and style, alpha, per-corner radii, per-side border styles,
 * widths and colors, the shadow, a filter matrix, a marker color, and the enable, checked and
 * default-appearance flags. Apart from markerColor and the three flags, every field the
 * constructor sets is inherited from CRViewDrawCmd.
 */
package com.dalvebex.cube.cubecore.draw;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

public class CRCheckboxViewDrawCmd extends CRViewDrawCmd {

    /**
     * Sets no fields itself; only the full constructor fills in the command.
     */
    public CRCheckboxViewDrawCmd() {
    }

    public CRCheckboxViewDrawCmd(long id, Object canvas, float originX, float originY, float width, float height,
        int backgroundColor,
        float alpha,
        float topLeftRadiusX, float topLeftRadiusY, float topRightRadiusX, float topRightRadiusY,
        float bottomLeftRadiusX, float bottomLeftRadiusY, float bottomRightRadiusX, float bottomRightRadiusY,
        int borderLeftStyle, int borderTopStyle, int borderRightStyle, int borderBottomStyle,
        float borderTopWidth, int borderTopColor,
        float borderBottomWidth, int borderBottomColor, float borderLeftWidth,
        int borderLeftColor, float borderRightWidth, int borderRightColor,
        float shadowOffsetWidth, float shadowOffsetHeight,
        float shadowRadius, float shadowOpacity, int shadowColor, boolean shadowInset,
        Object bgStyle, float[] filterMatrix, int markerColor, boolean enable, boolean checked, boolean defaultAppearance) {

        this.mCmdId = id;
        // Stored on the inherited field, but draw in this class paints onto its Canvas argument
        // instead.
        this.canvas = canvas;

        this.originX = originX;
        this.originY = originY;
        this.width = width;
        this.height = height;

        this.backgroundColor = backgroundColor;
        this.alpha = alpha;

        this.topLeftRadiusX = topLeftRadiusX;
        this.topLeftRadiusY = topLeftRadiusY;
        this.topRightRadiusX = topRightRadiusX;
        this.topRightRadiusY = topRightRadiusY;
        this.bottomLeftRadiusX = bottomLeftRadiusX;
        this.bottomLeftRadiusY = bottomLeftRadiusY;
        this.bottomRightRadiusX = bottomRightRadiusX;
        this.bottomRightRadiusY = bottomRightRadiusY;

        this.borderLeftStyle = borderLeftStyle;
        this.borderTopStyle = borderTopStyle;
        this.borderRightStyle = borderRightStyle;
        this.borderBottomStyle = borderBottomStyle;

        this.borderTopWidth = borderTopWidth;
        this.borderTopColor = borderTopColor;
        this.borderBottomWidth = borderBottomWidth;
        this.borderBottomColor = borderBottomColor;
        this.borderLeftWidth = borderLeftWidth;
        this.borderLeftColor = borderLeftColor;
        this.borderRightWidth = borderRightWidth;
        this.borderRightColor = borderRightColor;

        this.shadowOffsetWidth = shadowOffsetWidth;
        this.shadowOffsetHeight = shadowOffsetHeight;
        this.shadowRadius = shadowRadius;
        this.shadowOpacity = shadowOpacity;
        this.shadowColor = shadowColor;
        this.shadowInset = shadowInset;

        // The bgStyle argument is typed Object but must be a CKViewBgStyle or null; any other type
        // throws ClassCastException here, at construction rather than at draw time.
        this.bgStyle = (CKViewBgStyle)bgStyle;

        // The array reference is kept, not copied, so later changes to the caller's array show up
        // when the command is drawn.
        this.filterMatrix = filterMatrix;

        this.markerColor = markerColor;
        this.enable = enable;
        this.checked = checked;
        this.defaultAppearance = defaultAppearance;

        // Names the command through the inherited mCmd field.
        this.mCmd = "drawCheckboxView";
    }

    @Override
    public void draw(Canvas canvas, Paint paint, Path path) {
        // Argument order must match CKDrawCenter.drawCheckboxView exactly: many neighbours share a
        // type, such as borderTopWidth and borderBottomWidth, so a swap would still compile but
        // pass the wrong values.
        CKDrawCenter
            .drawCheckboxView(canvas, originX, originY, width, height, backgroundColor,
                alpha, topLeftRadiusX, topLeftRadiusY, topRightRadiusX, topRightRadiusY,
                bottomLeftRadiusX, bottomLeftRadiusY, bottomRightRadiusX, bottomRightRadiusY,
                borderLeftStyle, borderTopStyle, borderRightStyle, borderBottomStyle,
                borderTopWidth, borderTopColor, borderBottomWidth, borderBottomColor, borderLeftWidth,
                borderLeftColor, borderRightWidth, borderRightColor,
                shadowOffsetWidth, shadowOffsetHeight, shadowRadius, shadowOpacity,
                shadowColor, shadowInset, bgStyle, filterMatrix, paint, path, markerColor, enable, checked, defaultAppearance);
    }

    @Override public boolean scrollingDraw() {
        return false;
    }

    /**
     * Checkbox-specific values, public, and passed last to drawCheckboxView after the Paint and
     * Path.
     */
    public int markerColor;
    public boolean enable;
    public boolean checked;
    public boolean defaultAppearance;
}
