package com.dalvebex.cube.platform.component;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;

/**
 * Base of component view groups that process forwarded touch events; children fill the group.
 */
public abstract class ICKComponentBaseViewGroup extends ViewGroup implements ICKComponentEventProcessorBase {

    public ICKComponentBaseViewGroup(Context context) {
        super(context);
    }

    /** Forwarded touch events are not consumed unless a subclass handles them. */
    @Override
    public boolean processEvent(MotionEvent event) {
        return false;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(0, 0, r - l, b - t);
        }
    }
}
