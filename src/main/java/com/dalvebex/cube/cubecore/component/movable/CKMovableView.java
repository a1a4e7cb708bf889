/*
 * A draggable child of CKMovableArea that applies the drag rules and reports movement to script.
 * Component data sets the subscribed events, the allowed direction, a disabled flag and initial
 * x/y offsets. The area's drag callback calls computeHorizontal and computeVertical to clamp each
 * step and autoFling on release. It also calls onChange, onChangeEnd and processTouchEvent, each
 * of which fires its event only if the matching flag bit is set. Offsets requested from data or
 * script are kept in offsetX and offsetY and reapplied after every layout, since layout places the
 * view back at its laid-out position.
 */
package com.dalvebex.cube.cubecore.component.movable;

import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import com.dalvebex.cube.cubecore.component.CKComponentUtils;
import com.dalvebex.cube.cubecore.component.utils.CKComponentHelper;
import com.dalvebex.cube.platform.api.JsMethod;
import com.dalvebex.cube.platform.component.CKComponentInfo;
import com.dalvebex.cube.platform.component.ICKComponentProtocolInternal;
import com.dalvebex.cube.platform.util.CKLogUtil;

import java.util.HashMap;
import java.util.Map;

public class CKMovableView extends FrameLayout implements ICKComponentProtocolInternal {

    private static final String TAG = "CKMovableView";

    private static final String KEY_DISABLED = "disabled";
    private static final String KEY_DIRECTION = "direction";
    private static final String KEY_DIRECTION_ALL = "all";
    private static final String KEY_DIRECTION_NONE = "none";
    private static final String KEY_DIRECTION_HORIZONTAL = "horizontal";
    private static final String KEY_DIRECTION_VERTICAL = "vertical";
    private static final String KEY_X = "x";
    private static final String KEY_Y = "y";
    private static final String KEY_ON_CHANGE = "onChange";
    private static final String KEY_ON_CHANGE_END = "onChangeEnd";
    private static final String KEY_ON_TOUCH_START = "onTouchStart";
    private static final String KEY_ON_TOUCH_MOVE = "onTouchMove";
    private static final String KEY_ON_TOUCH_END = "onTouchEnd";
    private static final String KEY_ON_TOUCH_CANCEL = "onTouchCancel";
    private static final String kEY_SOURCE = "source";

    /**
     * One bit per subscribable event, tested against subscribeEvent with a bitwise and.
     */
    private static final int FLAG_ON_CHANGE_END = 0x40;
    private static final int FLAG_ON_CHANGE = 0x20;
    private static final int FLAG_ON_TOUCH_CANCEL = 0x10;
    private static final int FLAG_ON_TOUCH_END = 0x08;
    private static final int FLAG_ON_TOUCH_MOVE = 0x04;
    private static final int FLAG_ON_TOUCH_START = 0x02;

    private boolean disabled = false;
    /**
     * Direction code: 1 all, 2 horizontal only, 3 vertical only, 0 none; set by setDirection.
     */
    private int direction = 1;
    private int subscribeEvent;//记录当前订阅的事件
    private Map<String, Object> params = new HashMap<>();

    /**
     * Requested offset from the laid-out position, in native pixels; it is kept even before a
     * parent exists.
     */
    private int offsetX;
    private int offsetY;
    /**
     * Position from the last onLayout, the base that the offsets are measured from.
     */
    private int layoutLeft;
    private int layoutTop;

    public CKMovableView(Context context) {
        super(context);
    }

    public CKMovableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public View createView(Map<String, Object> data, View reuseView, int width, int height) {
        updateComponentData(data);
        return this;
    }

    @Override
    public void didFrameUpdated() {

    }

    @Override
    public void updateComponentData(Map<String, Object> data) {
        Map<String,Object> events = (Map) data.get("events");
        Map<String,Object> attrs = (Map) data.get("attrs");
        if(events != null && events instanceof Map) {
            // Bits are only added, never cleared, so an event subscribed by any earlier update
            // stays active.
            if(events.containsKey(KEY_ON_CHANGE)) subscribeEvent |= FLAG_ON_CHANGE;
            if(events.containsKey(KEY_ON_CHANGE_END)) subscribeEvent |= FLAG_ON_CHANGE_END;
            if(events.containsKey(KEY_ON_TOUCH_START)) subscribeEvent |= FLAG_ON_TOUCH_START;
            if(events.containsKey(KEY_ON_TOUCH_MOVE)) subscribeEvent |= FLAG_ON_TOUCH_MOVE;
            if(events.containsKey(KEY_ON_TOUCH_END)) subscribeEvent |= FLAG_ON_TOUCH_END;
            if(events.containsKey(KEY_ON_TOUCH_CANCEL)) subscribeEvent |= FLAG_ON_TOUCH_CANCEL;
        }
        if(attrs != null) {
            setDirection(CKComponentUtils.getStringValue(KEY_DIRECTION,attrs));
            setDisabled(CKComponentUtils.parseBooleanValue(KEY_DISABLED,false, attrs));
            CKComponentInfo info = CKComponentHelper.getComponentInfo(this);
            String instanceId = info == null ? null : info.getInstanceId();
            // x and y are parsed into native pixels with the current offsets passed in; negative
            // results are not applied by invokeSetXY.
            float offsetX = CKComponentUtils.parsePixelValue(KEY_X,this.offsetX,attrs,instanceId);
            float offsetY = CKComponentUtils.parsePixelValue(KEY_Y,this.offsetY,attrs,instanceId);

            //偏移只在主线程设置
            if(Thread.currentThread() == Looper.getMainLooper().getThread()) {
                invokeSetXY(offsetX,offsetY);
            }else {
                // Off the main thread the offset is posted to the view's handler, so the view is
                // only moved on the UI thread.
                post(new Runnable() {//在主线程设置偏移
                    @Override
                    public void run() {
                        invokeSetXY(offsetX,offsetY);
                    }
                });
            }
        }
    }

    /**
     * Applies each coordinate only when it is non-negative, truncating it to int; a failure is
     * logged, not thrown.
     */
    private void invokeSetXY(float x, float y) {
        try {
            if (x >= 0) {
                setXInner((int) x);
            }
            if (y >= 0) {
                setYInner((int) y);
            }
        } catch (Exception e) {
            CKLogUtil.e(TAG,"",e);
        }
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
    public void updateBaseProperty(String key, Object value) {

    }

    /**
     * Called by the area for each real position change. left and top are the child's new native
     * position; they are converted with nativePixelToJsPixel and sent with source "touch".
     */
    void onChange(int left, int top, int dx, int dy) {
        if((subscribeEvent & FLAG_ON_CHANGE) > 0) {
            params.clear();
            params.put(KEY_X, CKComponentUtils.nativePixelToJsPixel(left));
            params.put(KEY_Y, CKComponentUtils.nativePixelToJsPixel(top));
            params.put(kEY_SOURCE, "touch");
            CKComponentHelper.fireEvent(KEY_ON_CHANGE, this, params, null);
        }
    }

    void onChangeEnd() {
        if((subscribeEvent & FLAG_ON_CHANGE_END) > 0) {
            params.clear();
            // Reports the current laid-out edges, which after a drag or fling are the resting
            // position.
            params.put(KEY_X, CKComponentUtils.nativePixelToJsPixel(getLeft()));
            params.put(KEY_Y, CKComponentUtils.nativePixelToJsPixel(getTop()));
            CKComponentHelper.fireEvent(KEY_ON_CHANGE_END, this, params, null);
        }
    }

    /**
     * Clamps a proposed left so the child stays inside the area, or, when the child is wider than
     * the area, keeps the area covered. For example, area 300, child 100, dx 40 and left 250 give
     * min(250, 200) = 200. A 400-wide child with dx -20 and left -150 gives max(-100, -150) =
     * -100. Returns the current left, blocking the move, when disabled or when direction is none
     * or vertical only.
     */
    int computeHorizontal(CKMovableArea area, int left, int dx) {
        if(direction == 0 || direction == 3 || disabled) return getLeft();
        if(dx > 0) {
            if(getWidth() > area.getWidth())  return Math.min(0, left);
            else return Math.min(left, area.getWidth() - getWidth());
        }else {
            if(getWidth() > area.getWidth()) return Math.max(area.getWidth() - getWidth(), left);
            else return Math.max(0, left);
        }
    }

    /**
     * Same clamping on the vertical axis; returns the current top when disabled or when direction
     * is none or horizontal only.
     */
    int computeVertical(CKMovableArea area, int top, int dy) {
        if(direction == 0 || direction == 2 || disabled) return getTop();
        if(dy > 0) {
            if(getHeight() > area.getHeight())  return Math.min(0, top);
            else return Math.min(top, area.getHeight() - getHeight());
        }else {
            if(getHeight() > area.getHeight()) return Math.max(area.getHeight() - getHeight(), top);
            else return Math.max(0, top);
        }
    }

    /**
     * Starts a fling of the captured child within the same bounds the clamps use, pinning the axis
     * that the direction forbids to its current value. For example, a 100-wide child in a 300-wide
     * area flings x within 0..200. Returns false without flinging when disabled or when direction
     * is none.
     */
    boolean autoFling(CKMovableArea area, ViewDragHelper viewDragHelper) {
        if(direction == 0 || disabled) return false;
        int minX = direction == 3? getLeft() : getWidth() > area.getWidth() ? Math.min(0,area.getWidth() - getWidth()) : 0;
        int maxX = direction == 3? getLeft() : getWidth() > area.getWidth() ? 0 : area.getWidth() - getWidth();
        int minY = direction == 2? getTop() : getHeight() > area.getHeight() ? Math.min(0,area.getHeight() - getHeight()) : 0;
        int maxY = direction == 2? getTop() : getHeight() > area.getHeight() ? 0 : area.getHeight() - getHeight();
        viewDragHelper.flingCapturedView(minX,minY,maxX,maxY);
        return true;
    }


    /**
     * Receives every event the area gets while this child is captured, so x and y are in the
     * area's coordinates. The raw action is compared, so secondary-pointer actions match no case
     * and fire nothing.
     */
    void processTouchEvent(MotionEvent event) {
        params.put(KEY_X,CKComponentUtils.nativePixelToJsPixel(event.getX()));
        params.put(KEY_Y,CKComponentUtils.nativePixelToJsPixel(event.getY()));
        params.put(kEY_SOURCE,"touch");
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                if((subscribeEvent & FLAG_ON_TOUCH_START) > 0) {
                    CKComponentHelper.fireEvent(KEY_ON_TOUCH_START, this, params, null);
                }
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                if ((subscribeEvent & FLAG_ON_TOUCH_MOVE) > 0) {
                    CKComponentHelper.fireEvent(KEY_ON_TOUCH_MOVE, this, params, null);
                }
            }
            break;
            case MotionEvent.ACTION_UP: {
                if ((subscribeEvent & FLAG_ON_TOUCH_END) > 0) {
                    CKComponentHelper.fireEvent(KEY_ON_TOUCH_END, this, params, null);
                }
            }
            break;
            case MotionEvent.ACTION_CANCEL: {
                if ((subscribeEvent & FLAG_ON_TOUCH_CANCEL) > 0) {
                    CKComponentHelper.fireEvent(KEY_ON_TOUCH_CANCEL, this, params, null);
                }
            }
            break;
        }
    }

    @JsMethod(uiThread = true)
    public void setDirection(String value) {
        // Maps the direction string to its numeric code; none and any unknown string give 0.
        switch (value) {
            case KEY_DIRECTION_ALL: {
                direction = 1;
            }
            break;
            case KEY_DIRECTION_HORIZONTAL: {
                direction = 2;
            }
            break;
            case KEY_DIRECTION_VERTICAL: {
                direction = 3;
            }
            break;
            case KEY_DIRECTION_NONE:
            default: {
                direction = 0;
            }
            break;
        }
    }

    /**
     * Disabling blocks clamped moves, flings and setX/setY, but not event reporting.
     */
    @JsMethod(uiThread = true)
    public void setDisabled(boolean value) {
        disabled = value;
    }

    /**
     * For setX(20), px becomes the string "20px" and is converted by getPixelValue with the page's
     * instance id. The call is ignored when horizontal movement is not allowed.
     */
    @JsMethod(uiThread = true)
    public void setX(int px) {
        if(disabled || direction == 0 || direction == 3) return;
        CKComponentInfo componentInfo = CKComponentHelper.getComponentInfo(this);
        String instanceId = componentInfo == null? null:componentInfo.getInstanceId();
        setXInner((int)CKComponentUtils.getPixelValue(px + "px", instanceId));
    }

    /**
     * Moves the child by the difference between the wanted offset and its current shift from
     * layoutLeft, so repeating a value does nothing. For example, layoutLeft 10, left 10 and px 30
     * shift by 30, and a second call shifts by 0. While a parent exists, the call is dropped when
     * width plus px exceeds the parent's width.
     */
    private void setXInner(int px) {
        View parent = (View) getParent();
        if(parent != null && getWidth() + px <= parent.getWidth()) {
            offsetX = px;
            ViewCompat.offsetLeftAndRight(this, offsetX - (getLeft() - layoutLeft));
        }else if(parent == null){
            /*由于parent还没确定，所以暂时存放一下*/
            offsetX = px;
        }
    }

    @JsMethod(uiThread = true)
    public void setY(int px) {
        if(disabled || direction == 0 || direction == 2) return;
        CKComponentInfo componentInfo = CKComponentHelper.getComponentInfo(this);
        String instanceId = componentInfo == null? null:componentInfo.getInstanceId();
        setYInner((int)CKComponentUtils.getPixelValue(px + "px", instanceId));
    }

    /**
     * Vertical counterpart of setXInner, checked against the parent's height.
     */
    private void setYInner(int px) {
        View parent = (View) getParent();
        if(parent != null && getHeight() + px <= parent.getHeight()) {
            offsetY = px;
            ViewCompat.offsetTopAndBottom(this, offsetY - (getTop() - layoutTop));
        }else if(parent == null){
            /*由于parent还没确定，所以暂时存放一下*/
            offsetY = px;
        }
    }

    /**
     * Layout puts the view back at its laid-out position, so stored nonzero offsets are reapplied
     * right after it; an offset of zero needs no shift.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        layoutLeft = left;
        layoutTop = top;
        /*只有在容器确定了才能进行offset*/
        if(offsetX != 0) {
            setXInner(offsetX);
        }
        if(offsetY != 0) {
            setYInner(offsetY);
        }
    }
}
