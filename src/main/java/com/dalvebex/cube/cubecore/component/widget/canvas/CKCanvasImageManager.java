/*
 * Loads images for canvas image tags away from the calling thread and keeps the decoded results in
 * a shared, id-keyed, reference-counted cache. batchLoadImage posts a job to the native background
 * queue that fetches every url, decoding data URLs inline and fetching the rest through
 * CKBitmapUtil. Each success gets a fresh id, is registered under the requesting canvas and
 * stored, and the caller's callback fires once every url has reported. canvasDestroyed runs on the
 * same queue, unregisters the canvas and drops its images from the cache. The imageInfoStore
 * monitor guards all three collections, and the query methods read the cache by id or by url.
 */
package com.dalvebex.cube.cubecore.component.widget.canvas;

import android.graphics.Bitmap;

import com.dalvebex.cube.platform.handler.ICKImageHandler;
import com.dalvebex.cube.platform.threadmanager.CKThreadManager;
import com.dalvebex.cube.platform.util.CKBitmapUtil;
import com.dalvebex.cube.platform.util.CKLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * image 管理类
 * 该类主要为canvas的image标签服务
 * 主要用于异步加载图片
 */
class CKCanvasImageManager {

    /**
     * Shared by all canvases; incrementAndGet makes the first id 1, so the failure id -1 never
     * matches a stored image.
     */
    private static AtomicInteger idCount = new AtomicInteger(0);

    private static int generateId() {
        return idCount.incrementAndGet();
    }

    private static CKCanvasImageManager instance = null;
    /**
     * Lazily creates the single instance under the class lock.
     */
    public static synchronized CKCanvasImageManager getInstance() {
        if (instance == null) {
            instance = new CKCanvasImageManager();
        }
        return instance;
    }

    private CKCanvasImageManager() {
        imageInfoStore = new HashMap<>();
        canvasToImageIdStore = new HashMap<>();
    }

    /**
     * 储存所有图片
     */
    private Map<Integer, CKImageCacheRef> imageInfoStore;
    /**
     * Maps a canvas unique id to the ids of images loaded for it; queryImageByUrl and
     * canvasDestroyed use it to tell which cached images belong to which canvas.
     */
    private Map<Long, List<Integer>> canvasToImageIdStore;
    /**
     * Canvases destroyed and not loading again since; loads finishing for them are neither
     * registered nor stored.
     */
    private final Set<Long> destroyedCanvasIds = new HashSet<>();

    /**
     * Wraps the result with a reference count of 1. This is the only place a reference is added,
     * so the first reduceUseRef in canvasDestroyed removes the entry. Re-entering the monitor
     * already held by loadCallback works because Java locks are reentrant.
     */
    private void storeImageInfo(int id, CKCanvasImageLoadResult result) {
        synchronized (imageInfoStore) {
            CKImageCacheRef imageInfo = new CKImageCacheRef();
            imageInfo.result = result;
            imageInfo.addUseRef();
            imageInfoStore.put(id, imageInfo);
        }
    }

    /**
     * Appends the id to the canvas's list and creates the list on first use; a canvas already
     * marked destroyed gets nothing registered.
     */
    private void putCanvasImageInfo(long canvasUniqueId, Integer imageId) {
        synchronized (imageInfoStore) {
            if (destroyedCanvasIds.contains(canvasUniqueId)) {
                return;
            }
            if (!canvasToImageIdStore.containsKey(canvasUniqueId)) {
                List<Integer> imageIds = new ArrayList<>();
                imageIds.add(imageId);
                canvasToImageIdStore.put(canvasUniqueId, imageIds);
            }
            else {
                canvasToImageIdStore.get(canvasUniqueId).add(imageId);
            }
        }
    }

    /**
     * Posted to the native background thread, the same queue batchLoadImage posts its loads to.
     */
    public void canvasDestroyed(final long canvasUniqueId) {
        CKThreadManager.runOnNativeThread(CKThreadManager.Role_Background, new Runnable() {
            @Override
            public void run() {
                List<Integer> removedIds;
                // Setting the destroyed mark and taking the id list in one locked step means a
                // load finishing afterwards sees the mark and is not stored. An image registered
                // before the mark but stored after it is therefore missing from imageInfoStore,
                // and the containsKey check below skips it.
                synchronized (imageInfoStore) {
                    destroyedCanvasIds.add(canvasUniqueId);
                    removedIds = canvasToImageIdStore.remove(canvasUniqueId);
                }
                if (removedIds != null) {
                    List<Integer> imageIds = removedIds;
                    if (imageIds != null ) {
                        // Each id is handled under its own lock hold; with one reference per
                        // entry, the decrement reaches 0, which nulls the result, and the entry is
                        // removed.
                        for (int i = 0; i < imageIds.size(); i++) {
                            synchronized (imageInfoStore) {
                                if (imageInfoStore.containsKey(imageIds.get(i))) {
                                    CKImageCacheRef imageInfo = imageInfoStore.get(imageIds.get(i));
                                    imageInfo.reduceUseRef();
                                    if (imageInfo.refCount() == 0) {
                                        imageInfoStore.remove(imageIds.get(i));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Receives one result per reported load, failures included, in the order the loads completed
     * rather than the order of the urls.
     */
    public interface ImageBatchLoadCallback {
        void onLoadComplete(final List<CKCanvasImageLoadResult> imageLoadResults);
    }

    /**
     * 加载图片的回调
     */
    interface ImageLoadCallback {
        void onLoadComplete(final CKCanvasImageLoadResult imageInfo);
    }

    /**
     * 批量加载图片
     */
    public void batchLoadImage(final List<String> urls, final long canvasUniqueId, final ImageBatchLoadCallback callback) {
        // imageLoadResults gathers every outcome; toLoadImages copies urls and serves as the
        // countdown of loads still outstanding.
        final List<CKCanvasImageLoadResult> imageLoadResults = new ArrayList<>();
        final List<String> toLoadImages = new ArrayList<String>(urls);
        final ImageLoadCallback loadCallback = new ImageLoadCallback() {
            @Override
            public void onLoadComplete(CKCanvasImageLoadResult result) {
                imageLoadResults.add(result);
                // Only successful loads for a live canvas are stored; failed results keep id -1 and are still passed
                // to the callback.
                if (result.success) {
                    CKLogUtil.d("CanvasImage", "image load success:imageid:" + result.id + " url:" + result.url);
                    synchronized (imageInfoStore) {
                        // The destroyed check and the store happen under one lock hold, so
                        // canvasDestroyed cannot run between them.
                        if (!destroyedCanvasIds.contains(canvasUniqueId)) {
                            storeImageInfo(result.id, result);
                        }
                    }
                }
                else {
                    CKLogUtil.d("CanvasImage", "image load fail:imageid:" + result.id + " url:" + result.url);
                }
                // remove drops only one matching copy, so duplicate urls each count once: for urls
                // [a, a, b], three completions empty the list and only the third fires callback.
                // With an empty urls list no load starts and callback is never called.
                toLoadImages.remove(result.url);
                if (toLoadImages.isEmpty()) {
                    CKLogUtil.d("CanvasImage", "callback to call:imageid");
                    // Runs on whichever thread delivered the last completion.
                    callback.onLoadComplete(imageLoadResults);
                }
            }
        };
        // 在native线程中逐个加载图片
        CKThreadManager.runOnNativeThread(CKThreadManager.Role_Background, new Runnable() {
            @Override
            public void run() {
                // A load request means the canvas with this id is live again, e.g. a new canvas
                // given the id of a destroyed one.
                synchronized (imageInfoStore) {
                    destroyedCanvasIds.remove(canvasUniqueId);
                }
                for (int i = 0; i < urls.size(); i++) {
                    final String url = urls.get(i);
                    // Strings starting with data:image are decoded as inline base64 data; every
                    // other url goes through CKBitmapUtil.fetch.
                    if (url.startsWith("data:image")) {
                        CKBitmapUtil.fetchBase64ImageWithCallback(url, new ICKImageHandler.LoadImageListener() {
                            @Override
                            public void onBitmapLoaded(Bitmap bitmap) {
                                // Each success draws a new id from the shared counter, so the same
                                // url loaded twice, by one canvas or by two, is cached under two
                                // different ids.
                                CKCanvasImageLoadResult imageLoadResult = new CKCanvasImageLoadResult(url, bitmap, CKCanvasImageManager.generateId());
                                // Registers the id under the canvas before loadCallback stores the image
                                // entry.
                                putCanvasImageInfo(canvasUniqueId, imageLoadResult.id);
                                loadCallback.onLoadComplete(imageLoadResult);
                            }

                            @Override
                            public void onBitmapFailed(Exception e) {
                                CKLogUtil.i("===>canvas", (new StringBuilder()).append("image load fail:").append(url).toString());
                                // A failed load is neither registered nor stored, but it still
                                // goes through loadCallback so the countdown in toLoadImages can
                                // reach zero.
                                CKCanvasImageLoadResult imageLoadResult = new CKCanvasImageLoadResult(url);
                                loadCallback.onLoadComplete(imageLoadResult);
                            }
                        });
                    }
                    else {
                        CKBitmapUtil.fetch(url, new ICKImageHandler.LoadImageListener() {
                            @Override
                            public void onBitmapLoaded(Bitmap bitmap) {
                                CKCanvasImageLoadResult imageLoadResult = new CKCanvasImageLoadResult(url, bitmap, CKCanvasImageManager.generateId());
                                putCanvasImageInfo(canvasUniqueId, imageLoadResult.id);
                                loadCallback.onLoadComplete(imageLoadResult);
                            }

                            @Override
                            public void onBitmapFailed(Exception e) {
                                CKLogUtil.i("===>canvas", (new StringBuilder()).append("image load fail:").append(url).toString());
                                CKCanvasImageLoadResult imageLoadResult = new CKCanvasImageLoadResult(url);
                                loadCallback.onLoadComplete(imageLoadResult);
                            }
                        });
                    }
                }
            }
        });

    }

    /**
     *  缓存的bitmap的结构体，里面记录了缓存的对象和引用的count数量
     */
    private static class CKImageCacheRef {
        /**
         * Result reachable through this entry until the count drops to 0.
         */
        public CKCanvasImageLoadResult result = null;
        private int ref = 0;
        public CKImageCacheRef() { }
        public void addUseRef() { ref++; }
        /**
         * Reaching 0 clears result so the bitmap is no longer held by this entry; removing the
         * entry from the map is left to the caller.
         */
        public void reduceUseRef() {
            ref--;
            if (ref == 0) {
                result = null;
            }
        }
        public int refCount() { return ref; }
    }


    /**
     * 查询图片
     */
    public CKCanvasImageLoadResult queryImage(int id) {
        // Returns the result for an id handed out by a successful load, or null with an error log
        // if it was never stored or its canvas has been destroyed.
        synchronized (imageInfoStore) {
            if (imageInfoStore.containsKey(id)) {
                CKImageCacheRef imageInfo = imageInfoStore.get(id);
                return imageInfo.result;
            }
            else {
                CKLogUtil.e("===>canvas", (new StringBuilder()).append("image queryImage fail:").append(id).toString());
                return null;
            }
        }
    }

    /**
     * 查询 图片信息
     */
    public CKCanvasImageLoadResult queryImageByUrl(long canvasUniqueId, String url) {
        synchronized (imageInfoStore) {
            // Scans every cached image for the url and returns the first match whose id is
            // registered under this canvas, since two canvases loading the same url get separate
            // ids and entries. If the canvas has no registered images, the first url match ends
            // the search with null.
            Iterator<Map.Entry<Integer, CKImageCacheRef>> it = imageInfoStore.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Integer, CKImageCacheRef> entry = it.next();
                if (entry.getValue().result.url.equals(url)) {
                    if (!canvasToImageIdStore.containsKey(canvasUniqueId)) {
                        return null;
                    }
                    if (canvasToImageIdStore.get(canvasUniqueId).contains(entry.getValue().result.id)) {
                        return entry.getValue().result;
                    }
                }
            }
            return null;
        }
    }

}
