/*
 * Holds a transform matrix and an original width and height as plain settable fields, with no
 * computation of its own.
 */
package com.dalvebex.cube.cubecore.component.animation;

import android.graphics.Matrix;

public class CKAnimationInfo {
    private Matrix matrix = new Matrix();
    private int originHeight;
    private int originWidth;

    /**
     * Clears and drops the matrix, so getMatrix returns null until setMatrix supplies a new one.
     */
    public void reset() {
        if (matrix != null) {
            matrix.reset();
            matrix = null;
        }
    }

    public void setMatrix(Matrix matrix) {
        this.matrix = matrix;
    }

    public void setOriginHeight(int originHeight) {
        this.originHeight = originHeight;
    }

    public void setOriginWidth(int originWidth) {
        this.originWidth = originWidth;
    }

    public int getOriginHeight() {
        return originHeight;
    }

    public int getOriginWidth() {
        return originWidth;
    }

    public Matrix getMatrix() {
        return matrix;
    }
}
