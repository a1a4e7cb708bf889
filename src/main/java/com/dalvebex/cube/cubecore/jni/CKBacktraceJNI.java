package com.dalvebex.cube.cubecore.jni;

/**
 * Native performance backtrace marks.
 */
public class CKBacktraceJNI {
    public static native void backtraceStart(String name);
}
