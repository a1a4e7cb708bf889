/*
 * Moves pages along the vertical axis: a page at position p is translated by -p times its width in
 * x and p times its height in y, and the last y offset is kept for getPosition.
 */
package com.dalvebex.cube.cubecore.component.slider.viewpager.transformer;

import android.view.View;

import com.dalvebex.cube.cubecore.component.slider.viewpager.CKViewPager;

public class CKUltraVerticalTransformer implements CKViewPager.PageTransformer {

    private float yPosition;

    public void transformPage(View view, float position) {

        int pageWidth = view.getWidth();
        int pageHeight = view.getHeight();

        view.setTranslationX(-position * pageWidth);

        yPosition = position * pageHeight;
        view.setTranslationY(yPosition);

    }

    public float getPosition() {
        return yPosition;
    }

}
