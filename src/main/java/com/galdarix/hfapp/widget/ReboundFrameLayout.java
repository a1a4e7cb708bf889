package com.galdarix.hfapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Container of the home page's second floor (shown behind the two-level refresh header).
 */
public class ReboundFrameLayout extends FrameLayout {

    public ReboundFrameLayout(Context context) {
        super(context);
    }

    public ReboundFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
