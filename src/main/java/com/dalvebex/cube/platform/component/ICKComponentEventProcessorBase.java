package com.dalvebex.cube.platform.component;

import android.view.MotionEvent;

/**
 * A component view that handles touch events forwarded to it; answers whether it consumed one.
 */
public interface ICKComponentEventProcessorBase {
    boolean processEvent(MotionEvent event);
}
