/*
 * Shows a long list of adapter-supplied cells along one axis, keeping CKPView children only for
 * cells inside the viewport plus a preload margin and reusing the rest. reloadData asks the
 * adapter for each cell's size and stores cumulative start offsets in items. When the bounds
 * change, onLayout passes the scroll offset to visiblePoint. visiblePoint works out the pixel
 * window, binary-searches the first cell, recycles displayed views that fall outside it into
 * cacheViews, and binds the newly visible cells through displayIndex. setAdapter must come before
 * reloadData or layout, since both call the adapter unconditionally.
 */
package com.dalvebex.cube.cubecore.component.widget.ScrollView;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dalvebex.cube.cubecore.component.widget.CKPView;
import com.dalvebex.cube.platform.util.CKLogUtil;

import java.util.ArrayList;

public class CKScrollViewItem extends ViewGroup implements CKScrollInterface {

    private static final String TAG      = "CKScrollViewItem";

    private CKScrollRenderInterface          adapter;
    /**
     * Cap on recycled views, enforced by updateCacheSize after each visiblePoint pass;
     * popCacheLayer only looks for a same-index match while the cache is below it.
     */
    private final int                        CACHE_MAX_SIZE       = 20;
    /**
     * Extra pixels rendered before and after the viewport (through mergeTop and mergeBottom), so
     * cells just offscreen are already bound.
     */
    private final int                        PRELOAD_SIZE         = 400;
    private boolean                          isDestory            = false;
    /**
     * Scroll position along the active axis, fed to visiblePoint from onLayout.
     */
    public  int                              offset               = 0;
    public  boolean                          directionVertical;
    private int                              mergeTop;
    private int                              mergeBottom;
    private ArrayList<CKPView>               displayViews;
    private ArrayList<CKPView>               cacheViews;

    /**
     * Start offset of each cell as a boxed Float. With sizes 100, 50 and 80 it holds 0, 100 and
     * 150. The binary search in visiblePoint relies on these rising, so sizes must not be
     * negative.
     */
    private ArrayList                        items;
    /**
     * Index span displayed after the last visiblePoint pass; displayIndex skips indices inside it
     * because they already have a view.
     */
    private CKScrollViewRenderUtils.CKRange          renderRange;
    /**
     * Pixel span from the first rendered cell's start to the first cell past the window; -1 on
     * both ends means nothing has been computed yet.
     */
    private CKScrollViewRenderUtils.CKScrollRange    range;

    View.OnTouchListener mItemTouchEventListener;

    /**
     * Every bound cell gets this one forwarder, so setItemTouchListener can swap the real listener
     * without rebinding cells.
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



    public CKScrollViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScrollView();
    }

    public CKScrollViewItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initScrollView();
    }

    public CKScrollViewItem(Context context, boolean isVertical) {
        super(context);
        directionVertical = isVertical;
        initScrollView();
    }



    private void initScrollView() {
        mergeTop = PRELOAD_SIZE;
        mergeBottom = PRELOAD_SIZE;
        renderRange = new CKScrollViewRenderUtils.CKRange();
        range = new CKScrollViewRenderUtils.CKScrollRange(-1, -1);
        items = new ArrayList();
        displayViews = new ArrayList<>();
        cacheViews = new ArrayList<>();

        setFocusable(true);
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        setWillNotDraw(false);
    }

    /**
     * One past the last displayed index.
     */
    public int getLastRenderIndex() {
        return renderRange.location + renderRange.length;
    }

    @Override
    public ArrayList<CKPView> visibleCells() {
        return displayViews;
    }

    /**
     * Resets both ranges so the next visiblePoint cannot return early and displayIndex rebinds
     * every cell in the window.
     */
    @Override
    public void reloadData() {
        items.clear();
        int count = adapter.numberOfRows();
        CKLogUtil.i(TAG, "reloadData items count:" + count);
        float total = 0;
        for (int i = 0; i < count; i++) {
            float incision = adapter.incisionForIndex(i);
            items.add(total);
            total += incision;
        }
        renderRange.length = 0;
        renderRange.location = 0;
        range.begin = -1;
        range.end = -1;
        cleanDisplayLayers();
        requestLayout();
    }
    @Override
    public void setAdapter(CKScrollRenderInterface sourceAdapter) {
        adapter = sourceAdapter;
    }

    /**
     * The views stay attached as children, only hidden, so displayIndex can reuse them without
     * calling addView.
     */
    private void cleanDisplayLayers() {
        for (int i = 0; i < displayViews.size(); i++) {
            displayViews.get(i).setVisibility(View.INVISIBLE);
        }
        cacheViews.addAll(displayViews);
        displayViews.clear();
    }

    /**
     * Walks from the tail and drops the last entries until at most maxSize remain, detaching each
     * from this group.
     */
    private void updateCacheSize(int maxSize) {
        for (int i = cacheViews.size() - 1; i >= 0; i--) {
            if (cacheViews.size() > maxSize) {
                removeView(cacheViews.remove(i));
            }
        }
    }

    /**
     * Called after the adapter has been set and items filled; i must be a valid index into items.
     */
    private void displayIndex(int i) {
        if (i >= renderRange.location && i < renderRange.location + renderRange.length) {
            return;
        }
        // The cached view may have been detached by visiblePoint, which is why the parent check
        // below re-adds it.
        CKPView layer = popCacheLayer(i);
        if (layer != null) {
            layer.setVisibility(View.VISIBLE);
        } else {
            layer = new CKPView(getContext());
        }

        float cellStart = (float)items.get(i);
        float incision = adapter.incisionForIndex(i);

        if (layer.getParent() == null) {
            // Inserted at child index 0, so newer cells are drawn beneath existing ones.
            addView(layer, 0);
        }

        ViewGroup.LayoutParams lp = layer.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(0, 0);
        }

        // Vertical cells span the full scroll width with height equal to their size; horizontal
        // cells swap the two. The left/top set here is what onLayout later uses.
        if (directionVertical) {
            lp.width = adapter.getScrollWidth();
            lp.height = (int)incision;
            layer.setLayoutParams(lp);
            layer.setLeft(0);
            layer.setTop((int)cellStart);
        } else {
            lp.width = (int)incision;
            lp.height = adapter.getScrollHeight();
            layer.setLayoutParams(lp);
            layer.setLeft((int)cellStart);
            layer.setTop(0);
        }
        displayViews.add(layer);
        // Stored so later passes, popCacheLayer and the lookup methods can match the view to its
        // cell.
        layer.index = i;
        if (mInnerItemTouchListener != null) {
            layer.setOnTouchListener(mInnerItemTouchListener);
        }

        layer.pushCache(false);
        adapter.showCell(layer, i);
    }

    /**
     * Overscroll past -1 is clamped to 0 before the window is computed.
     */
    public void visiblePoint(float x, float y) {
        if (directionVertical && y < -1) {
            y = 0;
        } else if (x < -1){
            x = 0;
        }
        // Skips all work while both window edges stay within the span computed last time.
        if (range.begin != -1 && range.end != -1) {
            if (directionVertical) {
                if (y >= range.begin && y < range.end && y + adapter.getScrollHeight() + mergeBottom >= range.begin
                        && y + adapter.getScrollHeight() + mergeBottom < range.end) {
                    return;
                }
            } else {
                if (x >= range.begin && x < range.end && x + adapter.getScrollWidth() + mergeBottom >= range.begin
                        && x + adapter.getScrollWidth() + mergeBottom < range.end) {
                    return;
                }
            }

        }

        // Example: vertical, y 1000, height 800 and both margins 400 give a window from 600 to
        // 2200.
        float begin = 0;
        float end = 0;
        if (directionVertical) {
            begin = y - mergeTop;
            end = y + adapter.getScrollHeight() + mergeBottom;
        } else {
            begin = x - mergeTop;
            end = x + adapter.getScrollWidth() + mergeBottom;
        }
        if (items.size() > 0 ) {
            float cellStart;
            int i = 0, length = 0;
            int size = items.size();
            // When begin is 0 or less, the window starts at cell 0.
            if (begin > 0) {
                if (begin >= (float)items.get(items.size() - 1)) {
                    i = size - 1;
                } else {
                    // binary search for the last item starting at or before begin
                    int left = 0, right = size;
                    while (left <= right) {
                        int mid = (left + right) / 2;
                        cellStart = (float)items.get(mid);
                        if (cellStart <= begin) {
                            if (mid + 1 < size && (float)items.get(mid + 1) <= begin) {
                                left = mid + 1;
                                continue;
                            }
                            i = mid;
                            break;
                        } else {
                            right = mid - 1;
                        }
                    }
                }
            }
            // Counts cells from i whose start is within end. The first cell beyond it fixes
            // range.end, and if none lies beyond, range.end becomes unbounded.
            boolean allRemainingFit = true;
            for (int j = i; j < size; j++) {
                cellStart = (float)items.get(j);
                if (j == i) {
                    range.begin = cellStart;
                }
                if (cellStart <= end) {
                    length++;
                } else {
                    range.end = cellStart;
                    allRemainingFit = false;
                    break;
                }
            }
            if (allRemainingFit == true) {
                range.end = Float.MAX_VALUE;
            }
            // Displayed views outside [i, i+length) are hidden, detached, cached and reported to
            // the adapter. The j-- makes up for the removal shifting the list.
            for (int j = 0; j < displayViews.size(); j++) {
                CKPView layer = displayViews.get(j);
                if (layer.index < i || layer.index >= i + length) {
                    displayViews.remove(layer);
                    layer.setVisibility(View.GONE);
                    removeView(layer);
                    cacheViews.add(layer);
                    adapter.onCellRecycled(layer);
                } else {
                    continue;
                }
                j--;
            }
            // renderRange still holds the previous pass here, so only cells newly entering the
            // window are bound; that is why it is updated afterwards.
            for (int j = 0; j < length; j++) {
                displayIndex(i + j);
            }
            updateCacheSize(CACHE_MAX_SIZE);
            renderRange.location = i;
            renderRange.length = length;
        }
    }

    /**
     * Children are placed at the left/top stored by displayIndex, sized from their layout params
     * rather than their measured size.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (changed) {
            if (directionVertical) {
                visiblePoint(0, offset);
            } else {
                visiblePoint(offset, 0);
            }
        }
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (view.getVisibility() != GONE && lp != null) {
                int l = view.getLeft();
                int t = view.getTop();
                view.layout(l, t, l + lp.width, t + lp.height);
            }
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
        }
        // The group's own size comes from View's default handling of the specs, not from its
        // children.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Only displayed cells are searched, so cells outside the rendered window yield null.
     */
    public View scrollItemUpdate(int position) {
        ArrayList<CKPView> layers = visibleCells();
        for (int i = 0; i < layers.size(); i++) {
            CKPView layer = layers.get(i);
            if (layer != null && layer.index == position) {
                return layer;
            }
        }
        return null;
    }

    /**
     * Matches on the view's identifer field, not its cell index.
     */
    public View getItemViewById(int index) {
        ArrayList<CKPView> layers = visibleCells();
        for (int i = 0; i < layers.size(); i++) {
            CKPView layer = layers.get(i);
            if (layer != null && layer.identifer == index) {
                return layer;
            }
        }
        return null;
    }

    public View getItemViewByIndex(int index) {
        ArrayList<CKPView> layers = visibleCells();
        for (int i = 0; i < layers.size(); i++) {
            CKPView layer = layers.get(i);
            if (layer != null && layer.index == index) {
                return layer;
            }
        }
        return null;
    }

    /**
     * Returns -1 when the view is not a displayed cell.
     */
    public int getItemViewPoinstion(View touchView) {
        ArrayList<CKPView> layers = visibleCells();
        for (int i = 0; i < layers.size(); i++) {
            CKPView layer = layers.get(i);
            if (layer == touchView) {
                return layer.index;
            }
        }
        return -1;
    }

    public void setItemTouchListener(OnTouchListener listener) {
        mItemTouchEventListener = listener;
    }

    /**
     * Clears the bookkeeping lists only; existing child views stay attached.
     */
    public void onDestory() {
        isDestory = true;
        displayViews.clear();
        cacheViews.clear();
        items.clear();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        System.currentTimeMillis();
        super.dispatchDraw(canvas);
        System.currentTimeMillis();
    }

    /**
     * Prefers the view that last showed the same index, searched only while the cache is under its
     * cap; otherwise takes the last cached view. Returns null on an empty cache, which makes
     * displayIndex create a new view.
     */
    private CKPView popCacheLayer(int index) {
        final int cacheSize = cacheViews.size();
        if (cacheSize < CACHE_MAX_SIZE) {
            for (int i = 0; i < cacheSize; i++) {
                CKPView flattenView = cacheViews.get(i);
                if (flattenView.index == index) {
                    cacheViews.remove(flattenView);
                    return flattenView;
                }
            }
        }
        if (cacheSize > 0) {
            CKPView lastLayer = cacheViews.get(cacheSize - 1);
            cacheViews.remove(lastLayer);
            return lastLayer;
        }
        return null;
    }

}
