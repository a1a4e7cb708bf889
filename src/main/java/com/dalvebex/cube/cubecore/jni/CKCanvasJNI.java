/*
 * Declares static native entry points for canvas work: creating a canvas or an offscreen canvas,
 * resizing and asynchronously destroying one, and reporting drawn frames and vsync ticks. They
 * also hand back to native code the results of data-URL export, temp-file saves and image loads,
 * matched by canvas and request ids.
 */
package com.dalvebex.cube.cubecore.jni;

public class CKCanvasJNI {
    public static native void nPaintCanvasToDataUrlCallback(String sceneId, long canvasId, Object callback, long requestId);

    /**
     * Takes canvasId before sceneId, the reverse of nPaintCanvasToDataUrlCallback, so callers must
     * follow each declaration's own order.
     */
    public static native void nSaveCanvasToTempFileCallback(
            long canvasId,
            String sceneId,
            long requestId,
            boolean success,
            int imgSize,
            String filePath,
            String path,
            String error
    );

    public static native void nCanvasImageLoadFail(long canvasId, long requestId, long imageId);

    public static native void nCanvasImageLoadSuccess(long canvasId, long requestId, long imageId, long imageSourceId, long source);

    public static native long nCreateCanvas(String type, String sceneName, String pageName, String componentName, double width, double height);

    public static native void nSetSize(String sceneId, long component, double width, double height);

    public static native void nDestroyAsync(String sceneId, long canvasId);

    public static native void nCreateOffscreenCanvas(long canvasId, double width, double height);

    public static native void nFrameDrawedV1(long canvasId, long processTime, String sceneId);

    public static native void nVsyncCall(long nativePointer, long timeDelta, long period);
}
