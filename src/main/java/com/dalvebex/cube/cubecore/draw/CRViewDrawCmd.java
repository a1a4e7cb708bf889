/*
 * Base drawing command for a rectangular view. It holds the box origin and size, content
 * rectangle, background color, alpha, per-corner x and y radii, and the style, width and color of
 * each of the four borders. It also holds shadow settings, background style, color filter and text
 * line settings. draw passes the box values, with the caller's Paint and Path, to
 * CKDrawCenter.drawView. Subclasses reuse these fields, set them in their own constructors, and
 * override scrollingDraw and draw to call a different CKDrawCenter routine.
 */
package com.dalvebex.cube.cubecore.draw;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.dalvebex.cube.platform.util.BitmapManager;

public class CRViewDrawCmd {

    /**
     * Id supplied by the caller; nothing here checks it for uniqueness.
     */
    public long         mCmdId;
    /**
     * Command tag string set by each full constructor; the no-arg constructor leaves it null.
     */
    public String       mCmd;

    protected Object    canvas;
    public float     originX,originY,width,height;
    /**
     * Neither constructor in this class sets the content rectangle. Only the text subclasses fill
     * it, and drawView does not receive it.
     */
    public float     contentOriginX,contentOriginY,contentWidth,contentHeight;
    protected int       backgroundColor;
    protected float  alpha;
    /**
     * These are package-private, so only classes in this package, such as the shown subclasses,
     * read the radii and border styles directly.
     */
    float     topLeftRadiusX,topLeftRadiusY,topRightRadiusX,topRightRadiusY,bottomLeftRadiusX,bottomLeftRadiusY,bottomRightRadiusX,bottomRightRadiusY;
    int         borderLeftStyle,borderTopStyle,borderRightStyle,borderBottomStyle;

    public float  borderTopWidth;
    protected   int     borderTopColor;
    public float  borderBottomWidth;
    protected   int     borderBottomColor;
    public float  borderLeftWidth;
    protected   int     borderLeftColor;
    public float  borderRightWidth;
    protected   int     borderRightColor;

    public float  shadowOffsetWidth;
    public float  shadowOffsetHeight;
    public float  shadowRadius;
    public float  shadowOpacity;
    public int    shadowColor;
    public boolean shadowInset;
    /**
     * Neither constructor assigns shadow, so it starts null, and draw does not pass it to
     * drawView.
     */
    public BitmapManager.BitmapObject shadow;

    public float[] filterMatrix;

    public  CKViewBgStyle bgStyle;

    // 多行文本相关属性
    public  int lineBreakMode;
    /**
     * Set only by CRTextViewDrawCmd, which forwards it together with lineBreakMode; the base draw
     * ignores both.
     */
    public  int autoLineBreak;
    // 首行文本缩进
    public  float textIndent;


    /**
     * Every subclass constructor here reaches this one through an implicit super() and then sets
     * the fields itself; it leaves mCmd null.
     */
    public CRViewDrawCmd() {
    }

    public CRViewDrawCmd(long cmdId, Object canvas,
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
                         int   shadowColor,
                         boolean inset,
                         Object bgStyle,
                         float [] filterMatrix
    ) {
        mCmdId = cmdId;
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
        this.shadowInset = inset;
        // A null passes the cast unchanged; an object of another type throws ClassCastException,
        // so the command is never built.
        this.bgStyle = (CKViewBgStyle) bgStyle;
        this.filterMatrix = filterMatrix;
        mCmd = "drawView";
    }

    /**
     * The base answer is false; CRRadioViewDrawCmd keeps false, and the two text commands return
     * true.
     */
    public boolean scrollingDraw() { return false; }

    public void draw(Canvas c, Paint p, Path path) {
        CKDrawCenter.drawView(c, originX, originY, width, height, backgroundColor, alpha,
                              topLeftRadiusX, topLeftRadiusY, topRightRadiusX, topRightRadiusY, bottomLeftRadiusX, bottomLeftRadiusY, bottomRightRadiusX, bottomRightRadiusY,
                              borderLeftStyle, borderTopStyle, borderRightStyle, borderBottomStyle,
                              borderTopWidth, borderTopColor,
                              borderBottomWidth, borderBottomColor,
                              borderLeftWidth, borderLeftColor,
                              borderRightWidth, borderRightColor,
                              shadowOffsetWidth, shadowOffsetHeight, shadowRadius, shadowOpacity, shadowColor, shadowInset, bgStyle, filterMatrix, p, path);
    }


}
