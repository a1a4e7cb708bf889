/*
 * Static entry points that native code calls with a canvas handle. Each one resolves the handle to
 * a registered canvas element through CKCanvasElementManager and does the work on that element.
 * Asynchronous operations report back through CKCanvasJNI with the same handle and request id.
 * Offscreen canvases are registered and unregistered here by handle. Vsync requests are posted to
 * the canvas vsync thread and answered by a delegate that VsyncWaiter.init installs, which passes
 * the frame time and the expected next frame time to native code.
 */
package com.dalvebex.cube.cubecore.component.widget.canvas;

import android.view.Choreographer;
import android.view.WindowManager;

import com.alibaba.fastjson.JSONObject;
import com.dalvebex.cube.cubecore.jni.CKCanvasJNI;
import com.dalvebex.cube.platform.util.CKLogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CKCanvasComponentHelper {
    private static final String TAG = "CKCanvasComponentHelper";
    /**
     * Set only by VsyncWaiter.init; while it is null, vsync requests are dropped without a reply.
     */
    private static CKCanvasComponentHelper.VsyncWaiterDelegate vsyncWaiterDelegate;

    public static void paintCanvasToDataUrl(long shell, float offsetX, float offsetY, float width, float height, float canvasWidth, float canvasHeight, String type, float quality, long requestId) {
        CKCanvasElementManager.ICanvasElement element = CKCanvasElementManager.getInstance().queryCanvas(shell);
        // An unknown handle is only logged, and the native side gets no callback for this
        // requestId.
        if (element == null) {
            CKLogUtil.e(TAG, "paint canvas to data url: canvas null!");
            return;
        }
        Map<String, Object> ret = element.handlePaintCanvasToDataUrl(offsetX, offsetY, width, height, canvasWidth, canvasHeight, type, quality);
        CKCanvasJNI.nPaintCanvasToDataUrlCallback(element.pageInstanceId(), shell, ret, requestId);
    }

    public static String canvasViewToDataUrl(long shell, String type, float quality) {
        CKCanvasElementManager.ICanvasElement element = CKCanvasElementManager.getInstance().queryCanvas(shell);
        // There is no null check here, so the handle must name a registered canvas.
        return element.handleCanvasViewToDataUrl(type, quality);
    }

    public static void setCanvasWidth(long shell, int width) {
        CKCanvasElementManager.ICanvasElement element = CKCanvasElementManager.getInstance().queryCanvas(shell);
        // As with the other setters, the handle must name a registered canvas.
        element.setCanvasWidth(width);
    }

    public static void setCanvasHeight(long shell, int height) {
        CKCanvasElementManager.ICanvasElement element = CKCanvasElementManager.getInstance().queryCanvas(shell);
        element.setCanvasHeight(height);
    }

    public static void asyncWaitForVsync(final long waiterhandle) {
        CKCanvasVSyncThread.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // The delegate is read when the task runs, not when it is posted, so a delegate
                // installed in between still answers.
                if (vsyncWaiterDelegate != null) {
                    vsyncWaiterDelegate.asyncWaitForVsync(waiterhandle);
                }
            }
        });
    }

    public static void requestCanvasImage(final long imageNativeHandle, final long canvasNativeHandle, String imageUrl) {
        CKCanvasElementManager.ICanvasElement canvasElement = CKCanvasElementManager.getInstance().queryCanvas(canvasNativeHandle);
        if (canvasElement == null) {
            CKLogUtil.e(TAG, "request canvas image: canvas null!");
            // Failure codes tell native code where loading stopped: 1 for an unknown canvas, 2 for
            // a cached failure, 3 for an empty batch result and 4 for a failed load.
            CKCanvasJNI.nCanvasImageLoadFail(imageNativeHandle, canvasNativeHandle, 1);
            return;
        }

        // A cached result, success or failure, is reported at once without reloading; otherwise
        // the URL is loaded as a one-item batch.
        CKCanvasImageLoadResult result = CKCanvasImageManager.getInstance().queryImageByUrl(canvasNativeHandle, imageUrl);
        if (result != null) {
            if (result.success) {
                CKCanvasJNI.nCanvasImageLoadSuccess(imageNativeHandle, canvasNativeHandle, result.id, result.width, result.height);
            } else {
                CKCanvasJNI.nCanvasImageLoadFail(imageNativeHandle, canvasNativeHandle, 2);
            }
        } else {
            List<String> oneUrls = new ArrayList<>();
            oneUrls.add(imageUrl);
            CKCanvasImageManager.getInstance().batchLoadImage(oneUrls, canvasNativeHandle, new CKCanvasImageManager.ImageBatchLoadCallback() {
                @Override
                public void onLoadComplete(List<CKCanvasImageLoadResult> results) {
                    if (results.size() < 1) {
                        CKCanvasJNI.nCanvasImageLoadFail(imageNativeHandle, canvasNativeHandle, 3);
                    } else {
                        CKCanvasImageLoadResult result = results.get(0);
                        if (result.success) {
                            CKCanvasJNI.nCanvasImageLoadSuccess(imageNativeHandle, canvasNativeHandle, result.id, result.width, result.height);
                        } else {
                            CKCanvasJNI.nCanvasImageLoadFail(imageNativeHandle, canvasNativeHandle, 4);
                        }
                    }
                }
            });
        }
    }

    public static void createOffscreenCanvas(final String pageInstance, final String canvasId, final long nativeHandler, final int width, final int height) {
        // The native handle is the registry key, so destroyOffscreenCanvas must be given the same
        // handle to remove the canvas.
        CKOffscreenCanvas canvas = new CKOffscreenCanvas(pageInstance, canvasId, nativeHandler, width, height);

        CKCanvasElementManager.getInstance().putCanvas(nativeHandler, canvas);
    }

    public static void destroyOffscreenCanvas(final long nativeHandler) {
        CKCanvasElementManager.getInstance().removeCanvas(nativeHandler);
    }

    public static Map measureText(String font, String text) {
        // The measurement comes back as a JSON object and is converted to a Map for the JNI
        // caller.
        return JSONObject.toJavaObject(CKCanvasComponentView.measureText(font, text), Map.class);
    }

    public static void flushCanvasFrame(long handler, byte[] buffer) {
        CKCanvasElementManager.ICanvasElement element = CKCanvasElementManager.getInstance().queryCanvas(handler);
        if (element != null) {
            // Any Throwable from parsing is printed and swallowed, so a bad buffer does not
            // propagate into the native caller; an unknown handle drops the frame.
            try {
                element.getCapnpCommandParser().parseCapnpCommands(buffer);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public static void saveCanvasToTempFile(final long canvasShell, float sx, float sy, float dw, float dh, float sw, float sh, final String type, float quality, final long requestId) {
        final CKCanvasElementManager.ICanvasElement element = CKCanvasElementManager.getInstance().queryCanvas(canvasShell);
        if (element == null) {
            // For an unknown canvas this returns with no callback to native code.
            return;
        }
        // The page id is captured before the save starts and passed to the callback with the shell
        // and requestId, so native code can match the reply to its page and request.
        final String pageInstanceId = element.pageInstanceId();
        CKCanvasCommandExec.saveCanvasToTempFile(element, sx, sy, dw, dh, sw, sh, type, quality, requestId, new CKCanvasCommandExec.SaveCanvasToTempFileCallback() {
            @Override
            public void onSaveComplete(boolean success, int errorCode, String path, String type, String errorMessage) {
                CKCanvasJNI.nSaveCanvasToTempFileCallback(canvasShell, pageInstanceId, requestId, success, errorCode, path, type, errorMessage);
            }
        });
    }

    public interface VsyncWaiterDelegate {

        void asyncWaitForVsync(long callbackShellPtr);
    }

    public static class VsyncWaiter {
        private final WindowManager windowManager;

        private static VsyncWaiter instance;

        /**
         * Created once with the first WindowManager given; later arguments are ignored.
         */
        public static VsyncWaiter getInstance(WindowManager wm) {
            if (instance == null) {
                instance = new VsyncWaiter(wm);
            }
            return instance;
        }

        private VsyncWaiter(WindowManager windowManager) {
            this.windowManager = windowManager;
        }

        public void init() {
            // Must run before any vsync request can be answered; calling it again replaces the
            // delegate.
            vsyncWaiterDelegate = new VsyncWaiterDelegate() {
                @Override
                public void asyncWaitForVsync(final long callbackShellPtr) {
                    try {
                        // Choreographer.getInstance belongs to the calling thread's Looper. Any
                        // Throwable here is printed, and no nVsyncCall is made for this handle.
                        Choreographer.getInstance().postFrameCallback(new Choreographer.FrameCallback() {
                            @Override
                            public void doFrame(long frameTimeNanos) {
                                // The refresh rate is read on every frame, so a changed display
                                // rate takes effect. For example, at 60 fps the next frame is
                                // placed 16,666,666 ns after frameTimeNanos.
                                float fps = windowManager.getDefaultDisplay().getRefreshRate();
                                // the next vsync is expected one frame interval after this one
                                CKCanvasJNI.nVsyncCall(frameTimeNanos, frameTimeNanos + (long) (1000_000_000.0 / fps), callbackShellPtr);
                            }
                        });
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            };
        }
    }
}
