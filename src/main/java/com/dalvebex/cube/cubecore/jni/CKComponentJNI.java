/*
 * Declares static native callbacks that report a component's animation start, end and cancel, and
 * its display observations, each keyed by scene id and component id.
 */
package com.dalvebex.cube.cubecore.jni;

public class CKComponentJNI {
    public static native void invokeAnimationStart(String sceneId, String componentId);

    public static native void invokeAnimationEnd(String sceneId, String componentId, String callbackId, boolean flag, boolean isDirectInvoke);

    public static native void invokeAnimationCancel(String sceneId, String componentId, String callbackId, boolean flag, boolean isDirectInvoke);

    public static native void displayObserver(String sceneId, String componentId, int type, int count, int visibleRate);
}
