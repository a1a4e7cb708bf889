/*
 * Lets a property animation read and write a view's height through its LayoutParams. Each set asks
 * for a new layout, so the animated height is applied on the next layout pass.
 */
package com.dalvebex.cube.cubecore.component.animation;

import android.util.Property;
import android.view.View;
import android.view.ViewGroup;

/**
 * Animates a view's layout height.
 */
public class HeightProperty extends Property<View, Integer> {

    public HeightProperty(View view) {
        super(Integer.class, "height");
    }

    @Override
    public Integer get(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Without layout params this falls back to the current laid-out height. Otherwise
        // lp.height can also be MATCH_PARENT (-1) or WRAP_CONTENT (-2) rather than a pixel size.
        return lp == null ? view.getHeight() : lp.height;
    }

    @Override
    public void set(View view, Integer value) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // A view without layout params is left unchanged.
        if (lp != null) {
            lp.height = value;
            // Passing the same params back to setLayoutParams asks for a new layout; changing the
            // field alone would not resize the view.
            view.setLayoutParams(lp);
        }
    }
}
