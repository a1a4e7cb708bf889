/*
 * Records one outer-shadow draw command and replays it later. The constructor captures a box's
 * origin and size, an X and Y radius for each corner, per-side border style, width and color,
 * shadow offset, radius, opacity and color, plus a content filter matrix. draw then hands every
 * captured value, unchanged, to CKDrawCenter.drawOuterShadow on the Canvas it is given. The
 * command name is written into both this class's mCmd and the inherited one. The scratch Paint and
 * Path passed to draw are not used.
 */
package com.dalvebex.cube.cubecore.draw;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

public class CRViewDrawOuterShadowCmd extends CRViewDrawCmd {

    // 内容的区块宽度
    public float contentWidth;
    // 内容的区块高度
    public float contentHeight;
    // 缩进的像素
    public float textIndent;
    // 多行文本的截断模式
    public int lineBreakMode;
    // 绘制原点坐标和尺寸
    public float originX;
    public float originY;
    public float width;
    public float height;
    // 4个圆角的半径
    float topLeftRadiusX;
    float topLeftRadiusY;
    float topRightRadiusX;
    float topRightRadiusY;
    float bottomLeftRadiusX;
    float bottomLeftRadiusY;
    float bottomRightRadiusX;
    float bottomRightRadiusY;
    // 边框样式
    int borderLeftStyle;
    int borderTopStyle;
    int borderRightStyle;
    int borderBottomStyle;
    // 边框宽度和颜色
    public float borderTopWidth;
    protected int borderTopColor;
    public float borderBottomWidth;
    protected int borderBottomColor;
    public float borderLeftWidth;
    protected int borderLeftColor;
    public float borderRightWidth;
    protected int borderRightColor;
    // 阴影偏移、半径、透明度和颜色
    public float shadowOffsetWidth;
    public float shadowOffsetHeight;
    public float shadowRadius;
    public float shadowOpacity;
    public int shadowColor;
    /**
     * Stored from the constructor, but draw paints onto the Canvas argument it receives, not onto
     * this object.
     */
    protected Object canvas;
    public String mCmd;

    /**
     * Leaves every field of this class at its Java default, so mCmd stays null and all geometry is
     * zero until fields are set directly.
     */
    public CRViewDrawOuterShadowCmd() {
    }

    public CRViewDrawOuterShadowCmd(long cmdId,
                                    Object canvas,
                                    float originX, float originY,
                                    float width, float height,
                                    float topLeftRadiusX, float topLeftRadiusY,
                                    float topRightRadiusX, float topRightRadiusY,
                                    float bottomLeftRadiusX, float bottomLeftRadiusY,
                                    float bottomRightRadiusX, float bottomRightRadiusY,
                                    int borderLeftStyle, int borderTopStyle,
                                    int borderRightStyle, int borderBottomStyle,
                                    float borderTopWidth, int borderTopColor,
                                    float borderBottomWidth, int borderBottomColor,
                                    float borderLeftWidth, int borderLeftColor,
                                    float borderRightWidth, int borderRightColor,
                                    float shadowOffsetWidth,
                                    float shadowOffsetHeight,
                                    float shadowRadius,
                                    float shadowOpacity,
                                    int shadowColor,
                                    float[] contentFilterMatrix) {
        mCmdId = cmdId;
        this.canvas = canvas;
        this.originX = originX;
        this.originY = originY;
        this.width = width;
        this.height = height;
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
        // The array reference is stored as is, so later changes to the caller's array show up when
        // the command is drawn.
        this.filterMatrix = contentFilterMatrix;
        mCmd = "drawOuterShadow";
        // This class declares its own mCmd, which hides the inherited field; copying the name into
        // super.mCmd lets code holding a CRViewDrawCmd reference read it.
        super.mCmd = mCmd;
    }

    @Override
    public void draw(Canvas canvasTmp, Paint paintTmp, Path pathTmp) {
        //绘制外阴影
        CKDrawCenter.drawOuterShadow(canvasTmp,
                originX, originY, width, height,
                topLeftRadiusX, topLeftRadiusY, topRightRadiusX, topRightRadiusY,
                bottomLeftRadiusX, bottomLeftRadiusY, bottomRightRadiusX, bottomRightRadiusY,
                borderLeftStyle, borderTopStyle, borderRightStyle, borderBottomStyle,
                borderTopWidth, borderTopColor,
                borderBottomWidth, borderBottomColor,
                borderLeftWidth, borderLeftColor,
                borderRightWidth, borderRightColor,
                shadowOffsetWidth, shadowOffsetHeight, shadowRadius, shadowOpacity, shadowColor,filterMatrix);
    }

    @Override
    public boolean scrollingDraw() {
        // Always false for this command type, whatever its fields hold.
        return false;
    }
}
