/*
 * Maps a long hash to an arbitrary object for one canvas, with add, remove and lookup going
 * straight to a HashMap.
 */
package com.dalvebex.cube.cubecore.component.widget.canvas;

import java.util.HashMap;
import java.util.Map;

class CKCanvasSubObjectCache {



    /**
     * Adding under an existing hash replaces the earlier object, and queryObject returns null for
     * a hash never added.
     */
    public void addObject(long hash, Object object) {
        mSubObjectCache.put(Long.valueOf(hash), object);
    }

    public void removeObject(long hash) {
        mSubObjectCache.remove(Long.valueOf(hash));
    }

    public Object queryObject(long hash) {
        return mSubObjectCache.get(Long.valueOf(hash));
    }

    public CKCanvasSubObjectCache(){
        mSubObjectCache = new HashMap<>();
    }

    private Map<Long,Object> mSubObjectCache;


}
