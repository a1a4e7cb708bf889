/*
 * Keeps a process-wide, thread-safe map from scene id to high-availability snapshot batch index;
 * register stores an index and getBatchIndex reads it back.
 */
package com.dalvebex.cube.cubecore.ha;

import android.text.TextUtils;

import com.dalvebex.cube.platform.util.CKLogUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 高可用驱动链路&结果快照管理
 */
public class CKHighAvailableManager {

    private static Map<String, Integer> records = new ConcurrentHashMap<>();

    /**
     * @param batchIndex 高可用快照batchIndex
     */
    public static void register(String sceneId, int batchIndex) {
        // Indexes of 0 or less and null or empty ids are dropped, so 0 can mean no snapshot; a
        // repeat register replaces the earlier index.
        if (batchIndex > 0 && !TextUtils.isEmpty(sceneId)) {
            CKLogUtil.i("CKHighAvailableManager", sceneId + " register batchIndex:" + batchIndex);
            records.put(sceneId, batchIndex);
        }
    }

    /**
     * @return 0-非高可用快照 >0-有效高可用快照
     */
    public static int getBatchIndex(String sceneId) {
        Integer batchIndex = records.get(sceneId);
        return batchIndex == null ? 0 : batchIndex;
    }
}
