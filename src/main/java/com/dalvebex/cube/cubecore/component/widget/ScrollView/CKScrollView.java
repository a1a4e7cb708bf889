/*
 * Hosts a RecyclerView-based scroller inside a FrameLayout and drives it from component data maps,
 * turning its callbacks into script events. Full data arrives through createView, then parseData,
 * then updateAttrs. The first such call builds the scroller in initScrollView, and the adapter
 * then splits the content into chunks along the scroll axis. Later partial updates come through
 * updateComponentData, then parseIncrementData, then updateIncrementAttrs. Drawn canvases arrive
 * through updateLayer, are moved to the main thread, and go to the matching item view or to a
 * cache. Nested-scroll and touch hooks route cross-axis drags between this scroller and inner
 * lists. The layout manager, scroller and adapter stay null until the first attrs data, and most
 * accessors need them.
 */
package com.dalvebex.cube.cubecore.component.widget.ScrollView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvebex.cube.cubecore.api.CKView;
import com.dalvebex.cube.cubecore.component.CKComponentAdapter;
import com.dalvebex.cube.cubecore.component.CKComponentFactory;
import com.dalvebex.cube.cubecore.component.CKComponentUtils;
import com.dalvebex.cube.cubecore.component.CKListActionInterface;
import com.dalvebex.cube.cubecore.component.container.CKContainerView;
import com.dalvebex.cube.cubecore.component.scroll.CKRecycleScrollView;
import com.dalvebex.cube.cubecore.component.scroll.ICKScroller;
import com.dalvebex.cube.cubecore.component.utils.CKComponentHelper;
import com.dalvebex.cube.cubecore.component.widget.CKPView;
import com.dalvebex.cube.cubecore.jni.CKScene;
import com.dalvebex.cube.platform.api.JsMethod;
import com.dalvebex.cube.platform.component.CKComponentInfo;
import com.dalvebex.cube.platform.component.ICKComponentProtocolInternal;
import com.dalvebex.cube.platform.context.CKCanvas;
import com.dalvebex.cube.platform.systeminfo.MFSystemInfo;
import com.dalvebex.cube.platform.util.BitmapManager;
import com.dalvebex.cube.platform.util.CKConfigUtil;
import com.dalvebex.cube.platform.util.CKLogUtil;
import com.dalvebex.cube.platform.util.CKSDKUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CKScrollView extends FrameLayout implements CKListActionInterface, ICKComponentProtocolInternal, BitmapManager.OnCacheDestroyed {

    /**
     * Keys of the "attrs" map, read in full by updateAttrs and one by one by updateIncrementAttrs.
     */
    private static final String SCROLL_DIRECTION = "scrollDirection";
    private static final String UPPER_THRESHOLD = "upperThreshold";
    private static final String LOWER_THRESHOLD = "lowerThreshold";
    /**
     * Pixel defaults passed to setThresHold when the attrs map lacks upperThreshold or
     * lowerThreshold.
     */
    private static final int DEFAULT_UPPER_THRESHOLD_PIXEL = 50;
    private static final int DEFAULT_LOWER_THRESHOLD_PIXEL = 50;
    /**
     * Default for offsetAccuracy, passed to the scroller's setAccuracy.
     */
    public static final int DEFAULT_OFFSET_ACCURACY_PIXEL = 10;
    private static final String INITIAL_SCROLL_TOP = "initialScrollTop";
    private static final String INITIAL_SCROLL_LEFT = "initialScrollLeft";
    private static final String INITIAL_TO_ELEMENT = "initialScrollToElement";
    private static final String OFFSET_ACCURACY = "offsetAccuracy";
    private static final String SHOW_SCROLL_BAR = "showScrollbar";
    private static final String SCROLL_WITH_ANIMATION = "scrollWithAnimation";
    private Context mContext;
    public static final String TAG = "CKScrollView";
    /**
     * Event names; each one is fired only when isBindEvent finds it bound in mEvents.
     */
    private static final String EVENT_SCROLL_TO_LOWER = "scrolltolower";
    private static final String EVENT_SCROLL_TO_UPPER = "scrolltoupper";
    private static final String EVENT_SCROLL = "scroll";
    private static final String EVENT_SCROLL_START = "scrollstart";
    private static final String EVENT_SCROLL_END = "scrollend";
    private static final String SCROLL_TOP = "scrollTop";
    private static final String SCROLL_LEFT = "scrollLeft";
    private static final String SCROLL_TO_ELEMENT = "scrollToElement";
    /**
     * One fifth of the portrait screen height, floored at 200. A height of 2400 gives 480, while
     * 800 gives 160 and so 200.
     */
    public static final int CONTENT_SPLIT_SIZE = MFSystemInfo.getPortraitScreenHeight() / 5 > 200 ? MFSystemInfo.getPortraitScreenHeight() / 5 : 200;
    /**
     * Set from the "pageScrollRoot" attribute; when true, onScrollChanged also forwards offsets to
     * the CKView listener for this instance.
     */
    private boolean isRootScroller = false;
    /**
     * These four are created together in initScrollView and stay null before the first attrs data.
     */
    private CKScrollViewItem contentView;
    private CKScrollViewAdapter adapter;
    private CKInnerLinearLayoutManager mLayoutManager;
    private CKRecycleScrollView mScrollView;

    /**
     * Builds the scroller stack once. Any direction other than "horizontal", null included, gives
     * a vertical layout. The layout manager must exist first, because isVertical, getItemCacheSize
     * and getContentSplitSize all read its orientation.
     */
    private void initScrollView() {
        mLayoutManager = new CKInnerLinearLayoutManager(mContext);
        if (TextUtils.equals("horizontal", mScrollDirection)) {
            mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        } else {
            mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        }
        mScrollView = new CKRecycleScrollView(getContext());
        mScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mScrollView.setLayoutManager(mLayoutManager);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mScrollView.setLayoutParams(layoutParams);
        mScrollView.registerScrollViewListener(mScrollListener);
        // Before the first layout, getHeight and getWidth are 0, so this usually yields the
        // fallback of 15; updateAttrs recomputes it on each call.
        mScrollView.setItemViewCacheSize(getItemCacheSize());
        adapter = new CKScrollViewAdapter();
        // The item view is told whether the layout is vertical, matching the orientation set
        // above.
        contentView = new CKScrollViewItem(getContext(), mLayoutManager.getOrientation() == LinearLayoutManager.VERTICAL);
        adapter.setContentView(contentView);
        contentView.setAdapter(adapter);
        // After inserts, the current offset on the scroll axis is reported again. After removals,
        // the offset is first clamped to the new maximum scroll.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {

            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                CKComponentHelper.fireScrollEvent(CKScrollView.this, mScrollView.isVertical() ? 0 : mScrollView.getScrollDistance(), mScrollView.isVertical() ? mScrollView.getScrollDistance() : 0);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        // The maximum scroll is content size minus viewport size, floored at 0.
                        // Example: content height 3000, view height 1000 gives yMax 2000, so a
                        // stored distance of 2500 is reported as 2000.
                        int xMax = Math.max(0, (int) (mContentWidth - mScrollView.getWidth()));
                        int yMax = Math.max(0, (int) (mContentHeight - mScrollView.getHeight()));
                        int offsetX = mScrollView.isVertical() ? 0 : mScrollView.getScrollDistance();
                        int offsetY = mScrollView.isVertical() ? mScrollView.getScrollDistance() : 0;
                        CKComponentHelper.fireScrollEvent(CKScrollView.this, Math.min(offsetX, xMax), Math.min(offsetY, yMax));
                    }
                });
            }
        });
        // The adapter needs identity and content size before split runs below.
        adapter.setIdentifer(mIdentifer);
        adapter.setContentWidth(mContentWidth);
        adapter.setContentHeight(mContentHeight);
        adapter.setScrollView(this);
        mScrollView.setAdapter(adapter);
        addView(mScrollView);
        setRecyclerViewProp();
        // Cuts the content into chunks of itemHeight or itemWidth along the scroll axis; the size
        // is 0 when those attrs are absent.
        adapter.split(mContentWidth, mContentHeight, getContentSplitSize(), isVertical(), true);
        // Applies initialScrollTop or initialScrollLeft, whichever matches the axis, without
        // animation. The value is -1 when the attribute is absent.
        mScrollView.scrollBy(isVertical() ? mInitalScrollToMarginTop : mInitalScrollToMarginLeft, false);
    }


    /**
     * Chunk length along the scroll axis: itemHeight when vertical, itemWidth when horizontal.
     */
    public int getContentSplitSize() {
        return isVertical() ? mItemHeight : mItemWidth;
    }

    /**
     * Counts how many items fit in this view along the axis. Example: height 1200 and itemHeight
     * 300 give 4. A zero item size, or a view smaller than one item (200 / 300 = 0), falls back to
     * 15.
     */
    private int getItemCacheSize() {
        int itemCacheSize = 0;
        if (isVertical()) {
            if (mItemHeight > 0) {
                itemCacheSize = getHeight() / mItemHeight;
            }
        } else {
            if (mItemWidth > 0) {
                itemCacheSize = getWidth() / mItemWidth;
            }
        }
        return itemCacheSize <= 0 ? 15 : itemCacheSize;
    }

    /**
     * Turns on a vertical scrollbar that overlays outside the padding. Any reflection failure is
     * only logged, and the scroller works without bars.
     */
    private void setRecyclerViewProp() {
        mScrollView.setVerticalScrollBarEnabled(true);
        mScrollView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        try {
            // initializeScrollbars is hidden, so it is called through reflection
            Method initializeScrollbars = View.class.getDeclaredMethod("initializeScrollbars", new Class[]{TypedArray.class});
            initializeScrollbars.setAccessible(true);
            initializeScrollbars.invoke(mScrollView, new Object[]{null});
        } catch (Throwable throwable) {
            CKLogUtil.e("CKScrollView", throwable.getMessage(), throwable);
        }
    }

    /**
     * Requires initScrollView to have run, since it reads mLayoutManager.
     */
    public boolean isVertical() {
        return mLayoutManager.getOrientation() == LinearLayoutManager.VERTICAL;
    }

    /**
     * Calls CKComponentFactory.stopped only if a scrolling() call is still open, so the two calls
     * stay paired. Then it frees adapter resources.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (isScroll) {
            isScroll = false;
            CKComponentFactory.stopped();
        }
        if (adapter != null) {
            adapter.release();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        if (isScroll) {
            isScroll = false;
            CKComponentFactory.stopped();
        }
        super.finalize();
    }

    /**
     * Initial offsets from attrs; -1 when not given.
     */
    private int mInitalScrollToMarginTop;
    private int mInitalScrollToMarginLeft;
    private String mInitalScrollToElement;
    private String mScrollDirection;
    /**
     * Replaced wholesale by each "events" entry; isBindEvent matches against its values.
     */
    private Map<String, String> mEvents;
    private int mUpperThreshold;
    private int mLowerThreshold;
    private int mOffSetAccuracy;
    private boolean isShowScrollBar;
    private boolean isSmoothScroll;
    /**
     * Content size, set through updateContentSize and then widened on the cross axis by
     * alignContentSize.
     */
    private float mContentWidth;
    private long mIdentifer;
    private float mContentHeight;
    private int mItemHeight;
    /**
     * True between a CKComponentFactory.scrolling() call and its matching stopped() call.
     */
    private boolean isScroll = false;
    private int mItemWidth;
    private CKComponentAdapter mCKComponentAdapter;
    /**
     * True until the first updateAttrs has built the scroller.
     */
    private boolean isFirstData = true;
    public String nodeID = "";
    public String instanceID = "";
    /**
     * Ensures CKScene.ignoreProfileNodeId runs at most once per view instance.
     */
    private boolean profileRecorded = false;

    public CKScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Handles accessibility data and state reset for this component.
        mCKComponentAdapter = new CKComponentAdapter(this);
    }


    public CKScrollView(Context context) {
        this(context, null);
    }

    public CKScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public int getScrollDistance() {
        return mScrollView.getScrollDistance();
    }

    /**
     * Walks up the parent chain and returns true when any ancestor, not the view itself, is a
     * CKScrollView. Example: this view inside a FrameLayout inside another CKScrollView gives
     * true. The walk ends with false at the first parent that is not a ViewGroup.
     */
    protected boolean isNested(View view) {
        if (view == null || view.getParent() == null) {
            return false;
        }
        if (view.getParent() instanceof CKScrollView) {
            return true;
        }
        if (view.getParent() instanceof ViewGroup) {
            return isNested((ViewGroup) view.getParent());
        }
        return false;
    }

    /**
     * Decides whether a nested-scroll target runs on the other axis from this one. Unknown targets
     * default to the cross axis, so they count as crossing. A RecyclerView with a
     * LinearLayoutManager uses that manager's orientation, and a ListView counts as vertical.
     * Example: a vertical scroller with a horizontal RecyclerView child returns true.
     */
    protected boolean isInterceptScroll(View target) {
        int targetOrientation = mLayoutManager.getOrientation() == LinearLayoutManager.VERTICAL ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL;
        if (target instanceof RecyclerView) {
            RecyclerView.LayoutManager layoutManager = ((RecyclerView) target).getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                targetOrientation = ((LinearLayoutManager) layoutManager).getOrientation();
            }
        } else if (target instanceof ListView) {
            //android list
            targetOrientation = LinearLayoutManager.VERTICAL;
        }
        return targetOrientation != mLayoutManager.getOrientation();
    }

    /**
     * mLayoutManager is null until data has arrived, so nothing happens then. Otherwise, being
     * nested inside another CKScrollView forces the layout manager to report scrollable on both
     * axes.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mLayoutManager != null) {
            boolean scrollState = isNested(this);
            mLayoutManager.setForeScrollState(scrollState);
        }
    }

    /**
     * Takes nested scrolls from any descendant except its own inner scroller, whose events this
     * view must not re-handle.
     */
    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        return target != mScrollView;
    }

    /**
     * Only the dominant axis counts. When it matches this scroller's orientation, this view
     * scrolls and marks the whole delta on both axes as consumed, leaving the child nothing.
     * Example: vertical, dx 3, dy -12 gives scrollBy(0, -12) and consumed = [3, -12]. Otherwise
     * nothing is consumed.
     */
    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        if (target == mScrollView) {
            return;
        }
        if (!isInterceptScroll(target)) {
            return;
        }
        if (Math.abs(dy) >= Math.abs(dx)) {
            if (mLayoutManager.getOrientation() == LinearLayoutManager.VERTICAL) {
                mScrollView.scrollBy(0, dy);
                consumed[0] = dx;
                consumed[1] = dy;
            }
        } else {
            if (mLayoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL) {
                mScrollView.scrollBy(dx, 0);
                consumed[0] = dx;
                consumed[1] = dy;
            }
        }
    }

    /**
     * Same axis rule as onNestedPreScroll. Returning true claims the fling so the child does not
     * fling; false leaves it to the child.
     */
    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        if (target == mScrollView) {
            return false;
        }
        if (!isInterceptScroll(target)) {
            return false;
        }
        if (Math.abs(velocityY) >= Math.abs(velocityX)) {
            if (mLayoutManager.getOrientation() == LinearLayoutManager.VERTICAL) {
                mScrollView.fling(0, (int) velocityY);
                return true;
            }
        } else {
            if (mLayoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL) {
                mScrollView.fling((int) velocityX, 0);
                return true;
            }
        }
        return false;
    }

    @Override
    public void didFrameUpdated() {

    }

    /**
     * May be called off the main thread. The item update must touch views, so it runs directly on
     * the main thread and is posted otherwise.
     */
    public void updateLayer(final Object drawObject, final int index, final int itemId) {
        CKLogUtil.d(TAG, "updateLayer  index:" + index + "itemId:" + itemId + " viewId:" + this.getId() + " hashcode:" + this.hashCode());
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            updateItem(drawObject, index, itemId);
        } else {
            this.post(new Runnable() {
                public void run() {
                    updateItem(drawObject, index, itemId);
                }
            });
        }

    }

    /**
     * Looks up the bound item view for itemId. When none exists, the canvas goes to
     * CKSDKUtils.pushCache instead of being drawn. Both casts assume a CKPView item and a CKCanvas
     * object.
     */
    private void updateItem(Object drawObject, int index, int itemId) {
        CKPView child = (CKPView) adapter.getItemView(itemId);
        if (child == null) {
            CKSDKUtils.pushCache((CKCanvas) drawObject);
        } else if (child != null) {
            child.updateCanvas((CKCanvas) drawObject);
        }
    }

    public String getScrollDirection() {
        return mScrollDirection;
    }

    /**
     * True when the content extent along the scroll axis exceeds this view's own size on that
     * axis.
     */
    public boolean isOverSize() {
        if (isVertical()) {
            return mContentHeight > getHeight();
        } else {
            return mContentWidth > getWidth();
        }
    }

    public void triggerScrollRefresh(int position) {
        adapter.scrollItemUpdate(position, 0);
    }

    public View getActualScrollView() {
        return mScrollView;
    }

    public boolean isRootScroller() {
        return isRootScroller;
    }

    /**
     * Requires the adapter, which exists only after the first attrs data.
     */
    public ViewGroup getContentView() {
        return adapter.getContentView();
    }

    @Override
    public void destroy() {

    }

    @Override
    public float[] sizeOfView(Object data, Map<String, String> stringAttrs, Map<String, Object> objectAttrs, int w, int h) {
        return null;
    }

    /**
     * 是否可以复用
     */
    @Override
    public boolean canReuse() {
        return false;
    }

    /**
     * 复用组件数据更新
     *
     * @param data 相应 styles events attrs ext
     */
    @Override
    public View createView(Map<String, Object> data, View reuseView, int w, int h) {

        // Always returns this view whatever reuseView is. Any attrs in the data build or update
        // the scroller through parseData.
        CKLogUtil.d(TAG, "createView w: " + w + "h : " + h + " isReuse:" + (reuseView != null) + " viewId:" + this.getId() + " hashcode:" + this.hashCode());
        if (data != null) {
            parseData(data);
        }
        return this;
    }

    /**
     * 组件数据更新
     */
    @Override
    public void updateComponentData(Map<String, Object> params) {
        CKLogUtil.d(TAG, "updateComponentData  viewId:" + this.getId() + " hashcode:" + this.hashCode());
        if (params != null) {
            // Applies only the keys present, unlike createView's full parse.
            parseIncrementData(params);
            this.mCKComponentAdapter.updateAccessibilityData(params);
        }

    }

    @Override
    public void onActivityCreate() {

    }

    @Override
    public void onActivityStart() {

    }

    @Override
    public void onActivityResume() {

    }

    @Override
    public void onActivityPause() {

    }

    @Override
    public boolean onActivityBack() {
        return false;
    }

    @Override
    public void onActivityStop() {

    }

    /**
     * Does nothing when vertical. Converts the script pixel string to native pixels, then
     * subtracts the current distance to turn an absolute target into a relative move. Example: a
     * target of 600 with a distance of 200 scrolls by 400.
     */
    @JsMethod(uiThread = true)
    public void scrollLeft(final String left) {
        if (isVertical()) {
            return;
        }
        CKComponentInfo componentInfo = CKComponentHelper.getComponentInfo(this);
        String instanceId = componentInfo == null ? null : componentInfo.getInstanceId();
        int distance = (int) CKComponentUtils.getPixelValue(left, instanceId);
        distance -= mScrollView.getScrollDistance();
        mScrollView.scrollBy(distance, isSmoothScroll);
    }


    @JsMethod(uiThread = true)
    public void scrollToElement() {
    }

    /**
     * Same conversion as scrollLeft but run 500 ms later. The distance is read when the delay
     * ends, so the relative move reflects any scrolling during the delay.
     */
    @JsMethod(uiThread = true)
    public void scrollTop(final String top) {
        if (!isVertical()) {
            return;
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                CKComponentInfo componentInfo = CKComponentHelper.getComponentInfo(CKScrollView.this);
                String instanceId = componentInfo == null ? null : componentInfo.getInstanceId();
                int distance = (int) CKComponentUtils.getPixelValue(top, instanceId);
                distance -= mScrollView.getScrollDistance();
                mScrollView.scrollBy(distance, isSmoothScroll);
            }
        }, 500);
    }

    /**
     * 组件复用，状态清理。
     */
    @Override
    public void reset() {
        // Clears adapter state and the inner scroller for reuse. The null check allows reset
        // before any data built the scroller.
        mCKComponentAdapter.reset();
        if (null != mScrollView) {
            mScrollView.reset();
        }
        setBackground(null);
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        String className = mCKComponentAdapter.getAccessibilityClassName();
        // Falls back to the framework name when the adapter supplies none.
        return null != className ? className : super.getAccessibilityClassName();
    }

    /**
     * 获取当前组件数据中的event值，如果已经绑定返回true，否则返回false。
     */
    public boolean isBindEvent(String eventName) {
        if (mEvents == null) {
            return false;
        }
        // An event counts as bound only when its entry's value equals its key, as in {"scroll":
        // "scroll"}; a different value counts as unbound.
        return TextUtils.equals(mEvents.get(eventName), eventName);
    }

    @Override
    public void onActivityDestroy() {
        contentView.onDestory();
    }

    /**
     * Handles each top-level key in the map's iteration order. "styles" is skipped, "events"
     * replaces mEvents, "attrs" runs a full update, and "ext" sets node and instance ids.
     */
    private void parseData(Map<String, Object> data) {
        Iterator<Map.Entry<String, Object>> iterator = data.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> entry = iterator.next();
            CKLogUtil.d(TAG, "bind data type : " + entry.getKey());
            if ("styles".equals(entry.getKey())) {
                // styles are ignored
            } else if ("events".equals(entry.getKey())) {
                mEvents = (Map<String, String>) entry.getValue();
            } else if ("attrs".equals(entry.getKey())) {
                updateAttrs(entry.getValue());
            } else if ("ext".equals(entry.getKey())) {
                updateExt(data.get("ext"));
            }
        }
    }

    /**
     * Fills nodeID and instanceID, which onRealScroll later passes to CKScene. A null map or
     * non-string values throw inside the try and are only printed.
     */
    private void updateExt(Object value) {
        Map ext = (Map) value;
        try {
            this.nodeID = (String) ext.get("vNodeId");
            this.instanceID = (String) ext.get("instanceId");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like parseData but without "ext"; "attrs" is applied as a partial update.
     */
    private void parseIncrementData(Map<String, Object> data) {
        Iterator<Map.Entry<String, Object>> iterator = data.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, Object> entry = iterator.next();
            CKLogUtil.d(this.getClass().getSimpleName(), "bind data type : " + entry.getKey());
            if ("styles".equals(entry.getKey())) {
                // styles are ignored
            } else if ("events".equals(entry.getKey())) {
                mEvents = (Map<String, String>) entry.getValue();
            } else if ("attrs".equals(entry.getKey())) {
                updateIncrementAttrs(entry.getValue());
            }
        }
    }

    /**
     * Full update: every attribute is reread with its default, so absent keys reset their fields.
     * Direction must be read before initScrollView so the first build uses it. Content and item
     * sizes must be set before the split.
     */
    private void updateAttrs(Object value) {
        Map<String, Object> attrs = (Map<String, Object>) value;
        mUpperThreshold = CKComponentUtils.getIntValue(UPPER_THRESHOLD, DEFAULT_UPPER_THRESHOLD_PIXEL, attrs);
        mLowerThreshold = CKComponentUtils.getIntValue(LOWER_THRESHOLD, DEFAULT_LOWER_THRESHOLD_PIXEL, attrs);
        mInitalScrollToMarginTop = CKComponentUtils.getIntValue(INITIAL_SCROLL_TOP, -1, attrs);
        mInitalScrollToMarginLeft = CKComponentUtils.getIntValue(INITIAL_SCROLL_LEFT, -1, attrs);
        mInitalScrollToElement = CKComponentUtils.getStringValue(INITIAL_TO_ELEMENT, attrs);
        mOffSetAccuracy = CKComponentUtils.getIntValue(OFFSET_ACCURACY, DEFAULT_OFFSET_ACCURACY_PIXEL, attrs);
        isShowScrollBar = CKComponentUtils.parseBooleanValue(SHOW_SCROLL_BAR, false, attrs);
        mScrollDirection = CKComponentUtils.getStringValue(SCROLL_DIRECTION, attrs);
        isRootScroller=CKComponentUtils.parseBooleanValue("pageScrollRoot",false,attrs);
        isSmoothScroll = CKComponentUtils.parseBooleanValue(SCROLL_WITH_ANIMATION, false, attrs);
        CKLogUtil.d(TAG, "isRootScroller "+isRootScroller);
        // Captured before the update so a size change can be detected below.
        float oldContentWidth = mContentWidth;
        float oldContentHeight = mContentHeight;
        mIdentifer = CKComponentUtils.getLongValue("identifer", 0, attrs);
        updateContentSize(CKComponentUtils.getFloatValue("contentWidth", 0, attrs), CKComponentUtils.getFloatValue("contentHeight", 0, attrs));
        mItemHeight = CKComponentUtils.getIntValue("itemHeight", 0, attrs);
        mItemWidth = CKComponentUtils.getIntValue("itemWidth", 0, attrs);
        alignContentSize();
        CKLogUtil.d(TAG, "bindData : mIdentifer : " + mIdentifer + " mContentWidth : " + mContentWidth + " mContentHeight : " + mContentHeight);
        // On the first call oldContentWidth and oldContentHeight are the field defaults of 0. Any
        // nonzero size therefore splits again right after the split inside initScrollView.
        if (isFirstData) {
            initScrollView();
        }
        isFirstData = false;
        if (adapter != null) {
            mScrollView.setItemViewCacheSize(getItemCacheSize());
            if (mContentHeight != oldContentHeight || mContentWidth != oldContentWidth) {
                adapter.setContentWidth(mContentWidth);
                adapter.setContentHeight(mContentHeight);
                adapter.split(mContentWidth, mContentHeight, getContentSplitSize(), isVertical(), true);
            } else {
                // With an unchanged size, only the visible cells are redrawn instead of
                // re-splitting.
                adapter.renderVisibleCells();
            }
            adapter.setIdentifer(mIdentifer);
        }
        // Safe on every call because the first call always builds mScrollView above.
        mScrollView.setAccuracy(mOffSetAccuracy);
        mScrollView.setThresHold(mUpperThreshold, mLowerThreshold);
        mScrollView.setScrollBarVisible(isShowScrollBar);
    }

    /**
     * Widens the cross axis to at least this view's size: height for horizontal, width otherwise.
     * Example: vertical with content width 300 and view width 1080 gives 1080. Before layout, the
     * view size is 0 and nothing changes.
     */
    private void alignContentSize() {
        float rawContentHeight = mContentHeight;
        float rawContentWidth = mContentWidth;
        if (TextUtils.equals("horizontal", mScrollDirection)) {
            if (rawContentHeight < getHeight()) {
                rawContentHeight = getHeight();
            }
        } else {
            if (rawContentWidth < getWidth()) {
                rawContentWidth = getWidth();
            }
        }
        updateContentSize(rawContentWidth, rawContentHeight);
    }

    /**
     * Applies only keys present in the map. Thresholds change only when both keys are given, and
     * content size only when both width and height are given.
     */
    private void updateIncrementAttrs(Object value) {
        Map<String, Object> attrs = (Map<String, Object>) value;
        if (attrs.containsKey(UPPER_THRESHOLD) && attrs.containsKey(LOWER_THRESHOLD)) {
            mUpperThreshold = CKComponentUtils.getIntValue(UPPER_THRESHOLD, DEFAULT_UPPER_THRESHOLD_PIXEL, attrs);
            mLowerThreshold = CKComponentUtils.getIntValue(LOWER_THRESHOLD, DEFAULT_LOWER_THRESHOLD_PIXEL, attrs);
            mScrollView.setThresHold(mUpperThreshold, mLowerThreshold);
        }

        if (attrs.containsKey(OFFSET_ACCURACY)) {
            mOffSetAccuracy = CKComponentUtils.getIntValue(OFFSET_ACCURACY, DEFAULT_OFFSET_ACCURACY_PIXEL, attrs);
            mScrollView.setAccuracy(mOffSetAccuracy);
        }
        if (attrs.containsKey(SHOW_SCROLL_BAR)) {
            isShowScrollBar = CKComponentUtils.parseBooleanValue(SHOW_SCROLL_BAR, false, attrs);
        }

        if (attrs.containsKey(SCROLL_DIRECTION)) {
            // Only the field changes here; the layout manager keeps the orientation set in
            // initScrollView, though alignContentSize reads the new value.
            mScrollDirection = CKComponentUtils.getStringValue(SCROLL_DIRECTION, attrs);
        }

        if (attrs.containsKey("identifer")) {
            mIdentifer = CKComponentUtils.getLongValue("identifer", 0, attrs);
        }

        if (attrs.containsKey(SCROLL_WITH_ANIMATION)) {
            isSmoothScroll = CKComponentUtils.parseBooleanValue(SCROLL_WITH_ANIMATION, false, attrs);
        }

        if (attrs.containsKey("contentWidth") && attrs.containsKey("contentHeight")) {
            float oldContentWidth = mContentWidth;
            float oldContentHeight = mContentHeight;
            updateContentSize(CKComponentUtils.getFloatValue("contentWidth", 0, attrs), CKComponentUtils.getFloatValue("contentHeight", 0, attrs));
            // Reread with default 0 even when absent, which makes the split size 0 and the item
            // cache size 15.
            mItemHeight = CKComponentUtils.getIntValue("itemHeight", 0, attrs);
            mItemWidth = CKComponentUtils.getIntValue("itemWidth", 0, attrs);
            alignContentSize();
            if (adapter != null) {
                mScrollView.setItemViewCacheSize(getItemCacheSize());
                if (mContentHeight != oldContentHeight || mContentWidth != oldContentWidth) {
                    adapter.setContentWidth(mContentWidth);
                    adapter.setContentHeight(mContentHeight);
                    adapter.split(mContentWidth, mContentHeight, getContentSplitSize(), isVertical(), true);
                } else {
                    adapter.renderVisibleCells();
                }
                adapter.setIdentifer(mIdentifer);
            }
        }

    }

    @Override
    public void updateBaseProperty(String key, Object value) {
        // Requires the inner scroller, so it works only after data has arrived.
        mScrollView.updateBaseProperty(key, value);
    }

    @Override
    public Object getAdapter(int type) {
        // Returns the same adapter for every type.
        return mCKComponentAdapter;
    }

    @Override
    public void addHeader(int section, boolean animated) {

    }

    @Override
    public void updateHeader(int section, boolean animated) {

    }

    @Override
    public void removeHeader(int section, boolean animated) {

    }

    @Override
    public void addSection(int section, boolean animated) {

    }

    @Override
    public void updateSection(int section, boolean animated) {

    }

    @Override
    public void removeSection(int section, boolean animated) {

    }

    @Override
    public void addCell(int section, int position, boolean animated) {

    }

    @Override
    public void updateCell(int section, int position, boolean animated) {

    }

    @Override
    public void removeCell(int section, int position, boolean animated) {

    }

    @Override
    public void addFooter(int section, boolean animated) {

    }

    @Override
    public void updateFooter(int section, boolean animated) {

    }

    @Override
    public void removeFooter(int section, boolean animated) {

    }

    /**
     * Ignored before the scroller exists; the listener is not stored for later.
     */
    public void setMoveListener(CKContainerView.OnMoveListener onMoveListener) {
        if (mScrollView != null) {
            mScrollView.setOnMoveListener(onMoveListener);
        }
    }

    public CKContainerView.OnMoveListener getOnMoveListener() {
        if (mScrollView != null) {
            return mScrollView.getOnMoveListener();
        }
        return null;
    }

    @Override
    public void reloadAll(Object params) {
    }

    @Override
    public void release() {
    }

    @Override
    public void smoothMoveToPosition(int section, int position, int offset) {
    }

    /**
     * Drops the event when the component info cannot be found for this view.
     */
    private void fireEvent(String event) {
        CKComponentInfo componentInfo = CKComponentHelper.getComponentInfo(this);
        if (componentInfo == null) {
            return;
        }
        CKComponentHelper.fireEvent(event, this, null, null);
    }

    private void fireEvent(String event, HashMap<String, Object> params) {
        CKComponentInfo componentInfo = CKComponentHelper.getComponentInfo(this);
        if (componentInfo == null) {
            return;
        }
        CKComponentHelper.fireEvent(event, this, params, null);
    }

    /**
     * Created with the view but registered only in initScrollView. It translates scroller
     * callbacks into scrolling state and script events.
     */
    private ICKScroller.MFScrollViewListener mScrollListener = new ICKScroller.MFScrollViewListener() {
        @Override
        public void onVisiblePoint(int x, int y) {
            contentView.visiblePoint(x, y);
        }

        // Payload: content width and height as stored, plus contentOffset with x and y converted
        // to script pixels.
        public void onScrollOverAccuracy(int distanceX, int distanceY) {
            if (!isBindEvent(EVENT_SCROLL)) {
                return;
            }
            HashMap<String, Object> data = new HashMap<>();
            data.put("width", mContentWidth);
            data.put("height", mContentHeight);
            Map<String, Object> offsetMap = new HashMap<>();
            offsetMap.put("x", CKComponentUtils.nativePixelToJsPixel(distanceX));
            offsetMap.put("y", CKComponentUtils.nativePixelToJsPixel(distanceY));
            data.put("contentOffset", offsetMap);
            fireEvent(EVENT_SCROLL, data);
        }

        // Opens the scrolling() state once per gesture, even when no script listens for
        // scrollstart.
        public void onScrollStart(int distanceX, int distanceY) {
            if (!isScroll) {
                isScroll = true;
                CKComponentFactory.scrolling();
            }
            if (!isBindEvent(EVENT_SCROLL_START)) {
                return;
            }
            fireEvent(EVENT_SCROLL_START);
        }

        // The first actual movement also excludes this node from profiling, once per instance.
        public void onRealScroll(int dx, int dy) {
            if (!isScroll) {
                isScroll = true;
                CKComponentFactory.scrolling();
            }
            if (!profileRecorded) {
                profileRecorded = true;
                CKScene.ignoreProfileNodeId(instanceID, nodeID);
            }
        }

        // Closes the scrolling state opened by onScrollStart or onRealScroll.
        public void onScrollStopped(int distanceX, int distanceY) {
            if (isScroll) {
                isScroll = false;
                CKComponentFactory.stopped();
            }
            if (!isBindEvent(EVENT_SCROLL_END)) {
                return;
            }
            fireEvent(EVENT_SCROLL_END);
        }

        public void onScrollToTop(int distanceX, int distanceY) {
            if (isBindEvent(EVENT_SCROLL_TO_UPPER)) {
                CKLogUtil.i(TAG, "EVENT_SCROLL_TO_UPPER " + hashCode());
                fireEvent(EVENT_SCROLL_TO_UPPER);
            }
        }

        public void onScrollToBottom(int distanceX, int distanceY) {
            if (!isBindEvent(EVENT_SCROLL_TO_LOWER)) {
                return;
            }
            CKLogUtil.i(TAG, "EVENT_SCROLL_TO_LOWER " + hashCode());
            fireEvent(EVENT_SCROLL_TO_LOWER);
        }

        public void onScrollChanged(int x, int y, int oldx, int oldy) {


            // Root scrollers forward non-zero changes to the CKView listener registered for this
            // instance id; a missing component info is logged and stops the handler.
            if (isRootScroller) {
                CKLogUtil.d(TAG, "x " + x + " y " + y + " oldx " + oldx + " oldy " + oldy);
                if (x != 0 || y != 0) {
                    CKComponentInfo ckComponentInfo = CKComponentHelper.getComponentInfo(CKScrollView.this);
                    if (ckComponentInfo == null) {
                        CKLogUtil.e(TAG, "ckComponentInfo is null");
                        return;
                    }
                    CKView.CKScrollListener ckViewScrollListener = CKView.sCKViewListeners.get(ckComponentInfo.getInstanceId());
                    if (ckViewScrollListener != null) {
                        ckViewScrollListener.onScroll(x, y, oldx, oldy);
                    }
                }
            }

            if (x != 0 || y != 0) {
                // The scroller passes its deltas as x and y, and the current position as oldx
                // and oldy.
                CKComponentHelper.fireScrollEvent(CKScrollView.this, oldx, oldy);
            }
        }
    };
    /**
     * True while move events keep arriving; any other action clears it, and isScrolling reads it.
     */
    private boolean mIsTouchMoving = false;
    int mLastX;
    int mLastY;
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int deltaX = x - mLastX;
                int deltaY = y - mLastY;

                if (mScrollView.isVertical()) {
                    if (Math.abs(deltaX) > Math.abs(deltaY)) {
                        CKComponentUtils.requestParentDisallowInterceptTouchEvent(getParent(), false);
                    }
                } else {
                    if (Math.abs(deltaX) < Math.abs(deltaY)) {
                        CKComponentUtils.requestParentDisallowInterceptTouchEvent(getParent(), false);
                    }
                }
                mIsTouchMoving = true;
                break;
            default:
                mIsTouchMoving = false;
        }
        // Updated for every action, so the first move after a down is measured from the down
        // point.
        mLastX = x;
        mLastY = y;
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Syncing is skipped while the scroller moves or a finger is dragging.
     */
    @Override
    public boolean isNeedSyncOrNot() {
        return !isScrolling();
    }

    @Override
    public boolean isScrolling() {
        return mScrollView.isScrolling() || mIsTouchMoving;
    }

    /**
     * Only the scroll axis carries the distance; the other coordinate is always 0.
     */
    @Override
    public Point getScrollOffset() {
        int scrollX = 0;
        int scrollY = 0;
        if (isVertical()) {
            scrollY = mScrollView.getScrollDistance();
        } else {
            scrollX = mScrollView.getScrollDistance();
        }
        return new Point(scrollX, scrollY);
    }

    public void scrollUpdate(RectF rect, int index) {
        CKLogUtil.d("CRScrollView"," CRScrollView scrollUpdate Rect:"+rect);
        // Ignored until the adapter exists.
        if (adapter != null) {
            adapter.scrollUpdate(rect, index);
        }
    }

    @Override
    public boolean hasOverlappingRendering() {
        // Tells the framework it need not use an offscreen buffer when applying alpha to this
        // view.
        return false;
    }

    public LinearLayoutManager getLayoutManager() {
        return (LinearLayoutManager) mScrollView.getLayoutManager();
    }

    @Override
    public void setBackgroundColor(int color) {
        // Colors the inner scroller, not this frame; reset clears this frame's background instead.
        mScrollView.setBackgroundColor(color);
    }

    @Override
    public float getContentWidth() {
        return mContentWidth;
    }

    @Override
    public void updateContentSize(float width, float height) {
        // Width and height are always assigned together, and only when either differs.
        if (width != mContentWidth || height != mContentHeight) {
            mContentWidth = width;
            mContentHeight = height;
        }
    }

    @Override
    public float getContentHeight() {
        return mContentHeight;
    }

    /**
     * Adds two behaviors to LinearLayoutManager: a forced flag that reports scrolling on the cross
     * axis too, and extra layout space that lays out items beyond the viewport.
     */
    protected class CKInnerLinearLayoutManager extends LinearLayoutManager {

        private boolean mForeScrollFlag = false;
        /**
         * Divisor for extra layout space, from config with default 2; 0 or less keeps the
         * framework default.
         */
        private final int EXTRA_SPACE_SPLIT = CKConfigUtil.getIntConfig("android_scroll_extra_split", 2);

        public CKInnerLinearLayoutManager(Context context) {
            super(context);
        }

        public CKInnerLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public CKInnerLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }


        public void setForeScrollState(boolean scrollState) {
            mForeScrollFlag = scrollState;
        }

        /**
         * A horizontal manager claims vertical scrolling only while forced, so nested vertical
         * drags start a scroll here.
         */
        @Override
        public boolean canScrollVertically() {
            if (getOrientation() == LinearLayoutManager.HORIZONTAL && mForeScrollFlag) {
                return true;
            }
            return super.canScrollVertically();
        }

        @Override
        public boolean canScrollHorizontally() {
            if (getOrientation() == LinearLayoutManager.VERTICAL && mForeScrollFlag) {
                return true;
            }
            return super.canScrollHorizontally();
        }

        /**
         * Extra space is this view's extent divided by the divisor. Example: height 1600 with
         * divisor 2 lays out 800 extra pixels of items.
         */
        @Override
        protected int getExtraLayoutSpace(RecyclerView.State state) {
            if (EXTRA_SPACE_SPLIT <= 0) {
                return super.getExtraLayoutSpace(state);
            }
            if (CKScrollView.this.isVertical()) {
                return CKScrollView.this.getHeight() / EXTRA_SPACE_SPLIT;
            } else {
                return CKScrollView.this.getWidth() / EXTRA_SPACE_SPLIT;
            }
        }
    }
}
