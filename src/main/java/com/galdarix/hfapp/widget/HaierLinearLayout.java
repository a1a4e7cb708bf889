/*
 * LinearLayout whose height is capped at a set maximum: each measure replaces the parent's height
 * spec with AT_MOST maxHeight, and setMaxHeight updates the cap and forces relayout and redraw.
 */
package com.galdarix.hfapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * <p>类描述：HaierLinearLayout</p>
 */
public class HaierLinearLayout extends LinearLayout {
    private int maxHeight;

    public HaierLinearLayout(Context context) {
        super(context);
    }

    public HaierLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;

        requestLayoutAndInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Until setMaxHeight runs the cap is 0, so the height measures as at most zero.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST));
    }

    private void requestLayoutAndInvalidate() {
        requestLayout();

        invalidate();
    }
}
