/*
 * Container that lets the user drag its CKMovableView children with ViewDragHelper. Touches are
 * intercepted and fed to the helper. The helper's callback asks each child to clamp its new
 * position, reports position changes and the idle state back to the child, and starts a fling on
 * release; computeScroll then keeps the fling running frame by frame. The captured child also
 * receives every raw touch event so it can fire its own touch events. Most component protocol
 * hooks are empty, and createView returns the area itself.
 */
package com.dalvebex.cube.cubecore.component.movable;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.view.MotionEventCompat;
import androidx.customview.widget.ViewDragHelper;

import com.dalvebex.cube.platform.component.ICKComponentProtocolInternal;

import java.util.Map;

public class CKMovableArea extends FrameLayout implements ICKComponentProtocolInternal {

    private ViewDragHelper viewDragHelper;

    public CKMovableArea(Context context) {
        super(context);
        init();
    }

    public CKMovableArea(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        final int action = MotionEventCompat.getActionMasked(event);
        // On up or cancel the helper's drag state is cleared and the event is left to the
        // children, so a finished gesture does not leave a stale capture behind.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            viewDragHelper.cancel();
            return false;
        }
        return viewDragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true keeps the rest of the gesture coming to this view. The captured child, if
        // any, receives the same event object, so the coordinates it sees are in the area's space.
        viewDragHelper.processTouchEvent(event);
        CKMovableView child = (CKMovableView) viewDragHelper.getCapturedView();
        if(child != null) child.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        // Pairs with the invalidate after a fling starts: each redraw advances the settle by one
        // step and requests the next frame until the child stops.
        if (viewDragHelper.continueSettling(true)) {
            invalidate();
        }
    }

    private void init() {
        viewDragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(@NonNull View child, int pointerId) {
                // Any child may be captured; addView guarantees that all children are
                // CKMovableView.
                return true;
            }

            @Override
            public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
                if (child instanceof CKMovableView) {
                    CKMovableView childMovable = (CKMovableView) child;
                    return childMovable.computeHorizontal(CKMovableArea.this, left, dx);
                }
                return left;
            }

            @Override
            public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
                if (child instanceof CKMovableView) {
                    CKMovableView childMovable = (CKMovableView) child;
                    return childMovable.computeVertical(CKMovableArea.this, top, dy);
                }
                return top;
            }

            @Override
            public int getViewHorizontalDragRange(@NonNull View child) {
                // Slack between area and child on this axis, for example area 300 and child 100
                // give 200. ViewDragHelper consults this value when deciding whether a drag may
                // start.
                return Math.abs(getWidth() - child.getWidth());
            }

            @Override
            public int getViewVerticalDragRange(@NonNull View child) {
                return Math.abs(getHeight() - child.getHeight());
            }

            @Override
            public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
                if (changedView instanceof CKMovableView) {
                    CKMovableView child = (CKMovableView) changedView;
                    // Unchanged positions, such as a clamp that holds the child in place, fire no
                    // onChange.
                    if(dx != 0 || dy != 0) child.onChange(left, top, dx, dy);
                }
            }

            @Override
            public void onViewDragStateChanged(int state) {
                // Idle follows both a plain release and the end of a fling, so onChangeEnd reports
                // the final resting position.
                if (state == ViewDragHelper.STATE_IDLE) {
                    //touchcancel的时候，move行为已经结束
                    CKMovableView child = (CKMovableView) viewDragHelper.getCapturedView();
                    if(child != null) child.onChangeEnd();
                }
            }

            @Override
            public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
                if(releasedChild instanceof CKMovableView) {
                    CKMovableView view = (CKMovableView) releasedChild;
                    // autoFling returns true once it has started a fling; the invalidate kicks off
                    // the computeScroll loop that animates it.
                    if (view.autoFling(CKMovableArea.this, viewDragHelper)) invalidate();
                }
            }
        });
    }

    @Override
    public View createView(Map<String, Object> data, View reuseView, int width, int height) {
        return this;
    }

    @Override
    public void didFrameUpdated() {

    }

    @Override
    public void updateComponentData(Map<String, Object> data) {

    }

    @Override
    public void updateBaseProperty(String key, Object value) {

    }

    @Override
    public float[] sizeOfView(Object data, Map<String, String> styles, Map<String, Object> attrs, int width, int height) {
        return null;
    }

    @Override
    public boolean canReuse() {
        return false;
    }

    @Override
    public void reset() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public boolean onActivityBack() {
        return false;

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
    public void onActivityStop() {

    }

    @Override
    public void onActivityDestroy() {

    }

    @Override
    public Object getAdapter(int type) {
        return null;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Keeps the casts to CKMovableView in the touch and drag callbacks valid.
        if(!(child instanceof CKMovableView)) throw new IllegalArgumentException("CKMovableArea can only hold CKMovableView");
        super.addView(child, index, params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Rect rect = new Rect(0,0,getMeasuredWidth(), getMeasuredHeight());
        setClipBounds(rect);//过界区域就不绘制了
    }
}
