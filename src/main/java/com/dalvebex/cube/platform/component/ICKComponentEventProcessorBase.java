package com.dalvebex.cube.platform.component;

import android.view.MotionEvent;

/**
 * A component view that handles touch events forwarded to it (answering whether it consumed one)
 * and the engine's link and gesture notices, which it may ignore.
 */
public interface ICKComponentEventProcessorBase {
    boolean processEvent(MotionEvent event);

    default void linkTaped(Object link) {
    }

    default void linkPress(String clickText, float x, float y) {
    }

    default void vrGestureHappend(long compid, long parentId, int type, float dx, float dy) {
    }

    default void longPressGesture(long compid, long parentId, float x, float y) {
    }
}
