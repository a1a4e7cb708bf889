/*
 * Handle pairing a per-thread slot cache with the slot index that holds the wrapped object.
 */
package com.dalvebex.cube.platform.common;

/**
 *
 * jni alloc免的容器
 *
 */
public class CKJNIObject {
    public CKLocalCache cache;
    public int index;
    public CKJNIObject(CKLocalCache cache, int index) {
        this.cache = cache;
        this.index = index;
    }
}
