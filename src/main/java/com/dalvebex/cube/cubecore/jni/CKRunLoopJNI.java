package com.dalvebex.cube.cubecore.jni;

/**
 * Runs a native function handle on the calling thread, with the thread's name and context.
 */
public class CKRunLoopJNI {
    public static native void callNativeFunc(long func, String threadName, Object context);
}
