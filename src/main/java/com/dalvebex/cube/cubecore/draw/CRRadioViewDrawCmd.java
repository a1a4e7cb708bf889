/*
 * Records one radio-button drawing request and replays it later. The constructor copies a view's
 * geometry, corner radii, four borders, shadow, background style and color filter into fields,
 * along with the radio's marker color and its enable, checked and default-appearance flags. draw
 * then hands every stored value, with the caller's Paint and Path, to CKDrawCenter.drawRadioView.
 * Because recording and drawing are split, the values drawn are whatever the fields hold when draw
 * runs, and the public radio fields may change in between. scrollingDraw reports false, as the
 * plain view command does.
 */
package com.dalvebex.cube.cubecore.draw;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

public class CRRadioViewDrawCmd extends CRViewDrawCmd {

    /**
     * This color is passed through to drawRadioView for the marker, and the three flags below
     * travel the same way; nothing else in this class reads them.
     */
    public int markerColor;
    public boolean enable;
    public boolean checked;
    public boolean defaultAppearance;

    /**
     * Leaves every field at its Java default (0, false, null) and leaves mCmd unset, so a caller
     * must fill the fields before draw is useful.
     */
    public CRRadioViewDrawCmd() {
        super();
    }

    public CRRadioViewDrawCmd(long cmdId, Object canvas,
                          float originX,
                          float originY,
                          float width, float height,
                          int backgroundColor,
                          float alpha,
                          float topLeftRadiusX, float topLeftRadiusY,
                          float topRightRadiusX, float topRightRadiusY,
                          float bottomLeftRadiusX, float bottomLeftRadiusY,
                          float bottomRightRadiusX, float bottomRightRadiusY,
                          int borderLeftStyle,
                          int borderTopStyle,
                          int borderRightStyle,
                          int borderBottomStyle,
                          float borderTopWidth, int borderTopColor,
                          float borderBottomWidth, int borderBottomColor,
                          float borderLeftWidth, int borderLeftColor,
                          float borderRightWidth, int borderRightColor,
                          float shadowOffsetWidth,
                          float shadowOffsetHeight,
                          float shadowRadius,
                          float shadowOpacity,
                          int shadowColor,
                          boolean inset,
                          Object bgStyle,
                          float[] filterMatrix,
                          int markerColor,
                          boolean enable,
                          boolean checked,
                          boolean defaultAppearance
    ) {
        // The implicit super() runs the empty base constructor, so every field, including mCmd, is
        // set here. contentOriginX, contentOriginY, contentWidth, contentHeight, lineBreakMode,
        // autoLineBreak and textIndent are never assigned and stay 0.
        this.mCmdId = cmdId;
        this.canvas = canvas;
        this.originX = originX;
        this.originY = originY;
        this.width = width; this.height = height;
        this.backgroundColor = backgroundColor;
        this.alpha = alpha;
        this.topLeftRadiusX = topLeftRadiusX; this.topLeftRadiusY = topLeftRadiusY;
        this.topRightRadiusX = topRightRadiusX; this.topRightRadiusY = topRightRadiusY;
        this.bottomLeftRadiusX = bottomLeftRadiusX; this.bottomLeftRadiusY = bottomLeftRadiusY;
        this.bottomRightRadiusX = bottomRightRadiusX; this.bottomRightRadiusY = bottomRightRadiusY;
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
        this.shadowInset = inset;
        // bgStyle arrives as Object and is cast. A null passes through, but any object that is not
        // a CKViewBgStyle throws ClassCastException while the command is being built.
        this.bgStyle = (CKViewBgStyle) bgStyle;
        this.filterMatrix = filterMatrix;
        this.markerColor = markerColor;
        this.enable = enable;
        this.checked = checked;
        this.defaultAppearance = defaultAppearance;
        // Tags this command as a radio draw, distinct from the base class's drawView.
        this.mCmd = "drawRadioView";
    }

    /**
     * Returns false here, unlike the text commands, which return true.
     */
    @Override
    public boolean scrollingDraw() {
        return false;
    }

    @Override
    public void draw(Canvas c, Paint p, Path path) {
        CKDrawCenter.drawRadioView(c, originX, originY, width, height, backgroundColor, alpha,
                topLeftRadiusX, topLeftRadiusY, topRightRadiusX, topRightRadiusY, bottomLeftRadiusX, bottomLeftRadiusY, bottomRightRadiusX, bottomRightRadiusY,
                borderLeftStyle, borderTopStyle, borderRightStyle, borderBottomStyle,
                borderTopWidth, borderTopColor,
                borderBottomWidth, borderBottomColor,
                borderLeftWidth, borderLeftColor,
                borderRightWidth, borderRightColor,
                shadowOffsetWidth, shadowOffsetHeight, shadowRadius, shadowOpacity, shadowColor, shadowInset, bgStyle, filterMatrix, p, path, markerColor, enable, checked, defaultAppearance);
    }
}
