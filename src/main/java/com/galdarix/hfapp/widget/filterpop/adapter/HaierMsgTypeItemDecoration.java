/*
 * Gives every item the same inset on all four sides, so neighbouring chips end up twice the inset
 * apart and edge items one inset from the list's border.
 */
package com.galdarix.hfapp.widget.filterpop.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even spacing around the message-type chips of the filter's grid.
 */
public class HaierMsgTypeItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // 5dp converted to pixels with the current density, for example 15px at density 3.
        int space = (int) (5 * view.getResources().getDisplayMetrics().density);
        outRect.set(space, space, space, space);
    }
}
