/*
 * Takes a frame from a video, or accepts a given bitmap, and turns it into a compressed image file
 * whose path goes to a caller-supplied receiver. The four compress methods share one path: insert
 * the bitmap into the MediaStore image collection, parse the returned content URI, and hand that
 * URI to BitmapCompressor with a 100 KB byte limit and RGB_565 pixels. They differ only in target
 * size and in who gets the result: the video-sign executor, the check-in page executor, or an
 * upload interface. No state is kept between calls.
 */
package com.galdarix.hfapp.js.videosign;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.hfapp.js.checkin.CheckInPageExecutor;
import com.galdarix.hfapp.js.fileupload.UploadFileWaterMarkImgInterface;
import com.galdarix.hfapp.local_utils.StringUtils;
import com.galdarix.hfapp.utils.ToastUtil;
import com.galdarix.hfapp.utils.bitmaptoolkit.BitmapCompressor;

import java.io.IOException;
import java.util.Calendar;

public class ThumbNailUtil {

    /**
     * 根据视频地址创建对应的图片
     */
    public Bitmap initThumbnail(String videoUrl) {
        // getFrameAtTime() with no time argument lets the retriever pick a representative frame;
        // it can return null, and that null is passed on to the caller.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap bitmap;
        try {
            retriever.setDataSource(videoUrl);
            bitmap = retriever.getFrameAtTime();
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                // release() declares IOException, so it is rethrown unchecked and this method
                // keeps a plain signature.
                throw new RuntimeException(e);
            }
        }
        return bitmap;
    }

    public void compressorVideoImg(H5Event videoSignEvent, String videoLocalPath, String thumbnail_path, Bitmap bitmap, String md5ByFile, VideoSignExecutor videoSignExecutor) {
        // insertImage writes the bitmap into the shared image store under a title built from "IMG"
        // plus the current Date text, and returns the new content URI as a string or null on
        // failure.
        String insertedUri = MediaStore.Images.Media.insertImage(videoSignEvent.getActivity().getContentResolver(), bitmap, "IMG" + Calendar.getInstance().getTime(), null);
        Uri photoFile = insertedUri != null ? Uri.parse(insertedUri) : null;
        // When the insert fails, the method returns silently: no compression, no toast and no
        // callback.
        if (photoFile != null) {
            // The size is fixed at 480x640 whatever the frame's own dimensions; limitByteSize(100
            // * 1024) caps the output at 102400 bytes.
            BitmapCompressor.with(videoSignEvent.getActivity())
                    .load(photoFile)
                    .resize(480, 640)
                    .limitByteSize(100 * 1024)
                    .config(Bitmap.Config.RGB_565)
                    .compress(new BitmapCompressor.CompressCallback() {
                        @Override
                        public void onComplete(String path) {
                            // A completed compression that yields an empty or null path is treated
                            // as a failure and only shows a toast.
                            if (StringUtils.isNotEmpty(path)) {
                                // The compressed image path is forwarded along with the untouched
                                // video path, thumbnail path and file hash, so the executor gets
                                // everything it needs for one upload in a single call.
                                videoSignExecutor.notifyUpload(videoSignEvent, videoLocalPath, thumbnail_path, path, md5ByFile);
                            } else {
                                ToastUtil.show(videoSignEvent.getActivity(), "获取视频缩略图失败", 1);
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            ToastUtil.show(videoSignEvent.getActivity(), "压缩视频缩略图失败", 1);
                        }
                    });

        }
    }

    /**
     * Same pipeline as compressorVideoImg, except the result goes to the check-in page executor
     * together with the OSS target path and the bridge context.
     */
    public void compressorCheckInWaterMarkImg(Bitmap bitmap, String waterMarkOSSPath, H5Event event, H5BridgeContext context, CheckInPageExecutor pageExecutor) {
        String insertedUri = MediaStore.Images.Media.insertImage(event.getActivity().getContentResolver(), bitmap, "IMG" + Calendar.getInstance().getTime(), null);
        Uri photoFile = insertedUri != null ? Uri.parse(insertedUri) : null;
        if (photoFile != null) {
            BitmapCompressor.with(event.getActivity())
                    .load(photoFile)
                    .resize(bitmap.getWidth(), bitmap.getHeight())
                    .limitByteSize(100 * 1024)
                    .config(Bitmap.Config.RGB_565)
                    .compress(new BitmapCompressor.CompressCallback() {
                        @Override
                        public void onComplete(String path) {
                            if (StringUtils.isNotEmpty(path)) {
                                pageExecutor.waterMarkUploadOSS(path, waterMarkOSSPath, event, context);
                            } else {
                                ToastUtil.show(event.getActivity(), "获取签到水印图片失败", 1);
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            ToastUtil.show(event.getActivity(), "获取签到水印图片失败", 1);
                        }
                    });

        }
    }

    /**
     * Same steps as compressorCheckInWaterMarkImg, but the compressed path is delivered through
     * the interface's onComplete, and the failure toasts reuse the check-in message text.
     */
    public void compressorUploadFileWaterMarkImg(Bitmap bitmap, H5Event event, UploadFileWaterMarkImgInterface uploadFileWaterMarkImgInterface) {
        String insertedUri = MediaStore.Images.Media.insertImage(event.getActivity().getContentResolver(), bitmap, "IMG" + Calendar.getInstance().getTime(), null);
        Uri photoFile = insertedUri != null ? Uri.parse(insertedUri) : null;
        if (photoFile != null) {
            BitmapCompressor.with(event.getActivity())
                    .load(photoFile)
                    .resize(bitmap.getWidth(), bitmap.getHeight())
                    .limitByteSize(100 * 1024)
                    .config(Bitmap.Config.RGB_565)
                    .compress(new BitmapCompressor.CompressCallback() {
                        @Override
                        public void onComplete(String path) {
                            if (StringUtils.isNotEmpty(path)) {
                                uploadFileWaterMarkImgInterface.onComplete(path);
                            } else {
                                ToastUtil.show(event.getActivity(), "获取签到水印图片失败", 1);
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            ToastUtil.show(event.getActivity(), "获取签到水印图片失败", 1);
                        }
                    });

        }
    }

    /**
     * Body is identical to compressorUploadFileWaterMarkImg; the path again ends up in the
     * interface's onComplete.
     */
    public void ossUploadFromAppletWaterMarkImg(Bitmap bitmap, H5Event event, UploadFileWaterMarkImgInterface uploadFileWaterMarkImgInterface) {
        String insertedUri = MediaStore.Images.Media.insertImage(event.getActivity().getContentResolver(), bitmap, "IMG" + Calendar.getInstance().getTime(), null);
        Uri photoFile = insertedUri != null ? Uri.parse(insertedUri) : null;
        if (photoFile != null) {
            BitmapCompressor.with(event.getActivity())
                    .load(photoFile)
                    .resize(bitmap.getWidth(), bitmap.getHeight())
                    .limitByteSize(100 * 1024)
                    .config(Bitmap.Config.RGB_565)
                    .compress(new BitmapCompressor.CompressCallback() {
                        @Override
                        public void onComplete(String path) {
                            if (StringUtils.isNotEmpty(path)) {
                                uploadFileWaterMarkImgInterface.onComplete(path);
                            } else {
                                ToastUtil.show(event.getActivity(), "获取签到水印图片失败", 1);
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            ToastUtil.show(event.getActivity(), "获取签到水印图片失败", 1);
                        }
                    });

        }
    }

}
