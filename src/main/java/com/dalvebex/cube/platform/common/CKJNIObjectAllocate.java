/*
 * Wraps objects as small handles that point into a per-thread slot cache, and releases those slots
 * again. alloc gives each thread its own cache, reusing one from a shared stack filled through
 * callFromNativeThreadExit before creating a new one; it stores the object and returns a
 * CKJNIObject. free clears that slot. When the config switch is off or storing fails, alloc hands
 * back the input itself.
 */
package com.dalvebex.cube.platform.common;

import com.dalvebex.cube.platform.handler.CKErrorType;
import com.dalvebex.cube.platform.util.CKConfigUtil;
import com.dalvebex.cube.platform.util.CKEventUtil;
import com.dalvebex.cube.platform.util.CKLogUtil;

import java.util.Stack;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 *
 * jni alloc免
 *
 */
public class CKJNIObjectAllocate {
    static ThreadLocal<CKLocalCache> sThreadCache = new ThreadLocal<>();
    static Stack<CKLocalCache> sGlobalCache = new Stack<>();
    static Lock sLock = new ReentrantLock();
    /**
     * Read once when the class loads, so a later config change has no effect in this process.
     */
    static boolean jni_obj_optimize = CKConfigUtil.getBooleanConfig("cb_jni_obj_optimize", true);
    static boolean sErrorReported = false;

    public static Object alloc(Object input) {
        if (input == null) {
            return null;
        }
        if (!jni_obj_optimize) {
            return input;
        }
        CKLocalCache cache = null;
        try {
            cache = sThreadCache.get();
            if (cache == null) {
                cache = takeCache();
                if (cache == null) {
                    cache = new CKLocalCache();
                }
                // Bound to the thread here, so every later alloc on this thread writes into the
                // same cache without taking the lock.
                sThreadCache.set(cache);
            }
            int writeIndex = cache.write(input);
            return new CKJNIObject(cache, writeIndex);
        } catch (Exception e) {
            CKLogUtil.e("CKJNIObjectAllocate alloc, "+ (cache==null?"NULL":cache.snapshotInfo()), e);
            // Only the first failure in the process is reported; later ones are still logged.
            if (!sErrorReported) {
                sErrorReported = true;
                CKEventUtil.onError(CKErrorType.COMMON_EXCEPTION,
                        "CKJNIObjectAllocFail", null);
            }
        }
        return input;
    }

    public static void free(Object input) {
        if (input == null) {
            return;
        }
        // Only handles from alloc can be released; when alloc returned the raw input, free logs a
        // type error and does nothing else.
        if (input instanceof CKJNIObject) {
            CKJNIObject obj = (CKJNIObject) input;
            if (obj.cache != null) {
                try {
                    obj.cache.remove(obj.index);
                } catch (Exception e) {
                    CKLogUtil.e("CKJNIObjectAllocate free", e);
                    CKEventUtil.onError(CKErrorType.COMMON_EXCEPTION,
                            "CKJNIObjectFreeFail", null);
                }
            } else {
                CKLogUtil.e("CKJNIObjectAllocate", "free cache null.");
            }
        } else {
            CKLogUtil.e("CKJNIObjectAllocate", "free object type error:" + input);
        }
    }

    /**
     * Pops under the shared lock and returns null when the stack is empty, which makes alloc
     * create a fresh cache.
     */
    private static CKLocalCache takeCache() {
        sLock.lock();
        CKLocalCache cache = null;
        try {
            if (!sGlobalCache.empty()) {
                cache = sGlobalCache.pop();
            }
        } catch (Exception e) {
            CKLogUtil.e("CKJNIObjectAllocate", e);
        } finally {
            sLock.unlock();
        }
        CKLogUtil.i("CKJNIObjectAllocate", "take cache, tid=" + Thread.currentThread().getId() +" cache:"+(cache==null ? "null" : cache.hashCode()));
        return cache;
    }

    private static void putCache(CKLocalCache cache) {
        sLock.lock();
        try {
            sGlobalCache.push(cache);
        } finally {
            sLock.unlock();
        }
    }

    /**
     * Pushes the cache onto the shared stack so that a thread without a cache can pick it up in
     * takeCache; slots still in use stay in the cache.
     */
    public static void callFromNativeThreadExit(CKLocalCache cacheInfo) {
        CKLogUtil.i("CKJNIObjectAllocate", "callFromNativeThreadExit, tid=" + Thread.currentThread().getId() +" cache:"+(cacheInfo==null ? "null" : cacheInfo.hashCode()));
        putCache(cacheInfo);
    }

}
