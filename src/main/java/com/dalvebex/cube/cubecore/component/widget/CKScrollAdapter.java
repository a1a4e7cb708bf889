/*
 * Cuts a scroll view's content area into rectangular slices no longer than a given size along the
 * scroll axis. It serves each slice to a RecyclerView as one CKPView item sized to that slice.
 * split builds or extends the slice list and sends the matching insert, change or remove
 * notifications. onBindViewHolder then sizes the item and reports the position, the view's
 * identifier and the current update source to native code through CKComponentJNI.displayObserver.
 * mScrollerSource is a single field shared by all items: scrollItemUpdate sets it before asking
 * for a rebind, and each bind consumes it and resets it to Unset.
 */
package com.dalvebex.cube.cubecore.component.widget;

import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvebex.cube.cubecore.component.CKComponentFactory;
import com.dalvebex.cube.cubecore.component.widget.ScrollView.CKScrollAdapterInterface;
import com.dalvebex.cube.cubecore.jni.CKComponentJNI;
import com.dalvebex.cube.platform.util.CKLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * CRScrollView的adapter，获取内容进行显示
 */
@Deprecated
public class CKScrollAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements CKScrollAdapterInterface {

    // simple view holder
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        ItemViewHolder(CKPView v) {
            super(v);
        }

        public View getView() {
            return itemView;
        }

        /**
         * Narrowed from the CKPView's long identifier; it is the key in mViewsMap and is passed to
         * native code on every bind.
         */
        public int identifer;       // SubView的identifer
        /**
         * Holds -1 while unbound: onBindViewHolder sets it to the bound position and
         * onViewRecycled resets it, so getItemView can reject holders that show another slice.
         */
        public int imageId = -1;    // 内容图片的index
    }

    private ArrayList<String> mControllerIds = new ArrayList<>();

    /**
     * Slices in scroll order; a slice's index is its adapter position and the list size is the
     * item count, so split must run before the RecyclerView asks for items.
     */
    private ArrayList<RectF> mRectList;        // 所有slit的Rect
    private long mIdentifer;                   // 区块绑定成功identifer
    private float mContentHeight;              // 内容高度
    private float mContentWidth;               // 内容宽度
    /**
     * Created on the first onCreateViewHolder; entries are added for each created holder and never
     * removed here, so it also holds holders sitting in the recycled pool.
     */
    private HashMap<Integer, ItemViewHolder> mViewsMap;         // id映射itemview

    private CRScrollView mScrollView;

    /**
     * Update source reported with the next bind; scrollItemUpdate sets it and onBindViewHolder
     * consumes it.
     */
    private ScrollerSource mScrollerSource = ScrollerSource.Unset;    // 当前更新来源

    private static final int TYPE_NORMAL = 0;   // 普通的item
    private static final int TYPE_SPECIAL = 1;

    private static final int CRRenderStyleDefault = 0;
    private static final int CRRenderStyleAsync = 1;        // 异步加载图片
    private static final int CRRenderStyleSync = 2;         // 同步加载

    //是否异步绘制。需要同步绘制时返回false。
    public boolean isNeedAsyncRender() {
        // Async rendering is the inverse of the factory's sync check for this scroll view.
        boolean result = !(CKComponentFactory.isNeedRenderSync(mScrollView));
        CKLogUtil.d("isNeedAsyncRender", result ? "1" : "0");
        return result;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CKLogUtil.d("MFScrollViewAdapter", "onCreateViewHolder");
        if (mViewsMap == null) {
            mViewsMap = new HashMap<>();
        }
        CKPView pview = new CKPView(parent.getContext());
        // The inner listener is installed once per view and forwards to whatever
        // mItemTouchEventListener holds at touch time, so setItemTouchListener also affects views
        // created earlier.
        if (mInnerItemTouchListener != null) {
            pview.setOnTouchListener(mInnerItemTouchListener);
        }

        // layout params
        pview.setLayoutParams(new ViewGroup.LayoutParams((int) mRectList.get(0).width(),
                (int) mRectList.get(0).height()));

        // The first slice's size is only a starting value, which onBindViewHolder overwrites;
        // reading slice 0 needs a non-empty list, which holds whenever the item count is above
        // zero. Every position reports TYPE_NORMAL, so all holders share one pool.
        ItemViewHolder viewHolder = new ItemViewHolder(pview);
        viewHolder.identifer = (int) pview.identifer;
        mViewsMap.put(viewHolder.identifer, viewHolder);
        return viewHolder;
    }

    View.OnTouchListener mItemTouchEventListener;

    public void setItemTouchListener(View.OnTouchListener listener) {
        this.mItemTouchEventListener = listener;
    }

    /**
     * Returns false without a delegate, so the touch continues to the view's own handling.
     */
    View.OnTouchListener mInnerItemTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (mItemTouchEventListener != null) {
                return mItemTouchEventListener.onTouch(v, event);
            }
            return false;
        }
    };


    @Override
    public float getContentHeight() {
        return mContentHeight;
    }

    @Override
    public float getContentWidth() {
        return mContentWidth;
    }

    private boolean mScrollStateSet = false;


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // 按切片大小设置每个item的宽高
        ItemViewHolder vh = (ItemViewHolder) holder;
        // Slices differ in size, so each bind resizes the reused view; for example, a height of
        // 1200 with a limit of 500 gives slices 500, 500 and 200 tall.
        vh.getView().getLayoutParams().width = (int) mRectList.get(position).width();
        vh.getView().getLayoutParams().height = (int) mRectList.get(position).height();

        vh.imageId = position;
        CKLogUtil.d("MFScrollViewAdapter", "onBindViewHolder : index : " +
                position + " itemid : " + vh.identifer +
                " bitmap w : " + mRectList.get(position).width() +
                " h : " + mRectList.get(position).height() + " THREAD: " +
                Thread.currentThread().getId());

        if (holder.itemView instanceof CKPView) {
            ((CKPView) holder.itemView).pushCache(false);        // 处理bitmap到view
        }

        // Whichever bind runs next consumes the pending source: a BindData or Image set by
        // scrollItemUpdate goes to this bind, otherwise the bind counts as BindData. The reset at
        // the end makes the following bind start from Unset again.
        if (mScrollerSource == ScrollerSource.Unset) {   // 未设置来源时，使用BindData
            mScrollerSource = ScrollerSource.BindData;
        }
        // Tells native code that the view with this identifier now shows this slice position of
        // the given instance and node.
        CKComponentJNI.displayObserver(mScrollView.instanceID, mScrollView.nodeID,
                position, vh.identifer, mScrollerSource.getValue());
        mScrollerSource = ScrollerSource.Unset;     // 重置source
    }


    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Clearing both the canvas and imageId means getItemView returns null for this holder
        // until it is bound again.
        if (holder.itemView instanceof CKPView) {
            ((CKPView) holder.itemView).updateCanvas(null);
        }
        // onviewrecycle时，把对应的imageid置为-1
        ((ItemViewHolder) holder).imageId = -1;
        super.onViewRecycled(holder);
    }

    public int findPositionByView(View v) {
        // Linear scan over every holder ever created; returns that holder's adapter position,
        // which RecyclerView gives as -1 when it has none, and -1 when no holder owns the view.
        if (mViewsMap != null && mViewsMap.size() > 0) {
            // hashmap的遍历
            for (Map.Entry<Integer, ItemViewHolder> entry : mViewsMap.entrySet()) {
                ItemViewHolder value = entry.getValue();
                if (value.getView() == v) {
                    return value.getAdapterPosition();
                }
            }
        }
        return -1;
    }

    /**
     * 主动获取某个id的itemview
     *
     * @param index  内容图片的index
     * @param viewId 目标subview的id
     * @return 对应的itemview，不存在或index不匹配时返回null
     */
    public View getItemView(int index, int viewId, Object tag) {
        View ret = null;
        if (mViewsMap == null) {
            return ret;
        }
        // The identifier alone is not enough because holders are reused: a holder now showing
        // another slice, or recycled with imageId -1, yields null.
        ItemViewHolder viewHolder = mViewsMap.get(viewId);
        if (viewHolder != null) {
            if (viewHolder.imageId == index) {
                ret = viewHolder.getView();
            }
        }
        return ret;
    }


    @Override
    public int getTotalWidth(int position) {
        // Offset of the slice at position, taken as the sum of the widths before it; each +=
        // truncates the running sum to int, so widths 100.5 and 100.5 give 100, then 200 for
        // position 2. Positions at or past the end give 0, and so do negative ones.
        if (mRectList != null && position < mRectList.size()) {
            int total = 0;
            for (int i = 0; i < position; i++) {
                total += mRectList.get(i).width();
            }
            return total;
        }
        return 0;
    }


    @Override
    public int getTotalHeight(int position) {
        // Same as getTotalWidth, summing heights for the vertical axis.
        if (mRectList != null && position < mRectList.size()) {
            int total = 0;
            for (int i = 0; i < position; i++) {
                total += mRectList.get(i).height();
            }
            return total;
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        CKLogUtil.d("CRScrollView", "getItemCount : " + mRectList.size());
        return mRectList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_NORMAL;
    }

    public void setIdentifer(long identifer) {
        this.mIdentifer = identifer;
    }

    public void setContentWidth(float contentWidth) {
        this.mContentWidth = contentWidth;
    }

    public void setContentHeight(float contentHeight) {
        this.mContentHeight = contentHeight;
    }

    public void setScrollView(CRScrollView scrollView) {
        this.mScrollView = scrollView;
    }

    /**
     * The last size passed to split, returned by getSlitSize; the local variables named limit in
     * the split methods shadow it.
     */
    private float limit;

    protected void splitVertical(float w, float h, float _limit) {
        ArrayList<RectF> newList = new ArrayList<>();
        float lastTh = 0;
        float remainH = h;

        // 竖排，检查之前的width是否相等，相等的保留，然后填补切割，否则要全部重新切割
        if (mRectList != null && mRectList.size() > 1) {
            // Old slices are reused only when there was more than one and the width is unchanged;
            // otherwise newList stays empty and the loop below cuts everything from 0.
            if (mRectList.get(0).width() == w) {   // 相等保留，然后计算剩余高度
                for (int index = 0; index < mRectList.size(); ++index) {
                    RectF rectF = mRectList.get(index);
                    // With limit 500, old bottoms 500, 1000, 1200 and a new height of 700: 0-500
                    // is kept, then 500-1000 reaches the new height, becomes 500-700 and leaves
                    // nothing to add.
                    if (!(rectF.bottom < h)) {
                        // 如果可以新添加一个块放下，那就将剩余高度置为0
                        // 否则下边代码会再添加一个块
                        RectF item = new RectF(0, rectF.top, w, h);
                        newList.add(item);
                        lastTh = h;
                        remainH = 0;
                        break;
                    } else {    // 保留原来的切片.并将高度填补满
                        // With a new height of 1800 all three old slices are kept, including the
                        // 200-tall one, leaving 600 for the loop, which adds 1200-1700 and
                        // 1700-1800.
                        newList.add(rectF);
                        lastTh = rectF.bottom;
                        remainH = h - rectF.bottom;
                        // continue: 寻找下一个可以填充的块
                    }
                }
            }
        }
        // The old list is replaced rather than edited, so old slices past the kept part are
        // dropped.
        mRectList = newList;
        float limit = (float) (1.0 * _limit);
        // Adds full slices of limit height until the rest fits in one; a remaining height of 0 or
        // less adds none.
        while (remainH > 0) {
            RectF slice;
            if (remainH > limit) {
                slice = new RectF(0, lastTh, w, lastTh + limit);
                lastTh += limit;
                remainH -= limit;
            } else {
                slice = new RectF(0, lastTh, w, lastTh + remainH);
                remainH = 0;
            }
            mRectList.add(slice);
        }
    }

    protected void splitHorizontal(float w, float h, float _limit) {
        ArrayList<RectF> newList = new ArrayList<>();
        float remainW = w;
        float lastW = 0;

        // 横排，切割， 检查之前的height是否相等，相等的保留，然后填补切割，否则要全部重新切割
        if (mRectList != null && mRectList.size() > 1) {
            // Mirror of splitVertical along x: old slices are kept only when there was more than
            // one and the height is unchanged.
            if (mRectList.get(0).height() == h) {     // 高度相等的，就保留并计算剩余宽度
                for (int index = 0; index < mRectList.size(); ++index) {
                    RectF rectF = mRectList.get(index);
                    // The first old slice reaching the new width is cut back to end at w, and
                    // reuse stops there.
                    if (!(rectF.right < w)) {
                        // 如果可以新添加一个块放下，那就将剩余宽度置为0
                        // 否则下边代码会再添加一个块
                        RectF item = new RectF(rectF.left, 0, w, h);
                        newList.add(item);
                        lastW = w;
                        remainW = 0;
                        break;
                    } else {    // 继续保留原来的存在
                        newList.add(rectF);
                        lastW = rectF.right;
                        remainW = w - rectF.right;
                        // continue: 寻找下一个可以填充的块
                    }
                }
            }
        }
        mRectList = newList;
        float limit = (float) (1.0 * _limit);
        while (remainW > 0) {
            RectF slice;
            // From scratch, a width of 1100 with a limit of 500 gives 0-500 and 500-1000, then the
            // 100 left gives 1000-1100.
            if (remainW > limit) {     // 剩余的大于一块，那么新建一整块
                slice = new RectF(lastW, 0, lastW + limit, h);
                lastW += limit;
                remainW -= limit;
            } else {
                slice = new RectF(lastW, 0, lastW + remainW, h);
                remainW = 0;
            }
            mRectList.add(slice);
        }
    }

    /**
     * 返回切割块的最大宽度/高度
     */
    public float getSlitSize() {
        return limit;
    }

    /**
     * 按给定的最大尺寸切割内容区域，并通知数据变化
     * 参数resize为true时清空原有切片重新切割，否则保留尺寸一致的切片并填补剩余部分
     */
    public void split(float w, float h, float size, boolean isVertical, boolean resize) {
        // Stored before the zero check, so getSlitSize reports the size even when the list is
        // emptied.
        limit = size;
        // Any zero dimension or size empties the list, making the item count 0.
        if (w == 0 || h == 0 || size == 0) {
            mRectList = new ArrayList();
            notifyDataSetChanged();
            return;
        }
        boolean isFresh = false;
        int oldSize = 0;
        // A null list means nothing was shown before, so the result is announced as inserts only.
        if (mRectList == null) {
            isFresh = true;
        } else {
            // oldSize is read before a resize clears the list; the cleared list has no slices to
            // reuse, so the split methods cut from 0.
            oldSize = mRectList.size();
            if (resize) {            // 适应和给定一样，就是清空，重切
                mRectList.clear();
            }
        }

        float limit = (float) (1.0 * size);
        if (!isVertical) {
            splitHorizontal(w, h, limit);
        } else {
            splitVertical(w, h, limit);
        }

        // Falls back to one slice covering the whole area, for example when a negative height with
        // no reusable slices lets the cutting loop add nothing.
        if (mRectList != null && mRectList.size() == 0) {
            mRectList.add(new RectF(0, 0, w, h));
        }

        // oldSize与新的数组长度对比，分析最后需要的操作：insert/change/delete
        if (isFresh) {
            for (int i = 0; i < mRectList.size(); i++) {
                notifyItemInserted(i);
            }
        } else {
            // 当前可视区块的最后一个item的位置
            m_lastVisiblePos = mScrollView.getLayoutManager().findLastVisibleItemPosition();

            // Same count: every position is redrawn because slice bounds may have moved.
            if (oldSize == mRectList.size()) {
                for (int i = 0; i < oldSize; i++) {   // 相同，仅更新
                    notifyItemChanged(i, "CubeScroll");
                }
            } else if (oldSize < mRectList.size()) {
                // Growth: existing positions change and new ones are appended, so going from 3 to
                // 5 slices changes 0-2 and inserts 3-4.
                for (int i = 0; i < oldSize; i++) {    // 多出来了部分，更新原有部分并插入新增部分
                    notifyItemChanged(i, "CubeScroll");
                }
                notifyItemRangeInserted(oldSize, mRectList.size() - oldSize);
            } else {                                   // 少了部分，插入change、和delete事件
                // Shrink: the tail is removed first, so going from 5 to 3 slices removes 3-4, then
                // changes 0-2.
                int count = oldSize - mRectList.size();
                notifyItemRangeRemoved(oldSize - count, count);
                for (int i = 0; i < mRectList.size(); i++) {
                    notifyItemChanged(i, "CubeScroll");
                }
            }
        }
        CKLogUtil.d("CRScrollView", "split : mRectList.size : " + mRectList.size()
                + " oldSize: " + oldSize
                + " w:" + w
                + " h: " + h
                + " limit:" + size);
    }

    /**
     * 更新当前已绑定的、与更新区域相交的item
     *
     * @param rect 更新区域，null表示全量更新
     */
    public void scrollUpdate(RectF rect, int size) {
        // Both bounds start at 0, so the range always begins at slice 0 and reaches the highest
        // imageId among holders; recycled holders at -1 do not extend it.
        int minIndex = 0;
        int maxIndex = 0;
        if (mViewsMap != null) {
            for (ItemViewHolder vh : mViewsMap.values()) {
                if (vh.imageId < minIndex) {
                    minIndex = vh.imageId;
                }
                if (vh.imageId > maxIndex) {
                    maxIndex = vh.imageId;
                }
            }
        }
        // Since minIndex is at most 0, this exits only when there are no slices.
        if (minIndex >= mRectList.size() || maxIndex < 0) {
            CKLogUtil.e("CRScrollView", "scrollUpdate index error: " + minIndex + "_" + maxIndex);
            return;
        }
        minIndex = minIndex < 0 ? 0 : minIndex;
        // Holders may still carry positions from before a shrink, so the top is clamped to the
        // last slice.
        maxIndex = maxIndex >= mRectList.size() ? mRectList.size() - 1 : maxIndex;
        // A null area rebinds every slice in the range.
        if (rect == null) {
            for (; minIndex <= maxIndex; ++minIndex) {
                scrollItemUpdate(minIndex, size, ScrollerSource.BindData);
            }
            return;
        }
        for (int i = minIndex; i <= maxIndex; ++i) {
            RectF item = mRectList.get(i);
            // Only slices that overlap the area or nest with it are rebound; with 500-tall
            // vertical slices, an area from y 450 to 600 across the width hits slices 0 and 1.
            if (RectF.intersects(item, rect) || item.contains(rect) || rect.contains(item)) {
                scrollItemUpdate(i, size, ScrollerSource.BindData);
            }
        }
    }

    /**
     * Records the source and requests a rebind of one slice; the bind that runs next reads the
     * source, since the field is shared across items.
     */
    public void scrollItemUpdate(int index, int size, ScrollerSource source) {
        // index超出范围时忽略
        if (index < mRectList.size()) {
            // BindData直接覆盖来源；Image仅在来源未设置时生效
            if (source == ScrollerSource.BindData) {
                mScrollerSource = source;
            } else if (source == ScrollerSource.Image) {
                if (mScrollerSource == ScrollerSource.Unset) {
                    mScrollerSource = source;
                }
            }
            // A change with a payload still reaches the two-argument onBindViewHolder through
            // RecyclerView's default payload handling.
            notifyItemChanged(index, "CubeScroll");
        }
    }

    private float lastClipCheck = -1;

    /**
     * getValue is the number sent to native code through displayObserver.
     */
    public enum ScrollerSource {
        Unset(-1),       //未知更新来源
        Image(1),        //drawImage调用
        BindData(2);     //onBindData调用

        int value = 0;

        ScrollerSource(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Set by onScrollToBottom and onLayoutCells, cleared by release and onLayoutCells.
     */
    private boolean mReachBottom = false;       // scrollview已经滚到底


    /**
     * Last visible position that split records before sending its notifications.
     */
    int m_lastVisiblePos = -1;


    public void release() {
        mReachBottom = false;
    }

    public void onScrollToBottom() {
        // Counts as reaching the bottom only when there are slices.
        if (mRectList != null && mRectList.size() > 0) {
            mReachBottom = true;
        }
    }

    public void onLayoutCells() {
        if (mRectList != null && mRectList.size() > 0) {
            // The bottom is reached when the layout manager's last visible position is the final
            // slice, for example 3 with four slices; anything else, including an empty list,
            // clears the flag.
            int lastVisibleItem = mRectList.size() - 1;
            int currentPosition = mScrollView.getLayoutManager().findLastVisibleItemPosition();
            if (lastVisibleItem == currentPosition) {
                mReachBottom = true;
            } else {
                mReachBottom = false;
            }
        } else {
            mReachBottom = false;
        }
    }
}
