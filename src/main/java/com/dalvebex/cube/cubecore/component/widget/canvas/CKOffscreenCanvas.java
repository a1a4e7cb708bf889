/*
 * Offscreen canvas element with no view. Commands are replayed into a bitmap back store sized from
 * the rounded width and height, and a native offscreen canvas is created under the same unique id.
 * Each size change discards the back store, builds a new one and calls the native creation again.
 * Snapshots, toDataURL export and command playback all go through the back store. destroy releases
 * it and calls canvasDestroy, pairing the canvasAdd made in the constructor.
 */
package com.dalvebex.cube.cubecore.component.widget.canvas;

import android.graphics.Bitmap;

import com.dalvebex.cube.cubecore.jni.CKCanvasJNI;
import com.dalvebex.cube.platform.util.CKLogUtil;

import java.util.HashMap;
import java.util.Map;

public class CKOffscreenCanvas implements CKCanvasElementManager.ICanvasElement {
    private long mCanvasUniqueId = 0;
    private double mWidth = 0;
    private double mHeight = 0;
    private CKCanvasBackStore mBackStore = null;
    private String mAppInstanceId = null;
    private String mPageInstanceId = null;
    /**
     * Drawing state carried across playback calls; resizing leaves it in place.
     */
    private CKCanvasStateContext mStateContext;
    private CKCanvasCapnpCommandParser mCapnpCommandParser = null;
    private CKCanvasSubObjectCache mSubObjectCache = null;

    public CKOffscreenCanvas(String appInstanceId, String pageInstanceId, long uniqueId, double width, double height) {
        mCanvasUniqueId = uniqueId;
        mWidth = width;
        mHeight = height;
        mAppInstanceId = appInstanceId;
        mPageInstanceId = pageInstanceId;
        mStateContext = new CKCanvasStateContext();
        // Creates the back store and the native canvas before the instance is counted.
        changeCanvasSize(mWidth, mHeight);
        CKCanvasCacheManager.getInstance().canvasAdd();
    }

    /**
     * A second call skips the back store but calls canvasDestroy again.
     */
    public void destroy() {
        if (mBackStore != null) {
            mBackStore.destroyBackStore();
            mBackStore = null;
        }
        CKCanvasCacheManager.getInstance().canvasDestroy();
    }

    /**
     * getScreenBitmap, getBackstoreBitmap and drawViewToBitmap each return a new back-store
     * snapshot, or null after destroy.
     */
    @Override
    public Bitmap getScreenBitmap() {
        return mBackStore != null ? mBackStore.makeBitmapSnapshot() : null;
    }

    @Override
    public Bitmap getBackstoreBitmap() {
        return mBackStore != null ? mBackStore.makeBitmapSnapshot() : null;
    }

    @Override
    public String elementId() {
        // Returns null; uniqueId is the identifier this class provides.
        return null;
    }

    @Override
    public double getCanvasWidth() {
        return mWidth;
    }

    @Override
    public double getCanvasHeight() {
        return mHeight;
    }

    @Override
    public String appInstanceId() {
        return mAppInstanceId;
    }

    @Override
    public String pageInstanceId() {
        return mPageInstanceId;
    }

    /**
     * Packs the source rectangle, destination size, file type and quality into a map passed to
     * CKCanvasCommandExec.
     */
    private Map<String, Object> buildTransformImageParams(float x, float y, float width, float height, float destWidth, float destHeight, String fileType, float quality) {
        Map<String, Object> map = new HashMap<>();
        map.put("x", x);
        map.put("y", y);
        map.put("width", width);
        map.put("height", height);
        map.put("destWidth", destWidth);
        map.put("destHeight", destHeight);
        map.put("fileType", fileType);
        map.put("quality", quality);
        return map;
    }

    public String handleCanvasViewToDataUrl(String type, float quality) {
        try {
            // Exports the whole canvas at its own size, with doubles cast to float. Any exception
            // is logged and yields an empty string.
            return CKCanvasCommandExec.handleCanvasViewToDataUrl(buildTransformImageParams(0, 0, (float) mWidth, (float) mHeight, (float) mWidth, (float) mHeight, type, quality), this);
        } catch (Exception e) {
            CKLogUtil.e("canvas view to dataurl err:", e);
            return "";
        }
    }

    public Map<String, Object> handlePaintCanvasToDataUrl(float x, float y, float width, float height, float destWidth, float destHeight, String fileType, float quality) {
        // Returns null for any arguments.
        return null;
    }

    private void changeCanvasSize(double width, double height) {

        if (mBackStore != null) {
            mBackStore.destroyBackStore();
            mBackStore = null;
        }
        // Sizes are rounded to the nearest int: 99.5 becomes 100 and 99.4 becomes 99. Content
        // drawn earlier is not carried over.
        mBackStore = new CKCanvasBackStore((int) Math.round(width), (int) Math.round(height), CKCanvasBackStore.Type.kBitmap);
        // Passes the fields rather than the parameters; every caller has already stored the new
        // size in them.
        CKCanvasJNI.nCreateOffscreenCanvas(mCanvasUniqueId, mWidth, mHeight);
    }

    /**
     * Setting the width and then the height rebuilds the back store and the native canvas twice.
     */
    @Override
    public void setCanvasWidth(double width) {
        mWidth = width;
        changeCanvasSize(mWidth, mHeight);
    }

    @Override
    public void setCanvasHeight(double height) {
        mHeight = height;
        changeCanvasSize(mWidth, mHeight);
    }

    public Bitmap drawViewToBitmap() {
        return mBackStore != null ? mBackStore.makeBitmapSnapshot() : null;
    }

    public void playbackCommandsToCanvas(CKCanvasCommandList commands) {
        // Commands are dropped when no back store exists, as after destroy.
        if (mBackStore != null) {
            mBackStore.playbackCommandsToCanvas(commands, mStateContext);
        }
    }

    public CKCanvasCapnpCommandParser getCapnpCommandParser() {
        if (mCapnpCommandParser == null) {
            mCapnpCommandParser = new CKCanvasCapnpCommandParser(this);
        }
        return mCapnpCommandParser;
    }

    @Override
    public CKCanvasSubObjectCache getSubObjectCache() {
        if (mSubObjectCache == null) {
            mSubObjectCache = new CKCanvasSubObjectCache();
        }
        return mSubObjectCache;
    }

    @Override
    public long uniqueId() {
        return mCanvasUniqueId;
    }
}
