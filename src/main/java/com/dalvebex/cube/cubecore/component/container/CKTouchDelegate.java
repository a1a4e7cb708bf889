package com.dalvebex.cube.cubecore.component.container;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewConfiguration;

import com.dalvebex.cube.cubecore.component.CKComponentAdapter;
import com.dalvebex.cube.cubecore.component.widget.CKInputView;
import com.dalvebex.cube.platform.component.ICKComponentProtocolInternal;

/**
 * Helper class to handle situations where you want a view to have a larger touch area than its
 * actual view bounds. The view whose touch area is changed is called the delegate view. This
 * class should be used by an ancestor of the delegate. To use a TouchDelegate, first create an
 * instance that specifies the bounds that should be mapped to the delegate and the delegate
 * view itself.
 * <p>
 * The ancestor should then forward all of its touch events received in its
 * {@link android.app.Activity#onTouchEvent(MotionEvent)} to {@link #onTouchEvent(MotionEvent)}.
 */
public class CKTouchDelegate extends TouchDelegate {
    public static final int ABOVE = 1;

    public static final int BELOW = 2;

    public static final int TO_LEFT = 4;

    public static final int TO_RIGHT = 8;

    /**
     * View that should receive forwarded touch events
     */
    private View mDelegateView;
    private View mConsumerView;

    /**
     * Bounds in the coordinates of the parent.
     */
    private Rect mBounds;

    /**
     * Bounds in the coordinates of the parent expanded outwards by a fixed amount.
     */
    private Rect mSlopBounds;

    /**
     * A Boolean indicating whether the delegate view has been "touched" already.
     */
    private boolean mDelegateTargeted;

    /**
     * Touch slop distance used for the delegate view.
     */
    private int mSlop;


    /**
     * Constructor
     *
     * @param bounds         The bounds in the coordinate system of the parent that are mapped to
     *                       the bounds of the delegate view.
     * @param delegateView   The view that will receive forwarded touch events.
     * @param consumerView   The view this delegate is registered for.
     */
    public CKTouchDelegate(Rect bounds, View delegateView, View consumerView) {
        super(bounds, delegateView);
        mBounds = bounds;

        // The slop rect is the bounds grown by the touch slop on every side. Example: slop 8 on
        // (10,10,50,50) gives (2,2,58,58).
        mSlop = ViewConfiguration.get(delegateView.getContext()).getScaledTouchSlop();
        mSlopBounds = new Rect(bounds);
        mSlopBounds.inset(-mSlop, -mSlop);
        mDelegateView = delegateView;
        mConsumerView = consumerView;
    }

    public View getmConsumerView() {
        return mConsumerView;
    }

    /**
     * 处理motionEvent, 消费或转发 或 忽略
     * 如果消费事件, return true.
     * 如果忽略事件, return false.
     * 如果转发事件, 根据delegateView处理事件反馈, 反馈为消费 return true, 反馈为忽略 return false.
     * <p>
     * 注:
     * 1 如果事件是DOWN事件 且 在mBounds内，需要消费事件再转发.
     * 2 而其余事件(MOVE/UP)如果 未消费DOWN事件, 则只需要忽略事件.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Coordinates are truncated to int for Rect.contains. Wherever the location is restored
        // from these values, the fractional part is lost.
        int x = (int) event.getX();
        int y = (int) event.getY();
        boolean sendToDelegate = false;
        boolean hit = true;
        boolean handled = false;

        // getAction is not masked, so pointer down and up actions match no case and are never
        // forwarded.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only a down inside the exact bounds starts targeting. MOVE and UP then use the
                // larger slop rect.
                if (mBounds.contains(x, y)) {
                    sendToDelegate = true;
                    mDelegateTargeted = true;
                } else {
                    mDelegateTargeted = false;
                }
                break;

            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                sendToDelegate = mDelegateTargeted;
                if (sendToDelegate) {
                    Rect slopBounds = mSlopBounds;
                    hit = slopBounds.contains(x, y);
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                // mDelegateTargeted is cleared here, on ACTION_CANCEL, and on a down outside the bounds.
                sendToDelegate = mDelegateTargeted;
                mDelegateTargeted = false;
                break;
        }

        if (sendToDelegate) {
            final View delegateView = mDelegateView;

            if (hit) {
                // The delegate's centre is the default location. Component views overwrite it
                // below with real local coordinates.
                event.setLocation(delegateView.getWidth() / 2, delegateView.getHeight() / 2);

                if (mDelegateView instanceof ICKComponentProtocolInternal) {
                    float[] originXY = {x, y};
                    // Converts parent coordinates to the delegate's local coordinates. Example:
                    // x=120, left=100, scrollX=0 gives 20.
                    originXY[0] = originXY[0] - delegateView.getLeft() + delegateView.getScrollX();
                    originXY[1] = originXY[1] - delegateView.getTop() + delegateView.getScrollY();
                    event.setLocation(originXY[0], originXY[1]);
                    CKComponentAdapter componentAdapter = (CKComponentAdapter)((ICKComponentProtocolInternal) mDelegateView).getAdapter(0);
                    if (componentAdapter != null) {
                        if (mDelegateView instanceof CKInputView) {
                            boolean consumed = componentAdapter.processOnTouchEvent(event);
                            // For input views, an event the adapter does not consume is not
                            // dispatched. The location is reset and false lets the parent handle
                            // it.
                            if (!consumed) {
                                event.setLocation(x, y);
                                return false;
                            }
                        } else {
                            // For other components, the adapter's result is ignored and the event
                            // is still dispatched below.
                            componentAdapter.processOnTouchEvent(event);
                        }
                    }
                }
            } else {
                // Offset event coordinates to be outside the target view (in case it does
                // something like tracking pressed state)
                final float offset = -(mSlop * 2);
                event.setLocation(offset, offset);
            }

            // Do not recycle the event, it may be re-used if concurrent touch
            // sources are active.
            handled = mDelegateView.dispatchTouchEvent(event);

            // 重置event事件的location
            if (!handled) {
                event.setLocation(x, y);
            }

        }
        return handled;
    }

}
