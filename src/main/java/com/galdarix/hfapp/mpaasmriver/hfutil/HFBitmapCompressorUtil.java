/*
 * Helpers for video frames and compressed images. initThumbnail pulls a single frame from a video
 * source. The two compressor methods first save a bitmap into the MediaStore image collection to
 * obtain a content Uri, then hand that Uri to BitmapCompressor, which reports the result through
 * the supplied callback. The video variant resizes to 480x640 and the watermark variant keeps the
 * bitmap's own size; both cap the output at 100 KB in RGB_565.
 */
package com.galdarix.hfapp.mpaasmriver.hfutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import com.galdarix.hfapp.utils.bitmaptoolkit.BitmapCompressor;

import java.io.IOException;
import java.util.Calendar;

public class HFBitmapCompressorUtil {

    /**
     * 获取视频截图
     */
    public Bitmap initThumbnail(String videoUrl) {
        // Stays null if no frame could be read. An exception from setDataSource still propagates,
        // after release runs in the finally block.
        Bitmap bitmap = null;
        //第一步先实例化一个MediaMetadataRetriever对象
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            //调用setDataSource方法传入配置的地址
            retriever.setDataSource(videoUrl);
            //传入一个时间，获取当前时间下的相应的帧图片
            bitmap = retriever.getFrameAtTime();
        } finally {
            try {
                //释放资源
                retriever.release();
            } catch (IOException e) {
                // release declares IOException, which is rethrown unchecked so callers need no
                // throws clause.
                throw new RuntimeException(e);
            }
        }
        return bitmap;
    }


    public void compressorVideoImg(Context mContext,Bitmap bitmap, BitmapCompressor.CompressCallback compressCallback){
        // The title is IMG followed by the text form of the current date.
        String bitmapTitle="IMG"+Calendar.getInstance().getTime();
        String insertedUrl = MediaStore.Images.Media.insertImage(
                mContext.getContentResolver(),
                bitmap,
                bitmapTitle,
                null);
        // insertImage returns null when the insert fails. In that case nothing is compressed and
        // the callback is never invoked.
        Uri bitmapUri = insertedUrl != null ? Uri.parse(insertedUrl) : null;
        if (bitmapUri!=null){
           BitmapCompressor.with(mContext).load(bitmapUri)
                    .resize(480,640)
                    .limitByteSize(100*1024)
                    .config(Bitmap.Config.RGB_565)
                    .compress(compressCallback);

         }
    }

    public void compressorCheckInWaterMarkImg(Context mContext,Bitmap bitmap, BitmapCompressor.CompressCallback compressCallback) {
        String bitmapTitle = "IMG"+Calendar.getInstance().getTime();
        String insertedUrl = MediaStore.Images.Media.insertImage(
                mContext.getContentResolver(),
                bitmap,
                bitmapTitle,
                null);
        Uri bitmapUri = insertedUrl != null ? Uri.parse(insertedUrl) : null;

        if (bitmapUri != null) {
            // The target size equals the source size, so only the byte limit and the RGB_565
            // config reduce the output.
            BitmapCompressor.with(mContext).load(bitmapUri)
                    .resize(bitmap.getWidth(), bitmap.getHeight())
                    .limitByteSize(100 * 1024)
                    .config(Bitmap.Config.RGB_565)
                    .compress(compressCallback);
        }
    }

}
