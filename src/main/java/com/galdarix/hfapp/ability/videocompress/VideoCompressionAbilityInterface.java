package com.galdarix.hfapp.ability.videocompress;

import android.content.Context;

/**
 * A common video encoder interface for video encoders, you can implement a CompressImpl class to implement this interface
 *
 *
 * Implement this interface to implement the framework, and then switch video compression implementations
 */
public interface VideoCompressionAbilityInterface {

    /**
     * 视频压缩
     *
     * param context 上下文
     * param compressAfterWidth 压缩后的宽
     * param compressAfterHeight 压缩后的高
     * param frameRate 帧速率
     * param BitRate 码率
     * param videoPath 视频在本地的路径
     * param compressAfterPath 压缩后视频要保存的路径
     * param videoCompressResultCallback 结果回调
     */
    public void videoCompress(Context context, int compressAfterWidth, int compressAfterHeight, int frameRate, int BitRate, String videoPath, String compressAfterPath, VideoCompressResultCallback videoCompressResultCallback);



}
