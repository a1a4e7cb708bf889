/*
 * Collects the start and end points and the color stops of an HTML-canvas-style linear gradient
 * and turns them into an Android LinearGradient. Stops are appended in call order to two parallel
 * lists, colors and positions, that always grow together, and build copies them into arrays at
 * matching indices.
 */
package com.dalvebex.cube.cubecore.component.widget.canvas;

import android.graphics.LinearGradient;
import android.graphics.Shader;

import java.util.ArrayList;

class CKCanvasLinearGradientRaw {
    private float x0, y0, x1, y1;
    private ArrayList<Integer> colors = null;
    private ArrayList<Float> positions = null;

    public CKCanvasLinearGradientRaw(float x0, float y0, float x1, float y1) {
        this.x0 = x0;
        this.y0 = y0;
        this.x1 = x1;
        this.y1 = y1;
    }

    public LinearGradient build() {
        // Before any stop has been added there is no gradient, and null is returned instead of a
        // shader.
        if (colors == null || positions == null || colors.size() == 0 || positions.size() == 0) {
            return null;
        }
        int[] clrs = new int[colors.size()];
        float[] stps = new float[colors.size()];
        // Stops are passed in the order they were added; they are not sorted by position.
        for (int i = 0; i < colors.size(); i++) {
            clrs[i] = colors.get(i);
            stps[i] = positions.get(i);
        }
        /**
         * LinearGradient 线性渐变构造函数:
         * param1: 渐变区域x0
         * param2：渐变区域y0
         * param3：渐变区域x1
         * param4：渐变区域y1
         * param5：渐变色的数组
         * param6：渐变步长的数组，步长的含义：0表明距离起始点的x y = x0,y0，1表明距离终点的距离 x, y的终点 = x1,y1。按照比例进行渐变
         * param7：渐变的tilemode，CLAMP表明超出渐变区域 边界的区域，填充成 边界的颜色
         */
        LinearGradient linearGradient =
                new LinearGradient(this.x0, this.y0, this.x1, this.y1, clrs, stps, Shader.TileMode.CLAMP);
        return linearGradient;
    }

    /**
     * 需要设计当前的参数 步长：比例，颜色
     */
    public void addColorAndStep(float step, int color) {
        // Both lists are created on the first stop and filled in pairs, which keeps them the same
        // length for build and deepCopy.
        if (colors == null) {
            colors = new ArrayList<>();
        }
        if (positions == null) {
            positions = new ArrayList<>();
        }
        colors.add(color);
        positions.add(step);
    }

    /**
     * Replays each stop into a fresh instance with fresh lists, so adding stops to the copy leaves
     * this gradient unchanged.
     */
    public CKCanvasLinearGradientRaw deepCopy() {
        CKCanvasLinearGradientRaw newGradient = new CKCanvasLinearGradientRaw(x0, y0, x1, y1);
        if (colors != null) {
            for (int i = 0; i < colors.size(); i++) {
                newGradient.addColorAndStep(positions.get(i), colors.get(i));
            }
        }
        return newGradient;
    }
}
