package com.dalvebex.cube.cubecore.component.widget.helper;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells a listener when the soft keyboard of an activity shows or hides: the keyboard counts as
 * shown while the visible part of the window is more than 15% shorter than the root view.
 */
public class SoftKeyboardDetector {

    public interface OnKeyboardEventListener {
        void onKeyboardEvent(boolean isVisible);
    }

    public interface Unregister {
        void execute();
    }

    public static Unregister registerKeyboardEventListener(Activity activity, final OnKeyboardEventListener listener) {
        final View root = activity.getWindow().getDecorView().getRootView();
        final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            private Boolean wasVisible;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                int height = root.getHeight();
                boolean isVisible = height > 0 && (height - visible.height()) > height * 0.15f;
                if (wasVisible == null || wasVisible != isVisible) {
                    wasVisible = isVisible;
                    listener.onKeyboardEvent(isVisible);
                }
            }
        };
        root.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        return new Unregister() {
            @Override
            public void execute() {
                root.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            }
        };
    }
}
