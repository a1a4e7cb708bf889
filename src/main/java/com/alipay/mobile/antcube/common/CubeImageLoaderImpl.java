/*
 * Loads images for cube through the platform multimedia image service and hands each decoded
 * bitmap to the caller's listener. loadImage builds display options from the size and the options
 * map, records the new task id against the source url, and starts the load. The displayer delivers
 * the bitmap, while the download callback clears the record and reports errors. cancel uses that
 * record to turn an id back into a url for the service.
 */
package com.alipay.mobile.antcube.common;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaImageService;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.APDisplayer;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.APImageDownLoadCallback;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageDownloadRsp;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.CutScaleType;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.load.DisplayImageOptions;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.dalvebex.cube.platform.handler.ICKImageHandler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class CubeImageLoaderImpl implements CubeImageLoader {

    private static final String IMAGE_BIZ_NAME = "Cube_Image";

    private static final String MEM_CACHE = "memCache";

    private static String TAG = "CubeImageLoaderImpl";

    /**
     * Looked up on first use by getMultimediaImageService and kept for later calls.
     */
    private MultimediaImageService multimediaImageService = null;

    private Map<String, String> taskMap = new ConcurrentHashMap<>();
    /**
     * Starts at 1 and is incremented before each use, so the first id handed out is "2".
     */
    private AtomicLong taskIdInc = new AtomicLong(1);

    @Override
    public String loadImage(String src, int w, int h, Map<String, Object> options, final ICKImageHandler.LoadImageListener callback) {
        // An empty source or a missing listener returns an empty id and starts no task, so nothing
        // is recorded for cancel.
        if (TextUtils.isEmpty(src)) {
            return "";
        }
        LoggerFactory.getTraceLogger().debug(TAG, " NXImageLoaderProxy start load image url=" + src);
        if (callback == null) {
            LoggerFactory.getTraceLogger().error(TAG, "loadImageListener is null ,return");
            return "";
        }

        final String taskId = String.valueOf(taskIdInc.addAndGet(1));

        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

        // The bitmap reaches the caller here, not in onSucc. Any drawable that is not a
        // BitmapDrawable, or one without a bitmap, is reported as a failure.
        builder.displayer(new APDisplayer() {
            @Override
            public void display(View imageView, Drawable drawable, String url) {
                boolean isBitmapDrawable = drawable instanceof BitmapDrawable;
                if (isBitmapDrawable) {
                    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                    LoggerFactory.getTraceLogger().debug(TAG, "display url=" + url);
                    if (bitmap != null) {
                        callback.onBitmapLoaded(bitmap);
                        return;
                    }
                }
                callback.onBitmapFailed(new Exception("bitmap is null or drawable isn't BitmapDrawable"));
            }
        });

        // Both sides must be positive to be used; for example, 0 by 100 falls back to the maximum
        // int for both width and height.
        if (w > 0 && h > 0) {
            builder.width(w).height(h);
        } else {
            // 采用最大值
            builder.width(Integer.MAX_VALUE).height(Integer.MAX_VALUE);
        }

        // Only a Boolean value is honoured; a String such as "false" is ignored and cacheInMem is
        // not set.
        if (options != null && options.containsKey(MEM_CACHE)) {
            Object memCache = options.get(MEM_CACHE);
            if (memCache instanceof Boolean) {
                builder.cacheInMem(((Boolean) memCache).booleanValue());
            }
        }

        // 裁剪
        builder.imageScaleType(CutScaleType.KEEP_RATIO);
        DisplayImageOptions optionsImpl = builder.build();

        // Maps the id to src so that cancel can look up the url. The entry is removed on success,
        // error, a failed start or cancel.
        taskMap.put(taskId, src);

        try {
            getMultimediaImageService().loadImage(src, null, optionsImpl, new APImageDownLoadCallback() {
                @Override
                public void onProcess(String url, int progress) {

                }

                @Override
                public void onSucc(APImageDownloadRsp rsp) {
                    LoggerFactory.getTraceLogger().debug(TAG, "onSuccess");
                    taskMap.remove(taskId);
                }

                @Override
                public void onError(APImageDownloadRsp rsp, Exception e) {
                    LoggerFactory.getTraceLogger().debug(TAG, "loadImage onError " + src);
                    taskMap.remove(taskId);
                    callback.onBitmapFailed(e);
                }
            }, IMAGE_BIZ_NAME);
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(TAG, "loadImage Exception", e);
            taskMap.remove(taskId);
            callback.onBitmapFailed(e);
        }
        return taskId;
    }

    @Override
    public void cancel(String taskId) {
        LoggerFactory.getTraceLogger().debug(TAG, " NXImageLoaderProxy cancel load image taskId=" + taskId);
        // An id that was never issued, has already finished or was already cancelled yields a null
        // url, which is passed to cancelLoad as is.
        String src = taskMap.remove(taskId);
        getMultimediaImageService().cancelLoad(src);
    }

    private MultimediaImageService getMultimediaImageService() {
        if (multimediaImageService == null) {
            multimediaImageService = (MultimediaImageService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(MultimediaImageService.class.getName());
        }
        return multimediaImageService;
    }

}
