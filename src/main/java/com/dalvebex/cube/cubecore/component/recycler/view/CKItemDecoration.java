/*
 * Adds gaps between staggered-grid items: groupSpace after every span but the last, and cellSpace
 * before each item past the first spanCount adapter positions. Orientation 0 uses right and top,
 * orientation 1 uses bottom and left, and any other value adds nothing.
 */
package com.dalvebex.cube.cubecore.component.recycler.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

class CKItemDecoration extends RecyclerView.ItemDecoration {

    private int mGroupSpace;
    private int mSpanCount;
    private int mCellSpace;
    private int mOrientation;
    CKItemDecoration(int groupSpace, int cellSpace, int spanCount, int orientation){
        mGroupSpace = groupSpace;
        mCellSpace = cellSpace;
        mSpanCount = spanCount;
        mOrientation = orientation;
    }
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        // Each item must carry StaggeredGridLayoutManager params, or this cast throws.
        StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        if(mOrientation == 0){
            // Example, spanCount 2: position 3 in span 1 gets no right gap and top cellSpace;
            // position 0 in span 0 gets right groupSpace only.
            if (params.getSpanIndex() != mSpanCount - 1) {
                outRect.right = mGroupSpace;
            }
            if (params.getViewAdapterPosition() >= mSpanCount) {
                outRect.top = mCellSpace;
            }
        }
        else if(mOrientation == 1){
            if (params.getSpanIndex() != mSpanCount - 1) {
                outRect.bottom = mGroupSpace;
            }
            if (params.getViewAdapterPosition() >= mSpanCount) {
                outRect.left = mCellSpace;
            }
        }
    }
}
