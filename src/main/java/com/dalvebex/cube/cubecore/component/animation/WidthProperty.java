/*
 * Lets a property animation read and write a view's width through its LayoutParams, in the same
 * way as HeightProperty. Each set asks for a new layout pass.
 */
package com.dalvebex.cube.cubecore.component.animation;

import android.util.Property;
import android.view.View;
import android.view.ViewGroup;

/**
 * Animates a view's layout width.
 */
public class WidthProperty extends Property<View, Integer> {

    public WidthProperty(View view) {
        super(Integer.class, "width");
    }

    @Override
    public Integer get(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Without layout params this falls back to the current laid-out width. Otherwise lp.width
        // can also be MATCH_PARENT (-1) or WRAP_CONTENT (-2) rather than pixels.
        return lp == null ? view.getWidth() : lp.width;
    }

    @Override
    public void set(View view, Integer value) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // A view without layout params is left unchanged.
        if (lp != null) {
            lp.width = value;
            // Passing the params back to setLayoutParams asks for a new layout; writing lp.width
            // alone would not resize the view.
            view.setLayoutParams(lp);
        }
    }
}
