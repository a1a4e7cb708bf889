/*
 * Delegates to a native method; calling it before its library loads throws UnsatisfiedLinkError.
 */
package com.dalvebex.cube.platform.util;

/***
 * 获取当前内存大小（KB）
 *
 ***/
public class CKMemoryUtils {
    public static float getCurrentMemoryKBSize() {
        return memoryKbSize();
    }

    private static native float memoryKbSize();
}
