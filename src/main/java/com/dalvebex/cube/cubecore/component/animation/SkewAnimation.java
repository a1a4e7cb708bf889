/*
 * Animation that skews its target by fixed X and Y factors.
 */
package com.dalvebex.cube.cubecore.component.animation;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/*
 * 倾斜动画
 */
public class SkewAnimation extends Animation {
    private float mSkewX;
    private float mSkewY;

    public SkewAnimation(float skewX, float skewY) {
        mSkewX = skewX;
        mSkewY = skewY;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Sets the full skew on every frame without scaling by interpolatedTime, and replaces
        // whatever the matrix held before.
        t.getMatrix().setSkew(mSkewX, mSkewY);
    }
}
