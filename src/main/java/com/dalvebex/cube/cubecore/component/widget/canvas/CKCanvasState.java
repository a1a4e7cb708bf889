/*
 * Holds one snapshot of the drawing settings that an HTML-style canvas context keeps across save
 * and restore: fill and stroke styles, line, dash, shadow and text settings, compositing mode,
 * alpha and the current transform. CKCanvasStateContext keeps these snapshots on a stack, and
 * deepCopy builds the entry pushed on each save, so changes to the pushed copy leave the saved
 * state untouched.
 */
package com.dalvebex.cube.cubecore.component.widget.canvas;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.text.TextPaint;

import java.util.Vector;

/**
 * 存储canvas状态
 */
class CKCanvasState {
    public CKCanvasPaintStyle fillStyle = new CKCanvasPaintStyle(Color.BLACK);
    public CKCanvasPaintStyle strokeStyle = new CKCanvasPaintStyle(Color.BLACK);
    /**
     * A line width of 1 and a miter limit of 10 are the HTML canvas defaults.
     */
    public double lineWidth = 1;
    /**
     * Null until a font is set; deepCopy carries the same string across.
     */
    public String fontStr;
    public Paint.Align textAlign = Paint.Align.LEFT;
    public CKTextBaseline textBaseline = CKTextBaseline.kAlphabeticTextBaseline;
    public TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    public int shadowColor = Color.BLACK;
    /**
     * Shadow offsets and blur are stored as ints, so fractional values cannot be held here.
     */
    public int shadowOffsetX = 0;
    public int shadowOffsetY = 0;
    public int shadowBlur = 0;

    public Vector<Float> lineDash = new Vector<>();
    public float lineDashOffset = 0F;

    public Matrix transform = new Matrix();
    public float rotateRadians = 0;

    public float globalAlpha = 1.0F;

    public PorterDuff.Mode compositeOp = PorterDuff.Mode.SRC_OVER;

    public Paint.Cap cap = Paint.Cap.BUTT;
    public Paint.Join join = Paint.Join.MITER;
    public float miterLimit = 10.0f;

    public CKCanvasState() {
        textPaint.setAntiAlias(true);
        // Each post call with these arguments is an identity step, so the transform starts and
        // stays the identity matrix.
        transform.postScale(1, 1);
        transform.postSkew(0, 0);
        transform.postTranslate(0, 0);
        transform.postRotate(0);
    }

    /**
     * Used by save: styles are copied deeply and the transform goes into a new Matrix, so later
     * edits do not reach the saved state. lineDash goes into a new Vector. textPaint is not copied
     * and starts from defaults in the copy.
     */
    CKCanvasState deepCopy() {
        CKCanvasState newState = new CKCanvasState();
        newState.fillStyle = this.fillStyle.deepCopy();
        newState.strokeStyle = this.strokeStyle.deepCopy();

        newState.shadowColor = this.shadowColor;
        newState.shadowOffsetX = this.shadowOffsetX;
        newState.shadowOffsetY = this.shadowOffsetY;
        newState.shadowBlur = this.shadowBlur;

        newState.lineWidth = lineWidth;
        newState.lineDash = new Vector<>(this.lineDash);
        newState.lineDashOffset = lineDashOffset;
        newState.textAlign = textAlign;
        newState.textBaseline = textBaseline;
        newState.transform = new Matrix(this.transform);
        newState.rotateRadians = this.rotateRadians;
        newState.globalAlpha = this.globalAlpha;
        newState.compositeOp = this.compositeOp;
        newState.cap = this.cap;
        newState.join = this.join;
        newState.miterLimit = this.miterLimit;
        newState.fontStr = this.fontStr;
        return newState;
    }
}
