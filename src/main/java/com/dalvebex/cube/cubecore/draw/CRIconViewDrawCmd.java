/*
 * Captures the frame, background, alpha, corner radii, border styles, widths and colors, shadow,
 * filter matrix, icon type and marker color of an icon view. It replays them in draw by handing
 * them, with the Paint and Path, to CKDrawCenter.drawIconView. Apart from iconType and
 * markerColor, every field it sets is inherited from CRViewDrawCmd. Its layout mirrors
 * CRCheckboxViewDrawCmd, with an icon type in place of the checkbox flags.
 */
package com.dalvebex.cube.cubecore.draw;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

public class CRIconViewDrawCmd extends CRViewDrawCmd {

    /**
     * Sets nothing; only the full constructor fills in the command.
     */
    public CRIconViewDrawCmd() {
    }

    public CRIconViewDrawCmd(long id, Object canvas, float originX, float originY, float width, float height,
                             int backgroundColor,
                             float alpha,
                             float topLeftRadiusX, float topLeftRadiusY, float topRightRadiusX, float topRightRadiusY,
                             float bottomLeftRadiusX, float bottomLeftRadiusY, float bottomRightRadiusX, float bottomRightRadiusY,
                             int borderLeftStyle, int borderTopStyle, int borderRightStyle, int borderBottomStyle,
                             float borderTopWidth, int borderTopColor, float borderBottomWidth, int borderBottomColor, float borderLeftWidth,
                             int borderLeftColor, float borderRightWidth, int borderRightColor,
                             float shadowOffsetWidth, float shadowOffsetHeight,
                             float shadowRadius, float shadowOpacity, int shadowColor, boolean shadowInset,
                             Object bgStyle, float[] filterMatrix, int iconType, int markerColor) {

        this.mCmdId = id;
        // Kept only on the inherited field; draw here uses its Canvas parameter instead.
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

        // Casting at construction makes a bgStyle of the wrong type fail with ClassCastException
        // straight away; null passes through.
        this.bgStyle = (CKViewBgStyle)bgStyle;

        // Stored by reference, so edits the caller makes to the array later are seen by draw.
        this.filterMatrix = filterMatrix;

        // iconType is passed unchanged to drawIconView; this class never reads or checks it.
        this.iconType = iconType;
        this.markerColor = markerColor;

        this.mCmd = "drawIconView";
    }

    @Override
    public void draw(Canvas canvas, Paint paint, Path path) {
        // A positional call with many same-typed neighbours, such as border colors and widths;
        // keep the order aligned with CKDrawCenter.drawIconView, with iconType and markerColor
        // after paint and path.
        CKDrawCenter
                .drawIconView(canvas, originX, originY, width, height, backgroundColor,
                        alpha, topLeftRadiusX, topLeftRadiusY, topRightRadiusX, topRightRadiusY,
                        bottomLeftRadiusX, bottomLeftRadiusY, bottomRightRadiusX, bottomRightRadiusY,
                        borderLeftStyle, borderTopStyle, borderRightStyle, borderBottomStyle,
                        borderTopWidth, borderTopColor, borderBottomWidth, borderBottomColor, borderLeftWidth,
                        borderLeftColor, borderRightWidth, borderRightColor,
                        shadowOffsetWidth, shadowOffsetHeight, shadowRadius, shadowOpacity,
                        shadowColor, shadowInset, bgStyle, filterMatrix, paint, path, iconType, markerColor);
    }

    @Override public boolean scrollingDraw() {
        return false;
    }

    /**
     * Public, so callers may change them after construction and before draw.
     */
    public int iconType;
    public int markerColor;
}
