/*
 * Receives picker outcomes: cancel and error must be implemented, while the single-path success
 * and the list-based successGetPath default to doing nothing.
 */
package com.galdarix.hfapp.ability.videoandimg;

import java.util.List;

/**
 * 调用选择图片或者视频时成功或失败后执行操作
 */
public interface GetVideoAndPhotoCallback {

    /**
     * 用户取消选中
     */
    void cancel();

    /**
     * 捕获错误等时用
     */
    void error();

    /**
     * 返回一张图片或者视频
     * @param pathStr
     */
    default void success(String pathStr){};

    default void successGetPath(List<PictureInfoEntity> pictureInfoData){};

}
