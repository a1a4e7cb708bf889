package com.galdarix.hfapp.ability.videocompress;

import android.content.Context;

import com.galdarix.hfapp.ability.videocompress.impl.VideoCompressImpl;

/**
 * This class is for video compression ability
 *
 */
public class HFVideoCompressionManager {

    /**
     * Every manager gets its own VideoCompressImpl, so switching implementations means changing
     * only this constructor.
     */
    private VideoCompressionAbilityInterface videoCompressionAbilityInterface;

    public HFVideoCompressionManager() {
        videoCompressionAbilityInterface = new VideoCompressImpl();
    }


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
    public void videoCompress(Context context, int compressAfterWidth, int compressAfterHeight, int frameRate, int BitRate, String videoPath, String compressAfterPath, VideoCompressResultCallback videoCompressResultCallback){
        // Forwards all arguments unchanged. The call blocks until compression ends, and the
        // callback fires on the calling thread, so call it off the main thread.
        videoCompressionAbilityInterface.videoCompress(context, compressAfterWidth, compressAfterHeight, frameRate, BitRate, videoPath, compressAfterPath, videoCompressResultCallback);
    }




}
