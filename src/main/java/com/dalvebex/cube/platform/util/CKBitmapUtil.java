/*
 * Loads images for native code, which it identifies by opaque long callback handles, and edits
 * bitmaps for that code. URL loads pass first through an optional per-page redirect handler. They
 * then go to the per-page image handler with a LoadImageListener, which reports exactly once
 * through the native callback or callbackWithInfo, moving to the main looper first when asked. Raw
 * downloads use the shared request handler instead and return a direct ByteBuffer through
 * callbackResource. Live listeners sit in taskCallbacks so that cancel can find them. Base64 data
 * URIs are decoded locally, and the cut, merge and size helpers work on bitmaps resolved from
 * native handles.
 */
package com.dalvebex.cube.platform.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.dalvebex.cube.platform.api.CKHandlerManager;
import com.dalvebex.cube.platform.common.CKJNIObjectAllocate;
import com.dalvebex.cube.platform.handler.ICKImageHandler;
import com.dalvebex.cube.platform.handler.ICKRequestHandler;
import com.dalvebex.cube.platform.handler.ICKUriRedirectHandler;
import com.dalvebex.cube.platform.proxy.CKFuncProxyManager;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CKBitmapUtil {

    private static final String TAG = "CKBitmapUtil";

    /**
     * Data-URI prefixes that base64Deal strips before decoding. A string with any other prefix is
     * passed to the decoder unchanged.
     */
    private static String iconBase64 = "data:image/x-icon;base64,";
    private static String jpegBae64 = "data:image/jpeg;base64,";
    private static String jpgBae64 = "data:image/jpg;base64,";
    private static String pngBase64 = "data:image/png;base64,";

    /**
     * Bound to the main looper, so the *OnMain helpers can post a callback when they are called
     * from another thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Process-wide switch read on each successful load. When true, the decoded bitmap gets
     * prepareToDraw after its callback is issued.
     */
    private static boolean sPrepareToDraw = true;

    /**
     * Status values sent to the native callbacks. In this class every success reports
     * STATUS_SUCCESS_ASYNC and every failure reports STATUS_FAIL.
     */
    private static final int STATUS_SUCCESS_ASYNC = 0;
    private static final int STATUS_SUCCESS_SYNC = 1;
    private static final int STATUS_FAIL = -1;

    /**
     * Live listeners keyed by taskId followed by the page instance id, so task "7" on page "p1" is
     * stored under "7p1". Entries are added in setTaskId and removed on success, failure or
     * cancel.
     */
    private static Map<String,LoadImageListener> taskCallbacks = new ConcurrentHashMap<String,LoadImageListener>();

    /**
     * Looks up the handler registered for this page under the interface name string. It can be
     * null, and each caller checks for that.
     */
    private static ICKUriRedirectHandler getUriRedirectHandler(String pageInstanceId) {
        return (ICKUriRedirectHandler) CKFuncProxyManager.getInstance().getHandler(pageInstanceId, "ICKUriRedirectHandler");
    }

    private static ICKImageHandler getImageHandler(String pageInstanceId) {
        return (ICKImageHandler) CKFuncProxyManager.getInstance().getHandler(pageInstanceId, "ICKImageHandler");
    }

    private static ICKRequestHandler getRequestHandler() {
        return CKHandlerManager.getInstance().getRequestHandler();
    }

    /**
     * Sends a GET for url asynchronously. On a 2xx response with a body, the bytes are copied into
     * a new direct ByteBuffer, which native code can read in place, and delivered with status
     * true. Any other outcome delivers null and false. Listener calls run while holding the class
     * lock, so completions never overlap. The returned id is the request object's hashCode as a
     * decimal string, not an id issued by the request handler.
     */
    private static String loadImageResource(String url, Map<String,Object> param, ICKRequestHandler requestHandler, LoadImageResourceListener imageLoadListener) {
        ImageRequest request = new ImageRequest();
        request.url = url;
        request.parameters = param;
        request.method = "GET";
        requestHandler.sendRequest(request, new ICKRequestHandler.ICKOnHttpListener() {
            @Override
            public void onHttpFinish(ICKRequestHandler.ICKHttpResponse response) {
                int statusCode = response.getStatusCode();
                // The range is inclusive, so 200 and 299 count as success. A 204 with null data
                // still takes the failure branch.
                if (statusCode >= 200 && statusCode <= 299 && response.getData() != null) {
                    CKLogUtil.i(TAG, "download callback:" + statusCode);
                    synchronized (CKBitmapUtil.class) {
                        ByteBuffer buffer = ByteBuffer.allocateDirect(response.getData().length);
                        buffer.put(response.getData());
                        imageLoadListener.onImageLoaded(buffer, true);
                    }
                } else {
                    synchronized (CKBitmapUtil.class) {
                        imageLoadListener.onImageLoaded(null, false);
                    }
                }
            }
            @Override
            public void onHttpStart() {
            }
            @Override
            public void onHeadersReceived(int statusCode, Map<String, List<String>> headers) {
            }
            @Override
            public void onHttpUploadProgress(int progress) {
            }
        });
        return String.valueOf(request.hashCode());
    }

    public interface LoadImageResourceListenerInterface {
        void onImageLoaded(ByteBuffer buffer, boolean status);
    }

    /**
     * Holds the native handle and the thread flag. Its own onImageLoaded does nothing;
     * fetchImageResourceWithGif supplies the real behaviour in an anonymous subclass.
     */
    static class LoadImageResourceListener implements LoadImageResourceListenerInterface {

        long callback;
        boolean postUiThread;

        public LoadImageResourceListener(long callback, boolean postUiThread) {
            this.callback = callback;
            this.postUiThread = postUiThread;
        }

        @Override
        public void onImageLoaded(ByteBuffer buffer, boolean status) {

        }
    }

    /**
     * Request value for loadImageResource. The body stays null, the timeout is fixed at 5000, and
     * the default empty parameter map is replaced by the caller's map.
     */
    private static class ImageRequest implements ICKRequestHandler.ICKHttpRequest {
        String url;
        byte[] body;
        int timeout = 5000;
        @Override
        public String getUrl() {
            return url;
        }
        String method;
        Map<String,Object> parameters = new HashMap<String,Object>();
        @Override
        public Map<String,Object> getParameters() {
            return parameters;
        }
        @Override
        public String getMethod() {
            return method;
        }
        @Override
        public byte[] getBody() {
            return body;
        }
        @Override
        public int getTimeouts() {
            return timeout;
        }
    }

    /**
     * Runs the resource callback inline when already on the main thread, and otherwise posts it.
     * Either way native code receives it on the main looper.
     */
    private static void callBackResourceOnMain(final long callbackAddr, final ByteBuffer buffer, final boolean status) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            CKBitmapUtil.callbackResource(callbackAddr, buffer, status);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    CKBitmapUtil.callbackResource(callbackAddr, buffer, status);
                }
            });
        }
    }


    /**
     * Downloads raw bytes through the shared request handler instead of the page image handler, so
     * native code gets the undecoded data. Unlike fetch, no URL redirect is applied. The result
     * goes to callbackResource, either directly or on the main thread depending on postUiThread.
     */
    private static String fetchImageResourceWithGif(final String appInstanceId ,final String pageInstanceId, final String url, final int width, final int height, final Map<String,Object> param,final long callback, final boolean postUiThread) {
        final Map<String,Object> observeParams;
        if (param == null) {
            observeParams = new HashMap<String,Object>();
        } else {
            observeParams = param;
        }
        // Tags the request with the page and app instance. When the caller supplied param, that
        // same map is modified in place.
        observeParams.put("PARAM_KEY_PAGE_INSTANCE", pageInstanceId);
        observeParams.put("PARAM_KEY_APP_INSTANCE", appInstanceId);
        return loadImageResource(url, observeParams, getRequestHandler(), new LoadImageResourceListener(callback, postUiThread) {
            @Override
            public void onImageLoaded(ByteBuffer buffer, boolean status) {
                if (postUiThread) {
                    CKBitmapUtil.callBackResourceOnMain(callback, buffer, status);
                } else {
                    CKBitmapUtil.callbackResource(callback, buffer, status);
                }
            }
        });
    }

    /**
     * ARGB_8888 uses 4 bytes per pixel, so a 100x50 bitmap holds 20000 bytes.
     */
    public static Bitmap createBitmap(int width,int height){
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Redirects the URL when the page has a redirect handler, passing the page URL and the type
     * "image". It then asks the page image handler to load the URL with a listener that reports
     * the bitmap and its size. It returns the handler's task id, or "" when the handler is
     * missing, throws, or returns null.
     */
    private static String fetch(final String appInstanceId ,final String pageInstanceId, final String url, final int width, final int height, final Map<String,Object> param,final long callback, final boolean postUiThread){
        String redirectedUrl = url;
        if (CKBitmapUtil.getUriRedirectHandler(pageInstanceId) != null) {
            Uri uri = Uri.parse(url);
            redirectedUrl = CKBitmapUtil.getUriRedirectHandler(pageInstanceId).redirect(PageUtil.getPageUrl(pageInstanceId), "image", uri).toString();
        }
        final String imageUrl = redirectedUrl;
        ICKImageHandler handler = CKBitmapUtil.getImageHandler(pageInstanceId);
        if (handler != null) {
            final Map<String,Object> observeParams;
            if (param == null) {
                observeParams = new HashMap<String,Object>();
            } else {
                observeParams = param;
            }
            observeParams.put("PARAM_KEY_PAGE_INSTANCE", pageInstanceId);
            observeParams.put("PARAM_KEY_APP_INSTANCE", appInstanceId);

            LoadImageListener listener = new LoadImageListener(callback, postUiThread, true, pageInstanceId);
            try{
                listener.setUrl(imageUrl);
                String id = handler.loadImage(imageUrl, width, height, observeParams, listener);
                if(id == null){
                    id = "";
                }
                // Registration happens only after the id is known. If the handler already
                // completed inside loadImage, the listener is no longer valid and setTaskId adds
                // nothing.
                listener.setTaskId(id);
                return id;
            }catch (Exception e){
                // The listener's validity flag ensures native code receives this failure once,
                // after which "" is returned.
                listener.onBitmapFailed(e);
                CKLogUtil.e(TAG,e);
            }
        }
        return "";
    }

    /**
     * Returns a map with "width" and "height" for a Bitmap. For null or any other object it
     * returns an empty map.
     */
    public static Map<String,Object> getBitmapInfo(Object obj){
        if(!(obj instanceof Bitmap)){
            return new HashMap<String,Object>();
        }
        Bitmap bitmap = (Bitmap)obj;
        Map<String,Object> result = new HashMap<String,Object>();
        result.put("width", bitmap.getWidth());
        result.put("height",bitmap.getHeight());
        return result;
    }

    /**
     * Decodes on the calling thread and reports the bitmap and its size. When decodeByteArray
     * returns null, bmp.getWidth throws, and the catch block reports STATUS_FAIL with size 0×0,
     * the same path as a malformed base64 string.
     */
    private static void loadBase64Image(final String base64,final long callback, final boolean postUiThread){
        CKLogUtil.d(TAG,"loadBase64Image");
        Bitmap bmp = null;
        try {
            byte[] array = Base64.decode(base64Deal(base64), Base64.DEFAULT);
            bmp = BitmapFactory.decodeByteArray(array, 0, array.length);
            if(bmp != null && sPrepareToDraw){
                bmp.prepareToDraw();
            }

            if(postUiThread){
                callBackWithInfoOnMain(callback, bmp, STATUS_SUCCESS_ASYNC, bmp.getWidth(), bmp.getHeight());
            }else{
                callbackWithInfoBmp(callback, bmp, STATUS_SUCCESS_ASYNC, bmp.getWidth(), bmp.getHeight());
            }
        } catch (Throwable e) {

            CKLogUtil.e(TAG, e.getMessage(), e);
            if(postUiThread){
                callBackWithInfoOnMain(callback, bmp, STATUS_FAIL, 0, 0);
            }else{
                callbackWithInfoBmp(callback, bmp, STATUS_FAIL, 0 ,0);
            }
        }
    }

    /**
     * Decodes synchronously and hands the bitmap to the listener. The bitmap can be null, because
     * decodeByteArray returns null for data it cannot decode. Any Exception raised while decoding
     * goes to onBitmapFailed instead.
     */
    public static void fetchBase64ImageWithCallback(String base64,final ICKImageHandler.LoadImageListener listener){
        CKLogUtil.d(TAG, "java load base64 image");
        try {
            byte[] array = Base64.decode(base64Deal(base64), Base64.DEFAULT);
            Bitmap btp = BitmapFactory.decodeByteArray(array, 0, array.length);
            listener.onBitmapLoaded(btp);
        } catch (Exception e) {
            CKLogUtil.e(TAG, e.getMessage(), new Throwable());
            listener.onBitmapFailed(e);
        }
    }

    /**
     * Copies the rectangle left,top,right,bottom into a new bitmap. For example, left 10.7 and
     * right 50.2 give a width of (int)39.5 = 39, while the source rect spans x 10..50 (40 pixels),
     * so drawBitmap scales it into the 39-wide target. If the handle does not resolve to a Bitmap,
     * the blank bitmap is still returned. A width or height of 0 or less makes createBitmap throw.
     */
    public static Object cutBitmap(final Object srcData, int srcHandlerId, final float left, final float top, final float right, final float bottom){
        if (srcData == null) {
            return null;
        }

        Bitmap dstBmp = null;
        Bitmap srcBmp = null;

        final int w = (int)(right - left);
        final int h = (int)(bottom - top);

        dstBmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(dstBmp);
        Rect src = new Rect((int)left, (int)top, (int)right, (int)bottom);
        RectF dst = new RectF(0, 0, w, h);

        Object object = CKSDKUtils.getPlatformObject(srcData,srcHandlerId);
        if(object instanceof Bitmap){
            srcBmp = (Bitmap)object;
            canvas.drawBitmap(srcBmp, src, dst, null);
        }

        return CKJNIObjectAllocate.alloc(dstBmp);
    }

    /**
     * Draws the source onto the destination in place at (left, top) and returns the same dstData
     * handle, not a new allocation. A null destination yields null, and a null source returns the
     * destination untouched. If either handle does not resolve to a Bitmap, nothing is drawn. The
     * destination bitmap must be mutable for Canvas to draw on it.
     */
    public static Object mergeBitmap(final Object srcData,int srcHandleId,final Object dstData,int dstHandleId,final float left, final float top){
        if (dstData == null) {
            return null;
        }
        if(srcData == null){
            return dstData;
        }

        Bitmap srcBmp;
        Bitmap dstBmp;
        Object srcObject = CKSDKUtils.getPlatformObject(srcData,srcHandleId);
        Object dstObject = CKSDKUtils.getPlatformObject(dstData,dstHandleId);
        if(srcObject instanceof Bitmap && dstObject instanceof Bitmap){
            srcBmp = (Bitmap)srcObject;
            dstBmp = (Bitmap)dstObject;
            Canvas canvas = new Canvas(dstBmp);
            canvas.drawBitmap(srcBmp,left,top,null);
        }
        return dstData;
    }


    /**
     * Removes a recognised data-URI prefix, so "data:image/png;base64,AAAA" becomes "AAAA". Null
     * or empty input is returned as is.
     */
    private static String base64Deal(String src){
        if(!TextUtils.isEmpty(src)){
            if(src.startsWith(pngBase64)){
                src = src.replace(pngBase64,"");
            }else if(src.startsWith(jpgBae64)){
                src = src.replace(jpgBae64,"");
            }else if(src.startsWith(jpegBae64)){
                src = src.replace(jpegBae64,"");
            }else if(src.startsWith(iconBase64)){
                src = src.replace(iconBase64,"");
            }
        }
        return src;

    }


    /**
     * Page-independent load. Handler lookups use a null page id, the redirect gets "" as page URL,
     * and the load runs at size 0×0 with no params. The caller's listener receives the result
     * directly and is never put in taskCallbacks, so cancel cannot reach it. A null id from the
     * handler is returned unchanged.
     */
    public static String fetch(String url, final ICKImageHandler.LoadImageListener callback) {
        String redirectedUrl = url;
        if (CKBitmapUtil.getUriRedirectHandler(null) != null) {
            Uri uri = Uri.parse(url);
            redirectedUrl = CKBitmapUtil.getUriRedirectHandler(null).redirect("", "image", uri).toString();
        }
        final String imageUrl = redirectedUrl;
        ICKImageHandler handler = CKBitmapUtil.getImageHandler(null);
        if (handler != null) {
            try{
                return handler.loadImage(imageUrl,0,0, null,callback);
            }catch (Exception e){
                callback.onBitmapFailed(e);
                CKLogUtil.e(TAG,e);
            }
        }
        return "";
    }

    /**
     * Follows the same path as the private fetch: redirect, page handler, a size-reporting
     * listener, then registration after loadImage returns. The one difference is that the
     * listener's url is not set.
     */
    private static String fetchWithInfo(final String appInstanceId ,final String pageInstanceId,final String url,final int width, final int height, final Map<String,Object> param,final long callback,final boolean postUiThread){
        String redirectedUrl = url;
        if (CKBitmapUtil.getUriRedirectHandler(pageInstanceId) != null) {
            Uri uri = Uri.parse(url);
            redirectedUrl = CKBitmapUtil.getUriRedirectHandler(pageInstanceId).redirect(PageUtil.getPageUrl(pageInstanceId), "image", uri).toString();
        }
        final String imageUrl = redirectedUrl;
        ICKImageHandler handler = CKBitmapUtil.getImageHandler(pageInstanceId);
        if (handler != null) {
            final Map<String,Object> observeParams;
            if (param == null) {
                observeParams = new HashMap<String,Object>();
            } else {
                observeParams = param;
            }
            observeParams.put("PARAM_KEY_PAGE_INSTANCE", pageInstanceId);
            observeParams.put("PARAM_KEY_APP_INSTANCE", appInstanceId);

            LoadImageListener listener = new LoadImageListener(callback, postUiThread,true, pageInstanceId);
            try{
                String  id = handler.loadImage(imageUrl, width, height, observeParams, listener);
                if(id == null){
                    id = "";
                }
                listener.setTaskId(id);
                return id;
            }catch (Exception e){
                listener.onBitmapFailed(e);
                CKLogUtil.e(TAG,e);
            }
        }
        return "";
    }

    /**
     * Asks the page image handler to cancel. In finally, so it runs even when that cancel throws,
     * it removes the listener under taskId+pageInstanceId and invalidates it. It returns the
     * native handle when the listener was still live, because that handle will now never be called
     * back. It returns 0 when the task already finished, was never registered, or the page has no
     * handler.
     */
    private static long cancel(String taskId, String pageInstanceId) {
        ICKImageHandler handler = CKBitmapUtil.getImageHandler(pageInstanceId);
        if(handler != null){
            try{
                handler.cancel(taskId);
            }catch (Exception e){
                CKLogUtil.e(TAG,e);
            }finally {
                LoadImageListener listener = taskCallbacks.remove(taskId+pageInstanceId);
                if(listener != null){
                    return listener.cancel();
                }
            }
        }
        return 0;
    }


    /**
     * Uses the same main-thread routing as callBackResourceOnMain, here for plain bitmap
     * callbacks.
     */
    private static void callBackOnMain(final long callbackAddr, final Object bmp, final int status){
        if (Looper.getMainLooper() == Looper.myLooper()) {
            CKBitmapUtil.callbackBmp(callbackAddr, bmp, status);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    CKBitmapUtil.callbackBmp(callbackAddr, bmp, status);
                }
            });
        }
    }

    /**
     * Uses the same main-thread routing for callbacks that carry width and height.
     */
    private static void callBackWithInfoOnMain(final long callbackAddr, final Object bmp, final int status, final int width, final int height){
        if (Looper.getMainLooper() == Looper.myLooper()) {
            CKBitmapUtil.callbackWithInfoBmp(callbackAddr, bmp, status, width, height);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    CKBitmapUtil.callbackWithInfoBmp(callbackAddr, bmp, status, width, height);
                }
            });
        }
    }

    /**
     * Turns image handler completions into one call to the native handle. Whichever of
     * onBitmapLoaded, onBitmapFailed or cancel runs first clears vaild, and later calls do
     * nothing. The methods are synchronized because completion may arrive on any thread. sceneId
     * holds the page instance id and forms the second half of the taskCallbacks key.
     */
    static class LoadImageListener implements ICKImageHandler.LoadImageListener {
        long callback;
        boolean postUiThread;
        String taskId;
        String sceneId;
        String url;
        boolean vaild = true;
        /**
         * When true, results go to callbackWithInfo with width and height; otherwise they go to
         * the plain callback. Both creators in this class pass true.
         */
        boolean needBitmapInfo;

        public LoadImageListener(long callback, boolean postUiThread, String sceneId) {
            this.callback = callback;
            this.postUiThread = postUiThread;
            this.sceneId = sceneId;
        }

        public LoadImageListener(long callback, boolean postUiThread,boolean needBitmapInfo, String sceneId){
            this(callback,postUiThread,sceneId);
            this.needBitmapInfo = needBitmapInfo;
        }

        /**
         * Hands back the handle only on the first call that finds the listener live. After a
         * completion or an earlier cancel it returns 0.
         */
        synchronized public long cancel() {
            if (vaild){
                vaild = false;
                return callback;
            }
            return 0;
        }

        /**
         * Adds the listener only while it is live, so a load that finished inside loadImage leaves
         * no stale entry behind.
         */
        synchronized public void setTaskId(String taskId) {
            if(vaild){
                this.taskId = taskId;
                taskCallbacks.put(taskId+sceneId,this);
            }
        }

        synchronized public void setUrl(String url){
            this.url = url;
        }

        @Override
        synchronized public void onBitmapLoaded(Bitmap bitmap) {
            if(vaild){
                vaild = false;
                // taskId is still null when completion arrives before setTaskId has run, and then
                // there is nothing to remove.
                if(taskId != null){
                    taskCallbacks.remove(taskId+sceneId);
                }
                if(needBitmapInfo){
                    if(postUiThread){
                        // A null bitmap still reports success, with a size of 0×0.
                        callBackWithInfoOnMain(callback, bitmap, STATUS_SUCCESS_ASYNC, bitmap != null ? bitmap.getWidth() : 0, bitmap != null ? bitmap.getHeight() : 0);
                    }else{
                        callbackWithInfoBmp(callback, bitmap, STATUS_SUCCESS_ASYNC, bitmap != null ? bitmap.getWidth() : 0, bitmap != null ? bitmap.getHeight() : 0);
                    }
                }else{
                    if (postUiThread) {
                        callBackOnMain(this.callback, bitmap, STATUS_SUCCESS_ASYNC);
                    } else {
                        callbackBmp(this.callback, bitmap, STATUS_SUCCESS_ASYNC);
                    }
                }

                if(bitmap != null && sPrepareToDraw){
                    bitmap.prepareToDraw();
                }
            }
        }

        @Override
        synchronized public void onBitmapFailed(Exception e) {
            if(vaild){
                vaild = false;
                if(taskId != null){
                    taskCallbacks.remove(taskId+sceneId);
                }
                if(needBitmapInfo){
                    if(postUiThread){
                        callBackWithInfoOnMain(callback,null,STATUS_FAIL,0 ,0);
                    }else{
                        callbackWithInfoBmp(callback, null, STATUS_FAIL, 0, 0);
                    }
                }else{
                    if (postUiThread) {
                        callBackOnMain(this.callback, null, STATUS_FAIL);
                    } else {
                        callbackBmp(this.callback, null, STATUS_FAIL);
                    }
                }

            }
            // Logged outside the guard, so repeated failure reports are all logged even though
            // native code sees only the first.
            CKLogUtil.e(TAG, "download image fail:"+url,e);
        }
    }

    /**
     * Wraps a Bitmap through CKJNIObjectAllocate.alloc before passing it to native code. Null and
     * non-Bitmap objects pass through unchanged.
     */
    private static void callbackWithInfoBmp(final long callback, final Object obj, final int status, final float width, final float height) {
        Object objNew = obj;
        if(obj instanceof Bitmap){
            objNew =  CKJNIObjectAllocate.alloc(obj);
        }
        callbackWithInfo(callback, objNew, status, width, height);
    }

    private static void callbackBmp(final long callback, final Object obj, final int status) {
        Object objNew = obj;
        if(obj instanceof Bitmap){
            objNew =  CKJNIObjectAllocate.alloc(obj);
        }
        callback(callback, objNew, status);
    }

    /**
     * Implemented in native code. callback is the opaque handle that native code supplied earlier.
     */
    private native static void callbackWithInfo(long callback, Object obj, int status, float width, float height);

    private native static void callback(long callback, Object obj, int status);

    private native static void callbackResource(long callback, ByteBuffer bmp, boolean status);

    /**
     * Returns the width of the bitmap behind the handle, or 0 when the handle does not resolve to
     * a Bitmap, so a 0 result cannot tell the two apart.
     */
    public static int getJNIBitmapWidth(final Object srcData,int srcHandlerId){
        Bitmap srcBmp = null;
        Object srcObject = CKSDKUtils.getPlatformObject(srcData,srcHandlerId);
        if(srcObject instanceof Bitmap){
            srcBmp = (Bitmap)srcObject;
            return srcBmp.getWidth();
        }
        return 0;
    }

    public static int getJNIBitmapHeight(final Object srcData,int srcHandlerId){
        Bitmap srcBmp = null;
        Object srcObject = CKSDKUtils.getPlatformObject(srcData,srcHandlerId);
        if(srcObject instanceof Bitmap){
            srcBmp = (Bitmap)srcObject;
            return srcBmp.getHeight();
        }
        return 0;
    }

    /**
     * Changes the flag for every later load in the process, not for any single request.
     */
    public static void setPrepareToDraw(boolean prepareToDraw){
        sPrepareToDraw = prepareToDraw;
        CKLogUtil.i(TAG, "prepareToDraw:"+prepareToDraw);
        return;
    }

    private static final String CONFIG_KEY_BITMAP_CACHE_MAX_MEM    = "cube_image_cache_all";
    private static final String CONFIG_KEY_BITMAP_CACHE_MAX_ITEM_SIZE = "cube_image_cache_per";


}
