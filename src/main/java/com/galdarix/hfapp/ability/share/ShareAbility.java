/*
 * Front for sharing: it always creates a WeChatShareImpl and forwards every call to it through
 * HFShareInterface. The install and capability checks, image and web-page calls pass their
 * arguments through unchanged. shareApplet reorders its parameters to fit the interface and sends
 * a scene of 0 in place of the caller's WXShareScene.
 */
package com.galdarix.hfapp.ability.share;

import android.content.Context;
import android.graphics.Bitmap;

import com.galdarix.hfapp.ability.share.impl.WeChatShareImpl;

public class ShareAbility {
    /**
     * Set once in the constructor; every method delegates to it.
     */
    private HFShareInterface hfShareInterface;
    public ShareAbility(Context context) {
        hfShareInterface = new WeChatShareImpl(context);
    }

    public boolean checkIsInstallWeChat(){
        return hfShareInterface.checkIsInstallWeChat();
    }

    public boolean checkIsShareFriends(int contentType){
        return hfShareInterface.checkIsShareFriends(contentType);
    }

    public boolean checkIsShareCircleOfFriends(int contentType){
        return hfShareInterface.checkIsShareCircleOfFriends(contentType);
    }
    /**
     * 微信分享小程序，固定分享到微信好友
     *
     * @param WXShareScene   未使用
     * @param appletId       小程序id
     * @param appletPath     小程序地址
     * @param msgTitle
     * @param msgDesc
     * @param thumbData      缩略图的二进制数据
     * @param miniprogramType 小程序的类型：正式版：0，测试版：1，体验版：2
     * @param linkType        小程序链接标记
     */
    public boolean shareApplet(String appletId, String appletPath,
                                String msgTitle, int WXShareScene, String msgDesc, int miniprogramType, byte[] thumbData, boolean linkType) {
        // The interface takes the scene first and thumbData before miniprogramType, so the
        // arguments are rearranged here; a caller mixing up the two orders would shift values into
        // the wrong slots.
        return hfShareInterface.shareApplet(0,appletId, appletPath,
                msgTitle, msgDesc, thumbData, miniprogramType, linkType);
    }

    /**
     * 微信分享图片
     * @param imagePath
     * @param msgTitle
     * @param msgDesc
     * @param WXShareScene
     * @param bitmap
     * @param thumbData
     */
    public void shareImage(String imagePath, String msgTitle,
                           String msgDesc, int WXShareScene, Bitmap bitmap, byte[] thumbData) {
        // Passes the arguments on in the same order.
        hfShareInterface.shareImg(imagePath, msgTitle, msgDesc, WXShareScene, bitmap, thumbData);
    }
    public void shareWebPage(String custrUrl, int WXShareScene,
                             String msgTitle, String msgDesc, byte[] thumbData){
        // Passes the arguments straight to shareURL.
        hfShareInterface.shareURL(custrUrl, WXShareScene, msgTitle, msgDesc, thumbData);
    }
}
