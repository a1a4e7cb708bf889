/*
 * Pools ARGB_8888 bitmaps by exact width and height in a size-limited CKCache, weighing each entry
 * by its allocated bytes. A caller gets one from acquireBitmap_CP and hands it back with
 * pushCache, and a later request of the same size reuses it after clearing it to transparent.
 */
package com.dalvebex.cube.platform.util;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Bitmap内存管理
 */
public class BitmapManager {

    private static BitmapManager sInstance;
    public static String TAG = "BitmapManager";
    private CKCache caches;
    private static int maxCount = 0;
    final int maxMemory = (int) Runtime.getRuntime().maxMemory();

    // 缓存上限取25MB与最大可用内存1/16中的较小值
    private BitmapManager() {
        // For example, maxMemory 256 MB gives 256/16 = 16 MB, below 25 MB, so the limit is 16 MB.
        caches = new CKCache(Math.min(25 * 1024 * 1024, maxMemory / 16), new CacheIntaface());
    }


    public interface OnCacheDestroyed {
    }

    public static class BitmapObject {
        public String key;
        public Bitmap bitmap;

        public Bitmap getBitmap() {
            return bitmap;
        }
    }

    private static class InstanceHolder {
        /**
         * Built on first call to getInstance, through the holder class's lazy initialisation.
         */
        private static final BitmapManager INSTANCE = new BitmapManager();
    }

    public static BitmapManager getInstance() {
        return InstanceHolder.INSTANCE;
    }
    public void destroy() {
        sInstance = null;
        caches.cleanCache();
    }


    private BitmapObject popCache(String key) {
        return (BitmapObject) caches.pop(key);
    }

    public void pushCache(BitmapObject o) {
        // Stored under o.key, the original requested size, so only an equal w and h request finds
        // it.
        caches.push(o.key, o);
    }

    /**
     * 按宽高从缓存中取出或新建Bitmap
     */
    public BitmapObject acquireBitmap_CP(int w, int h) {
        try {
            String key = w + "_" + h;
            BitmapObject o = popCache(key);
            if (o != null) {
                // A reused bitmap still holds its old pixels, so it is cleared first.
                o.getBitmap().eraseColor(Color.TRANSPARENT);
                return o;
            }
            o = new BitmapObject();
            // Sizes of 0 or less become 1, but the key keeps the requested values. For example,
            // w=0, h=5 makes a 1x5 bitmap keyed "0_5".
            o.bitmap = Bitmap.createBitmap(w > 0 ? w : 1, h > 0 ? h : 1, Bitmap.Config.ARGB_8888);
            o.key = key;
            return o;
        } catch (Error e) {
            CKLogUtil.e("acquireBitmap_CP fail", e);
            return null;
        }
    }


    private boolean canUseBitmap(int width, int height, Bitmap candidate) {
        return candidate.getWidth() == width
                && candidate.getHeight() == height;
    }

    public void cleanCache(){
        caches.cleanCache();
    }

    public class CacheIntaface implements CKCache.CKCacheInterface {
        public CacheIntaface() {
        }

        @Override
        public int cost(Object object) {
            BitmapObject bitmapObject = (BitmapObject) object;
            // Android4.4 及以上
            return bitmapObject.getBitmap().getAllocationByteCount();
        }
    }
}
