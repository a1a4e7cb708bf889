/*
 * A LinearLayoutManager adapted for a CRScrollView. A force-scroll flag makes it report scrolling
 * on the cross axis too. Extra layout space is a configured fraction of the scroll view's size.
 * Layout failures are caught and logged. Vertical scrolls toward the start that the list cannot
 * fully absorb are forwarded to the scroll view as overscroll. scrollView is set only by the
 * (Context, CRScrollView) constructor, so with the other constructors the extra-space and
 * overscroll behaviour falls back to the base class.
 */
package com.dalvebex.cube.cubecore.component.widget.ScrollView;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvebex.cube.cubecore.component.widget.CRScrollView;
import com.dalvebex.cube.platform.util.CKConfigUtil;
import com.dalvebex.cube.platform.util.CKLogUtil;

public class CKLinearLayoutManager extends LinearLayoutManager {


    public CKLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public CKLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public CKLinearLayoutManager(Context context, CRScrollView view) {
        super(context);
        scrollView = view;

    }

    /**
     * When true, the cross axis also reports that it can scroll. For example, a HORIZONTAL list
     * with this flag set answers true to canScrollVertically.
     */
    private boolean mForeScrollFlag = false;

    public void setForeScrollState(boolean state) {
        mForeScrollFlag = state;
    }


    @Override
    public boolean canScrollVertically() {
        if (getOrientation() == HORIZONTAL && mForeScrollFlag) {
            return true;
        } else {
            return super.canScrollVertically();
        }

    }

    @Override
    public boolean canScrollHorizontally() {
        if (getOrientation() == VERTICAL && mForeScrollFlag) {
            return true;
        } else {
            return super.canScrollHorizontally();
        }
    }


    private CRScrollView scrollView;


    /**
     * Read once per instance from config, with a default of 2, and a value of 0 or less disables
     * the custom space. For example, a vertical scroll view 1200 px tall with a split of 2 gets
     * 600 px of extra layout space.
     */
    private final int EXTRA_SPACE_SPLIT = CKConfigUtil.getIntConfig("android_scroll_extra_split", 2);

    @Override
    protected int getExtraLayoutSpace(RecyclerView.State state) {
        if (EXTRA_SPACE_SPLIT <= 0 || scrollView == null) {
            return super.getExtraLayoutSpace(state);
        } else {

            if (scrollView.isVertical()) {
                return scrollView.getHeight() / EXTRA_SPACE_SPLIT;
            } else {
                return scrollView.getWidth() / EXTRA_SPACE_SPLIT;
            }
        }

    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Any Throwable is caught, so a layout failure is logged instead of propagating, and the
        // children may be left partly laid out.
        try {
            super.onLayoutChildren(recycler,state);
        } catch (Throwable e) {
            CKLogUtil.e("CKLinearLayoutManager onLayoutChildren error ",e);
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int consumed = super.scrollVerticallyBy(dy, recycler, state);
        // This is negative only when scrolling toward the start and the list consumes less than
        // asked. For example, dy=-30 with consumed=-10 gives -20 and is reported, while dy=30 with
        // consumed=10 is not. The full dy is forwarded, not the remainder.
        int overScroll = dy - consumed;
        if (overScroll < 0 && scrollView != null) {
            scrollView.overScroll(0,dy);
        }

        return consumed;
    }
}
