/*
 * Static registry that stores each CKScene under its getId() on record and removes it on recycle.
 */
package com.dalvebex.cube.cubecore.api;

import com.dalvebex.cube.cubecore.jni.CKScene;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CKSceneManager {
    private static final Map<String, CKScene> sSceneMap = new ConcurrentHashMap<>();

    public static void record(CKScene scene) {
        sSceneMap.put(scene.getId(), scene);
    }

    public static CKScene get(String id) {
        // ConcurrentHashMap throws on a null key, so a null id returns null here instead.
        if (id == null)
            return null;
        return sSceneMap.get(id);
    }

    public static void recycle(CKScene scene) {
        sSceneMap.remove(scene.getId());
    }
}
