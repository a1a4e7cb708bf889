/*
 * Turns Android touch events on a canvas into web-style events and hands them to an EventSender.
 * buildEventAndCallSend maps each action to touch start, move, end or cancel, then feeds a
 * GestureDetector whose callbacks raise tap and long-press events using the stored page and client
 * values. dispatchWebEvent sends only events listed in bindEvents. buildEventData builds a tap
 * payload through setTapData, or a touch payload with touches and changedTouches, and keeps the
 * previous move's touches to tell which pointers moved. TPL mode uses hyphenated types, looks up
 * bindings with an on- prefix and omits pageX and pageY.
 */
package com.dalvebex.cube.cubecore.component.widget.canvas;

import android.content.Context;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.dalvebex.cube.platform.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

class CKCanvasWebEventProducer {

    /**
     * Names used when isTPLMode is false; lowercased, they become both the name sent and the
     * binding looked up, such as touchstart.
     */
    private final String TYPE_TOUCHMOVE = "touchMove";
    private final String TYPE_TOUCHSTART = "touchStart";
    private final String TYPE_TOUCHEND = "touchEnd";
    private final String TYPE_TOUCHCANCEL = "touchCancel";
    private final String TYPE_CLICK = "click";
    private final String TYPE_LONG_TAP = "longTap";

    /**
     * TPL-mode names, looked up with an on- prefix, for example on-touch-start. Click has no TPL
     * variant.
     */
    private final String TPL_TYPE_TOUCHMOVE = "touch-move";
    private final String TPL_TYPE_TOUCHSTART = "touch-start";
    private final String TPL_TYPE_TOUCHEND = "touch-end";
    private final String TPL_TYPE_TOUCHCANCEL = "touch-cancel";
    private final String TPL_TYPE_LONG_TAP = "longpress";

    /**
     * Passed as oldEventType; only newEventType decides the binding check and the name sent.
     */
    public static final String EVENT_TOUCH_START = "onTouchStart";
    public static final String EVENT_TOUCH_END = "onTouchEnd";
    public static final String EVENT_TOUCH_MOVE = "onTouchMove";
    public static final String EVENT_TOUCH_CANCEL = "onTouchCancel";
    public static final String EVENT_LONGTAP = "onLongTap";
    public static final String EVENT_TAP = "onTap";
    /**
     * Values from the latest buildEventAndCallSend call, read by the gesture callbacks, which
     * receive no page or client values of their own.
     */
    private float mClientX;
    private float mClientY;
    private float mPageX;
    private float mPageY;

    private static final int ACTION_POINTER_DOWN = MotionEvent.ACTION_POINTER_DOWN;

    /**
     * Reused for every pointer read, so no PointerCoords is allocated per event.
     */
    private MotionEvent.PointerCoords tempPointerCoords = new MotionEvent.PointerCoords();

    private EventSender sender;

    // temp
    private List<Touch> lastTouchList;
    /**
     * Reused payload objects: each call refills and returns the same instance, so a receiver that
     * keeps one sees the values of later events.
     */
    private JSONObject tapData;
    private JSONObject touchData;
    private TapDetail tapDetail;
    private boolean isTPLMode;
    /**
     * Coordinates already in dp are divided by this; a zero factor gives infinite or NaN values.
     */
    private float mPixelFactor;
    /**
     * Compared against the lowercased event name, so entries must be lowercase to match.
     */
    private List<String> bindEvents;
    private GestureDetector gestureDetector;

    /**
     * Keeps the caller's list itself, so later changes to that list change which events are sent.
     */
    public void setBindEvents(List<String> bindEvents) {
        this.bindEvents = bindEvents;
    }

    public CKCanvasWebEventProducer(Context context, boolean isTPLMode, float pixelFactor, EventSender eventSender) {
        this.sender = eventSender;
        this.lastTouchList = new ArrayList<>();
        this.tapData = new JSONObject();
        this.touchData = new JSONObject();
        this.tapDetail = new TapDetail();
        this.isTPLMode = isTPLMode;
        this.mPixelFactor = pixelFactor;
        bindEvents = new ArrayList<>();
        // Single taps and long presses come from this detector, not from the action switch.
        gestureDetector = new GestureDetector(context, new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent motionEvent) {
                // Returning true lets the detector track the gesture so taps and long presses are
                // reported; it also makes buildEventAndCallSend return true for ACTION_DOWN.
                return true;
            }

            @Override
            public void onShowPress(MotionEvent motionEvent) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent motionEvent) {
                // Offsets are zero, so x and y are the raw event position. The page and client
                // values are those just stored for this UP event. The type is click in both modes.
                dispatchWebEvent(EVENT_TAP, TYPE_CLICK, motionEvent, 0, 0, mPageX, mPageY, mClientX, mClientY);
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent motionEvent) {
                // Fires from the detector's timer after the press, using the values stored by the
                // most recent event.
                dispatchWebEvent(EVENT_LONGTAP, isTPLMode ? TPL_TYPE_LONG_TAP : TYPE_LONG_TAP, motionEvent, 0, 0, mPageX, mPageY, mClientX, mClientY);
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        });
    }


    /**
     * touchX and touchY are subtracted from event positions; the page and client values are added
     * to tap positions. Returns the gesture detector's result.
     */
    public boolean buildEventAndCallSend(MotionEvent motionEvent, float touchX, float touchY, float pageX,
                                         float pageY, float clientX, float clientY) {
        int action = motionEvent.getActionMasked();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                dispatchWebEvent(EVENT_TOUCH_START, isTPLMode ? TPL_TYPE_TOUCHSTART : TYPE_TOUCHSTART, motionEvent, touchX, touchY, pageX, pageY, clientX, clientY);
                break;
            // A further finger going down is reported as another touch start; changedTouches then
            // holds only that pointer.
            case ACTION_POINTER_DOWN:
                dispatchWebEvent(EVENT_TOUCH_START, isTPLMode ? TPL_TYPE_TOUCHSTART : TYPE_TOUCHSTART, motionEvent, touchX, touchY, pageX, pageY, clientX, clientY);
                break;
            case MotionEvent.ACTION_MOVE:
                dispatchWebEvent(EVENT_TOUCH_MOVE, isTPLMode ? TPL_TYPE_TOUCHMOVE : TYPE_TOUCHMOVE, motionEvent, touchX, touchY, pageX, pageY, clientX, clientY);
                break;
            case MotionEvent.ACTION_UP:
                dispatchWebEvent(EVENT_TOUCH_END, isTPLMode ? TPL_TYPE_TOUCHEND : TYPE_TOUCHEND, motionEvent, touchX, touchY, pageX, pageY, clientX, clientY);
                break;
            // A non-final lift is a touch end: the lifted pointer leaves touches and appears in
            // changedTouches.
            case MotionEvent.ACTION_POINTER_UP:
                dispatchWebEvent(EVENT_TOUCH_END, isTPLMode ? TPL_TYPE_TOUCHEND : TYPE_TOUCHEND, motionEvent, touchX, touchY, pageX, pageY, clientX, clientY);
                break;
            case MotionEvent.ACTION_CANCEL:
                dispatchWebEvent(EVENT_TOUCH_CANCEL, isTPLMode ? TPL_TYPE_TOUCHCANCEL : TYPE_TOUCHCANCEL, motionEvent, touchX, touchY, pageX, pageY, clientX, clientY);
                break;
        }
        // Stored before the detector runs, so a tap raised by this same event uses these values.
        mPageX = pageX;
        mPageY = pageY;
        mClientX = clientX;
        mClientY = clientY;
        return gestureDetector.onTouchEvent(motionEvent);
    }

    /**
     * 当前webView是否绑定了{@code event}事件
     *
     * @param event 事件名称
     * @return 是否存在
     */
    private boolean containsEvent(String event) {
        // Example: touch-start is looked up as on-touch-start; in normal mode touchStart is looked
        // up as touchstart.
        if (isTPLMode) {
            String tplEventName = "on-" + event;
            return bindEvents.contains(tplEventName.toLowerCase());
        }
        return bindEvents.contains(event.toLowerCase());
    }


    private void dispatchWebEvent(@NonNull String oldEventType,
                                  @NonNull String newEventType,
                                  @NonNull MotionEvent motionEvent,
                                  float touchX, float touchY,
                                  float pageX, float pageY,
                                  float clientX, float clientY) {
        // With no sender nothing is built, so lastTouchList is not updated either.
        if (sender == null) {
            return;
        }
        // Unbound events skip buildEventData, so lastTouchList follows moves only while a move
        // event is bound.
        if (containsEvent(newEventType)) {
            JSONObject data = buildEventData(newEventType, motionEvent, touchX, touchY, pageX, pageY, clientX, clientY);
            sender.sendEvent(newEventType.toLowerCase(), motionEvent, data);
        }
    }

    /**
     * 设置长按、单击事件中相关坐标数据
     *
     * @param eventType 事件类型
     * @param curX      当前点各种坐标系X
     * @param curY      当前点各种坐标Y
     * @param pageX     该点相对于页面的X
     * @param pageY     该点相对于页面的Y
     * @return 返回点击事件相关数据
     */
    private JSONObject setTapData(String eventType, float curX, float curY,
                                  float pageX, float pageY, float clientX, float clientY) {

        // 真实像素到dp
        curX /= mPixelFactor;
        curY /= mPixelFactor;
        pageX /= mPixelFactor;
        pageY /= mPixelFactor;
        clientX /= mPixelFactor;
        clientY /= mPixelFactor;

        // pageX,pageY相对于CubePageView的位置，需要根据当前该view相对设备的偏移量计算出相对于PageView左上角的点
        pageX += curX;
        // Added after scaling. Example: with factor 2, x 100 and pageX 20 become 50 and 10, so
        // pageX ends at 60; clientX follows the same rule.
        pageY += curY;
        clientX += curX;
        clientY += curY;

        // The shared TapDetail is overwritten; in normal mode the object itself goes into the
        // payload, so the next tap changes it.
        tapDetail.setPos(curX, curY, pageX, pageY, clientX, clientY);

        tapData.put("eventType", eventType);

        if (isTPLMode) { // TPL中不允许出现pageX, pageY两个字段
            // Round-trips through JSON to get a separate map keyed by the JSONField names; pageX
            // and pageY are then removed without touching tapDetail.
            JSONObject tplDetail = JSON.parseObject(JSON.toJSONString(tapDetail));
            tplDetail.remove("pageX");
            tplDetail.remove("pageY");

            tapData.put("detail", tplDetail);
        } else {
            tapData.put("detail", tapDetail);
        }

        return tapData;
    }

   


    private Touch cloneTouch(Touch touch) {
        return touch.clone();
    }

    /**
     * Null or empty input adds nothing.
     */
    private void cloneTouchList(List<Touch> output, List<Touch> input) {
        if (input != null && !input.isEmpty()) {
            for (Touch touch : input) {
                output.add(cloneTouch(touch));
            }
        }
    }

    /**
     * 根据手势事件记录手式点各种事件对应不同平台坐标
     *
     * @param motionEvent 手势
     */
    private JSONObject buildEventData(String type, MotionEvent motionEvent,
                                      float touchX, float touchY,
                                      float pageX, float pageY,
                                      float clientX, float clientY) {
        // Only tap-style types take this path; a click in TPL mode also matches, since it uses
        // TYPE_CLICK.
        if (TextUtils.equals(type, TYPE_LONG_TAP) || TextUtils.equals(type, TYPE_CLICK) || TextUtils.equals(type, TPL_TYPE_LONG_TAP)) {
            // Example: event x 300 px with touchX 100 gives 200 px, which is converted by
            // DisplayUtil.px2dp and then divided by mPixelFactor in setTapData.
            return setTapData(type, DisplayUtil.px2dp(realPos(motionEvent.getX(), touchX)), DisplayUtil.px2dp(realPos(motionEvent.getY(), touchY)),
                    DisplayUtil.px2dp(pageX), DisplayUtil.px2dp(pageY), DisplayUtil.px2dp(clientX), DisplayUtil.px2dp(clientY));
        } else {
            // touch event
            List<Touch> touchList = new ArrayList<>(2);
            List<Touch> changedTouchList = new ArrayList<>(2);
            Touch copyTouch;
            // Every pointer in the event is read, including one being lifted; identifiers come
            // from getPointerId, not from the index.
            int size = motionEvent.getPointerCount();
            for (int i = 0; i < size; i++) {
                Touch touch = new Touch();
                touch.identifier = motionEvent.getPointerId(i);

                MotionEvent.PointerCoords pointerCoords = tempPointerCoords;
                motionEvent.getPointerCoords(i, pointerCoords);

                // The offset is removed, the value converted with px2dp, then divided by
                // mPixelFactor. Example: 260 px at touchX 60 with factor 2 becomes px2dp(200) / 2.
                touch.x = DisplayUtil.px2dp(realPos(pointerCoords.x, touchX));
                touch.y = DisplayUtil.px2dp(realPos(pointerCoords.y, touchY));

                // rpx
                touch.x /= mPixelFactor;
                touch.y /= mPixelFactor;

                touchList.add(touch);
            }
            switch (motionEvent.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    cloneTouchList(changedTouchList, touchList);
                    break;
                case ACTION_POINTER_DOWN:
                    // getActionIndex picks the pointer that went down; touches still lists every
                    // pointer.
                    copyTouch = touchList.get(motionEvent.getActionIndex());
                    if (copyTouch != null) {
                        changedTouchList.add(cloneTouch(copyTouch));
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A pointer counts as changed when the previous move had no entry with the
                    // same id and exact position. Clones pass through Touch.clone, which copies x
                    // and y as they are.
                    for (Touch t : touchList) {
                        // Example: with ids 0 and 1 where only 1 moved, changedTouches holds id 1
                        // alone; the first move after the baseline was cleared reports every
                        // pointer.
                        if (!lastTouchList.contains(t)) {
                            copyTouch = cloneTouch(t);
                            changedTouchList.add(copyTouch);
                        }
                    }
                    // Only move events refresh the baseline; UP and CANCEL clear it.
                    lastTouchList.clear();
                    lastTouchList.addAll(touchList);
                    break;
                case MotionEvent.ACTION_UP:
                    // On the final lift, changedTouches holds the last pointer and touches ends
                    // empty.
                    cloneTouchList(changedTouchList, touchList);
                    touchList.clear();
                    // 清空最后一个模拟数据
                    lastTouchList.clear();
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // The lifted pointer is taken out of touches and added to changedTouches
                    // without cloning.
                    copyTouch = touchList.remove(motionEvent.getActionIndex());
                    if (copyTouch != null) {
                        changedTouchList.add(copyTouch);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // Cancel reports every pointer as changed and leaves no remaining touches.
                    cloneTouchList(changedTouchList, touchList);
                    touchList.clear();
                    // 清空最后一个模拟数据
                    lastTouchList.clear();
                    break;
            }

            return setTouchData(type, touchList, changedTouchList);
        }
    }


    /**
     * 设置手势事件数据
     *
     * @param eventType   触摸类型
     * @param touchList   当前正处于触摸状态的屏幕上所有手指的列表
     * @param changeTouch 当前触发这个事件的某一个手指对应的Touch对象所对应的列表
     * @return 返回手势事件数据
     */
    private JSONObject setTouchData(String eventType, List<Touch> touchList, List<Touch> changeTouch) {
        // touchData is shared, so touches and changedTouches are replaced on each call.
        touchData.put("eventType", eventType);
        touchData.put("touches", touchList);
        touchData.put("changedTouches", changeTouch);
        return touchData;
    }

    /**
     * Subtracts the offset: 300 minus 100 gives 200.
     */
    private float realPos(float originPos, float offPos) {
        return originPos - offPos;
    }

    /**
     * Pointer entry serialized with the keys identifier, x and y.
     */
    private final class Touch {
        @JSONField(name = "identifier")
        public int identifier;

        @JSONField(name = "x")
        public float x;

        @JSONField(name = "y")
        public float y;

        Touch() {
        }

        Touch(int identifier, float x, float y) {
            this.identifier = identifier;
            this.x = x;
            this.y = y;
        }

        /**
         * Copies x and y as they are; they were already divided by mPixelFactor.
         */
        @Override
        public Touch clone() {
            float newX = x; // rpx
            float newY = y;
            return new Touch(identifier, newX, newY);
        }

        @Override
        public boolean equals(Object obj) {
            Touch that = (Touch) obj;
            // Equality of identifier and exact coordinates is what the move comparison in
            // buildEventData relies on.
            return (identifier == that.identifier) && (x == that.x) && (y == that.y);
        }

        @Override
        public int hashCode() {
            return super.hashCode();
        }
    }

    /**
     * Tap coordinates serialized under their JSONField names; clientX and clientY default to zero
     * like the rest.
     */
    private final class TapDetail {
        @JSONField(name = "x")
        public float x = 0;

        @JSONField(name = "y")
        public float y = 0;

        @JSONField(name = "pageX")
        public float pageX = 0;

        @JSONField(name = "pageY")
        public float pageY = 0;

        @JSONField(name = "clientX")
        public float clientX;

        @JSONField(name = "clientY")
        public float clientY;

        public TapDetail() {
        }

        public void setPos(float x, float y, float pageX, float pageY, float clientX, float clientY) {
            this.x = x;
            this.y = y;
            this.pageX = pageX;
            this.pageY = pageY;
            this.clientX = clientX;
            this.clientY = clientY;
        }
    }

    /**
     * Receives the lowercased event name, the source MotionEvent and the built payload.
     */
    public interface EventSender {
        void sendEvent(String event, MotionEvent nativeEvent, JSONObject data);
    }
}
