/*
 * Sends image, web page and mini program shares through the WeChat open SDK. The constructor
 * creates one IWXAPI handle and registers the app on it. Each share method builds a media object,
 * wraps it in a WXMediaMessage, puts that into a SendMessageToWX.Req tagged with a time-based
 * transaction string, and passes it to sendReq. In the image and URL shares, scene codes 0, 1 and
 * 2 select the session, timeline and favorite scenes. The two check methods answer from the
 * content type alone, without calling the SDK.
 */
package com.galdarix.hfapp.ability.share.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.galdarix.hfapp.ability.share.HFShareInterface;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatShareImpl implements HFShareInterface {

    /**
     * Created once in the constructor and shared by every send and by the install check.
     */
    private IWXAPI iwxapi;

    public WeChatShareImpl(Context context) {
        // Registration uses the same id that was passed to the factory, and both steps happen here
        // so the handle is ready before any share call.
        this.iwxapi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        this.iwxapi.registerApp("YOUR_WECHAT_APP_ID");
    }

    @Override
    public boolean checkIsInstallWeChat() {
        return iwxapi.isWXAppInstalled();
    }

    @Override
    public void shareImg(String imgLocalPath, String descriptionStr, String title, int WXShareScene, Bitmap fileBitmap, byte[] thumbByteData) {
        WXImageObject imgObj = null;
        // A bitmap takes priority over a path: when fileBitmap is given the path is ignored, and
        // when neither is given an image object with no data is still sent.
        if (fileBitmap != null) {
            imgObj = new WXImageObject(fileBitmap);
        } else {
            imgObj = new WXImageObject();
            if(!TextUtils.isEmpty(imgLocalPath)){
                imgObj.setImagePath(imgLocalPath);
            }
        }

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        msg.description = descriptionStr;
        // The thumbnail bytes are set as given; unlike shareURL, this method checks no size limit.
        msg.thumbData = thumbByteData;
        msg.title = title;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;

        // A scene code other than 0, 1 or 2 matches no case, so req.scene is not set here.
        switch (WXShareScene) {
            case 0:
                req.scene = SendMessageToWX.Req.WXSceneSession;
                break;
            case 1:
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                break;
            case 2:
                req.scene = SendMessageToWX.Req.WXSceneFavorite;
                break;
        }

        iwxapi.sendReq(req);
    }

    @Override
    public void shareURL(String shareUrlLinkStr, int WXShareScene, String title, String descContent, byte[] thumbData) {
        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = shareUrlLinkStr;
        WXMediaMessage msg = new WXMediaMessage(webPage);
        msg.title = title;
        msg.description = descContent;

        // A thumbnail larger than 65536 bytes ends the share silently: nothing is sent and the
        // caller gets no signal. For example, 70000 bytes returns here, while 60000 bytes goes on
        // to the send.
        if (thumbData.length > 65536) {
            return;
        }
        msg.thumbData = thumbData;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;

        switch (WXShareScene) {
            case 0:
                req.scene = SendMessageToWX.Req.WXSceneSession;
                break;
            case 1:
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                break;
            case 2:
                req.scene = SendMessageToWX.Req.WXSceneFavorite;
                break;
        }

        iwxapi.sendReq(req);
    }

    @Override
    public boolean shareApplet(int WXShareScene, String appletId, String appletPath, String msgTitle, String msgDesc,
                               byte[] thumbData, int miniprogramType, boolean ifPrepareShareTicket) {
        // The request built below always targets the chat session scene, and the method returns
        // true once sendReq has been called.
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = "http://www.qq.com"; // 兼容低版本的网页链接
        miniProgramObj.miniprogramType = miniprogramType;// 正式版:0，测试版:1，体验版:2
        miniProgramObj.userName = appletId;     // 小程序原始ID
        miniProgramObj.path = appletPath;            //小程序页面路径；对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"

        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = msgTitle;                    // 小程序消息title
        msg.description = msgDesc;               // 小程序消息desc
        msg.thumbData = thumbData;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("miniProgram");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;

        iwxapi.sendReq(req);
        return true;
    }


    private String buildTransaction(final String type) {
        // Appends the current millisecond count to the type, so "img" becomes "img" followed by
        // those digits; a null type yields the digits alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 微信存在是否可分享到朋友圈的逻辑，仅图片和网页链接可分享到朋友圈
     *
     * @param shareContentType 分享的内容类型
     * @return 是否可分享到朋友圈
     */
    @Override
    public boolean checkIsShareCircleOfFriends(int shareContentType) {
        // Only content types 1 and 2 return true; every other value returns false.
        return shareContentType == 1 ||
                shareContentType == 2;
    }

    /**
     * 分享给微信好友不限制内容类型，直接返回 true
     *
     * @param shareContentType 分享的内容类型
     * @return 是否可分享给好友
     */
    @Override
    public boolean checkIsShareFriends(int shareContentType) {
        return true;
    }
}
