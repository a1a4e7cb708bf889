/*
 * Shows a bottom share dialog and sends content to WeChat through its OpenSDK. share() stores the
 * content in the one shared instance, registers the API and shows the dialog. onClick then reads
 * those fields and picks the chat scene (share_rl1) or the timeline scene (share_rl2). It chooses
 * an image or webpage request from mSendImg, the bitmap and contentType. Each share() call
 * overwrites the fields and the dialog from the previous call, so only the latest content is sent.
 * The dialog closes after a send, when the WeChat client is missing, or through share_view.
 */
package com.galdarix.hfapp.share;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.galdarix.hfapp.R;
import com.galdarix.hfapp.utils.ImageUtils;
import com.galdarix.hfapp.utils.ToastUtil;
import com.galdarix.hfapp.utils.Util;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.concurrent.atomic.AtomicReference;

/**
 * @Description: 分享单例类
 */
public class ShareUtils implements View.OnClickListener {

    /**
     * The fields below are filled by share() and read later by onClick and the send helpers, so
     * they stay null until share() has run.
     */
    private Context context;
    private Dialog dialog;
    private String contentType, title, contents, url;
    private boolean mSendImg;
    private Bitmap mBase64ToBitmap;
    private IWXAPI api;
    private View share_view;
    private RelativeLayout share_rl1, share_rl2;

    /**
     * Lazily built singleton, checked twice inside a lock on the class so that concurrent first
     * calls store only one instance.
     */
    private static final AtomicReference<ShareUtils> instance = new AtomicReference<>();

    private ShareUtils() {
    }

    public static ShareUtils getNetManager() {
        if (instance.get() == null) {
            synchronized (ShareUtils.class) {
                if (instance.get() == null) {
                    instance.set(new ShareUtils());
                }
            }
        }
        return instance.get();
    }

    /**
     * contentType selects the kind of message: "img_share" for images and "card_share" for a
     * webpage card, and any other value sends nothing. url is a web link for cards and a local
     * file path for path-based images.
     */
    public void share(Context context, String contentType, String title, String contents, String url, Bitmap mBase64ToBitmap, boolean mSendImg) {
        this.context = context;
        this.contentType = contentType;
        this.title = title;
        this.contents = contents;
        this.url = url;
        this.mSendImg = mSendImg;
        this.mBase64ToBitmap = mBase64ToBitmap;

        api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");

        dialog = new Dialog(context, R.style.loading_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.share_layout, null);
        share_rl1 = view.findViewById(R.id.share_rl1);
        share_rl2 = view.findViewById(R.id.share_rl2);
        share_view = view.findViewById(R.id.share_view);
        share_view.setOnClickListener(this);
        share_rl1.setOnClickListener(this);
        share_rl2.setOnClickListener(this);

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dialogStyle);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialog.setContentView(view);
        // Because the dialog is not cancelable, the back key and outside taps leave it open, and
        // share_view's click is the explicit way to cancel it.
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_rl1:
                // With no WeChat client installed, the user sees a toast and the dialog closes
                // without sending anything.
                if (!api.isWXAppInstalled()) {
                    ToastUtil.show(context, "您还未安装微信客户端", 2);
                    dialog.dismiss();
                    return;
                }

                // Image mode prefers the in-memory bitmap, and with none it reads the image from
                // the file path held in url.
                if (mSendImg) {
                    if (null != mBase64ToBitmap) {
                        initImgBitmapShare(SendMessageToWX.Req.WXSceneSession, mBase64ToBitmap);
                    } else {
                        initImgPathShare(SendMessageToWX.Req.WXSceneSession);
                    }
                } else {
                    initShare(SendMessageToWX.Req.WXSceneSession);
                }
                break;
            // Same routing as share_rl1, but the request targets the timeline scene instead of a
            // single chat.
            case R.id.share_rl2:
                if (!api.isWXAppInstalled()) {
                    ToastUtil.show(context, "您还未安装微信客户端", 2);
                    dialog.dismiss();
                    return;
                }

                if (mSendImg) {
                    if (null != mBase64ToBitmap) {
                        initImgBitmapShare(SendMessageToWX.Req.WXSceneTimeline, mBase64ToBitmap);
                    } else {
                        initImgPathShare(SendMessageToWX.Req.WXSceneTimeline);
                    }
                } else {
                    initShare(SendMessageToWX.Req.WXSceneTimeline);
                }
                break;
            case R.id.share_view:
                if (dialog != null) {
                    dialog.cancel();
                }
                break;
        }
    }

    private void initImgShare(int shareType) {
        if (contentType.equals("img_share")) {
            WXImageObject imgObj = new WXImageObject();
            imgObj.setImagePath(url);
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;
            msg.description = contents;
            Bitmap bmp = BitmapFactory.decodeFile(url);
            byte[] thumbData = Util.bmpToByteArray(bmp, true);
            msg.thumbData = thumbData;
            msg.title = title;

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            req.scene = shareType;
            api.sendReq(req);
        }
    }

    /**
     * Sends the bitmap itself as the image and a 50x50 scaled copy of it as the thumbnail.
     */
    private void initImgBitmapShare(int shareType, Bitmap mShareImg) {
        if (contentType.equals("img_share")) {
            WXImageObject imgObj = new WXImageObject(mShareImg);
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;
            Bitmap thumb = Bitmap.createScaledBitmap(mShareImg, 50, 50, true);
            // The caller's bitmap is recycled here, after the thumbnail copy has been made, so the
            // caller must not draw or share it again after this call.
            mShareImg.recycle();
            byte[] thumbData = Util.bmpToByteArray(thumb, true);
            msg.thumbData = thumbData;
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("img");
            req.message = msg;
            req.scene = shareType;
            api.sendReq(req);
            if (null != dialog) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Path-based variant: the image object points at the file in url, and the thumbnail is a
     * compressed decode of the same file requested at 50 by 50.
     */
    private void initImgPathShare(int shareType) {
        if (contentType.equals("img_share")) {
            WXImageObject imgObj = new WXImageObject();
            imgObj.setImagePath(url);
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;
            msg.description = contents;
            Bitmap bmp = ImageUtils.getCompressedBitmap(url, 50, 50);
            byte[] thumbData = Util.bmpToByteArray(bmp, true);
            msg.thumbData = thumbData;
            msg.title = title;

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            req.scene = shareType;
            api.sendReq(req);
            if (null != dialog) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Builds a webpage card that links to url, uses title and contents as its text, and takes a
     * fixed app resource as its thumbnail.
     */
    private void initShare(int shareType) {
        if (contentType.equals("card_share")) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = contents;
            //固定的分享缩略图
            Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.haier_share_new);
            byte[] thumbData = Util.bmpToByteArray(bmp, true);
            // 64 * 1024 = 65536 bytes, and a larger thumbnail aborts the share with a toast before
            // any request is sent.
            if (thumbData.length > 64 * 1024) {//缩略图超过64K时不分享
                ToastUtil.show(context, "图片资源处理问题，分享失败！", 2);
                dialog.dismiss();
                return;
            }
            msg.thumbData = thumbData;
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            req.scene = shareType;

            api.sendReq(req);
        }
        // This line closes the dialog after a card is sent, and also closes it when contentType is
        // not "card_share".
        dialog.dismiss();
    }

    /**
     * Tags each request by time, for example "webpage" followed by the current milliseconds. A
     * null type yields the milliseconds alone.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
