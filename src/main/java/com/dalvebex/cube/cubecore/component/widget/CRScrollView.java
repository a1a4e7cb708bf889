/*
 * Turns a component description (maps of baseStyles, events, attrs and ext) into a scrollable
 * area: a FrameLayout that hosts a CKRecycleScrollView whose CKScrollAdapter splits the content
 * size into fixed-size items and fills them with canvases delivered through updateLayer.
 * createView parses the full data once, and the first attrs pass builds the inner scroller, its
 * layout manager and adapter. Later updateComponentData calls only change the keys they carry and
 * re-split the adapter when the content size changes. Scroll callbacks from the inner scroller
 * arrive in mScrollListener, which lays out sticky children, informs page-level listeners and
 * fires JS scroll events only when they are bound. Touches are all intercepted here and routed by
 * hand, either to the child that accepted the DOWN or to the inner scroller. Nested-scroll
 * callbacks let cross-axis descendants hand their motion to this view.
 */
package com.dalvebex.cube.cubecore.component.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvebex.cube.cubecore.api.CKView;
import com.dalvebex.cube.cubecore.component.CKComponentAdapter;
import com.dalvebex.cube.cubecore.component.CKComponentFactory;
import com.dalvebex.cube.cubecore.component.CKComponentUtils;
import com.dalvebex.cube.cubecore.component.CKListActionInterface;
import com.dalvebex.cube.cubecore.component.CKStickyContainerInterface;
import com.dalvebex.cube.cubecore.component.CKStickyController;
import com.dalvebex.cube.cubecore.component.container.CKContainerView;
import com.dalvebex.cube.cubecore.component.scroll.CKRecycleScrollView;
import com.dalvebex.cube.cubecore.component.scroll.ICKScroller;
import com.dalvebex.cube.cubecore.component.utils.CKComponentHelper;
import com.dalvebex.cube.cubecore.component.widget.ScrollView.CKLinearLayoutManager;
import com.dalvebex.cube.cubecore.jni.CKScene;
import com.dalvebex.cube.platform.api.JsMethod;
import com.dalvebex.cube.platform.component.CKComponentInfo;
import com.dalvebex.cube.platform.component.ICKComponentProtocolInternal;
import com.dalvebex.cube.platform.context.CKCanvas;
import com.dalvebex.cube.platform.context.ContextHolder;
import com.dalvebex.cube.platform.systeminfo.MFSystemInfo;
import com.dalvebex.cube.platform.util.BitmapManager;
import com.dalvebex.cube.platform.util.CKConfigUtil;
import com.dalvebex.cube.platform.util.CKLogUtil;
import com.dalvebex.cube.platform.util.CKSDKUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Acts at once as a list action target, a sticky container for descendant sticky controllers, a
 * component protocol implementation and a bitmap cache listener.
 */
public class CRScrollView extends FrameLayout implements CKListActionInterface,
        CKStickyContainerInterface, ICKComponentProtocolInternal, BitmapManager.OnCacheDestroyed {

    public static final String TAG = "CRScrollView";

    /**
     * Event names are matched against the bound events map either as written or with an "on-"
     * prefix, so "scroll" also matches "on-scroll".
     */
    private static final String EVENT_SCROLL = "scroll";

    private static final String EVENT_SCROLL_START = "scrollstart";

    private static final String EVENT_SCROLL_END = "scrollend";

    private static final String EVENT_SCROLL_TO_UPPER = "scrolltoupper";

    private static final String EVENT_SCROLL_TO_LOWER = "scrolltolower";

    /**
     * Attribute keys read from the "attrs" map, both on the first full parse and on incremental
     * updates.
     */
    private static final String LOWER_THRESHOLD = "lowerThreshold";

    private static final String INITIAL_SCROLL_TOP = "initialScrollTop";

    private static final String SCROLL_TO_ELEMENT = "scrollToElement";

    private static final String INITIAL_TO_ELEMENT = "initialScrollToElement";

    private static final String OFFSET_ACCURACY = "offsetAccuracy";

    private static final String SHOW_SCROLL_BAR = "showScrollbar";

    private static final String SCROLL_DIRECTION = "scrollDirection";

    private static final String UPPER_THRESHOLD = "upperThreshold";

    private static final String INITIAL_SCROLL_LEFT = "initialScrollLeft";

    private static final String SCROLL_LEFT = "scrollLeft";

    private static final String SCROLL_TOP = "scrollTop";

    private static final String SCROLL_WITH_ANIMATION = "scrollWithAnimation";

    /**
     * Fallback for upperThreshold when the attrs map lacks the key; parsePixelValue receives it as
     * the default.
     */
    private static final int DEFAULT_UPPER_THRESHOLD_PIXEL = 50;

    private static final int DEFAULT_LOWER_THRESHOLD_PIXEL = 50;

    /**
     * Fallback accuracy for offsetAccuracy, the minimum offset change the inner scroller needs
     * before it reports onScrollOverAccuracy.
     */
    public static final int DEFAULT_OFFSET_ACCURACY_PIXEL = 10;

    /**
     * One fifth of the portrait screen height, floored at 200: a 1920 px screen gives 384, while
     * an 800 px screen gives 160 and is raised to 200.
     */
    public static final int CONTENT_SPLIT_SIZE =
            MFSystemInfo.getPortraitScreenHeight() / 5 > 200 ? MFSystemInfo.getPortraitScreenHeight() / 5 : 200;

    /**
     * Read from the "identifer" attribute (default 0) and handed to the adapter through
     * setIdentifer after each attrs pass.
     */
    private long mIdentifer;
    /**
     * Both ids come from the "ext" map and are used once, on the first real scroll, for
     * CKScene.ignoreProfileNodeId.
     */
    public String nodeID = "";
    public String instanceID = "";
    /**
     * Set from "pageScrollRoot"; only a root scroller reports to page-level scroll listeners and
     * pull-down listeners, and it skips the bounce attributes.
     */
    private boolean isRootScroller = false;
    /**
     * Created by initScrollView on the first attrs pass; it stays null before then, so every use
     * outside that path checks for null.
     */
    private CKScrollAdapter adapter;

    /**
     * Pairs CKComponentFactory.scrolling() with CKComponentFactory.stopped() so that each
     * transition is reported once; start, real scroll, stop, detach and finalize all go through
     * this flag.
     */
    private boolean isScroll = false;
    private boolean isAllowBounce = false;
    private boolean isAwaysAllowBounce = false;
    /**
     * Makes initScrollView run only on the first updateAttrs call; later attrs only adjust the
     * existing scroller.
     */
    private boolean isFirstData = true;
    /**
     * Latches after the first real scroll so that the profile node is ignored only once per view.
     */
    private boolean profileRecorded = false;
    /**
     * Content size in native pixels; scroll events convert it to JS pixels.
     */
    private float mContentWidth;
    private float mContentHeight;
    private String mScrollDirection;
    private int mUpperThreshold;
    private int mLowerThreshold;
    private int mOffSetAccuracy;
    /**
     * Initial scroll offsets; they default to -1 when the attribute is missing and are applied
     * once, in a post after initScrollView.
     */
    private int mInitalScrollToMarginTop;
    private int mInitalScrollToMarginLeft;
    private boolean isShowScrollBar;
    private boolean isSmoothScroll;
    /**
     * Bound event names from the "events" map; null until one arrives, which makes every
     * isNotBindEvent check report unbound.
     */
    private Map<String, String> mEvents;

    /**
     * Coordinates of the previous dispatched event; requestDisallowInterceptTouchEventIfNeed
     * compares the next MOVE against them to pick the dominant axis.
     */
    int mLastX;
    int mLastY;
    /**
     * Size of one split item, from "itemWidth"/"itemHeight"; 0 when absent, which makes
     * getItemCacheSize fall back to 15.
     */
    private int mItemWidth;
    private int mItemHeight;
    /**
     * 0 while a single pointer is down; set to -1 by a secondary pointer going down or up, so the
     * next MOVE is not treated as a pull.
     */
    private int mPullEvents = 0;
    /**
     * Tracks whether the inner scroller is currently receiving the touch stream; when it flips
     * back to true, onTouchEvent sends the scroller a synthetic DOWN first.
     */
    private boolean isHandleTouchEvent = true;

    /**
     * The non-scroller child that accepted the last DOWN; the rest of the gesture is forwarded to
     * it until a scroll decision takes it away.
     */
    private View mHandleDownTarget;
    /**
     * Per-gesture decision whether the inner scroller owns the movement: null until decided, then
     * cached until the next DOWN.
     */
    private Boolean interceptMove = null;
    /**
     * Latches to true once the gesture has moved beyond the touch slop, and is reset on DOWN.
     */
    private boolean isMoveTouch = false;
    /**
     * Ensures pull-down listeners are notified once per gesture.
     */
    private boolean mIsActionMove;

    private int mTouchSlop;
    private float mLastTouchX;
    private float mLastTouchY;
    private float mLastDownY;
    /**
     * Offsets reported through CKComponentHelper.updateScrollOffset together with the visible
     * rect.
     */
    private int mScrollOffsetX = 0, mScrollOffsetY = 0;

    public String uniqeId; // 记录scrollView 标签的id信息

    /**
     * Stays null until the first layout change; triggerNotifyScrollChanged does nothing while it
     * is null, so no offset is reported before layout.
     */
    private Rect mLocalVisibleRect = null;
    /**
     * Keeps the layout listener registered at most once, whatever the number of attach/detach
     * cycles.
     */
    private boolean mLayoutChangeListenerAdded = false;
    private View.OnLayoutChangeListener mLayoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Only the first layout after creation allocates the rect and sends an initial offset
            // notification; later layouts leave both untouched.
            if (mLocalVisibleRect == null) {
                mLocalVisibleRect = new Rect();
                triggerNotifyScrollChanged();
            }
        }
    };

    /**
     * Copies the tag string into uniqeId when the view tag is a CKViewTag; any other tag,
     * including none, is only logged.
     */
    public void parseTag() {
        Object tag = getTag();
        if (tag instanceof CKViewTag) {
            uniqeId = ((CKViewTag) tag).tag;
        } else {
            CKLogUtil.e(TAG, "parseTag : tag == null");
        }
    }

    /**
     * Receives every callback of the inner scroller and turns it into sticky layout, page listener
     * calls, scrolling-state changes and JS events.
     */
    private ICKScroller.MFScrollViewListener mScrollListener = new ICKScroller.MFScrollViewListener() {
        @Override
        public void onScrollChanged(int x, int y, int oldX, int oldY) {
            // Sticky children are repositioned on every scroll change, whether or not any listener
            // or event is bound.
            layoutStickyNodes();
            if (isRootScroller) {
                CKLogUtil.d(TAG, "x " + x + " y " + y + " oldx " + oldX + " oldy " + oldY);
                // The page-level listener is looked up by the component's instance id and skipped
                // when both coordinates are zero.
                if (x != 0 || y != 0) {
                    CKComponentInfo ckComponentInfo = CKComponentHelper.getComponentInfo(CRScrollView.this);
                    if (ckComponentInfo == null) {
                        CKLogUtil.e(TAG, "ckComponentInfo is null");
                        return;
                    }
                    String instanceId = ckComponentInfo.getInstanceId();
                    CKView.CKScrollListener ckViewListener = CKView.sCKViewListeners.get(instanceId);
                    if (ckViewListener != null) {
                        ckViewListener.onScroll(x, y, oldX, oldY);
                    }
                }
            }

            mScrollOffsetX = oldX;
            mScrollOffsetY = oldY;

            // The offset notification is sent only when the new position is off the origin on at
            // least one axis.
            if (x != 0 || y != 0) {
                triggerNotifyScrollChanged();
            }
        }

        @Override
        public void onVisiblePoint(int x, int y) {
        }

        @Override
        public void onScrollToBottom(int x, int y) {
            // The adapter is told about reaching the bottom even when no JS handler is bound; only
            // the event itself depends on the binding.
            if (adapter != null) {
                adapter.onScrollToBottom();
            }
            if (isNotBindEvent(EVENT_SCROLL_TO_LOWER)) {
                return;
            }
            CKLogUtil.i(TAG, "EVENT_SCROLL_TO_LOWER " + hashCode());
            fireScrollEvent(EVENT_SCROLL_TO_LOWER);
        }

        @Override
        public void onScrollToTop(int x, int y) {
            if (isNotBindEvent(EVENT_SCROLL_TO_UPPER)) {
                return;
            }
            CKLogUtil.i(TAG, "EVENT_SCROLL_TO_UPPER " + hashCode());
            fireScrollEvent(EVENT_SCROLL_TO_UPPER);
        }

        @Override
        public void onScrollStopped(int l, int t) {
            // Clears the scrolling state before the event check, so the factory is told scrolling
            // stopped even when scrollend is unbound.
            if (isScroll) {
                isScroll = false;
                CKComponentFactory.stopped();
            }
            if (isNotBindEvent(EVENT_SCROLL_END)) {
                return;
            }
            // scrollend carries the content size and the stop offset, both in JS pixels.
            fireScrollEvent(EVENT_SCROLL_END, getScrollEventParamers(l, t));
        }

        @Override
        public void onScrollStart(int l, int t) {
            // scrollstart may arrive after onRealScroll has already set the flag, so the guard
            // keeps scrolling() from being reported twice.
            if (!isScroll) {
                isScroll = true;
                CKComponentFactory.scrolling();
            }
            if (isNotBindEvent(EVENT_SCROLL_START)) {
                return;
            }
            fireScrollEvent(EVENT_SCROLL_START, getScrollEventParamers(l, t));
        }

        @Override
        public void onRealScroll(int l, int t) {
            if (!isScroll) {
                isScroll = true;
                CKComponentFactory.scrolling();
            }
            // The first real movement marks the node as ignored for profiling; profileRecorded
            // keeps that to one call per view.
            if (!profileRecorded) {
                profileRecorded = true;
                CKScene.ignoreProfileNodeId(instanceID, nodeID);
            }
        }

        @Override
        public void onScrollOverAccuracy(int l, int t) {
            // The "scroll" event is fired only at the granularity set by offsetAccuracy, as
            // decided inside the inner scroller.
            if (isNotBindEvent(EVENT_SCROLL)) {
                return;
            }
            fireScrollEvent(EVENT_SCROLL, getScrollEventParamers(l, t));
        }
    };

    /**
     * Set by addView whenever a CKContainerView child is added; onLayout clips it to this view's
     * bounds.
     */
    private CKContainerView mContentLayer = null;

    /**
     * Built by initScrollView; isVertical, isScrolling, setBackgroundColor, updateBaseProperty and
     * getLayoutManager use it or its layout manager without a null check, so they expect attrs to
     * have been parsed.
     */
    private CKRecycleScrollView mScrollView;
    /**
     * Reused on each layout so the scroller's clip rect is not reallocated.
     */
    private Rect mClipBonds;
    /**
     * True while a MOVE is dispatched with no child target; isScrolling treats it as scrolling so
     * sync waits.
     */
    private boolean mIsTouchMoving = false;
    private CKComponentAdapter mCKComponentAdapter = new CKComponentAdapter(this);
    public CKLinearLayoutManager mLayoutManager;
    /**
     * Sticky controllers of descendants attached through attachStickyController; each is laid out
     * again on scroll and on content size changes.
     */
    private HashSet<CKStickyController> mStickyChildrenSet = new HashSet<>();
    /**
     * Controller for this view's own sticky placement, fed by the "location" entry of baseStyles
     * and tied to attach, detach, reset and frame updates.
     */
    private CKStickyController mStickyController = new CKStickyController(this);

    public CRScrollView(Context context) {
        this(context, null);
    }

    public CRScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The container never takes focus; the touch slop comes from the application context's
     * ViewConfiguration and drives every drag decision below.
     */
    public CRScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setFocusable(false);
        this.setFocusableInTouchMode(false);
        mTouchSlop = ViewConfiguration.get(ContextHolder.getApplicationContext()).getScaledTouchSlop();
    }

    /**
     * Item length along the scroll axis, used as the split size for the adapter; 0 when the item
     * size attribute is missing.
     */
    public int getContentSplitSize() {
        if (isVertical()) {
            return mItemHeight;
        } else {
            return mItemWidth;
        }
    }

    /**
     * Number of items that fit in the view along the scroll axis: a 1000 px high vertical view
     * with 300 px items gives 3. A zero item size, a zero view size before layout or an item
     * larger than the view all give 15.
     */
    private int getItemCacheSize() {
        int on_screen_count = 0;
        if (isVertical()) {
            if (mItemHeight > 0) {
                on_screen_count = getHeight() / mItemHeight;
            }
        } else {
            if (mItemWidth > 0) {
                on_screen_count = getWidth() / mItemWidth;
            }
        }
        if (on_screen_count <= 0) {
            on_screen_count = 15;
        }
        return on_screen_count;
    }

    /**
     * If the view is collected while still marked as scrolling, the factory is told it stopped so
     * the scrolling state does not stay set.
     */
    @Override
    protected void finalize() throws Throwable {
        if (isScroll) {
            isScroll = false;
            CKComponentFactory.stopped();
        }
        super.finalize();
    }

    /**
     * Sticky state and the layout listener are torn down first, then the scrolling state is closed
     * and the adapter released after super has detached.
     */
    @Override
    protected void onDetachedFromWindow() {
        mStickyController.onDetachedFromWindow();
        if (mLayoutChangeListenerAdded) {
            removeOnLayoutChangeListener(mLayoutChangeListener);
            mLayoutChangeListenerAdded = false;
        }
        super.onDetachedFromWindow();
        if (isScroll) {
            isScroll = false;
            CKComponentFactory.stopped();
        }

        if (adapter != null) {
            adapter.release();
        }
    }

    /**
     * Builds the scroll event payload in JS pixels: contentSize with width and height,
     * contentOffset with x and y, plus the private component marker "1".
     */
    private HashMap<String, Object> getScrollEventParamers(int l, int t) {
        HashMap<String, Object> event = new HashMap<String, Object>();

        Map<String, Object> size = new HashMap<String, Object>();
        size.put("width", CKComponentUtils.nativePixelToJsPixel(mContentWidth));
        size.put("height", CKComponentUtils.nativePixelToJsPixel(mContentHeight));
        event.put("contentSize", size);
        Map<String, Object> offset = new HashMap<String, Object>();
        offset.put("x", CKComponentUtils.nativePixelToJsPixel(l));
        offset.put("y", CKComponentUtils.nativePixelToJsPixel(t));
        event.put("contentOffset", offset);
        event.put("ckPrivateComEvent", "1");
        return event;
    }

    /**
     * 判断是否嵌套在CRScrollView中
     *
     * @return true：是。反之，否
     */
    protected boolean isNested(View view) {
        // Walks the parent chain upwards and reports true as soon as any ancestor is a
        // CRScrollView; a detached view or a non-ViewGroup parent ends the search with false.
        if (view == null || view.getParent() == null) {
            return false;
        }

        if (view.getParent() instanceof CRScrollView) {
            return true;
        }

        if (view.getParent() instanceof ViewGroup) {
            return isNested((ViewGroup) view.getParent());
        }

        return false;
    }



    /**
     * 判断是否拦截子控件的scroll事件
     *
     * @param target
     * @return true：拦截。反之，否
     */
    protected boolean isInterceptScroll(View target) {
        // Starting from the own orientation plus one guarantees a mismatch, so any target that is
        // neither a RecyclerView with a LinearLayoutManager nor a ListView is intercepted. A
        // ListView counts as vertical. Returns true only when the target scrolls across this
        // view's axis.
        int orientation = mLayoutManager.getOrientation() + 1;
        if (target instanceof RecyclerView) {
            if (((RecyclerView) target).getLayoutManager() instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) ((RecyclerView) target).getLayoutManager();
                orientation = linearLayoutManager.getOrientation();
            }
        } else if (target instanceof ListView) {
            orientation = OrientationHelper.VERTICAL;
        }
        if (orientation == mLayoutManager.getOrientation()) {
            return false;
        }
        return true;
    }

    /**
     * The layout manager is told whether this scroller sits inside another CRScrollView, and the
     * layout listener is re-added since detach removed it.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mStickyController.onAttachedToWindow();
        if (mLayoutManager != null) {
            boolean isNested = isNested(this);
            mLayoutManager.setForeScrollState(isNested);
        }
        if (!mLayoutChangeListenerAdded) {
            addOnLayoutChangeListener(mLayoutChangeListener);
            mLayoutChangeListenerAdded = true;
        }
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        if (target != mScrollView) {
            return true;
        }
        return false;
    }

    /**
     * Moves the inner scroller by the dominant-axis delta when it matches this view's orientation,
     * and consumes both axes so the child does not move. For dx 3 and dy 10 in a vertical view the
     * scroller moves by 10; if the dominant axis is the other one, nothing is consumed.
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
            if (mLayoutManager.getOrientation() == OrientationHelper.VERTICAL) {
                mScrollView.scrollBy(0, dy);
                consumed[0] = dx;
                consumed[1] = dy;
            }
        } else {
            if (mLayoutManager.getOrientation() == OrientationHelper.HORIZONTAL) {
                mScrollView.scrollBy(dx, 0);
                consumed[0] = dx;
                consumed[1] = dy;
            }
        }
    }

    /**
     * Same dominant-axis rule for flings; returning true stops the child's own fling, and false
     * leaves it to the child.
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
            if (mLayoutManager.getOrientation() == OrientationHelper.VERTICAL) {
                mScrollView.fling(0, (int) velocityY);
                return true;            //拦截子view事件
            }
        } else {
            if (mLayoutManager.getOrientation() == OrientationHelper.HORIZONTAL) {
                mScrollView.fling((int) velocityX, 0);
                return true;            //拦截子view事件
            }
        }
        return false;
    }

    /**
     * Canvas updates may arrive off the main thread; they are applied at once on the main looper,
     * otherwise posted to this view.
     */
    public void updateLayer(final Object drawObject, final int index, final int itemId) {
        CKLogUtil.d(TAG, "updateLayer " + " index:" + index + "itemId:" + itemId + " viewId:" + this.getId() + " hashcode:" + this.hashCode());
        if (Looper.getMainLooper() == Looper.myLooper()) {
            updateItem(drawObject, index, itemId);
        } else {
            this.post(new Runnable() {

                @Override
                public void run() {
                    updateItem(drawObject, index, itemId);
                }

            });
        }

    }

    /**
     * The adapter returns a view only when the item at that index and id is bound; otherwise the
     * canvas is pushed back into the SDK cache so it can be reused. Calling this before
     * initScrollView has created the adapter would fail.
     */
    private void updateItem(final Object drawObject, final int index, final int itemId) {
        CKPView view = (CKPView) adapter.getItemView(index, itemId, drawObject);
        if (view == null) {//如果没有被使用，需要将drawobject push入view cache
            CKSDKUtils.pushCache((CKCanvas) drawObject);
        } else {
            view.updateCanvas((CKCanvas) drawObject);
        }
    }

    /**
     * Builds the inner scroller in order: layout manager with the parsed direction (anything but
     * "horizontal" is vertical), scroller, cache size, adapter with observer, then attaches the
     * adapter and splits the content once it is added.
     */
    private void initScrollView() {
        mLayoutManager = new CKLinearLayoutManager(this.getContext(), this);
        if (TextUtils.equals("horizontal", mScrollDirection)) {
            mLayoutManager.setOrientation(OrientationHelper.HORIZONTAL);
        } else {
            mLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        }
        mScrollView = new CKRecycleScrollView(getContext());
        mScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mScrollView.setLayoutManager(mLayoutManager);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mScrollView.setLayoutParams(layoutParams);
        mScrollView.registerScrollViewListener(mScrollListener);

        int item_count = getItemCacheSize();
        if (item_count > 0) {
            mScrollView.setItemViewCacheSize(item_count);
        }
        adapter = new CKScrollAdapter();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                // On insertion the current scroll distance is stored on the scrolling axis and
                // reported as a scroll event, the other axis staying 0.
                mScrollOffsetX = mScrollView.isVertical() ? 0 : mScrollView.getScrollDistance();
                mScrollOffsetY = mScrollView.isVertical() ? mScrollView.getScrollDistance() : 0;
                CKComponentHelper.fireScrollEvent(CRScrollView.this,
                        mScrollView.isVertical() ? 0 : mScrollView.getScrollDistance(),
                        mScrollView.isVertical() ? mScrollView.getScrollDistance() : 0);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
            }

            // The clamp is posted so it runs after the removal has been laid out.
            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                // 滑动放到下一个消息队列进行处理
                CRScrollView.this.post(new Runnable() {
                    @Override
                    public void run() {
                        // Offsets are clamped to content size minus viewport: content height 2000
                        // with an 800 px viewport gives a maximum of 1200, so a distance of 1500
                        // is reported as 1200.
                        int maxOffsetX = Math.max(0, (int) (mContentWidth - mScrollView.getWidth()));
                        int maxOffsetY = Math.max(0, (int) (mContentHeight - mScrollView.getHeight()));
                        int realOffsetX = mScrollView.isVertical() ? 0 : mScrollView.getScrollDistance();
                        int realOffsetY = mScrollView.isVertical() ? mScrollView.getScrollDistance() : 0;
                        mScrollOffsetX = Math.min(realOffsetX, maxOffsetX);
                        mScrollOffsetY = Math.min(realOffsetY, maxOffsetY);
                        CKComponentHelper.fireScrollEvent(CRScrollView.this, Math.min(realOffsetX, maxOffsetX), Math.min(realOffsetY, maxOffsetY));
                    }
                });
            }

        });

        adapter.setIdentifer(mIdentifer);
        adapter.setContentWidth(mContentWidth);
        adapter.setContentHeight(mContentHeight);
        adapter.setScrollView(this);
        mScrollView.setAdapter(adapter);
        this.addView(mScrollView);
        setRecyclerViewProp();

        // The initial split uses the item length along the axis; a split size of 0 is passed as is
        // when itemHeight/itemWidth is missing.
        adapter.split(mContentWidth, mContentHeight, getContentSplitSize(), isVertical(), true);

        // Posted so it runs after the first layout; it passes initialScrollTop for vertical and
        // initialScrollLeft for horizontal, including the -1 default.
        this.post(new Runnable() {
            @Override
            public void run() {
                int initOffset = isVertical() ? mInitalScrollToMarginTop : mInitalScrollToMarginLeft;
                mScrollView.scrollBy(initOffset, false);
            }

        });
    }

    /**
     * Enables scrollbars on a scroller built in code by calling View.initializeScrollbars through
     * reflection with a null TypedArray; any Throwable, such as a missing method, is logged and
     * setup continues.
     */
    private void setRecyclerViewProp() {
        mScrollView.setVerticalScrollBarEnabled(true);
        mScrollView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_INSET);

        try {
            Method method = View.class.getDeclaredMethod("initializeScrollbars", TypedArray.class);
            method.setAccessible(true);
            method.invoke(mScrollView, new Object[]{null});
        } catch (Throwable e) {
            CKLogUtil.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Depends on mLayoutManager, so it is valid only after initScrollView.
     */
    public boolean isVertical() {
        return mLayoutManager.getOrientation() == OrientationHelper.VERTICAL;
    }

    @Override
    public View createView(Map<String, Object> data, View reuseView, int width, int height) {
        CKLogUtil.d(TAG, "createView w: " + width + "h : " + height + " isReuse:" + (reuseView != null) + " viewId:" + this.getId() + " hashcode:" + this.hashCode());
        if (data != null) {
            parseData(data);
        }
        return this;
    }

    @Override
    public void updateComponentData(Map<String, Object> data) {
        CKLogUtil.d(TAG, "updateComponentData " + " viewId:" + this.getId() + " hashcode:" + this.hashCode());
        if (data != null) {
            parseIncrementData(data);
            mCKComponentAdapter.updateAccessibilityData(data);
        }
    }

    /**
     * Release and destroy are empty; cleanup happens in onDetachedFromWindow.
     */
    @Override
    public void release() {

    }


    @Override
    public void destroy() {

    }

    @Override
    public void reloadAll(Object attrs) {

    }

    /**
     * Returns null, so this component provides no measured size of its own.
     */
    @Override
    public float[] sizeOfView(Object data, Map<String, String> styles, Map<String, Object> attrs,
                              int width, int height) {
        return null;
    }

    @Override
    public void onActivityStart() {

    }

    @Override
    public void onActivityCreate() {

    }

    @Override
    public void onActivityPause() {

    }

    @Override
    public void onActivityStop() {

    }

    @Override
    public void onActivityResume() {

    }

    @Override
    public void onActivityDestroy() {

    }

    @Override
    public boolean onActivityBack() {
        return false;
    }

    /**
     * Ignored for a vertical scroller; the work is posted so it runs after pending layout. The
     * target is turned into pixels and the scroller moves by the difference: a target of 300 px
     * with a current distance of 120 scrolls by 180.
     */
    @JsMethod(uiThread = true)
    public void scrollLeft(final String left) {
        if (isVertical()) {
            return;
        }
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                CKComponentInfo ckComponentInfo = CKComponentHelper.getComponentInfo(CRScrollView.this);
                String ins = ckComponentInfo == null ? null : ckComponentInfo.getInstanceId();
                float leftV = CKComponentUtils.getPixelValue(left, ins);
                int offset = ((int) leftV) - mScrollView.getScrollDistance();
                mScrollView.scrollBy(offset, isSmoothScroll);
            }
        }, 0);
    }

    /**
     * Vertical counterpart of scrollLeft: ignored for a horizontal scroller, otherwise it scrolls
     * by the target minus the current distance, animated when scrollWithAnimation is set.
     */
    @JsMethod(uiThread = true)
    public void scrollTop(final String top) {
        if (!isVertical()) {
            return;
        }
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                CKComponentInfo ckComponentInfo = CKComponentHelper.getComponentInfo(CRScrollView.this);
                String ins = ckComponentInfo == null ? null : ckComponentInfo.getInstanceId();
                float topV = CKComponentUtils.getPixelValue(top, ins);
                int offset = ((int) topV) - mScrollView.getScrollDistance();
                mScrollView.scrollBy(offset, isSmoothScroll);
            }
        }, 0);
    }

    @JsMethod(uiThread = true)
    public void scrollToElement() {

    }

    /**
     * Jumps to the last item, animated when scrollWithAnimation is set. It does nothing before
     * initScrollView, and with zero or one item (index 0 or below) it only logs.
     */
    @JsMethod(uiThread = true)
    public void scrollToEnd() {
        if (mScrollView == null || adapter == null) {
            CKLogUtil.i(TAG, "scrollToEnd, adapter is null.");
            return;
        }
        int index = adapter.getItemCount() - 1;
        if (index > 0) {
            if (isSmoothScroll) {
                mScrollView.smoothScrollToPosition(index);
            } else {
                mScrollView.scrollToPosition(index);
            }
        } else {
            CKLogUtil.i(TAG, "scrollToEnd, count is 0");
        }
    }

    /**
     * The component adapter's accessibility class name wins when it has one; otherwise the
     * FrameLayout default is used.
     */
    @Override
    public CharSequence getAccessibilityClassName() {
        String name = mCKComponentAdapter.getAccessibilityClassName();
        if (name != null) {
            return name;
        }

        return super.getAccessibilityClassName();
    }

    // 初始化数据
    private void parseData(Map<String, Object> data) {

        // Each key is dispatched on its own; "attrs" goes through updateAttrs, which also builds
        // the inner scroller on the first call.
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            CKLogUtil.d(TAG, "bind data type : " + entry.getKey());

            if ("baseStyles".equals(entry.getKey())) {
                updateBaseStyles(entry.getValue());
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
     * A missing or wrongly typed ext map throws inside the try, and the exception is only printed,
     * leaving the ids as they were.
     */
    private void updateExt(Object value) {
        Map<String, Object> ext = (Map<String, Object>) value;
        try {
            this.nodeID = (String) ext.get("vNodeId");
            this.instanceID = (String) ext.get("instanceId");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Increments only honour "events" and "attrs"; baseStyles and ext in a later update are
     * ignored.
     */
    private void parseIncrementData(Map<String, Object> data) {
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            CKLogUtil.d(getClass().getSimpleName(), "bind data type : " + entry.getKey());

            if ("events".equals(entry.getKey())) {
                mEvents = (Map<String, String>) entry.getValue();
            } else if ("attrs".equals(entry.getKey())) {
                updateIncrementAttrs(entry.getValue());
            }
        }
    }

    /**
     * True when no events map has been received, or when neither the plain name nor its "on-" form
     * is present.
     */
    public boolean isNotBindEvent(String eventName) {
        if (mEvents == null) {//属性没有设置的时候，会走到这里
            return true;
        }
        boolean isNotBindEvent = !mEvents.containsKey(eventName);
        if (isNotBindEvent) {
            isNotBindEvent = !mEvents.containsKey("on-" + eventName);
        }
        return isNotBindEvent;
    }

    /**
     * Only HashMap values are inspected, and only a HashMap under "location" reaches the sticky
     * controller.
     */
    private void updateBaseStyles(Object value) {
        if (value instanceof HashMap) {
            HashMap<String, Object> map = (HashMap<String, Object>) value;
            Object locationMap = map.get("location");
            if (locationMap instanceof HashMap) {
                mStickyController.updateSticky((HashMap) locationMap);
            }
        }
    }

    /**
     * Full attrs pass: every value is re-read, with defaults for missing keys, so an absent key
     * resets the field rather than keeping its old value.
     */
    private void updateAttrs(Object value) {
        Map<String, Object> attrsMap = (Map<String, Object>) value;
        CKComponentInfo ckComponentInfo = CKComponentHelper.getComponentInfo(this);
        String ins = ckComponentInfo == null ? null : ckComponentInfo.getInstanceId();
        mUpperThreshold = (int) CKComponentUtils.parsePixelValue(UPPER_THRESHOLD, DEFAULT_UPPER_THRESHOLD_PIXEL, attrsMap, ins);
        mLowerThreshold = (int) CKComponentUtils.parsePixelValue(LOWER_THRESHOLD, DEFAULT_LOWER_THRESHOLD_PIXEL, attrsMap, ins);
        mInitalScrollToMarginTop = (int) CKComponentUtils.parsePixelValue(INITIAL_SCROLL_TOP, -1, attrsMap, ins);
        mInitalScrollToMarginLeft = (int) CKComponentUtils.parsePixelValue(INITIAL_SCROLL_LEFT, -1, attrsMap, ins);
        mOffSetAccuracy = (int) CKComponentUtils.parsePixelValue(OFFSET_ACCURACY, DEFAULT_OFFSET_ACCURACY_PIXEL, attrsMap, ins);
        isShowScrollBar = CKComponentUtils.parseBooleanValue(SHOW_SCROLL_BAR, false, attrsMap);
        mScrollDirection = CKComponentUtils.getStringValue(SCROLL_DIRECTION, attrsMap);

        isRootScroller = CKComponentUtils.parseBooleanValue("pageScrollRoot", false, attrsMap);
        isSmoothScroll = CKComponentUtils.parseBooleanValue(SCROLL_WITH_ANIMATION, false, attrsMap);

        CKLogUtil.d(TAG, "isRootScroller " + isRootScroller);
        // The pre-update size is kept so the adapter is re-split only when the aligned size
        // actually changes.
        float oldContentWidth = mContentWidth;
        float oldContentHeight = mContentHeight;
        mIdentifer = CKComponentUtils.getLongValue("identifer", 0, attrsMap);
        updateContentSize(
                CKComponentUtils.getFloatValue("contentWidth", 0, attrsMap),
                CKComponentUtils.getFloatValue("contentHeight", 0, attrsMap)
        );
        // Item sizes are read after the content size so that alignContentSize and the following
        // split see both.
        mItemHeight = CKComponentUtils.getIntValue("itemHeight", 0, attrsMap);
        mItemWidth = CKComponentUtils.getIntValue("itemWidth", 0, attrsMap);
        alignContentSize();

        CKLogUtil.d(TAG, "bindData : mIdentifer : " + mIdentifer + " mContentWidth : " + mContentWidth
                + " mContentHeight : " + mContentHeight);

        // The first pass builds the scroller with the direction, sizes and thresholds parsed
        // above.
        if (isFirstData) {
            initScrollView();
        }
        isFirstData = false;
        if (adapter != null) {
            int item_count = getItemCacheSize();
            if (item_count > 0) {
                mScrollView.setItemViewCacheSize(item_count);
            }
            // For example, a content height that stays 2000 with width unchanged skips the split,
            // while 2000 to 2400 re-splits with the current item length.
            if (!(mContentHeight == oldContentHeight && mContentWidth == oldContentWidth)) {
                adapter.setContentWidth(mContentWidth);
                adapter.setContentHeight(mContentHeight);
                adapter.split(mContentWidth, mContentHeight, getContentSplitSize(), isVertical(), true);
            }
            adapter.setIdentifer(mIdentifer);
        }
        // A root scroller keeps the never-overscroll mode set in initScrollView; only other
        // scrollers read the bounce attributes.
        if (!isRootScroller) {
            isAllowBounce = CKComponentUtils.parseBooleanValue("allowBounce", false, attrsMap);
            isAwaysAllowBounce = CKComponentUtils.parseBooleanValue("alwaysBounce", false, attrsMap);
            setAllowBounce();
        }

        // Accuracy, thresholds and scrollbar visibility are pushed to the scroller on every full
        // pass.
        mScrollView.setAccuracy(mOffSetAccuracy); // 设置滚动回调触发的精度
        mScrollView.setThresHold(mUpperThreshold, mLowerThreshold);
        mScrollView.setScrollBarVisible(isShowScrollBar);
    }

    /**
     * Stretches the cross axis to at least the view's size: a horizontal scroller with content
     * height 100 in a 300 px high view gets height 300. Before layout the view size is 0, so
     * nothing is stretched.
     */
    private void alignContentSize() {
        float originWidth = mContentWidth;
        float originHeight = mContentHeight;
        if (TextUtils.equals("horizontal", mScrollDirection)) {
            float view_height = getHeight();
            if (mContentHeight < view_height) {
                originHeight = view_height;
            }
        } else {
            float view_width = getWidth();
            if (mContentWidth < view_width) {
                originWidth = view_width;
            }
        }
        updateContentSize(originWidth, originHeight);
    }


    /**
     * Maps the flags to overscroll modes: no allowBounce means never, allowBounce with
     * alwaysBounce means always, and allowBounce alone means only when the content can scroll.
     */
    private void setAllowBounce() {
        if (mScrollView == null) {
            CKLogUtil.e(TAG, "setAllowBounce inValid");
            return;
        }
        if (!isAllowBounce) {
            mScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        } else {
            if (isAwaysAllowBounce) {
                mScrollView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
            } else {
                mScrollView.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
            }
        }
    }

    /**
     * Incremental attrs only change the keys present in the map, but each value read falls back to
     * its default when it cannot be parsed.
     */
    private void updateIncrementAttrs(Object value) {
        Map<String, Object> attrsMap = (Map<String, Object>) value;
        CKComponentInfo ckComponentInfo = CKComponentHelper.getComponentInfo(this);
        String ins = ckComponentInfo == null ? null : ckComponentInfo.getInstanceId();
        // Thresholds are replaced only when both keys arrive together; a single one is ignored.
        if (attrsMap.containsKey(UPPER_THRESHOLD)
                && attrsMap.containsKey(LOWER_THRESHOLD)) {
            mUpperThreshold = (int) CKComponentUtils.parsePixelValue(UPPER_THRESHOLD, DEFAULT_UPPER_THRESHOLD_PIXEL, attrsMap, ins);
            mLowerThreshold = (int) CKComponentUtils.parsePixelValue(LOWER_THRESHOLD, DEFAULT_LOWER_THRESHOLD_PIXEL, attrsMap, ins);

            mScrollView.setThresHold(mUpperThreshold, mLowerThreshold);
        }

        if (attrsMap.containsKey(OFFSET_ACCURACY)) {
            mOffSetAccuracy = (int) CKComponentUtils.parsePixelValue(OFFSET_ACCURACY, DEFAULT_OFFSET_ACCURACY_PIXEL, attrsMap, ins);
            mScrollView.setAccuracy(mOffSetAccuracy); // 设置滚动回调触发的精度
        }

        if (attrsMap.containsKey(SHOW_SCROLL_BAR)) {
            isShowScrollBar = CKComponentUtils.parseBooleanValue(SHOW_SCROLL_BAR, false, attrsMap);
        }

        if (attrsMap.containsKey(SCROLL_DIRECTION)) {
            mScrollDirection = CKComponentUtils.getStringValue(SCROLL_DIRECTION, attrsMap);
        }

        if (attrsMap.containsKey("identifer")) {
            mIdentifer = CKComponentUtils.getLongValue("identifer", 0, attrsMap);
        }

        if (attrsMap.containsKey(SCROLL_WITH_ANIMATION)) {
            isSmoothScroll = CKComponentUtils.parseBooleanValue(SCROLL_WITH_ANIMATION, false, attrsMap);
        }

        // Bounce mode is reapplied on each increment for a non-root scroller, even when neither
        // bounce key is present.
        if (!isRootScroller) {
            if (attrsMap.containsKey("allowBounce")) {
                isAllowBounce = CKComponentUtils.parseBooleanValue("allowBounce", false, attrsMap);
            }
            if (attrsMap.containsKey("alwaysBounce")) {
                isAwaysAllowBounce = CKComponentUtils.parseBooleanValue("alwaysBounce", false, attrsMap);
            }
            setAllowBounce();
        }

        boolean should_split_adapter = false;
        // The content size is replaced only when both dimensions are present; itemHeight and
        // itemWidth are then re-read and fall back to 0 if missing.
        if (attrsMap.containsKey("contentWidth")
                && attrsMap.containsKey("contentHeight")) {
            float oldContentWidth = mContentWidth;
            float oldContentHeight = mContentHeight;

            updateContentSize(CKComponentUtils.getFloatValue("contentWidth", 0, attrsMap),
                    CKComponentUtils.getFloatValue("contentHeight", 0, attrsMap));
            mItemHeight = CKComponentUtils.getIntValue("itemHeight", 0, attrsMap);
            mItemWidth = CKComponentUtils.getIntValue("itemWidth", 0, attrsMap);

            alignContentSize();

            if (adapter != null) {
                int item_count = getItemCacheSize();
                if (item_count > 0) {
                    mScrollView.setItemViewCacheSize(item_count);
                }
                if (!(mContentHeight == oldContentHeight && mContentWidth == oldContentWidth)) {
                    adapter.setContentWidth(mContentWidth);
                    adapter.setContentHeight(mContentHeight);
                    adapter.split(mContentWidth, mContentHeight, getContentSplitSize(), isVertical(), true);
                    should_split_adapter = true;
                }
                adapter.setIdentifer(mIdentifer);
            }
        }
        // When no re-split happened, the adapter gets an incremental update with a null rect and
        // jump type 2.
        if (!should_split_adapter) {
            scrollUpdate(null, 2);
        }
    }

    /**
     * Base properties are forwarded to the inner scroller rather than applied to this container.
     */
    @Override
    public void updateBaseProperty(String property, Object data) {
        mScrollView.updateBaseProperty(property, data);
    }

    @Override
    public void reset() {
        mCKComponentAdapter.reset();
        mStickyController.reset();
    }

    /**
     * The same component adapter is returned for every view type.
     */
    @Override
    public Object getAdapter(int viewType) {
        return mCKComponentAdapter;
    }

    @Override
    public void didFrameUpdated() {
        mStickyController.didUpdateStickyLocation();
    }

    /**
     * Has no effect before initScrollView, since the listener is set on the inner scroller only.
     */
    public void setMoveListener(CKContainerView.OnMoveListener listener) {
        if (mScrollView != null) {
            mScrollView.setOnMoveListener(listener);
        }
    }

    /**
     * Events without payload still carry the private component marker; nothing is fired when the
     * view has no component info.
     */
    private void fireScrollEvent(String eventName) {
        CKComponentInfo component = CKComponentHelper.getComponentInfo(this);
        if (component == null) {
            return;
        }
        HashMap<String, Object> event = new HashMap<>();
        event.put("ckPrivateComEvent", "1");
        CKComponentHelper.fireEvent(eventName, this, event, null);
    }

    private void fireScrollEvent(String event, HashMap<String, Object> params) {
        CKComponentInfo component = CKComponentHelper.getComponentInfo(this);
        if (component == null) {
            return;
        }
        CKComponentHelper.fireEvent(event, this, params, null);
    }

    /**
     * A MOVE with no child target may hand the gesture back to the parent; any other event clears
     * the touch-moving flag. Pull-down tracking then runs, and super dispatches, which here always
     * ends in onTouchEvent.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();

        if (mHandleDownTarget == null && ev.getAction() == MotionEvent.ACTION_MOVE) {
            requestDisallowInterceptTouchEventIfNeed(ev);
        } else {
            mIsTouchMoving = false;
        }

        mLastX = x;
        mLastY = y;
        processPullDownEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * A vertical scroller lets its parent intercept when the horizontal delta dominates, and a
     * horizontal one when the vertical delta dominates. The touch-moving flag is set either way.
     */
    private void requestDisallowInterceptTouchEventIfNeed(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        int deltaX = x - mLastX;
        int deltaY = y - mLastY;
        if (mScrollView.isVertical()) {
            if (Math.abs(deltaX) > Math.abs(deltaY)) {
                CKComponentUtils.requestParentDisallowInterceptTouchEvent(getParent(), false);
            }
        } else {
            if (Math.abs(deltaX) < Math.abs(deltaY)) {
                getParent().requestDisallowInterceptTouchEvent(false);
            }
        }

        mIsTouchMoving = true;
    }

    /**
     * Every event is claimed, so all routing to children and to the inner scroller happens by hand
     * in onTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        super.onInterceptTouchEvent(ev);
        return true;
    }

    /**
     * Routes one event at a time: the child target gets it first, then the inner scroller gets it
     * or is cut off depending on interceptMoveEvent, and the result reports whether either side
     * used it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = false;
        //如果用户按下了父scrollView或者父父级scrollView, 那么之前children的状态全部取消
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            isHandleTouchEvent = true;
            mHandleDownTarget = null;
            interceptMove = null;
            isMoveTouch = false;

            mLastTouchX = ev.getX();
            mLastTouchY = ev.getY();

            int count = getChildCount();
            // While the inner scroller is still moving (for example, flinging), a DOWN is not
            // offered to children, so a touch that stops the scroll does not also click a child.
            boolean isNotScrolling = mScrollView != null ? !mScrollView.isScrolling() : true;
            if (null != mScrollView) {
                mScrollView.setHandleNestedScroll(true);
            }
            if (isNotScrolling) { //childView正在滚动的时候不再判断
                MotionEvent copyEvent = MotionEvent.obtain(ev);
                // Children are tried from the top of the drawing order down; the inner scroller is
                // skipped and the first child that accepts the DOWN becomes the target for the
                // gesture.
                for (int i = count - 1; i >= 0; i--) {
                        /*判断Down事件是否在mContentLayer子控件的范围内，如果是，交给mContentLayer处理，
                          目的是为了点击事件能否被处理
                         */
                    View child = getChildAt(i);
                    if (child != mScrollView) {
                        copyEvent.setLocation(child.getX() + ev.getX() + child.getScrollX(), child.getY() + ev.getY() + child.getScrollY());
                        if (child.dispatchTouchEvent(copyEvent)) {
                            //交掉事件，并记录当前响应事件的child.
                            result = true;
                            mHandleDownTarget = child;
                            break;
                        }
                    }
                }
                copyEvent.recycle();
            }
        } else if (mHandleDownTarget != null && isMoveTouch(ev)) {
            MotionEvent copyEvent = MotionEvent.obtain(ev);
            copyEvent.setLocation(mHandleDownTarget.getX() + ev.getX() + mHandleDownTarget.getScrollX(), mHandleDownTarget.getY() + ev.getY() + mHandleDownTarget.getScrollY());
            result = mHandleDownTarget.dispatchTouchEvent(copyEvent);
            if(!result && interceptMoveEvent(ev))
            {
                copyEvent.setAction(MotionEvent.ACTION_CANCEL);
                mHandleDownTarget.dispatchTouchEvent(copyEvent);
                mHandleDownTarget = null;
                requestDisallowInterceptTouchEventIfNeed(ev);
            }
            copyEvent.recycle();
        } else if (mHandleDownTarget != null) {
            MotionEvent copyEvent = MotionEvent.obtain(ev);
            copyEvent.setLocation(mHandleDownTarget.getX() + ev.getX() + mHandleDownTarget.getScrollX(), mHandleDownTarget.getY() + ev.getY() + mHandleDownTarget.getScrollY());
            result = mHandleDownTarget.dispatchTouchEvent(copyEvent);
            copyEvent.recycle();
        }

        if (mScrollView != null) {
            boolean scrollIntercept = interceptMoveEvent(ev);
            // When a child used the event or the scroller does not own the move, an in-progress
            // scroll is cancelled and nested handling is switched off.
            if (result || !scrollIntercept) {
                if (mScrollView.isScrolling()) {
                    MotionEvent copyEvent = MotionEvent.obtain(ev);
                    //取消childView的事件
                    copyEvent.setAction(MotionEvent.ACTION_CANCEL);
                    mScrollView.dispatchTouchEvent(copyEvent);
                    copyEvent.recycle();
                }
                mScrollView.setHandleNestedScroll(false);
                isHandleTouchEvent = false;
            } else {
                // If the scroller was cut off earlier in this gesture, it gets a synthetic DOWN
                // before the current event so its drag tracking starts cleanly.
                if (!isHandleTouchEvent) {
                    isHandleTouchEvent = true;
                    MotionEvent copyEvent = MotionEvent.obtain(ev);
                    copyEvent.setAction(MotionEvent.ACTION_DOWN);
                    mScrollView.dispatchTouchEvent(copyEvent);
                    copyEvent.recycle();
                }
                mScrollView.dispatchTouchEvent(ev);
            }
            result |= scrollIntercept;
        }

        return super.onTouchEvent(ev) | result;
    }

    /**
     * Decides once per gesture whether the inner scroller owns the movement. A DOWN always returns
     * true, moves within the slop return the current handling state, and other actions before a
     * decision return false. With a same-orientation or no parent scroller the own-axis movement
     * must pass the slop; otherwise it must beat the cross axis: vertical, dx 30, dy 10 gives
     * false.
     */
    private boolean interceptMoveEvent(MotionEvent ev) {
        if(interceptMove != null) {
            return interceptMove;
        }

        if(mScrollView == null) {
            return false;
        }

        if(ev.getAction() == MotionEvent.ACTION_MOVE){
            float movementX = Math.abs(ev.getX() - mLastTouchX);
            float movementY = Math.abs(ev.getY() - mLastTouchY);
            if(movementX >= mTouchSlop || movementY >= mTouchSlop) {
                CRScrollView scrollView = getParentScrollView(this);
                boolean parentScrollView = true;
                if(scrollView != null) {
                    parentScrollView =  scrollView.mLayoutManager.getOrientation() != mLayoutManager.getOrientation() ? false : true;
                }

                boolean scrollOwnState = false;
                if(mLayoutManager.getOrientation() == OrientationHelper.HORIZONTAL) {
                    if(parentScrollView) {
                        scrollOwnState = movementX > mTouchSlop ? true : false;
                    } else {
                        scrollOwnState = movementX > movementY ? true : false;
                    }
                } else {
                    if(parentScrollView) {
                        scrollOwnState = movementY > mTouchSlop ? true : false;
                    } else {
                        scrollOwnState = movementY > movementX ? true : false;
                    }
                }

                interceptMove = scrollOwnState;
            } else {
                return isHandleTouchEvent;
            }
        }  else if(ev.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        } else {
            return false;
        }

        return interceptMove;
    }

    /**
     * Returns the nearest ancestor CRScrollView, or null when the chain ends without one.
     */
    private CRScrollView getParentScrollView(View view) {
        if (view == null || view.getParent() == null) {
            return null;
        }

        if (view.getParent() instanceof CRScrollView) {
            return (CRScrollView) view.getParent();
        }

        if (view.getParent() instanceof View) {
            return getParentScrollView((View) view.getParent());
        }

        return null;
    }

    /**
     * Latched: once a MOVE passes the slop on either axis it stays true until the next DOWN clears
     * the field.
     */
    private boolean isMoveTouch(MotionEvent event) {
        if(isMoveTouch) {
            return true;
        }

        isMoveTouch = (MotionEvent.ACTION_MOVE == event.getAction() && (Math.abs(event.getX() - mLastTouchX) > mTouchSlop ||
                Math.abs(event.getY() - mLastTouchY) > mTouchSlop)) ? true : false;
        return isMoveTouch;
    }

    /**
     * Reports the stored offsets only after the first layout has created the visible rect.
     */
    private void triggerNotifyScrollChanged() {
        if (mLocalVisibleRect != null) {
            CKComponentHelper.updateScrollOffset(this, mScrollOffsetX, mScrollOffsetY, mLocalVisibleRect, true);
        }
    }

    // 处理下拉刷新的事件
    private void processPullDownEvent(MotionEvent event) {
        // Runs only for a root vertical scroller resting at the top, and only while the
        // "cube_kit_pull_refresh_key" config is on (default true).
        if (mScrollView != null && isRootScroller && mScrollView.isVertical() && mScrollView.getScrollDistance() == 0) {
            if (!CKConfigUtil.getBooleanConfig("cube_kit_pull_refresh_key", true)) {
                return;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mLastDownY = event.getY();
                    mPullEvents = 0;
                    mIsActionMove = false;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mIsActionMove = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float distanceY = 0;
                    // After a secondary pointer event the next MOVE uses distance 0 and resets the
                    // counter, so multi-finger motion does not start a pull.
                    if (mPullEvents == 0) {
                        distanceY = event.getY() - mLastDownY;
                    } else {
                        mPullEvents = 0;
                    }
                    // The first downward move notifies each pull listener once with a negative y:
                    // down at 100 and move to 130 sends onScroll(0, -30, 0, 0).
                    if (!mIsActionMove && distanceY > 0) {
                        mIsActionMove = true;
                        CKComponentInfo ckComponentInfo = CKComponentHelper.getComponentInfo(this);
                        if (ckComponentInfo == null) {
                            CKLogUtil.e(TAG, "ckComponentInfo is null");
                            return;
                        }
                        String instanceId = ckComponentInfo.getInstanceId();
                        List<CKView.CKScrollListener> ckViewListeners = CKView.sPullCKViewListeners.get(instanceId);
                        if (ckViewListeners != null) {
                            for (CKView.CKScrollListener ckListener : ckViewListeners) {
                                if (ckListener != null) {
                                    ckListener.onScroll(0, -(int) distanceY, 0, 0);
                                }
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                case MotionEvent.ACTION_POINTER_UP:
                    mPullEvents = -1;
                    break;
            }
        }
    }

    /**
     * Sync is allowed only while neither the scroller nor a touch move is in progress.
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
     * Only the scrolling axis carries the distance; the other coordinate is always 0.
     */
    @Override
    public Point getScrollOffset() {
        return new Point(isVertical() ? 0 : mScrollView.getScrollDistance(), isVertical() ? mScrollView.getScrollDistance() : 0);
    }

    /**
     * A newly attached sticky controller is laid out at once instead of waiting for the next
     * scroll; null is ignored.
     */
    @Override
    public void attachStickyController(CKStickyController controller) {
        if (controller != null) {
            mStickyChildrenSet.add(controller);
            controller.layoutStickyChild(this);
        }
    }

    @Override
    public void detachStickyController(CKStickyController controller) {
        if (controller != null) {
            mStickyChildrenSet.remove(controller);
        }
    }

    // 增量
    public void scrollUpdate(RectF rect_update, int jumpType) {
        // Forwards to the adapter; before initScrollView the update is dropped.
        CKLogUtil.d(TAG, " CRScrollView scrollUpdate Rect:" + rect_update);
        if (adapter != null) {
            adapter.scrollUpdate(rect_update, jumpType);
        }
    }

    /**
     * Section, cell, header and footer actions from the list interface are accepted without
     * effect.
     */
    @Override
    public void addCell(int section, int cell, boolean animated) {

    }

    @Override
    public void removeCell(int section, int cell, boolean animated) {

    }

    @Override
    public void updateCell(int section, int cell, boolean animated) {

    }

    @Override
    public void addHeader(int section, boolean animated) {

    }

    @Override
    public void removeHeader(int section, boolean animated) {

    }

    @Override
    public void updateHeader(int section, boolean animated) {

    }

    @Override
    public void addFooter(int section, boolean animated) {

    }

    @Override
    public void removeFooter(int section, boolean animated) {

    }

    @Override
    public void updateFooter(int section, boolean animated) {

    }

    @Override
    public void addSection(int section, boolean animated) {

    }

    @Override
    public void removeSection(int section, boolean animated) {

    }

    @Override
    public void updateSection(int section, boolean animated) {

    }

    @Override
    public void smoothMoveToPosition(int section, int id, int offset) {

    }

    /**
     * Any CKContainerView added through this overload becomes the content layer; a later one
     * replaces an earlier one.
     */
    @Override
    public void addView(View child, int index) {
        super.addView(child, index);
        if (child instanceof CKContainerView) {
            mContentLayer = (CKContainerView) child;
        }
    }

    /**
     * The content layer is clipped to this view's size, and the inner scroller to the area inside
     * the background's border widths: 400 x 300 with borders 2, 4, 2, 4 gives Rect(2, 4, 398,
     * 296).
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (null != mContentLayer) {
            mContentLayer.setClipBounds(new Rect(0, 0, right - left, bottom - top));
        }

        if (null != mScrollView && getBackground() instanceof CKWidgetDrawable) {
            int[] boundWidth = ((CKWidgetDrawable) getBackground()).getBorderWidth();
            if (boundWidth != null) {
                int leftBound = boundWidth[0];
                int topBound = boundWidth[1];
                int rightBound = boundWidth[2];
                int bottomBound = boundWidth[3];

                if (null == mClipBonds) {
                    mClipBonds = new Rect(leftBound, topBound, right - left - rightBound, bottom - top - bottomBound);
                } else {
                    mClipBonds.set(leftBound, topBound, right - left - rightBound, bottom - top - bottomBound);
                }

                mScrollView.setClipBounds(mClipBonds);
            }
        }
    }

    /**
     * Casts the scroller's manager, which initScrollView always sets to a CKLinearLayoutManager.
     */
    public LinearLayoutManager getLayoutManager() {
        RecyclerView.LayoutManager layoutManager = mScrollView.getLayoutManager();
        return (LinearLayoutManager) layoutManager;
    }

    @Override
    public boolean canReuse() {
        return false;
    }

    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }

    /**
     * The colour goes to the inner scroller, not to this container's own background.
     */
    @Override
    public void setBackgroundColor(int color) {
        mScrollView.setBackgroundColor(color);
    }

    @Override
    public float getContentWidth() {
        return mContentWidth;
    }

    /**
     * Stores the size and re-lays out sticky children only when either dimension differs, so
     * repeated identical sizes cost nothing.
     */
    @Override
    public void updateContentSize(float contentWidth, float contentHeight) {
        if ((mContentWidth != contentWidth) || (mContentHeight != contentHeight)) {
            mContentWidth = contentWidth;
            mContentHeight = contentHeight;
            layoutStickyNodes();
        }
    }

    @Override
    public float getContentHeight() {
        return mContentHeight;
    }

    public String getScrollDirection() {
        return mScrollDirection;
    }

    /**
     * Asks the adapter to refresh one item with the Image source; it needs the adapter created by
     * initScrollView.
     */
    public void triggerScrollRefresh(int index) {
        adapter.scrollItemUpdate(index, 0, CKScrollAdapter.ScrollerSource.Image);
    }

    /**
     * Layout sticky children when content size changed, scrolled...
     */
    private void layoutStickyNodes() {
        if (mStickyChildrenSet.size() <= 0) return;

        for (CKStickyController stickyController : mStickyChildrenSet) {
            stickyController.layoutStickyChild(this);
        }
    }

    public View getActualScrollView() {
        return mScrollView;
    }

    /**
     * Forwards overscroll to the page-level listener registered for this component's instance id;
     * nothing happens without component info or a listener.
     */
    public void overScroll(int direction, int distance) {
        CKComponentInfo ckComponentInfo = CKComponentHelper
                .getComponentInfo(this);
        if (ckComponentInfo == null) {
            return;
        }
        String instanceId = ckComponentInfo.getInstanceId();
        CKView.CKOverScrollListener ckViewListener = CKView.sCKViewOverListeners.get(instanceId);
        if (ckViewListener != null) {
            ckViewListener.onOverScroll(direction, distance);
        }
    }
}
