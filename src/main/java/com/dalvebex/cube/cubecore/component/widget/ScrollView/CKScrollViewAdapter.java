/*
 * A RecyclerView adapter that always reports one item, a holder around the shared
 * CKScrollViewItem. It also acts as that view's data source by cutting the content area into
 * segments along the scroll axis. split stores the segment length, rebuilds mRectList (keeping
 * earlier segments that still fit) and corrects the content view's offset. It then either
 * re-renders the visible cells, when the segment count is unchanged, or resizes and reloads the
 * content view. Displaying a cell releases its cached content and sends a bind request through
 * CKComponentJNI. Growing the content by more than two segments sets mScrollStateSet, and showCell
 * clears it at the last rendered index. setContentView and setScrollView must be called first,
 * because most methods dereference contentView and mScrollView.
 */
package com.dalvebex.cube.cubecore.component.widget.ScrollView;

import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvebex.cube.cubecore.component.CKComponentFactory;
import com.dalvebex.cube.cubecore.component.widget.CKPView;
import com.dalvebex.cube.cubecore.component.widget.CKScrollAdapter;
import com.dalvebex.cube.cubecore.jni.CKComponentJNI;
import com.dalvebex.cube.platform.util.CKLogUtil;

import java.util.ArrayList;

public class CKScrollViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements CKScrollAdapterInterface, CKScrollRenderInterface {
    /**
     * The content size that reloadData applies to the content view's layout params, truncated to
     * int.
     */
    private float mContentHeight;
    private float mContentWidth;
    private CKScrollView mScrollView;
    private boolean mScrollStateSet = false;
    
    private long mIdentifer;
    private ArrayList<RectF> mRectList;
    CKScrollViewItem contentView;
    /**
     * The segment length from the last split call, also used as the unit for the content-growth
     * threshold.
     */
    private float limit;

    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_SPECIAL = 1;

    public void setContentView(CKScrollViewItem item) {
        this.contentView = item;
    }

    public void setDirectionVertical(boolean directionVertical) {
        this.contentView.directionVertical = directionVertical;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every holder wraps this same contentView instance.
        return new ItemViewHolder(this.contentView);
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_NORMAL;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

    }

    public void reloadData() {

        // Existing params are updated in place, otherwise plain ViewGroup params are created.
        // Either way setLayoutParams is called, so the new size takes effect.
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        if(layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams((int) mContentWidth,(int) mContentHeight);
        } else {
            layoutParams.width = (int) mContentWidth;
            layoutParams.height = (int) mContentHeight;
        }
        contentView.setLayoutParams(layoutParams);
        this.contentView.reloadData();
    }

    public void renderVisibleCells() {
        ArrayList<CKPView> cells = this.contentView.visibleCells();
        for (int i = 0; i < cells.size(); i++) {
            CKPView cell = cells.get(i);
            display(cell);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {

        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {

        return 1;
    }

    public View getItemView(int index) {
        return (CKPView) this.contentView.getItemViewById(index);
    }

    public void setIdentifer(long identifer) {
        this.mIdentifer = identifer;
    }

    public void setContentWidth(float contentWidth) {

        // Applies only to horizontal scrolling, when the previous width was positive and already
        // wider than the view. For example, with limit=500 and an old width of 2000 on a 1080-wide
        // view, a new width of 3100 (more than 3000) sets the flag, while 2900 does not.
        if (mScrollView != null && !mScrollView.isVertical() && mContentWidth > 0 && mContentWidth > mScrollView.getWidth()) {
            if (contentWidth > mContentWidth + limit * 2) {
                mScrollStateSet = true;
                CKLogUtil.i("CKScrollViewAdapter", "forceScrollState");
            }
        }

        mContentWidth = contentWidth;
    }

    public void setContentHeight(float contentHeight) {

        // The vertical counterpart of the width check, compared against the view's height.
        if (mScrollView != null && mScrollView.isVertical() && mContentHeight > 0 && mContentHeight > mScrollView.getHeight()) {
            if (contentHeight > mContentHeight + limit * 2) {
                mScrollStateSet = true;
                CKLogUtil.i("CKScrollViewAdapter", "forceScrollState");
            }
        }

        mContentHeight = contentHeight;
    }


    public void scrollUpdate(RectF rect, int position) {

    }


    public void setScrollView(CKScrollView scrollView) {
        this.mScrollView = scrollView;
    }

    public boolean isNeedAsyncRender() {
        boolean isAsync = !CKComponentFactory.isNeedRenderSync(mScrollView);
        CKLogUtil.d("isNeedAsyncRender", "" + (isAsync ? 1 : 0));
        return isAsync;
    }

    protected void splitVertical(float totalWidth, float totalHeight, float unit) {
        ArrayList<RectF> rectFList = new ArrayList<>();
        float top = 0;
        float height = totalHeight;
        // Earlier segments are reused only when there were more than one and their width still
        // equals totalWidth.
        if ((null != mRectList) && (mRectList.size() > 1) && (mRectList.get(0).width() == totalWidth)) {
            for (int i = 0; i < mRectList.size(); i++) {
                RectF rectF = mRectList.get(i);
                // Shrinking example: with old segments [0,1000], [1000,2000] and [2000,3000] and a
                // new height of 1500, the first is kept, the second is trimmed to [1000,1500], and
                // copying stops.
                if (rectF.bottom >= totalHeight) {
                    rectFList.add(new RectF(0, rectF.top, totalWidth, totalHeight));
                    top = totalHeight;
                    height = 0;
                    break;
                }
                top = rectF.bottom;
                rectFList.add(rectF);
                height = totalHeight - rectF.bottom;
            }
        }
        // The list is replaced rather than changed in place, so the reuse check above reads the
        // previous list.
        mRectList = rectFList;
        // Fills the rest with unit-length segments, the last one shorter. For example, height 2500
        // with unit 1000 and no reuse gives [0,1000], [1000,2000] and [2000,2500]. If the height
        // then grows to 3200, all three are kept and [2500,3200] is added.
        while (height > 0) {
            RectF rect;
            if (height > unit) {
                rect = new RectF(0, top, totalWidth, top + unit);
                top += unit;
                height -= unit;
            } else {
                rect = new RectF(0, top, totalWidth, top + height);
                height = 0;
            }
            mRectList.add(rect);
        }
    }

    /**
     * The horizontal mirror of splitVertical. It reuses segments of the same height and cuts along
     * x.
     */
    protected void splitHorizontal(float totalWidth, float totalHeight, float unit) {
        ArrayList<RectF> rectFList = new ArrayList<>();
        float left = 0;
        float width = totalWidth;
        if ((null != mRectList) && (mRectList.size() > 1) && (mRectList.get(0).height() == totalHeight)) {
            for (int i = 0; i < mRectList.size(); i++) {
                RectF rectF = mRectList.get(i);
                if (rectF.right >= totalWidth) {
                    rectFList.add(new RectF(rectF.left, 0, totalWidth, totalHeight));
                    left = totalWidth;
                    width = 0;
                    break;
                }
                left = rectF.right;
                rectFList.add(rectF);
                width = totalWidth - rectF.right;
            }
        }
        mRectList = rectFList;
        while (width > 0) {
            RectF rect;
            if (width > unit) {
                rect = new RectF(left, 0, left + unit, totalHeight);
                left += unit;
                width -= unit;
            } else {
                rect = new RectF(left, 0, left + width, totalHeight);
                width = 0;
            }
            mRectList.add(rect);
        }
    }

    public float getSlitSize() {

        return limit;
    }

    public void split(float totalWidth, float totalHeight, float unit, boolean vertical, boolean forceUpdate) {
        // Stored even when the split is skipped because a size is zero.
        limit = unit;
        if (totalWidth != 0 && totalHeight != 0 && unit != 0) {
            int oldSize = mRectList == null ? 0 : mRectList.size();
            // Clearing defeats the reuse check in the split helpers, so segments are rebuilt from
            // zero. oldSize was captured first, so the count comparison below still uses the old
            // count.
            if (mRectList != null && forceUpdate) {
                mRectList.clear();
            }

            float newUnit = 1.0f * unit;
            if (!vertical) {
                splitHorizontal(totalWidth, totalHeight, newUnit);
            } else {
                splitVertical(totalWidth, totalHeight, newUnit);
            }

            // If no segments were produced, one segment covering the whole area is added, so this
            // branch always leaves at least one row.
            if(mRectList != null && mRectList.size() == 0 ) {
                mRectList.add(new RectF(0,0,totalWidth,totalHeight));
            }

            // When segments were dropped, the offset moves back by one unit per dropped segment.
            // For example, a scroll distance of 4000 going from 5 segments to 3 with unit 1000
            // gives an offset of 2000.
            int offset = getScrollDistance();
            if (mRectList.size() < oldSize) {
                int diff = oldSize - mRectList.size();
                contentView.offset = (int) (offset - diff * unit);
            } else {
                contentView.offset = offset;
            }
            notifyDataSetChanged();
            // With the same count, only the visible cells are re-rendered. Otherwise the content
            // view is resized and reloaded.
            if (oldSize == mRectList.size()) {
                renderVisibleCells();
            } else {
                reloadData();
            }
            CKLogUtil.d("CKScrollView", "split : mRectList.size : " + mRectList.size() + " oldSize: " + oldSize + " w:"+ totalWidth +" h: " + totalHeight + " limit:" + unit);
        } else {
            // A zero width, height or unit empties the list, so numberOfRows returns 0.
            mRectList = new ArrayList<>();
            notifyDataSetChanged();
            reloadData();
        }
    }

    public void scrollItemUpdate(int position, int offset) {
        display((CKPView) contentView.getItemViewByIndex(position));
    }


    public int findPositionByView(View view) {
        return this.contentView.getItemViewPoinstion(view);
    }

    private void display(CKPView item) {
        if (item != null) {
            // Cached content is released without invalidating before the native side is asked to
            // bind data for this cell's index and identifer. A null cell is ignored.
            item.pushCache(false);

            CKComponentJNI.displayObserver(this.mScrollView.instanceID, this.mScrollView.nodeID, item.index, (int) item.identifer, CKScrollAdapter.ScrollerSource.BindData.getValue());
        }
    }

    @Override
    public void showCell(CKPView cell, int position) {
        display(cell);

        // The flag set by content growth is cleared once the cell at the content view's last
        // render index is shown.
        if(mScrollStateSet) {
            if(contentView.getLastRenderIndex() == position) {
                mScrollStateSet = false;
                CKLogUtil.i("CKScrollViewAdapter", "resetScrollState");
            }
        }
    }

    @Override
    public int numberOfRows() {
        CKLogUtil.d("CKScrollView", "getItemCount : " + mRectList.size());
        return mRectList.size();
    }

    @Override
    public float incisionForIndex(int index) {
        // The segment's length along the scroll axis. The index must be within mRectList.
        RectF rectF = mRectList.get(index);
        if (mScrollView.isVertical()) {
            return rectF.height();
        } else {
            return rectF.width();
        }
    }

    @Override
    public void onCellRecycled(CKPView cell) {
        // Marks the cell as no longer bound to a segment.
        cell.index = -1;
    }

    @Override
    public int getScrollWidth() {
        return mScrollView != null ? mScrollView.getWidth() : 0;
    }

    @Override
    public int getScrollHeight() {
        return mScrollView != null ? mScrollView.getHeight() : 0;
    }

    public ViewGroup getContentView() {
        return this.contentView;
    }

    @Override
    public int getScrollDistance() {
        return mScrollView.getScrollDistance();
    }

    @Override
    public int getTotalWidth(int rowCount) {
        // Sums the widths of the first rowCount segments. It returns 0 when the list is null or
        // rowCount is not less than the size. For example, widths of 1000, 1000 and 500 give 2000
        // for rowCount 2 and 0 for rowCount 3.
        if (mRectList == null) {
            return 0;
        }

        if (rowCount >= mRectList.size()) {
            return 0;
        }


        int width = 0;
        for (int i = 0; i < rowCount; i++) {
            width += mRectList.get(i).width();
        }

        return width;
    }

    @Override
    public int getTotalHeight(int rowCount) {
        if (mRectList == null) {
            return 0;
        }

        if (rowCount >= mRectList.size()) {
            return 0;
        }

        int height = 0;
        for (int i = 0; i < rowCount; i++) {
            height += mRectList.get(i).height();
        }

        return height;
    }

    @Override
    public float getContentHeight() {
        return mContentHeight;
    }

    @Override
    public float getContentWidth() {
        return mContentWidth;
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        public int identifer;

        ItemViewHolder(CKScrollViewItem contentView) {
            super(contentView);
        }

        public View getView() {
            return this.itemView;
        }
    }

    /**
     * Release only resets the forced-scroll flag.
     */
    public void release() {
        if(mScrollStateSet) {
            mScrollStateSet = false;
        }
    }
}
