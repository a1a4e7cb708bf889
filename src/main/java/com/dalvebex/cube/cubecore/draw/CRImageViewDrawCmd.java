/*
 * Captures an image draw and replays it through CKDrawCenter.drawImage with the Paint and Path
 * given to draw. It stores the source image and a cache index, the view frame, an image rectangle,
 * a content rectangle, per-corner radii, borders, background color and style, alpha, shadow and a
 * filter matrix. It has only the full constructor and does not override scrollingDraw, so it
 * inherits that method instead of returning false like the other commands here.
 */
package com.dalvebex.cube.cubecore.draw;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

public class CRImageViewDrawCmd extends CRViewDrawCmd{

    /**
     * Parameter order differs from the view commands: the image and cache index follow canvas, and
     * background color and style come after the border styles and before alpha.
     */
    public CRImageViewDrawCmd(long id, Object canvas, Object image, int bmpcacheIndex, float originX, float originY, float width, float height,
                              float imgX, float imgY, float imgWidth, float imgHeight,
                              float contentOriginX, float contentOriginY,  float contentWidth, float contentHeight,
                              float topLeftRadiusX, float topLeftRadiusY, float topRightRadiusX, float topRightRadiusY,
                              float bottomLeftRadiusX, float bottomLeftRadiusY, float bottomRightRadiusX, float bottomRightRadiusY,
                              int borderLeftStyle, int borderTopStyle, int borderRightStyle, int borderBottomStyle,
                              int backgroundColor, Object bgStyle, float alpha,
                              float borderTopWidth, int borderTopColor, float borderBottomWidth, int borderBottomColor, float borderLeftWidth,
                              int borderLeftColor, float borderRightWidth, int borderRightColor,
                              float shadowOffsetWidth, float shadowOffsetHeight,
                              float shadowRadius, float shadowOpacity, int shadowColor, boolean shadowInset, float[] filterMatrix) {
        this.mCmdId = id;
        this.canvas = canvas;
        // Kept as a plain Object and handed to drawImage untouched along with bmpcacheIndex; this
        // class never inspects either.
        this.image = image;
        this.bmpcacheIndex = bmpcacheIndex;

        this.originX = originX;
        this.originY = originY;
        this.width = width;
        this.height = height;

        // The image rectangle and the content rectangle below are separate from the view frame;
        // draw passes all three in the order frame, image, content.
        this.imgX = imgX;
        this.imgY = imgY;
        this.imgWidth = imgWidth;
        this.imgHeight = imgHeight;

        this.contentOriginX = contentOriginX;
        this.contentOriginY = contentOriginY;
        this.contentWidth = contentWidth;
        this.contentHeight = contentHeight;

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

        this.backgroundColor = backgroundColor;
        // The cast runs at construction: a non-null bgStyle of another type throws
        // ClassCastException here.
        this.bgStyle = (CKViewBgStyle)bgStyle;

        this.alpha = alpha;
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

        this.mCmd = "drawImage";

        // The array is kept by reference, not copied; setting it after mCmd has no effect on the
        // result, since nothing in the constructor reads fields.
        this.filterMatrix = filterMatrix;
    }

    @Override
    public void draw(Canvas canvas, Paint paint, Path path) {
        // The Paint and Path are not stored; they are used only for this call and are placed after
        // filterMatrix.
        CKDrawCenter.drawImage(canvas, image, bmpcacheIndex, originX, originY, width, height,
                imgX, imgY, imgWidth, imgHeight, contentOriginX, contentOriginY, contentWidth, contentHeight,
                topLeftRadiusX, topLeftRadiusY, topRightRadiusX, topRightRadiusY,
                bottomLeftRadiusX, bottomLeftRadiusY, bottomRightRadiusX, bottomRightRadiusY,
                borderLeftStyle, borderTopStyle, borderRightStyle, borderBottomStyle, backgroundColor, bgStyle,
                alpha, borderTopWidth, borderTopColor, borderBottomWidth, borderBottomColor, borderLeftWidth, borderLeftColor, borderRightWidth, borderRightColor,
                shadowOffsetWidth, shadowOffsetHeight, shadowRadius, shadowOpacity, shadowColor, shadowInset, filterMatrix, paint, path);
    }

    /**
     * Public, so the image rectangle can be changed between construction and draw.
     */
    public float imgX;
    public float imgY;
    public float imgWidth;
    public float imgHeight;

    /**
     * Package-private, so only code in this package can read or replace the image and cache index.
     */
    Object image;
    int bmpcacheIndex;
}
