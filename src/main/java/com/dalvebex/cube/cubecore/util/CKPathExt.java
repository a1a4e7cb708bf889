/*
 * Appends elliptical and circular arcs, with angles in radians, to an Android Path. arcMethod
 * normalizes the start angle and shifts the end angle by the same amount. adjustEndAngle then
 * fixes the sweep's length and direction, and addEllipse converts to degrees for Path.arcTo.
 * ellipse adds rotation by moving the path into the ellipse's local frame and back.
 */
package com.dalvebex.cube.cubecore.util;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import com.dalvebex.cube.platform.util.CKLogUtil;

public class CKPathExt {

    public static final float kPiFloat = 3.1415927f;
    public static final float kTwoPiFloat = 2.f * kPiFloat;

    /**
     * arcTo takes degrees and treats the sweep modulo 360, so an exact full turn is split into two
     * half-turns to keep it from vanishing. Because forceMoveTo is false, a straight line joins
     * the current point to the arc.
     */
    private static void addEllipse(Path path, float cx, float cy,
                                   float rx, float ry, float startAngle, float endAngle) {
        RectF f = new RectF(cx - rx, cy - ry, cx + rx, cy + ry);
        float startAngleDgr = startAngle * 180.f / kPiFloat;
        float sweepAngleDgr = (endAngle - startAngle) * 180.f / kPiFloat;
        if (sweepAngleDgr == 360.f) {
            path.arcTo(f, startAngleDgr, 180.f, false);
            path.arcTo(f, startAngleDgr + 180.f, 180.f, false);
        } else if (sweepAngleDgr == -360.f) {
            path.arcTo(f, startAngleDgr, -180.f, false);
            path.arcTo(f, startAngleDgr - 180.f, -180.f, false);
        } else {
            path.arcTo(f, startAngleDgr, sweepAngleDgr, false);
        }
        return;
    }

    public static void ellipse(Path path, float cx, float cy, float rx, float ry,
                               float rotation, float startAngle, float endAngle) {

        if (rotation == 0.f) {
            addEllipse(path, cx, cy, rx, ry, startAngle, endAngle);
        } else {
            // postRotate takes degrees. Mapping the path through the inverse, adding the ellipse
            // at the origin, then mapping forward leaves earlier segments in place and rotates
            // only the new arc about (cx, cy).
            Matrix rot = new Matrix();
            rot.postRotate(rotation);
            rot.postTranslate(cx, cy);
            Matrix rot_inv = new Matrix();
            rot.invert(rot_inv);
            path.transform(rot_inv);
            addEllipse(path, 0.f, 0.f, rx, ry, startAngle, endAngle);
            path.transform(rot);
        }
        return;
    }

    public static void arcMethod(Path path, float x, float y, float radius,
                                 float startAngle, float endAngle, boolean anticlockwise) {

        if (radius < 0) {
            CKLogUtil.e("====ott_canvas", "arc radius error");
            return;
        }

        // A zero radius or an empty sweep only draws a line to the point at startAngle, which is
        // (x, y) when the radius is 0.
        if (radius == 0 || startAngle == endAngle) {
            path.lineTo((float) (x + radius * Math.cos(startAngle)), (float) (y + radius * Math.sin(startAngle)));
        } else {
            // Java's % keeps the dividend's sign, so a negative angle needs 2π added. For example,
            // -π/2 becomes 3π/2, and addEndAngle moves the end by the same 2π so the sweep is
            // unchanged.
            float newStartAngle = startAngle % kTwoPiFloat;
            if (newStartAngle < 0) {
                newStartAngle += kTwoPiFloat;
                if (newStartAngle >= kTwoPiFloat) {
                    newStartAngle = newStartAngle - kTwoPiFloat;
                }
            }

            float addEndAngle = newStartAngle - startAngle + endAngle;

            if (newStartAngle < 0 || newStartAngle > kTwoPiFloat) {
                CKLogUtil.e("====ott_canvas", "angle error");
            }

            addEllipse(path, x, y, radius, radius, newStartAngle, adjustEndAngle(newStartAngle, addEndAngle, anticlockwise));
        }
    }

    /**
     * Caps the sweep at one full turn and moves an end that lies on the wrong side of the start.
     * For example, clockwise with start 0 and end -π/2 gives end 3π/2, a three-quarter turn.
     */
    public static float adjustEndAngle(float startAngle,float endAngle,boolean anticlockwise){
        if(!anticlockwise){
            if(endAngle-startAngle>=kTwoPiFloat){
                endAngle=startAngle+kTwoPiFloat;
            }
        }

        if(anticlockwise){
            if(startAngle-endAngle>=kTwoPiFloat){
                endAngle=startAngle-kTwoPiFloat;
            }
        }

        if(!anticlockwise&&startAngle>endAngle){
            endAngle=startAngle+(kTwoPiFloat - (startAngle - endAngle) % kTwoPiFloat);
        }

        if(anticlockwise&&startAngle<endAngle){
            endAngle=startAngle-(kTwoPiFloat - (endAngle - startAngle) % kTwoPiFloat);
        }

        return endAngle;
    }
}
