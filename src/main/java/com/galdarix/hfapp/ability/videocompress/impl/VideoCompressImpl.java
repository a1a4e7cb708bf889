/*
 * Runs one VideoProcessor transcode from a local input file to an output path and reports the
 * result through the callback. On success the callback gets the output path; on failure it gets
 * the exception text. Output size is applied only when both width and height are positive.
 */
package com.galdarix.hfapp.ability.videocompress.impl;

import android.content.Context;
import android.util.Log;

import com.galdarix.hfapp.ability.videocompress.VideoCompressResultCallback;
import com.galdarix.hfapp.ability.videocompress.VideoCompressionAbilityInterface;
import com.hw.videoprocessor.VideoProcessor;
import com.hw.videoprocessor.util.VideoProgressListener;

/**
 * 进行视频的压缩的实现类
 *
 * 视频压缩操作的实现代码通过接口在此实现类中实现，如果有更好方式，直接修改此实现类，即可方便进行替换
 *
 */
public class VideoCompressImpl implements VideoCompressionAbilityInterface {




    /**
     * Both callbacks run on the caller's thread after the transcode finishes, and each call makes
     * exactly one of them run.
     */
    @Override
    public void videoCompress(Context context, int compressAfterWidth, int compressAfterHeight, int frameRate, int BitRate, String videoPath, String compressAfterPath, VideoCompressResultCallback videoCompressResultCallback) {

        //进行压缩
        try {
            //frameRate 帧速率
            //在当前线程同步进行转码，因此需要自己开启子线程
            VideoProcessor.Processor processor = VideoProcessor.processor(context)
                    .input(videoPath)
                    .output(compressAfterPath);
            // 0 keeps the source size (callers pass 0, 0); the processor would take 0 as the size.
            if (compressAfterWidth > 0 && compressAfterHeight > 0) {
                processor.outWidth(compressAfterWidth).outHeight(compressAfterHeight);
            }
            // BitRate is scaled by 1024 before it reaches the processor, so a caller passing 800
            // requests 819200.
            processor.frameRate(frameRate)
                    .bitrate(BitRate * 1024)
                    .progressListener(new VideoProgressListener() {
                        @Override
                        public void onProgress(float progress) {
                            // Progress goes only to the log, at error level under the tag
                            // videocompress; the callback never sees it.
                            Log.e("videocompress", "进度" + progress);
                        }
                    })
                    .process();
            // Reached only if process() returns without throwing.
            videoCompressResultCallback.compressionSuccess(compressAfterPath);
        } catch (Exception e) {
            // Any exception from building, transcoding or compressionSuccess itself lands here and
            // is reported as its toString text.
            videoCompressResultCallback.compressionError(e.toString());
        }







    }



}
