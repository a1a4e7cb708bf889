/*
 * Keeps a process-wide map from instance id to CKPageInstance, filled and emptied by the
 * instances' own lifecycle calls. It also acts as the PageUtil converter that turns a page id into
 * that page's bundle URL or Context.
 */
package com.dalvebex.cube.cubecore.api;

import android.content.Context;

import com.dalvebex.cube.platform.util.PageUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * registry of page instances by instance id
 */
public class CKPageInstanceManger implements PageUtil.PageUrlConverter {
    private Map<String, CKPageInstance> pageInstanceMap = new ConcurrentHashMap<>();

    private static volatile CKPageInstanceManger instance;
    /**
     * Runs once, when the singleton is first created, and hands this object to PageUtil.init so
     * page lookups go through this registry.
     */
    private CKPageInstanceManger (){
        PageUtil.init(this);
    }
    /**
     * Double-checked locking on the volatile field creates at most one manager.
     */
    public static CKPageInstanceManger getInstance() {
        if (instance == null) {
            synchronized (CKPageInstanceManger.class) {
                if (instance == null) {
                    instance = new CKPageInstanceManger();
                }
            }
        }
        return instance;
    }

    public CKPageInstance getPageInstance(String instanceId) {
        return this.pageInstanceMap.get(instanceId);
    }

    /**
     * package-private for internal
     */
    void registerInstance(CKPageInstance instance) {
        // Keyed by the id current at call time; a second page registered with the same id replaces
        // the first.
        pageInstanceMap.put(instance.getInstanceId(), instance);
    }

    /**
     * package-private for internal
     */
    void unregisterInstance(CKPageInstance instance) {
        pageInstanceMap.remove(instance.getInstanceId());
    }

    @Override
    public String convert(String invokePageId) {
        CKPageInstance instance = pageInstanceMap.get(invokePageId);
        if (instance != null) {
            return instance.getBundleUrl();
        }
        return null;
    }

    @Override
    public Context context(String pageId) {
        CKPageInstance instance = pageInstanceMap.get(pageId);
        if (instance != null) {
            return instance.getContext();
        }
        return null;
    }
}
