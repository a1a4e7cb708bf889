/*
 * Holds an HTML-canvas-style two-circle radial gradient and converts it into an Android
 * RadialGradient, which has only one center and one radius. The constructor keeps the larger
 * radius in r0 and records in reverse whether the stops must be flipped, and build remaps stop
 * positions so the smaller circle becomes an inner ring of that single circle.
 */
package com.dalvebex.cube.cubecore.component.widget.canvas;

import android.graphics.RadialGradient;
import android.graphics.Shader;

import java.util.ArrayList;

class CKCanvasRadialGradientRaw {
    private float x0, y0, x1, y1, r0, r1;
    private ArrayList<Integer> colors = null;
    private ArrayList<Float> positions = null;
    private boolean reverse = true;

    public CKCanvasRadialGradientRaw(float x0, float y0, float r0, float x1, float y1, float r1) {
        this.x0 = x0;
        this.y0 = y0;
        this.r0 = r0;
        this.x1 = x1;
        this.y1 = y1;
        this.r1 = r1;
        /**
         * android的RadialGradient和web的canvas的径向渐变定义空间不同, 需要做如下转换
         */
        if (r1 > r0) {
            float temp = r0;
            this.r0 = r1;
            this.r1 = temp;
            reverse = false;
        }
    }

    public RadialGradient build() {
        // colors stays null until the first addColorAndStep; then count is 0.
        int count = colors == null ? 0 : colors.size();
        int[] clrs = new int[count];
        float[] steps = new float[count];
        for (int i = 0; i < count; i++) {
            clrs[i] = colors.get(i);
            steps[i] = positions.get(i);
        }
        if (count > 0) {
            if (reverse) {
                /**
                 * 圆的中轴压缩成单点 时候的 对应的比例
                 */
                float centerStep = (r0 - r1) / r0;
                float orinStep = r1 / r0;
                int[] reverse_clrs = new int[count];
                float[] reverse_steps = new float[steps.length];
                for (int i = 0; i < count; i++) {
                    reverse_clrs[i] = clrs[count - i - 1];
                    reverse_steps[i] = (1 - steps[count - i - 1]) * centerStep + orinStep;
                }
                return new RadialGradient(x0, y0, r0, reverse_clrs, reverse_steps, Shader.TileMode.CLAMP);
            }
            return new RadialGradient(x0, y0, r0, clrs, steps, Shader.TileMode.CLAMP);
        }
        // With no stops, a unit gradient whose two stops are color 0, fully transparent, is
        // returned so callers always get a shader.
        return new RadialGradient(0, 0, 1, new int[]{0, 0}, new float[]{0, 1}, Shader.TileMode.CLAMP);
    }

    public void addColorAndStep(float step, int color) {
        if (colors == null) {
            colors = new ArrayList<>();
        }
        if (positions == null) {
            positions = new ArrayList<>();
        }
        colors.add(color);
        positions.add(step);
    }

    public CKCanvasRadialGradientRaw deepCopy() {
        // The stored radii already satisfy r0 >= r1, so this constructor never swaps and leaves
        // reverse true; the next line restores the direction of a non-reversed original.
        CKCanvasRadialGradientRaw newGradient = new CKCanvasRadialGradientRaw(x0, y0, r0, x1, y1, r1);
        // 半径已交换过，直接沿用原有的方向
        newGradient.reverse = reverse;
        if (colors != null) {
            for (int i = 0; i < colors.size(); i++) {
                newGradient.addColorAndStep(positions.get(i), colors.get(i));
            }
        }
        return newGradient;
    }
}
