/*
 * Measures how long performance phases take and hands the results to a performance handler.
 * Java-side timings live in a static concurrent map keyed by page instance id, or by a shared
 * global key when there is no page. startJavaRecord stores an elapsed-realtime start stamp.
 * commitJavaRecord reads that stamp, computes the cost, adds a memory figure, passes a
 * CKPerformance to onPreference and then resets the stamp. applyPerformance reports a cost the
 * caller has already measured, start and commit pass the type's int value to native methods, and
 * clean drops a page's record.
 */
package com.dalvebex.cube.platform.util;

import android.os.SystemClock;
import android.text.TextUtils;

import com.dalvebex.cube.platform.api.CKHandlerManager;
import com.dalvebex.cube.platform.common.CKPerformance;
import com.dalvebex.cube.platform.common.CKPerformanceInfo;
import com.dalvebex.cube.platform.handler.ICKPerformanceHandler;
import com.dalvebex.cube.platform.handler.ICKPerformanceHandler.PerformanceType;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CKMonitorUtil {
    /**
     * Key used by startJavaRecord(type) when there is no page, and the key commitJavaRecord falls
     * back to when pageInstanceId is empty.
     */
    private static final String GLOBAL_PAGE_ID = "_MONITOR_GLOBAL_PAGE_ID_";
    /**
     * Shared across threads; an entry stays until clean removes it for its page id.
     */
    private static ConcurrentHashMap<String, CKPerformanceInfo> sPerformanceRecords = new ConcurrentHashMap<>();

    /**
     * Returns the existing record for the key or creates one; putIfAbsent makes racing callers end
     * up with the same instance, because a thread that loses the race discards its new record and
     * uses the one already stored. A null or empty key is logged and gives null, so the caller
     * records nothing.
     */
    private static CKPerformanceInfo createPerformanceRecord(String key) {
        if (null == key || key.isEmpty()) {
            CKLogUtil.e("CKMonitorUtil", "createPerformanceRecord key null. ");
            return null;
        }
        CKPerformanceInfo info = sPerformanceRecords.get(key);
        if (null == info) {
            info = new CKPerformanceInfo();
            CKPerformanceInfo existing = sPerformanceRecords.putIfAbsent(key, info);
            if (existing != null) {
                info = existing;
            }
        }
        return info;
    }

    /**
     * Lookup only, with no creation, so a commit with no earlier start finds null and reports
     * nothing.
     */
    private static CKPerformanceInfo getPerformanceRecord(String key) {
        if (null == key || key.isEmpty()) {
            CKLogUtil.e("CKMonitorUtil", "getPerformanceRecord key null. ");
            return null;
        }
        return sPerformanceRecords.get(key);
    }

    /**
     * Logs extra detail for two types, then passes the call to the handler registered for the
     * performance's page instance id. If there is no handler the result is dropped, and any
     * Throwable from the lookup or the handler is logged and swallowed so it never reaches the
     * caller.
     */
    public static void onPreference(PerformanceType type, CKPerformance performance, Map<String, String> flags) {
        if (type == PerformanceType.CKAnalyzerFsRenderTime) {
            CKLogUtil.i("CKMonitorUtil", "Performance commit cubeScreen: "+performance.getContext());
        } else if (type == PerformanceType.CKAnalyzerPageRenderFirstScreenTime) {
            CKLogUtil.i("CKMonitorUtil", "Performance commit cubeT2: "+performance.getTimeCost());
        }
        try {
            ICKPerformanceHandler performanceHandler = CKHandlerManager.getInstance(performance.getPageInstanceId()).getPerformanceHandler();
            CKLogUtil.i("PLATFORM:CKMonitorUtil", "CKMonitorUtil onPerformance " + type);
            if (performanceHandler != null) {
                performanceHandler.commit(type, performance, flags);
            }
        } catch (Throwable t) {
            CKLogUtil.e("CKMonitorUtil onPreference error", t);
        }
    }


    /**
     * Stamps the start under the global key; for CKAnalyzerFalconRenderTime it also stores a
     * memory baseline that commitJavaRecord subtracts later. Starting the same type again
     * overwrites the earlier stamp.
     */
    public static void startJavaRecord(PerformanceType type) {
        if (type == null) {
            return;
        }
        try {
            CKPerformanceInfo info = createPerformanceRecord(GLOBAL_PAGE_ID);
            if (info == null) {
                return;
            }
            info.setValue(type, SystemClock.elapsedRealtime());
            if (type == PerformanceType.CKAnalyzerFalconRenderTime) {
                info.setMemory(CKMemoryUtils.getCurrentMemoryKBSize());
            }
        } catch (Throwable t) {
            CKLogUtil.e("CKMonitorUtil", "startForOnlyPlatform error", t);
        }
    }

    /**
     * The clock is read before the map lookup. A null or empty id logs an error and records
     * nothing, whereas commitJavaRecord maps an empty id to the global key.
     */
    public static void startJavaRecord(PerformanceType type, String pageInstanceId) {
        if (type == null) {
            return;
        }
        try {
            long time = SystemClock.elapsedRealtime();
            CKPerformanceInfo info = createPerformanceRecord(pageInstanceId);
            if (info == null) {
                return;
            }
            info.setValue(type, time);
            if (type == PerformanceType.CKAnalyzerFalconRenderTime) {
                info.setMemory(CKMemoryUtils.getCurrentMemoryKBSize());
            }
        } catch (Throwable t) {
            CKLogUtil.e("CKMonitorUtil", "startForOnlyPlatform error", t);
        }
    }

    public static void commitJavaRecord(PerformanceType type, String appInstanceId, String pageInstanceId) {
        commitJavaRecord(type, appInstanceId, pageInstanceId, null);
    }

    /**
     * Cost is the current elapsed realtime minus the stored start; for example, a start at 10000
     * ms and a commit at 10350 ms report 350. A stored value of -1 counts as no pending start, and
     * that value is written back after each commit.
     */
    public static void commitJavaRecord(PerformanceType type, String appInstanceId, String pageInstanceId, Map<String, String> flags) {
        if (type == null) {
            return;
        }
        try {
            // An empty id here pairs with the page-less startJavaRecord overload.
            String recordPageInstanceId = TextUtils.isEmpty(pageInstanceId) ? GLOBAL_PAGE_ID : pageInstanceId;
            CKPerformanceInfo info = getPerformanceRecord(recordPageInstanceId);
            if (info == null) {
                return;
            }
            long startTime = info.getValue(type);
            if (startTime == -1) {
                CKLogUtil.e("CKMonitorUtil", "commitForPlatform error: no start record. " + type + "," + pageInstanceId);
                return;
            }
            Map<String, String> args = null;
            // A non-null flags map becomes the args map itself, so the caller's map receives the
            // memorySize entry.
            if (flags == null) {
                args = new HashMap<>();
            } else {
                args = flags;
            }
            long endTime = SystemClock.elapsedRealtime();
            long cost = endTime - startTime;
            CKLogUtil.debugOnline("CKMonitorUtil", "Performance commit "+type+" cost "+cost);
            // CKAnalyzerFalconRenderFinished reports current memory. CKAnalyzerFalconRenderTime
            // reports the change since the baseline, for example 83500 now minus 80000 at start
            // gives "3500.0", but only when the baseline is above 0. Every other type reports 0.
            float memoryKB = 0;
            if (type == PerformanceType.CKAnalyzerFalconRenderFinished) {
                memoryKB = CKMemoryUtils.getCurrentMemoryKBSize() ;
            } else if (type == PerformanceType.CKAnalyzerFalconRenderTime) {
                float startMemoryKB = info.getMemory();
                if (startMemoryKB > 0) {
                    memoryKB = CKMemoryUtils.getCurrentMemoryKBSize() - startMemoryKB;
                }
            }
            args.put("memorySize", String.valueOf(memoryKB));
            // The performance carries the original pageInstanceId, even when it is empty, so
            // onPreference looks up the handler with that id and not with the global key.
            CKPerformance performance = new CKPerformance(appInstanceId, pageInstanceId, cost, System.currentTimeMillis(), args);
            // The handler gets a fresh empty flags map; the caller's flags travel inside the
            // performance as its args.
            Map<String, String> flagMap = new HashMap<>();
            onPreference(type, performance, flagMap);
            // Resetting means a second commit without a new start hits the -1 branch, and a later
            // render-time commit without a baseline reports 0.
            info.setValue(type, -1);
            info.setMemory(0);
        } catch (Throwable t) {
            CKLogUtil.e("CKMonitorUtil", "commitForPlatform error, " + type + "," + pageInstanceId);
        }
    }

    /**
     * No record is looked up; the caller supplies timeCost, and param goes into the performance
     * unchanged.
     */
    public static void applyPerformance(PerformanceType type, String appInstanceId, String pageInstanceId, Map<String, String> param, long timeCost) {
        if (type == null) {
            return;
        }
        try {
            CKPerformance performance = new CKPerformance(appInstanceId, pageInstanceId, timeCost, System.currentTimeMillis(), param);
            Map<String, String> flags = new HashMap<String, String>();
            onPreference(type, performance, flags);
        } catch (Throwable t) {
            CKLogUtil.e("CKMonitorUtil", "commitForPlatform error", t);
        }
    }

    /**
     * Converts the int code back to a PerformanceType with convertFromInt before reporting.
     */
    private static void onNativePerformance(int type, CKPerformance performance, Map<String, String> flags) {
        onPreference(PerformanceType.convertFromInt(type), performance, flags);
    }
    /**
     * Only Exception is caught, so an Error thrown by the native call, such as
     * UnsatisfiedLinkError, reaches the caller.
     */
    public static void start(PerformanceType type, String pageInstanceId, Object data, String user0, String user1) {
        if (type == null) {
            return;
        }
        try {
            startNative(type.getValue(), pageInstanceId, data, user0, user1);
        } catch (Exception e) {
            CKLogUtil.e("PLATFORM:CKMonitorUtil", "", e);
        }
    }

    public static void commit(PerformanceType type, String pageInstanceId, Object data, String user0, String user1) {
        if (type == null) {
            return;
        }
        try {
            commitNative(type.getValue(), pageInstanceId, data, user0, user1);
        } catch (Exception e) {
            CKLogUtil.e("PLATFORM:CKMonitorUtil", "", e);
        }
    }

    /**
     * Native counterpart of commit that takes a cost the caller has already measured.
     */
    public static void commit(PerformanceType type, String pageInstanceId, long nativeTimeCost, Object data, String user0, String user1) {
        if (type == null) {
            return;
        }
        try {
            commitNativeEnd(type.getValue(), pageInstanceId, nativeTimeCost, data, user0, user1);
        } catch (Exception e) {
            CKLogUtil.e("PLATFORM:CKMonitorUtil", "", e);
        }
    }

    /**
     * Removes the page's record so the static map does not keep it; an empty id is ignored.
     */
    public static void clean(String pageInstanceId) {
        try {
            if (TextUtils.isEmpty(pageInstanceId)) {
                return;
            }
            sPerformanceRecords.remove(pageInstanceId);
        } catch (Exception e) {
            CKLogUtil.e("PLATFORM:CKMonitorUtil", "", e);
        }
    }

    private static native void startNative(int type, String pageInstanceId, Object data, String user0, String user1);
    private static native void commitNative(int type, String pageInstanceId, Object data, String byteCode, String jsApiName);
    private static native void commitNativeEnd(int type, String pageInstanceId, long nativeTimeCost, Object data, String byteCode, String jsApiName);
    public static void dumpProfileResult() {
    }
    private static native void dumpBlocksToFile(String path);
    public static void beginNoScopedBlock(String label) {
    }
    private static native void beginNoScopedBlockInternal(String label);
    public static void endBlock() {
    }
    private static native void endBlockInternal();
}
