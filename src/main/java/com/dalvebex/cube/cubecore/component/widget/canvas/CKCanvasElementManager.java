/*
 * Keeps a process-wide registry of canvas elements keyed by their long unique id, so other code
 * can find a canvas either by that id or by its app instance, page instance and element id
 * strings. Every method that touches the map holds the singleton's lock, so registering, looking
 * up and removing canvases from different threads happen one at a time. When a page goes away,
 * pageDestroyed drops all of that page's canvases and calls destroy on the offscreen ones first.
 */
package com.dalvebex.cube.cubecore.component.widget.canvas;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 需要注意的是，CKCanvasElementManager中的方法应该统一为同步调用
 */
public class CKCanvasElementManager {

    private static CKCanvasElementManager instance;

    /**
     * Lazily creates the single instance; the class-level lock keeps two threads from each
     * building their own.
     */
    public static synchronized CKCanvasElementManager getInstance() {
        if (instance == null) {
            instance = new CKCanvasElementManager();
        }
        return instance;
    }

    private CKCanvasElementManager() {
        canvasElementMap = new HashMap<>();
    }

    /**
     * Contract a canvas must meet to be registered here: the three string ids feed the lookup by
     * ids, and the other methods expose its command parser, sub-object cache, bitmaps and size.
     */
    public interface ICanvasElement {
        long uniqueId();
        String appInstanceId();
        String pageInstanceId();
        String elementId();

        CKCanvasCapnpCommandParser getCapnpCommandParser();

        CKCanvasSubObjectCache getSubObjectCache();

        String handleCanvasViewToDataUrl(String type, float quality);
        Map<String,Object> handlePaintCanvasToDataUrl(float sx, float sy,
                                                      float sw, float sh,
                                                      float dw, float dh,
                                                      String type, float quality);

        Bitmap getScreenBitmap();
        Bitmap getBackstoreBitmap();
        Bitmap drawViewToBitmap();
        void playbackCommandsToCanvas(CKCanvasCommandList commandList);
        double getCanvasWidth();
        double getCanvasHeight();
        void setCanvasWidth(double width);
        void setCanvasHeight(double height);
    }

    /**
     * Created in the constructor and only read or changed while holding this manager's lock.
     */
    private Map<Long, ICanvasElement> canvasElementMap;

    /**
     * A second put with the same id replaces the earlier element without destroying it.
     */
    public synchronized void putCanvas(long uniqueId, ICanvasElement canvas) {
        canvasElementMap.put(uniqueId, canvas);
    }

    /**
     * Returns null when nothing is registered under the id.
     */
    public synchronized ICanvasElement queryCanvas(long uniqueId) {
        if (canvasElementMap.containsKey(uniqueId)) {
            return canvasElementMap.get(uniqueId);
        }
        return null;
    }

    /**
     * query canvas by instance id and element id
     * @param elementId canvas element id
     * @return ICanvasElement
     */
    public synchronized ICanvasElement queryCanvas(String appInstanceId, String pageInstanceId, String elementId) {
        // Linear scan that returns the first element, in HashMap iteration order, whose three ids
        // all match; equals is called on the ids each element reports, so elements must report
        // non-null ids.
        for(Map.Entry<Long, ICanvasElement> entry : canvasElementMap.entrySet()) {
            ICanvasElement canvasElement = entry.getValue();
            if (canvasElement.appInstanceId().equals(appInstanceId)
                    && canvasElement.pageInstanceId().equals(pageInstanceId)
                    && canvasElement.elementId().equals(elementId)) {
                return canvasElement;
            }
        }
        return null;
    }

    /**
     * Only unregisters; unlike pageDestroyed it does not call destroy on an offscreen canvas.
     */
    public synchronized void removeCanvas(long uniqueId) {
        if (canvasElementMap.containsKey(uniqueId)) {
            canvasElementMap.remove(uniqueId);
        }
    }

    /**
     * 页面关闭的时候，移除该页面的canvas元素
     * @param pageInstance  页面实例id
     */
    public void pageDestroyed(String pageInstance) {
        synchronized (this) {
            Iterator<Map.Entry<Long, ICanvasElement>> iterator = canvasElementMap.entrySet().iterator();
            while(iterator.hasNext()) {
                Map.Entry<Long, ICanvasElement> entry = iterator.next();
                ICanvasElement canvasElement = entry.getValue();
                // Null values, which putCanvas accepts, are skipped instead of being compared.
                if (canvasElement == null) {
                    continue;
                }
                if (canvasElement.pageInstanceId().equals(pageInstance)) {
                    // Offscreen canvases get destroy called before they leave the map; other
                    // element types are only removed.
                    if (canvasElement instanceof CKOffscreenCanvas) {
                        ((CKOffscreenCanvas) canvasElement).destroy();
                    }
                    // Removing through the iterator avoids the ConcurrentModificationException
                    // that a direct map remove would raise mid-loop.
                    iterator.remove();
                }
            }
        }
    }

}
