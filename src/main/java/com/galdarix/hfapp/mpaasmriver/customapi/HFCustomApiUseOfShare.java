/*
 * Lets a mini-app share content through native share code, through three bridge actions that all
 * run their work on the UI executor. shareTinyAppMsg passes title, desc, myprop and query straight
 * to ShareUtils and sends no reply. shareBase64Img and hfShareWXMiniProgram first strip a data-URL
 * prefix from a base64 image and decode it to a Bitmap. Each failed check is answered with a
 * createBackResult object carrying status 0 and a message; status 1 means the share was handed
 * off.
 */
package com.galdarix.hfapp.mpaasmriver.customapi;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingExecutor;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingId;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.extension.bridge.SimpleBridgeExtension;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.fastjson.JSONObject;
import com.galdarix.hfapp.ability.share.ShareAbility;
import com.galdarix.hfapp.local_utils.StringUtils;
import com.galdarix.hfapp.mpaasmriver.hfutil.NativeToAppletJsAPIUtil;
import com.galdarix.hfapp.share.ShareUtils;
import com.galdarix.hfapp.utils.ImageUtils;
import com.galdarix.hfapp.utils.ToastUtil;
import com.galdarix.hfapp.utils.Util;

import java.util.concurrent.Executor;

/**
 * 分享功能
 */
public class HFCustomApiUseOfShare extends SimpleBridgeExtension {

    /**
     * 128 * 1024 = 131072 bytes, compared with the encoded thumbnail length in
     * hfShareWXMiniProgram.
     */
    private static final long WX_THUMB_DATA_MAX_LENGTH = 128 * 1024;// 小程序预览图大小上限 128k

    /**
     * 正常分享
     */
    @ActionFilter
    public void shareTinyAppMsg(@BindingCallback BridgeCallback callback, @BindingId String id,
                                @BindingNode(App.class) App app, @BindingNode(Page.class) Page page, @BindingApiContext ApiContext apiContext,
                                @BindingExecutor(ExecutorType.UI) Executor executor, @BindingRequest JSONObject params) {
        String title = params.getString("title");
        String desc = params.getString("desc");
        String myprop = params.getString("myprop");
        String url = params.getString("query");

        // With an empty or missing query nothing is shared and the callback is never answered.
        if (StringUtils.isNotEmpty(url)) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // A link share passes the query as url, a null bitmap and false, unlike the
                    // image path, which passes an empty url, a bitmap and true.
                    ShareUtils.getNetManager().share(apiContext.getActivity(), myprop, title, desc, url, null, false);
                }
            });
        }
    }

    /**
     * 分享给微信时的base64图片
     */
    @ActionFilter
    public void shareBase64Img(@BindingCallback BridgeCallback callback, @BindingId String id,
                                @BindingNode(App.class) App app, @BindingNode(Page.class) Page page, @BindingApiContext ApiContext apiContext,
                                @BindingExecutor(ExecutorType.UI) Executor executor, @BindingRequest JSONObject params) {
        String title = params.getString("title");
        String desc = params.getString("desc");
        String myprop = params.getString("myprop");
        // The image is read from the nested query object, so query must be a JSON object holding
        // imageData.
        String base64Img = params.getJSONObject("query").getString("imageData");

        // An empty image string gets no response at all; only the non-empty path calls
        // sendJSONResponse.
        if (StringUtils.isNotEmpty(base64Img)) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // Decoding and sharing happen inside the UI runnable, and the resulting status
                    // object is then returned to the applet.
                    JSONObject backRet = shareImgToWeiChat(title, desc, myprop, base64Img, apiContext.getActivity());
                    callback.sendJSONResponse(backRet);
                }
            });
        }
    }

    /**
     * Checks run in order: myprop, then the comma, then a non-empty payload, then decoding, then
     * the context; the first failure returns status 0.
     */
    private JSONObject shareImgToWeiChat(String title, String desc, String myprop, String base64Img, Context mContext) {
        // Only myprop "img_share" is handled; any other value, including null, yields status 0.
        if ("img_share".equals(myprop)) {
            if (!base64Img.contains(",")) {
                return NativeToAppletJsAPIUtil.createBackResult(0, null, "图片参数异常");
            }
            // Everything after the first comma is kept, e.g. "data:image/png;base64,AAAA" becomes
            // "AAAA".
            String imageBase64 = base64Img.substring(base64Img.indexOf(",") + 1);
            if (StringUtils.isEmpty(imageBase64)) {
                return NativeToAppletJsAPIUtil.createBackResult(0, null, "图片参数异常");
            }
            Bitmap bitmap = ImageUtils.base64ToBitmap(imageBase64);
            if (bitmap == null) {
                return NativeToAppletJsAPIUtil.createBackResult(0, null, "图片生成失败");
            }
            // A null context skips the share and reports failure.
            if (mContext == null) {
                return NativeToAppletJsAPIUtil.createBackResult(0, null, "分享失败");
            }
            // A successful result only means the share was handed to ShareUtils, not that the user
            // completed it.
            ShareUtils.getNetManager().share(mContext, myprop, title, desc, "", bitmap, true);
            return NativeToAppletJsAPIUtil.createBackResult(1, null, "");
        } else {
            return NativeToAppletJsAPIUtil.createBackResult(0, null, "获取参数异常");
        }
    }

    /**
     * 分享微信小程序接口
     */
    @ActionFilter
    public void hfShareWXMiniProgram(@BindingCallback BridgeCallback callback, @BindingId String id,
                               @BindingNode(App.class) App app, @BindingNode(Page.class) Page page, @BindingApiContext ApiContext apiContext,
                               @BindingExecutor(ExecutorType.UI) Executor executor, @BindingRequest JSONObject params, @BindingParam("param1") String param1) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The private overload returns null once the share is handed off or silently
                // skipped, and in that case no response is sent.
                JSONObject ret = hfShareWXMiniProgram(params, apiContext.getActivity());
                if(ret != null) callback.sendJSONResponse(ret);
            }
        });
    }

    /**
     * Validation stops at the first failed check and reports it; only after every check passes is
     * ShareAbility used.
     */
    private JSONObject hfShareWXMiniProgram(JSONObject paramJsonObj, Activity mActivity) {

        String userName = paramJsonObj.getString("userName");
        if(TextUtils.isEmpty(userName)){
            return notifyToApplet("微信小程序原始ID为空", false);
        }

        String hdImageData = paramJsonObj.getString("hdImageData");
        if(TextUtils.isEmpty(hdImageData)){
            return notifyToApplet("微信小程序预览图为空", false);
        }else if(!hdImageData.contains(",")){
            return notifyToApplet("微信小程序预览图参数错误", false);
        }

        // Same prefix stripping as shareImgToWeiChat: the text after the first comma is decoded.
        String imageBase64 = hdImageData.substring(hdImageData.indexOf(",") + 1);
        if (StringUtils.isEmpty(imageBase64)) {
            return notifyToApplet("微信小程序预览图参数错误", false);
        }

        Bitmap bitmap = ImageUtils.base64ToBitmap(imageBase64);
        if (bitmap == null) {
            return notifyToApplet("微信小程序预览图配置错误", false);
        }

        // The encoded size, not the bitmap dimensions, is checked; e.g. 140000 bytes exceeds
        // 131072 and is rejected.
        byte[] imageBytes = Util.bmpToByteArray(bitmap, true);
        if(imageBytes.length > WX_THUMB_DATA_MAX_LENGTH ){
            return notifyToApplet("微信小程序预览图太大", false);
        }

        String title = paramJsonObj.getString("title");
        String description = paramJsonObj.getString("description");
        String path = paramJsonObj.getString("path");
        // fastjson returns false and 0 for missing keys, so omitted withShareTicket and
        // miniprogramType fall back to those defaults.
        boolean withShareTicket = paramJsonObj.getBooleanValue("withShareTicket");
        int miniprogramType = paramJsonObj.getIntValue("miniprogramType");

        ShareAbility shareAbility = new ShareAbility(mActivity);
        // If this check fails, nothing is shared, no toast appears and null is returned, so the
        // applet gets no answer.
        if (shareAbility.checkIsShareFriends(3)){
            if (shareAbility.checkIsInstallWeChat()) {
                shareAbility.shareApplet(userName, path, title, 0,
                        description, miniprogramType,imageBytes, withShareTicket);
            } else {
                // The user is told through a toast; the method still returns null, so the bridge
                // callback stays unanswered.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show(mActivity, "目前未安装微信,请安装后再重试", 2);
                    }
                });
            }
        }
        return null;
    }

    /**
     * Unlike shareImgToWeiChat, failures here carry an empty JSONObject as data rather than null.
     */
    private JSONObject notifyToApplet(String msg, boolean result){
        return NativeToAppletJsAPIUtil.createBackResult(result ? 1 : 0, new JSONObject(), msg);
    }
}
