package com.galdarix.hfapp.widget;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * LinearLayoutManager that records the height of the children it laid out last, so a sibling
 * view can be sized to the list's content.
 */
public class HeightLinearLayoutManager extends LinearLayoutManager {
    private int totalHeight;

    public HeightLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            height += getDecoratedMeasuredHeight(child) + params.topMargin + params.bottomMargin;
        }
        totalHeight = height;
    }

    public int getTotalHeight() {
        return totalHeight;
    }
}
