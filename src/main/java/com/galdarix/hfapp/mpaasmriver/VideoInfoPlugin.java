/*
 * Exposes a bridge action that gives mini-program JavaScript a poster image for a video source,
 * returned as a local image URL. The bound method finds a cache directory and passes it to
 * getPosterFromVideo. That method runs on the scheduler's IO executor: it reuses a JPEG already
 * cached under the MD5 of the source, or else picks a loader path from the shape of the source.
 * Loader paths that return a bitmap end in saveFileAndNotifyJS, which writes the JPEG, turns its
 * path into a localId and then a URL, and answers through notifySuccess. Errors answer through
 * notifyJsFail, and the BridgeCallback passed down the chain is the only channel back to
 * JavaScript.
 */
package com.galdarix.hfapp.mpaasmriver;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.extension.bridge.SimpleBridgeExtension;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.mobilecommon.multimedia.api.APMToolService;
import com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaVideoService;
import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.beehive.utils.MicroServiceUtil;
import com.alipay.mobile.beehive.video.utils.BeeImageLoader;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobile.h5container.service.H5EventHandlerService;
import com.alipay.mobile.nebula.process.H5IpcServer;
import com.alipay.mobile.nebula.resourcehandler.H5ResourceHandlerUtil;
import com.alipay.mobile.nebula.util.H5Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 获取视频信息
 */
public class VideoInfoPlugin extends SimpleBridgeExtension {
	 /**
	  * Error codes are kept as strings so notifyJsFail can put them verbatim under "error" and
	  * also parse them into the numeric code of the bridge error.
	  */
	 private static final String ERROR_INVALID_PARAM = "-1";
	    private static final String ERROR_INTERNAL_EXCEPTION = "-2";
	    private static final String TAG = "VideoInfoPlugin";

	    /**
	     * onActionCalled compares against this name, which is also the name of the bridge method
	     * below.
	     */
	    private static final String ACTION_GET_ONE_FRAME = "getPosterFromVideoUrl";

	    private static final String ATTR_IN_SRC = "src";
	    private static final String ATTR_OUT_FRAME_PATH = "apFilePath";
	    /**
	     * One loader serves every call on this extension instance, and its listeners run whenever
	     * the loader reports back.
	     */
	    private BeeImageLoader mImageLoader = new BeeImageLoader("beehive");




	    /**
	     * Only the bound src parameter is used; apiContext and the raw params object are bound but
	     * never read.
	     */
	    @ActionFilter
	    public void getPosterFromVideoUrl(@BindingApiContext ApiContext apiContext,
	                           @BindingRequest JSONObject params,
	                           @BindingParam(ATTR_IN_SRC) String src,
	                           @BindingCallback BridgeCallback bridgeContext){
	        onActionCalled(ACTION_GET_ONE_FRAME,src,bridgeContext);
	    }

	    /**
	     * Always returns true. The actual answer to JavaScript goes through bridgeContext, and
	     * when the action does not match, nothing is sent at all.
	     */
	    private boolean onActionCalled(String action, String videoSrc, BridgeCallback bridgeContext) {
	        LogUtils.b(TAG,"onActionCalled, action="+action+", event="+videoSrc);

	        if(TextUtils.equals(ACTION_GET_ONE_FRAME, action)){
	            String tempPath = null;

	            try {
	                // Any exception from this lookup chain is only logged, so it ends as the
	                // empty-tempPath failure below.
	                Application context = LauncherApplicationAgent.getInstance().getMicroApplicationContext().getApplicationContext();
	                if (context != null) {
	                    // Prefers the external cache directory and falls back to the internal one
	                    // when the external one is null, missing or not a directory.
	                    File videoCacheDir = context.getExternalCacheDir();
	                    if (videoCacheDir == null || !videoCacheDir.exists() || !videoCacheDir.isDirectory()) {
	                        videoCacheDir = context.getCacheDir();
	                    }

	                    if (videoCacheDir != null) {
	                        tempPath = videoCacheDir.getAbsolutePath();
	                    }
	                }
	            } catch (Exception e) {
	                LogUtils.a(TAG, e);
	            }

	            LogUtils.b(TAG,"onActionCalled, tempPath="+tempPath);
	            // Covers both a null application context and a failed lookup; JavaScript then
	            // receives code -2 with "Cannot find tempPath".
	            if (TextUtils.isEmpty(tempPath)) {
	                notifyJsFail(ERROR_INTERNAL_EXCEPTION, "Cannot find tempPath", bridgeContext);
	                return true;
	            }

	            // Returns before the frame exists, because the result is delivered later from the
	            // executor task or a loader listener.
	            getPosterFromVideo(bridgeContext, videoSrc, tempPath);
	        }

	        return true;
	    }

	    // 获取视频首帧图
	    private void getPosterFromVideo(final BridgeCallback callback, final String videoSrc,final String path){
	        LogUtils.b(TAG,"getPosterFromVideo, src="+videoSrc+", tempPath="+path);

	        // An empty src is rejected on the calling thread with -1, before any work is queued.
	        if(TextUtils.isEmpty(videoSrc)){
	            notifyJsFail(ERROR_INVALID_PARAM, "Param Error: src is null!", callback);
	            return ;
	        }

	        TaskScheduleService taskScheduleService = getServiceByInterface(TaskScheduleService.class);
	        // The IO executor comes from the task scheduler. A null executor is reported as -2
	        // instead of doing the work on the calling thread.
	        ThreadPoolExecutor ioExecutor = taskScheduleService.acquireExecutor(TaskScheduleService.ScheduleType.IO);
	        if (ioExecutor == null) {
	            LoggerFactory.getTraceLogger().warn("beehive", "获取线程池失败");
	            notifyJsFail(ERROR_INTERNAL_EXCEPTION, "Internal Error: acquireExecutor failed!", callback);
	            return;
	        }

	        ioExecutor.execute(new Runnable() {
	            @Override
	            public void run() {
	                try {
	                    String filePath = path + "/" + md5(videoSrc) + ".jpg";
	                    LogUtils.b(TAG,"getPosterFromVideo, savePath=" + filePath);


	                    File imgFile = new File(filePath);
	                    // A cached file is returned as it is, with no check of its age.
	                    if (imgFile.exists()) {
	                        LogUtils.e(TAG, "getPosterFromVideo, cache valid");

	                        // encodeToLocalId returns null when neither the IPC proxy nor
	                        // APMToolService is available, and that value is passed on to
	                        // localIdToUrl as it is.
	                        String localId = encodeToLocalId(filePath);

	                        LogUtils.b(TAG, "getPosterFromVideo, localId=" + localId);
	                        String imageUrl = H5ResourceHandlerUtil.localIdToUrl(localId, "image");

	                        LogUtils.b(TAG, "getPosterFromVideo, localIdToUrl=" + imageUrl);

	                        notifySuccess(callback, imageUrl);
	                    } else {

	                        boolean isVideoID = videoSrc.startsWith("https://resource/");
	                        if (isVideoID) {
	                            LogUtils.b(TAG, "getPosterFromVideo, local resource, videoId=" + videoSrc);

	                            String videoId = videoSrc.replace("https://resource/", "");
	                            if (TextUtils.isEmpty(videoId)) {
	                                notifyJsFail(ERROR_INVALID_PARAM, "Param Error: invalid param", callback);
	                            } else {
	                                // Only resource ids ending in ".video" go further; any other
	                                // id under this prefix fails with -1.
	                                if (videoId.endsWith(".video")) {
	                                    //https://resource/a/b/v.video
	                                    String videoPath = videoId.replace(".video", "");
	                                    LogUtils.b(TAG, "getPosterFromVideo, after trim, videoPath=" + videoPath);

	                                    if (TextUtils.isEmpty(videoPath)) {
	                                        notifyJsFail(ERROR_INVALID_PARAM, "Param Error: invalid param", callback);
	                                    } else {
	                                        // Ids starting with "apml" are decoded twice: first by
	                                        // decodeToPath through the service found by interface,
	                                        // then by decodeToPathIPC, which uses IPC when running
	                                        // in the tiny process.
	                                        if (videoPath.startsWith("apml")) {
	                                            String path = decodeToPath(videoPath);//apml,得到路径，再通过ipc加载路径
	                                            LogUtils.b(TAG, "getPosterFromVideo, decodeToPath, path=" + path);

	                                            String decodeToPathIPC = decodeToPathIPC(path);

	                                            LogUtils.e(TAG, "getPosterFromVideo, call ipc, path=" + decodeToPathIPC);

	                                            loadBmpFromUrl(decodeToPathIPC, filePath, callback);

	                                        } else {
	                                            // A videoPath without "|" is passed to
	                                            // MultimediaVideoService.buildUrl to get something
	                                            // the image loader can open.
	                                            if (!videoPath.contains("|")) {
	                                                // 普通的本地视频不经过jungle的id转换
	                                                MultimediaVideoService multimediaVideoService = MicroServiceUtil.a(MultimediaVideoService.class);
	                                                if (multimediaVideoService == null) {
	                                                    notifyJsFail(ERROR_INTERNAL_EXCEPTION, "内部错误：获取MultiMediaVideoService失败", callback);
	                                                } else {
	                                                    try {
	                                                        //转换为路径，存在异常
	                                                        String url = multimediaVideoService.buildUrl(videoPath, null);
	                                                        LogUtils.b(TAG, "getPosterFromVideo, call buildUrl, url=" + url);

	                                                        // An empty URL from buildUrl is reported with the
	                                                        // same -2 message as an exception thrown by
	                                                        // buildUrl.
	                                                        if (!TextUtils.isEmpty(url)) {

	                                                            loadBmpFromUrl(url, filePath, callback);
	                                                        } else {
	                                                            notifyJsFail(ERROR_INTERNAL_EXCEPTION, "内部错误：buildUrl返回异常", callback);
	                                                        }

	                                                    } catch (Exception e) {
	                                                        LogUtils.a(TAG, e);
	                                                        notifyJsFail(ERROR_INTERNAL_EXCEPTION, "内部错误：buildUrl返回异常", callback);
	                                                    }
	                                                }
	                                            } else {
	                                                // localId 形式，取 "|" 之后的部分按 jungle id 加载首帧
	                                                String jungleId = videoPath.substring(videoPath.indexOf("|") + 1);
	                                                // Takes everything after the first "|", so "abc|xyz"
	                                                // loads the frame for "xyz".
	                                                LogUtils.b(TAG, "getPosterFromVideo, is localId, videoPath=" + jungleId);
	                                                // A successful load goes straight to
	                                                // saveFileAndNotifyJS, which answers -1 "invalid
	                                                // param" if the delivered bitmap is null.
	                                                mImageLoader.loadFrameFromJungleId(jungleId, new BeeImageLoader.ILoadListener() {
	                                                    @Override
	                                                    public void onSuccess(String url, Bitmap bitmap) {
	                                                        LogUtils.b(TAG, "getPosterFromVideo, loadFrameFromJungleId success");
	                                                        // 获取成功的话，bitmap就变成缓存的第一帧图了，可以直接保存
	                                                        saveFileAndNotifyJS(bitmap, filePath, callback);
	                                                    }

	                                                    @Override
	                                                    public void onFailed(int code, Exception e) {
	                                                        LogUtils.a(TAG, e);
	                                                        notifyJsFail(ERROR_INTERNAL_EXCEPTION, "内部错误：loadFrameFromJungleId 失败", callback);
	                                                    }
	                                                });
	                                            }
	                                        }
	                                    }
	                                } else {
	                                    notifyJsFail(ERROR_INVALID_PARAM, "Param Error: invalid param", callback);
	                                }
	                            }
	                        } else {
	                            // http 则走 imageloader
	                            boolean canVideoPlayDirectly = videoSrc.startsWith("http")||videoSrc.startsWith("rtmp")
	                                    ||videoSrc.startsWith("/") || videoSrc.startsWith("file");

	                            // Sources starting with http, rtmp, "/" or file are loaded
	                            // directly. The "http" test also matches "https", so plain web
	                            // URLs outside the resource prefix land here.
	                            if(canVideoPlayDirectly){
	                                String videoPath = videoSrc;
	                                if(videoPath.startsWith("file://")){
	                                    videoPath = videoPath.replace("file://","");
	                                }

	                                LogUtils.b(TAG, "getPosterFromVideo, can play directly, videoPath=" + videoPath);
	                                loadBmpFromUrl(videoPath, filePath, callback);
	                            }else{
	                                LogUtils.b(TAG, "getPosterFromVideo, doUpsRequest");

	                                // Any source not matched above is passed to loadFrameFromUps
	                                // as an id, using the launcher's base context.
	                                final Context context = LauncherApplicationAgent.getInstance().getBaseContext();
	                                // 剩下的情况按 ups 中的视频 id 获取首帧图
	                                mImageLoader.loadFrameFromUps(context, videoSrc, "", new BeeImageLoader.ILoadListener() {
	                                    @Override
	                                    public void onSuccess(String url, Bitmap bitmap) {
	                                        if (bitmap != null && !bitmap.isRecycled()) {
	                                            LogUtils.b(TAG, "loadFrameFromUrl, bitmap size=" + bitmap.getWidth() + "x" + bitmap.getHeight());
	                                            // 直接保存Bmp
	                                            saveFileAndNotifyJS(bitmap, filePath, callback);
	                                        }
	                                    }

	                                    @Override
	                                    public void onFailed(int code, Exception e) {
	                                        LogUtils.d(TAG, "");
	                                        notifyJsFail(ERROR_INTERNAL_EXCEPTION, "内部错误：Ups获取首帧图异常", callback);

	                                    }
	                                });
	                            }
	                        }
	                    }
	                } catch (Exception e) {
	                    // Any exception thrown while the task runs, including from md5, the
	                    // cache-hit URL conversion or the branch dispatch, is reported as -2.
	                    LogUtils.a(TAG, e);
	                    notifyJsFail(ERROR_INTERNAL_EXCEPTION, "内部错误：获取首帧图异常", callback);
	                }
	            }
	        });
	    }

	    /**
	     * Used by the apml, buildUrl and direct-source paths. A usable bitmap is saved to savePath
	     * and answered with its URL, and a loader failure is answered with -2.
	     */
	    private void loadBmpFromUrl(String path, final String savePath, final BridgeCallback callback){
	        LogUtils.b(TAG, "loadBmpFromUrl, url=" + path);
	        mImageLoader.loadBitmapFromUrlOrLocalPath(path, new BeeImageLoader.ILoadListener() {
	            @Override
	            public void onSuccess(String url, Bitmap bitmap) {
	                if (bitmap != null && !bitmap.isRecycled()) {
	                    // bitmap就变成缓存的第一帧图了，可以直接保存
	                    LogUtils.b(TAG, "loadFrameFromUrl success, bitmap size=" + bitmap.getWidth() + "x" + bitmap.getHeight());

	                    saveFileAndNotifyJS(bitmap, savePath, callback);
	                }
	            }

	            @Override
	            public void onFailed(int code, Exception e) {
	                LogUtils.d(TAG, "loadBmpFromUrl failed, code=" + code + ", e=" + e);
	                notifyJsFail(ERROR_INTERNAL_EXCEPTION, "内部错误：获取首帧图异常", callback);
	            }
	        }, false);
	    }
	    
	    /**
	     * Decodes in the current process through the APMToolService found by interface name, and
	     * is protected so a subclass can replace it.
	     */
	    protected String decodeToPath(String input) {
	        return ((APMToolService) getServiceByInterface(APMToolService.class)).decodeToPath(input);
	    }
	    
	    private String decodeToPathIPC(String localId) {
	        // In the tiny process the decode goes through the H5IpcServer proxy, and otherwise
	        // through a local APMToolService. The method returns null when the service or proxy is
	        // missing or the IPC call throws.
	        if (H5Utils.isInTinyProcess()) {
	            H5EventHandlerService h5EventHandlerService = MicroServiceUtil.a(H5EventHandlerService.class);
	            if (h5EventHandlerService != null) {
	                try {
	                    H5IpcServer h5IpcServer = h5EventHandlerService.getIpcProxy(H5IpcServer.class);
	                    if (h5IpcServer != null) {
	                        return h5IpcServer.decodeToPath(localId);
	                    }
	                } catch (Throwable tr) {
	                    LogUtils.a(TAG, tr);
	                }
	            }
	        } else {
	            APMToolService apmToolService = MicroServiceUtil.a(APMToolService.class);
	            if (apmToolService != null) {
	                String path = apmToolService.decodeToPath(localId);
	                LogUtils.b(TAG, "localId :" + localId + " path:" + path);
	                return path;
	            }
	            LogUtils.d(TAG, "apmToolService ==null ");
	        }
	        return null;
	    }

	    private String encodeToLocalId(String path) {
	        // Does the reverse of decodeToPathIPC and uses the same process split, so the localId
	        // is created where the image resources are handled.
	        if (H5Utils.isInTinyProcess()) {
	            H5EventHandlerService h5EventHandlerService = MicroServiceUtil.a(H5EventHandlerService.class);
	            if (h5EventHandlerService != null) {
	                try {
	                    H5IpcServer h5IpcServer = h5EventHandlerService.getIpcProxy(H5IpcServer.class);
	                    if (h5IpcServer != null) {
	                        String localId = h5IpcServer.encodeToLocalId(path);
	                        LogUtils.b(TAG, "encodeToLocalId by IPC, localId :" + localId + " path:" + path);
	                        return localId;
	                    }
	                } catch (Throwable tr) {
	                    LogUtils.a(TAG, tr);
	                }
	            }
	        } else {
	            APMToolService apmToolService = MicroServiceUtil.a(APMToolService.class);
	            if (apmToolService != null) {
	                String localId = apmToolService.encodeToLocalId(path);
	                LogUtils.b(TAG, "encodeToLocalId, localId :" + localId + " path:" + path);
	                return localId;
	            }
	            LogUtils.d(TAG, "apmToolService ==null ");
	        }
	        return null;
	    }

	    /**
	     * A fresh frame always replaces any file already at path, so a later call for the same
	     * source hits the cache branch in getPosterFromVideo.
	     */
	    private void saveFileAndNotifyJS(Bitmap bmp,String path,BridgeCallback callback){
	        if (bmp != null) {
	            LogUtils.b(TAG, "saveFileAndNotifyJS, bitmap size=" + bmp.getWidth() + "x" + bmp.getHeight());

	            File imgFile = new File(path);

	            if (imgFile.exists()) {
	                imgFile.delete();
	            }

	            FileOutputStream fos = null;

	            try {
	                fos = new FileOutputStream(imgFile);
	                // Writes the file as JPEG at quality 90.
	                bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
	            } catch (FileNotFoundException e) {
	                LogUtils.a(TAG, e);
	                notifyJsFail(ERROR_INTERNAL_EXCEPTION, "Save Bitmap failed", callback);
	                return ;
	            }finally {
	                if (fos != null) {
	                    try {
	                        fos.flush();
	                        fos.close();
	                    } catch (IOException e) {
	                        LogUtils.a(TAG, e);
	                    }
	                }
	            }

	            // Uses the same localId-to-URL conversion as the cache-hit branch, so a fresh save
	            // and a later cache hit return the same kind of "image" URL.
	            String localId = encodeToLocalId(path);
	            LogUtils.b(TAG, "saveFileAndNotifyJS, localId="+localId);

	            String localIdToUrl = H5ResourceHandlerUtil.localIdToUrl(localId, "image");
	            LogUtils.b(TAG, "saveFileAndNotifyJS, localIdToUrl="+localIdToUrl);

	            notifySuccess(callback, localIdToUrl);
	        }else {
	            LogUtils.d(TAG, "saveFileAndNotifyJS, bitmap is null!");
	            notifyJsFail(ERROR_INTERNAL_EXCEPTION, "Param Error: invalid param", callback);
	        }
	    }

	    private void notifySuccess(BridgeCallback callback,String info) {
	        // The success payload is the bridge SUCCESS object, with apFilePath holding the image
	        // URL and not a file path.
	        JSONObject bridgeResult = BridgeResponse.SUCCESS.get();
	        bridgeResult.put(ATTR_OUT_FRAME_PATH, info);

	        String json = bridgeResult.toJSONString();
	        LogUtils.b(TAG, "notifySuccess, sendBridgeResult, json=" + json);
	        callback.sendJSONResponse(bridgeResult);
	    }

	    private void notifyJsFail(String code,String message,BridgeCallback callback) {
	        // For example, "-2" parses to -2, while a non-numeric code leaves the default -1. The
	        // original string is still stored under "error" next to the message.
	        int codeInt = -1;
	        try {
	            codeInt = Integer.parseInt(code);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }

	        JSONObject bridgeResult = BridgeResponse.Error.newError(codeInt, message).get();
	        bridgeResult.put("error", code);
	        bridgeResult.put("errorMessage", message);
	        String json = bridgeResult.toJSONString();
	        LogUtils.b(TAG,  "notifyJsFail, sendBridgeResult, json="+json);

	        callback.sendJSONResponse(bridgeResult);
	    }

	    // 获取一个指定服务的实现，根据服务接口
	    private static <T> T getServiceByInterface(Class serviceInterface) {
	        // Returns whatever is registered under the interface's class name, cast without
	        // checking to the caller's expected type.
	        return (T) LauncherApplicationAgent.getInstance().getMicroApplicationContext()
	                .findServiceByInterface(serviceInterface.getName());
	    }

	    // md5
	    private String md5(String content) {
	        try {
	            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
	            // getBytes uses the platform default charset, so the digest and the cache file
	            // name depend on it for non-ASCII sources.
	            messageDigest.update(content.getBytes());
	            byte[] byteArray = messageDigest.digest();
	            StringBuffer md5StrBuff = new StringBuffer();
	            for (int i = 0; i < byteArray.length; i++) {
	                // Each byte becomes two lowercase hex digits, giving 32 characters. Masking
	                // with 0xFF keeps a negative byte such as -1 as "ff" instead of a
	                // sign-extended value.
	                md5StrBuff.append(String.format("%02x", 0xFF & byteArray[i]));
	            }

	            return md5StrBuff.toString();
	        } catch (NoSuchAlgorithmException e) {
	            LogUtils.a(TAG, e);
	        }
	        // When MD5 is unavailable, the raw source string is returned and used as the cache
	        // file name.
	        return content;
	    }


}
