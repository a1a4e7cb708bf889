package com.galdarix.hfapp.ability.share;

import android.graphics.Bitmap;

/**
 * WeChat sharing operations. The scene and thumbnail arguments sit in a different position in each
 * share method, so check the order when calling. Only shareApplet returns a result.
 */
public interface HFShareInterface {
    /**
     * 校验是否安装微信
     * @return
     */
    boolean checkIsInstallWeChat();

    /**
     * 检查是否可以分享到微信好友
     * @param contentType
     * @return
     */
    boolean checkIsShareFriends(int contentType);

    /**
     * 检查是否可以分享到微信好友圈
     * @param contentType
     * @return
     */
    boolean checkIsShareCircleOfFriends(int contentType);

    /**
     * 微信分享小程序
     *
     * @param WXShareScene   分享到哪：微信好友或微信朋友圈
     * @param appletId       小程序id
     * @param appletPath     小程序地址
     * @param msgTitle
     * @param msgDesc
     * @param thumbData      缩略图的二进制数据
     * @param miniprogramType 小程序的类型：正式版：0，测试版：1，体验版：2
     * @param linkType        小程序链接标记
     */
    boolean shareApplet(int WXShareScene, String appletId, String appletPath,
                        String msgTitle, String msgDesc, byte[] thumbData, int miniprogramType, boolean linkType);

    /**
     * 微信分享图片
     * @param imagePath
     * @param msgTitle
     * @param msgDesc
     * @param WXShareScene
     * @param bitmap
     * @param thumbBmp
     */
    void shareImg(String imagePath, String msgTitle,
                  String msgDesc, int WXShareScene, Bitmap bitmap, byte[] thumbBmp);

    /**
     * 微信分享链接
     * @param custrUrl
     * @param WXShareScene
     * @param msgTitle
     * @param msgDesc
     * @param thumbBmp
     */
    void shareURL(String custrUrl, int WXShareScene,
                  String msgTitle, String msgDesc, byte[] thumbBmp);

}
