/*
 * Turns RecyclerView scroll callbacks into calls on a registered MFScrollViewListener: scroll
 * start and stop, visible point, updates gated by an accuracy step, upper and lower threshold
 * crossings, and move callbacks for the container. The scroll offset comes either from
 * RecyclerView's compute*ScrollOffset or, on the legacy path, from the adapter's cumulative sizes
 * plus the first visible child's edge. A synthetic zero-delta onScrolled is sent after each layout
 * and on refresh, so registerScrollViewListener and a layout manager must be set before the first
 * layout; the listener is called without a null check. The view also turns off cross-axis edge
 * glows by reflection, draws an optional border drawable and can skip one nested-scroll start.
 */
package com.dalvebex.cube.cubecore.component.scroll;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EdgeEffect;

import androidx.core.widget.EdgeEffectCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvebex.cube.cubecore.component.CKComponentFactory;
import com.dalvebex.cube.cubecore.component.CKDrawable;
import com.dalvebex.cube.cubecore.component.container.CKContainerView;
import com.dalvebex.cube.cubecore.component.widget.ScrollView.CKScrollAdapterInterface;
import com.dalvebex.cube.platform.util.CKConfigUtil;
import com.dalvebex.cube.platform.util.CKLogUtil;

import java.lang.reflect.Field;

public class CKRecycleScrollView extends RecyclerView implements ICKScroller {
    private static final String CFG_SCROLL_REPAIR = "cb_scroll_repair";
    /**
     * Config key read by refreshContainerView; only the value "N" turns off the delayed refresh.
     */
    private static final String CFG_SCROLL_REPAIR2 = "cb_scroll_repair2";

    /**
     * Scroll distance at the last onScrollOverAccuracy call, used as the base for the next
     * accuracy check.
     */
    private int mLastCallbackScrollDistance;
    /**
     * Stays 0 until setAccuracy runs, so until then every onScrolled passes the accuracy check.
     */
    private int mCallBackAccuracy;
    private MFScrollViewListener mScrollViewListener;
    /**
     * Holds the previous state so onScrollStateChanged can detect moves into and out of idle.
     */
    private int mCurrentScrollState = SCROLL_STATE_IDLE;
    private int mLowerThreshold;
    private int mUpperThreshold;
    private CKContainerView.OnMoveListener mOnMoveListener;
    /**
     * Latch that keeps onScrollToBottom to one call per scroll; it is cleared only when a new
     * scroll leaves idle.
     */
    private boolean isReachEndCalled = false;
    /**
     * One-shot switch: false makes only the next startNestedScroll call do nothing, after which it
     * is set back to true.
     */
    private boolean handleNestedScroll = true;
    /**
     * Set when a zero-delta onScrolled reaches the move listener, so onLayout does not send a
     * second synthetic call in the same pass.
     */
    private boolean onLayoutScrollCalled = false;
    private CKDrawable borderDrawable;

    /**
     * Glow objects taken from RecyclerView by reflection; a non-null value means that edge has
     * already been turned off and is not fetched again.
     */
    private Object leftEdge;
    private Object topEdge;
    private Object rightEdge;
    private Object bottomEdge;

    public CKRecycleScrollView(Context context) {
        this(context, null);
    }

    public CKRecycleScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CKRecycleScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private OnScrollListener onScrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Only a move out of idle counts as a start, so drag to settling does not fire a
            // second start; it also re-arms the end latch.
            if(newState != RecyclerView.SCROLL_STATE_IDLE && mCurrentScrollState ==
                    RecyclerView.SCROLL_STATE_IDLE){
                mScrollViewListener.onScrollStart(getRealScrollX(),getRealScrollY());
                isReachEndCalled = false;
            }else if(newState == RecyclerView.SCROLL_STATE_IDLE && mCurrentScrollState !=
                    RecyclerView.SCROLL_STATE_IDLE){
                mScrollViewListener.onScrollStopped(getRealScrollX(),getRealScrollY());
            }
            // Updated after the comparisons above, since they need the previous state.
            mCurrentScrollState = newState;
            // Runs on every state change, so a glow field that could not be read before is tried
            // again.
            checkEdgeEffect();
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int realScrollX = getRealScrollX();
            int realScrollY = getRealScrollY();

            // Zero-delta calls from onLayout or refreshContainerView do not report a visible
            // point.
            if (dx != 0 || dy != 0) {
                mScrollViewListener.onVisiblePoint(realScrollX, realScrollY);
            }

            // Move callbacks are sent only on the legacy scroll path and only once a move listener
            // is set.
            if (!CKComponentFactory.useNewScrollView() && mOnMoveListener != null) {
                if (dy != 0 || dx != 0) {
                    mScrollViewListener.onRealScroll(realScrollX, realScrollY);
                    mOnMoveListener.onMove(dx, dy, realScrollX, realScrollY);
                } else {
                    // Zero delta means a layout or refresh call, sent as an absolute position;
                    // both pairs of arguments are the same values.
                    onLayoutScrollCalled = true;
                    mOnMoveListener.onMoveTo(getRealScrollX(), getRealScrollY(), realScrollX, realScrollY);
                }
            }

            int scrollDistance = getScrollDistance();
            // Example with accuracy 10 and last distance 0: distance 7 sends nothing, distance 12
            // sends a call and makes 12 the new base.
            if(Math.abs(mLastCallbackScrollDistance - scrollDistance)>=mCallBackAccuracy){
                mLastCallbackScrollDistance = scrollDistance;
                mScrollViewListener.onScrollOverAccuracy(realScrollX,realScrollY);
            }

            // Top is checked first, so a call that crosses the upper threshold never also reports
            // the end.
            if (isScrollReachTop(realScrollX, realScrollY, dx, dy)){
                mScrollViewListener.onScrollToTop(realScrollX, realScrollY);
            }
            else if(isScrollReachEnd()){
                mScrollViewListener.onScrollToBottom(realScrollX, realScrollY);
            }

            mScrollViewListener.onScrollChanged(dx, dy, realScrollX, realScrollY);
        }
    };

    private void init(){
        addOnScrollListener(onScrollListener);
        setItemAnimator(null);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // 纵向内容无法滚动时不拦截触摸事件
        if (isVertical() && computeVerticalScrollRange() - computeVerticalScrollExtent() <= 1) {
            return false;
        }
        return super.onInterceptTouchEvent(e);
    }

    /**
     * Only the axis of the layout carries the offset; the other axis is always reported as 0.
     */
    private int getRealScrollY(){
        if(isVertical()){
            return getScrollDistance();
        }else{
            return 0;
        }
    }

    private int getRealScrollX(){
        if(isVertical()){
            return 0;
        }else{
            return getScrollDistance();
        }
    }

    @Override
    public void registerScrollViewListener(MFScrollViewListener scrollViewListener) {
        this.mScrollViewListener = scrollViewListener;
    }

    @Override
    public void setThresHold(int upper, int lower) {
        mLowerThreshold = lower;
        mUpperThreshold = upper;
    }

    @Override
    public void setAccuracy(int accuracy) {
        // Zero or negative values fall back to a step of 10.
        if(accuracy<=0){
            mCallBackAccuracy = 10;
        }else{
            mCallBackAccuracy = accuracy;
        }
    }

    @Override
    public void scrollBy(int offset, boolean animation) {
        if(isVertical()){
            if(animation){
                smoothScrollBy(0,offset);
            }else{
                scrollBy(0,offset);
            }
        }else{
            if(animation){
                smoothScrollBy(offset,0);
            }else{
                scrollBy(offset,0);
            }
        }
    }

    @Override
    public boolean isVertical() {
        // Layout managers other than LinearLayoutManager fall back to canScrollVertically; a null
        // layout manager would throw here.
        if(getLayoutManager() instanceof LinearLayoutManager){
            return ((LinearLayoutManager) getLayoutManager()).getOrientation()==LinearLayoutManager.VERTICAL;
        }else{
            return getLayoutManager().canScrollVertically();
        }
    }

    @Override
    public int getScrollDistance() {
        // New path: RecyclerView's own offset estimate along the layout axis.
        if (CKComponentFactory.useNewScrollView()) {
            return isVertical() ? computeVerticalScrollOffset() : computeHorizontalScrollOffset();
        }

        // Legacy path: needs a LinearLayoutManager and an adapter that implements
        // CKScrollAdapterInterface. Example: a total of 300 for the first visible position and a
        // child top of -40 give 340.
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) getLayoutManager();
        int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
        if (firstVisibleItemPosition>=0) {
            CKScrollAdapterInterface scrollAdapter = (CKScrollAdapterInterface) getAdapter();
            int extent;
            int itemStart;
            if (isVertical()) {
                extent = scrollAdapter.getTotalHeight(firstVisibleItemPosition);
                itemStart = linearLayoutManager.findViewByPosition(firstVisibleItemPosition).getTop();
            } else {
                extent = scrollAdapter.getTotalWidth(firstVisibleItemPosition);
                itemStart = linearLayoutManager.findViewByPosition(firstVisibleItemPosition).getLeft();
            }
            return extent - itemStart;
        } else {
            return 0;
        }
    }

    private boolean isScrollReachTop(int realScrollX,int realScrollY,int dx,int dy){
        boolean ret=false;
        int h;
        int w;
        if(isVertical()){
            h=realScrollY;
            // Fires only on an upward crossing. Example with threshold 100, dy -30 and h 90: the
            // previous offset 120 was above 100 and 90 is at or below it, so the result is true.
            if(dy<0&&((h-dy)>mUpperThreshold)&&h<= mUpperThreshold){
                ret=true;
            }
        }
        else{
            w=realScrollX;
            if(dx<0&&((w-dx)>mUpperThreshold)&&w<= mUpperThreshold){
                ret=true;
            }
        }
        // Checks again against a fresh distance, which on the new path can differ from the value
        // passed in.
        return ret && getScrollDistance() <= mUpperThreshold;
    }

    public void setOnMoveListener(CKContainerView.OnMoveListener onMoveListener) {
        mOnMoveListener = onMoveListener;
    }

    public CKContainerView.OnMoveListener getOnMoveListener() {
        return mOnMoveListener;
    }

    private boolean isScrollReachEnd() {
        // 防止多次调用
        if (isReachEndCalled) {
            // Skips the size check entirely while the latch is set.
            return false;
        }
        boolean ret=false;
        CKScrollAdapterInterface scrollAdapter = (CKScrollAdapterInterface) getAdapter();
        int contentSize;
        int viewportSize;
        if(isVertical()){
            contentSize = (int) scrollAdapter.getContentHeight();
            viewportSize = getHeight();
        }else{
            contentSize = (int) scrollAdapter.getContentWidth();
            viewportSize = getWidth();
        }
        // Example with content 2000, viewport 800 and lower threshold 50: this is true once the
        // distance reaches 1149.
        if(viewportSize + getScrollDistance() >= contentSize - 1 - mLowerThreshold) {
            ret=true;
        }

        if (ret) {
            isReachEndCalled = true;
        }
        return ret;
    }

    public boolean isScrolling(){
        return (mCurrentScrollState!=SCROLL_STATE_IDLE);
    }

    public void setScrollBarVisible(boolean visible){
        if(isVertical()){
            setVerticalScrollBarEnabled(visible);
            setHorizontalScrollBarEnabled(false);
        }else{
            setVerticalScrollBarEnabled(false);
            setHorizontalScrollBarEnabled(visible);
        }
    }

    @Override
    public void destroy() {

    }

    /**
     * Reads a private RecyclerView glow field by name. When it is null, an instance of the field's
     * declared type is created and stored, so RecyclerView draws that same object. Reflection
     * failures are printed and give null.
     */
    private Object obtailRecylerViewField(String fieldName){
        Object edgeEffect = null;
        try {
            Field edgeGlowrField = RecyclerView.class.getDeclaredField(fieldName);
            if (edgeGlowrField != null) {
                edgeGlowrField.setAccessible(true);
                edgeEffect = edgeGlowrField.get(this);
                // 字段为空时按其类型创建一个边缘效果实例
                if(edgeEffect == null) {
                    if("androidx.core.widget.EdgeEffectCompat".equals(edgeGlowrField.getType().getName())) {
                        edgeEffect = new EdgeEffectCompat(getContext());
                    } else if("android.widget.EdgeEffect".equals(edgeGlowrField.getType().getName())) {
                        edgeEffect = new EdgeEffect(getContext());
                    } else {
                        CKLogUtil.w("CKRecycleScrollView", "EdgeEffect:" + edgeGlowrField.getType().getName());
                    }
                    edgeGlowrField.set(this, edgeEffect);
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        return edgeEffect;
    }

    /**
     * Size zero plus finish leaves the glow with nothing to draw. The object is returned so the
     * caller can cache it.
     */
    private Object disableEffect(String fieldName){
        Object edgeEffect = null;
        try {
            edgeEffect = obtailRecylerViewField(fieldName);
            if (edgeEffect != null) {
                if (edgeEffect instanceof EdgeEffectCompat) {
                    ((EdgeEffectCompat) edgeEffect).setSize(0, 0);
                    ((EdgeEffectCompat) edgeEffect).finish();
                } else if (edgeEffect instanceof EdgeEffect) {
                    ((EdgeEffect) edgeEffect).setSize(0, 0);
                    ((EdgeEffect) edgeEffect).finish();
                }
            } else {
                CKLogUtil.i("CKRecycleScrollView", "no edgeGlow:" + fieldName);
            }
        }catch (Exception e) {
            CKLogUtil.e("CKRecycleScrollView", e.getMessage());
        }
        return edgeEffect;
    }

    /**
     * Only the cross-axis glows are turned off: left and right for a vertical list, top and bottom
     * for a horizontal one.
     */
    private void checkEdgeEffect() {
        if (isVertical()) {
            if (leftEdge == null) {
                leftEdge = disableEffect("mLeftGlow");
            }
            if (rightEdge == null) {
                rightEdge = disableEffect("mRightGlow");
            }
        } else {
            if (topEdge == null) {
                topEdge = disableEffect("mTopGlow");
            }
            if (bottomEdge == null) {
                bottomEdge = disableEffect("mBottomGlow");
            }
        }
    }

    public void updateBaseProperty(String key, Object val) {
        // A null key or value is ignored; parse errors are logged, not thrown.
        if(key == null || val == null) {
            return;
        }

        try {
            if (borderDrawable == null) {
                borderDrawable = new CKDrawable();
            }
            borderDrawable.parseProperty(key, val);
            invalidate();
        } catch (Exception e) {
            CKLogUtil.e("CKRecycleScrollView", e.getMessage());
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // After the child layout, a synthetic zero-delta onScrolled reports the current position
        // unless one already ran during this pass. The flag is cleared each time, so the next
        // layout reports again.
        super.onLayout(changed, l, t, r, b);
        // 布局后补发一次滚动回调
        if (!onLayoutScrollCalled) {
            onLayoutScrollCalled = true;
            onScrollListener.onScrolled(this, 0, 0);
        }
        onLayoutScrollCalled = false;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(borderDrawable != null) {
            borderDrawable.setDrawableWidth(getWidth());
            borderDrawable.setDrawableHeight(getHeight());
            borderDrawable.draw(canvas);

            float borderWidth = borderDrawable.getBorderWidth();
            // The clip is set after the border is drawn, so later drawing on this canvas stays
            // inside the border width.
            canvas.clipRect(borderWidth, borderWidth, getWidth() - borderWidth, getHeight() - borderWidth);
        }
    }

    public void refreshContainerView() {
        String value = CKConfigUtil.getConfig(CFG_SCROLL_REPAIR2);
        // TextUtils.equals handles null, so a missing config value also turns the refresh on.
        if (!TextUtils.equals(value, "N")) {
            // Posted on the main looper with a 100 ms delay, so the zero-delta callback reads the
            // offset after pending layout work has run.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    onScrollListener.onScrolled(CKRecycleScrollView.this, 0, 0);
                }
            }, 100);
        }

    }

    public void reset() {
        // Removes the border; the next updateBaseProperty builds a new drawable from scratch.
        borderDrawable = null;
    }

    @Override
    public boolean startNestedScroll(int axes, int type) {
        boolean started = false;
        // When skipped, false is returned, so no nested parent receives this scroll.
        if (handleNestedScroll) {
            started = super.startNestedScroll(axes, type);
        }
        handleNestedScroll = true;
        return started;
    }

    public void setHandleNestedScroll(boolean handleNestedScroll) {
        this.handleNestedScroll = handleNestedScroll;
    }
}
