/*
 * Collects a content view, a target view, gravity flags and a vertical offset, then shows a
 * wrap-content popup anchored to the target. The order of calls matters. build measures the
 * content so that show can read its size. show then places the popup with showAsDropDown, using
 * offsets worked out from the sizes of the target and the content.
 */
package com.galdarix.hfapp.widget.popwindow;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Builder around a PopupWindow shown next to a target view. Gravity is a sum of one horizontal
 * flag (ALIGN_LEFT, CENTER_HORIZONTAL, ALIGN_RIGHT) and one vertical flag (BELOW, ABOVE);
 * offsetY moves the popup down (negative: up).
 */
public class MPopupWindow {
    public static final int ALIGN_LEFT = 1;
    public static final int CENTER_HORIZONTAL = 2;
    public static final int ALIGN_RIGHT = 4;
    public static final int BELOW = 8;
    public static final int ABOVE = 16;

    private final PopupWindow popupWindow;
    private View contentView;
    private View target;
    private int gravity = ALIGN_LEFT | BELOW;
    private int offsetY;

    private MPopupWindow(Context context) {
        popupWindow = new PopupWindow(context);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable, so the popup takes key input and gets touches that land
        // outside it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
    }

    public static MPopupWindow create(Context context) {
        return new MPopupWindow(context);
    }

    public MPopupWindow setContentView(View contentView) {
        this.contentView = contentView;
        // A view can have only one parent, so the content is detached from any earlier one before
        // the popup takes it.
        if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        popupWindow.setContentView(contentView);
        return this;
    }

    public MPopupWindow setBackgroundDrawable(Drawable background) {
        popupWindow.setBackgroundDrawable(background);
        return this;
    }

    public MPopupWindow setAnimationStyle(int animationStyle) {
        popupWindow.setAnimationStyle(animationStyle);
        return this;
    }

    public MPopupWindow setOnDismissListener(PopupWindow.OnDismissListener listener) {
        popupWindow.setOnDismissListener(listener);
        return this;
    }

    public MPopupWindow setOffsetY(int offsetY) {
        this.offsetY = offsetY;
        return this;
    }

    public MPopupWindow setTarget(View target) {
        this.target = target;
        return this;
    }

    public MPopupWindow setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public MPopupWindow build() {
        if (contentView != null) {
            // Measuring with UNSPECIFIED gives the content's natural size, which show needs before
            // the popup has laid it out; without build, the measured size can still be 0.
            contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        }
        return this;
    }

    public void show() {
        int width = contentView == null ? 0 : contentView.getMeasuredWidth();
        int height = contentView == null ? 0 : contentView.getMeasuredHeight();
        int x = 0;
        // Offsets start at the target's bottom-left corner, where showAsDropDown anchors. Center
        // wins over right when both are set, and left adds nothing. For a target 100 wide and
        // content 60 wide, center gives 20 and right gives 40.
        if ((gravity & CENTER_HORIZONTAL) != 0) {
            x += (target.getWidth() - width) / 2;
        } else if ((gravity & ALIGN_RIGHT) != 0) {
            x += target.getWidth() - width;
        }
        int y = offsetY;
        // ABOVE lifts the popup by the target's height plus its own: 40 + 30 = 70 px up with
        // offsetY 0. BELOW adds nothing. target must be set before show.
        if ((gravity & ABOVE) != 0) {
            y -= target.getHeight() + height;
        }
        popupWindow.showAsDropDown(target, x, y);
    }
}
