/*
 * Declares static native calls for container events. They fire named and scroll events and report
 * scroll offsets and widget size changes per scene and component. They also ask native code how
 * touch and gesture input should be handled.
 */
package com.dalvebex.cube.cubecore.jni;

public class CKContainerJNI {
    public static native void fireEvent(String sceneId, String eventType, String componentId, Object extraData, Object params, boolean composed);

    public static native void updateScrollOffset(String sceneId, String componentId, int tx, int ty, int offsetX, int offsetY, int scrollX, int scrollY, boolean isSmooth);

    public static native void widgetSizeChanged(String sceneId, String componentId, Object extraData);
    public static native void fireScrollEvent(String sceneId,String componentId, int scrollX,int scrollY);
    /**
     * dispatchTouchEvent 事件分发回调
     * @return 根据操作type的类型，返回容器需要对事件的处理结构
     */
    public static native int shouldDealEvent(float x, float y, long action, long count);

    /**
     * 处理手势事件
     */
    public static native boolean gestureEvent(float x, float y, int type, long event);

    /**
     * Unlike the other touch calls, this takes the previous event as a long and the current one as
     * an Object.
     */
    public static native void touchEvent(float x, float y, int action, long preEvent, Object curEvent, boolean rootFired);
    public static native boolean shouldDealSpecifiedEvent(float x, float y, int type, long event);
}
