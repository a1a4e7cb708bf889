package com.galdarix.hfapp.ability.videoandimg;

import android.content.Context;

/**
 * 选择图片或者视频接口
 */
public interface HFVideoAndPhotoSelectionAbilityInterface {

    /**
     * 从相册选择视频
     *
     * @param minSecond
     * @param maxSecond
     * @param callback  选择后的回调
     */
    void getVideo(Context activity, int minSecond, int maxSecond, GetVideoAndPhotoCallback callback);

    /**
     * 选择单个图片
     * @param callback
     */
    void getImgFromCamera(Context activity, GetVideoAndPhotoCallback callback);

    /**
     * 打开系统相机选择图片/视频
     *
     * @param pictureSelectOptions 传递进去的配置项
     * @param callback
     */
    default void getImgOrVideoFromCamera(Context activity, PictureSelectOptions pictureSelectOptions, GetVideoAndPhotoCallback callback) {
        //awake camera
    }

    /**
     * 从相册选择图片/视频
     *
     * @param pictureSelectOptions 传递进去的配置项
     * @param callback
     */
    default void getImgFromGallery(Context activity, PictureSelectOptions pictureSelectOptions, GetVideoAndPhotoCallback callback) {
        //awake gallery
    }


}
