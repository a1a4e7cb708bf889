/*
 * Handles bridge actions sent from a mini program or H5 page by picking a private handler through
 * a case-insensitive match on the action name. The actions cover album permission requests, device
 * info, a base64 image share, a URL share and a WeChat mini program share. Each handler reads the
 * event's JSON parameters and answers through the bridge context, mostly via notifyToApplet, which
 * wraps a message and a 1/0 result code; shareMsg sends no reply. hfShareWXMiniProgram checks its
 * inputs one by one and stops at the first failure with a single reply. The image share finds its
 * host activity through getTopActivity rather than taking it from the event.
 */
package com.galdarix.hfapp.js.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.hfapp.ability.share.ShareAbility;
import com.galdarix.hfapp.js.JSCommandExecutor;
import com.galdarix.hfapp.local_utils.DeviceUtils;
import com.galdarix.hfapp.local_utils.StringUtils;
import com.galdarix.hfapp.local_utils.VersionUtils;
import com.galdarix.hfapp.manager.CallbackListener;
import com.galdarix.hfapp.share.ShareUtils;
import com.galdarix.hfapp.utils.ImageUtils;
import com.galdarix.hfapp.utils.PermissionUtils;
import com.galdarix.hfapp.utils.ToastUtil;
import com.galdarix.hfapp.utils.Util;

import java.lang.reflect.Field;
import java.util.Map;

public class ShareTinyAppMsgExecutor implements JSCommandExecutor {

    /**
     * 微信缩微图，限定 128K
     */
    private static final long WX_THUMB_DATA_MAX_LENGTH = 128L * 1024;

    @Override
    public boolean doJavaScriptCommand(H5Event event, H5BridgeContext bridgeContext) {
        String action = event.getAction();
        // Both permissions default to requested, and only an explicit 0 clears one; for example
        // permission.image = 0 gives isNeedImg false and isNeedVideo true, while a missing params
        // or permission object keeps both true.
        if ("getAlbumPower".equalsIgnoreCase(action)) {
            boolean isNeedImg = true;
            boolean isNeedVideo = true;
            JSONObject params = event.getParam();
            if (params != null) {
                JSONObject permission = params.getJSONObject("permission");
                if (permission != null) {
                    Integer image = permission.getInteger("image"); // 图片选传，0 表示不需要
                    if (image != null) {
                        if (image == 0) {
                            isNeedImg = false;
                        } else if (image == 1) {
                        }
                    }

                    Integer video = permission.getInteger("video"); // 视频选传，0 表示不需要
                    if (video != null) {
                        if (video == 0) {
                            isNeedVideo = false;
                        } else if (video == 1) {
                        }
                    }
                }
            }
            getAlbumPower(event, isNeedImg, isNeedVideo, bridgeContext);
        } else if ("getDeviceInfo".equalsIgnoreCase(action)) {
            getDeviceInfo(bridgeContext);
        } else if ("shareBase64Img".equalsIgnoreCase(action)) { // 小程序参数
            shareTinyAppMsg(event, bridgeContext);
        } else if ("shareTinyAppMsg".equalsIgnoreCase(action)) { // H5参数
            shareMsg(event, bridgeContext);
        } else if ("hfShareWXMiniProgram".equalsIgnoreCase(action)) { // 分享微信小程序
            hfShareWXMiniProgram(event, bridgeContext);
        }
        // True is returned for every action, including one that matches no branch and so gets no
        // bridge reply.
        return true;
    }

    @Override
    public void onRelease() {

    }

    /**
     * Checks run in order: userName, the preview data URL, its decoded bitmap, the converted size,
     * then miniprogramType. Each failure sends one reply with result_code 0 and returns, so each
     * path that completes sends exactly one reply.
     */
    private void hfShareWXMiniProgram(H5Event event, H5BridgeContext bridgeContext) {
        Activity activity = event.getActivity();
        final JSONObject params = event.getParam();

        String userName = params.getString("userName"); // 微信小程序原始id
        // 检测原始id是否为空
        if (TextUtils.isEmpty(userName)) {
            notifyToApplet("微信小程序原始ID为空", 0, bridgeContext);
            return;
        }

        String hdImageData = params.getString("hdImageData");
        if (TextUtils.isEmpty(hdImageData)) {
            notifyToApplet("微信小程序预览图为空", 0, bridgeContext);
            return;
        }
        if (!hdImageData.contains(",")) {
            notifyToApplet("微信小程序预览图参数错误", 0, bridgeContext);
            return;
        }

        // Everything after the first comma is taken as the base64 payload, so
        // data:image/png;base64,AAAA yields AAAA; a string that ends at the comma leaves an empty
        // payload, which is rejected just below.
        int base64Index = hdImageData.indexOf(",");
        String imgData = hdImageData.substring(base64Index + 1);
        if (StringUtils.isEmpty(imgData)) {
            notifyToApplet("微信小程序预览图参数错误", 0, bridgeContext);
            return;
        }

        Bitmap bitmap = ImageUtils.base64ToBitmap(imgData);
        // 检测 bitmap 是否正常
        if (bitmap == null) {
            notifyToApplet("微信小程序预览图配置错误", 0, bridgeContext);
            return;
        }

        // The size limit applies to these converted bytes, not to the length of the incoming
        // base64 text.
        byte[] hdImageDataBytes = Util.bmpToByteArray(bitmap, true);

        // 检测 hdImageData 是否超过最大值
        if (hdImageDataBytes.length > WX_THUMB_DATA_MAX_LENGTH) {
            notifyToApplet("微信小程序预览图太大", 0, bridgeContext);
            return;
        }
        // With fastjson, getIntValue yields 0 for an absent key, so a missing type passes the 0..2
        // range check as 0.
        int miniprogramType = params.getIntValue("miniprogramType"); // 微信版本，开发版 体验版 正式版
        if (miniprogramType < 0 || miniprogramType > 2) {
            notifyToApplet("miniprogramType参数错误", 0, bridgeContext);
            return;
        }
        String title = params.getString("title"); // 为小程序页面标题
        String description = params.getString("description"); // 小程序描述
        String path = params.getString("path"); // 为小程序页面路径
        // Stays false unless the parameter is present, so an absent key keeps the default.
        Boolean withShareTicket = false; // 是否使用带 shareTicket 的分享
        if (params.getBoolean("withShareTicket") != null) {
            withShareTicket = params.getBoolean("withShareTicket");
        }

        // 调用微信转发
        ShareAbility shareAbility = new ShareAbility(event.getActivity());
        boolean isShare_wechat = shareAbility.checkIsShareFriends(3);
        if (isShare_wechat) {
            boolean isInstallWeChat = shareAbility.checkIsInstallWeChat();
            if (isInstallWeChat) {
                shareAbility.shareApplet(userName, path, title, 0, description, miniprogramType, hdImageDataBytes, withShareTicket);
                // The success reply is sent as soon as shareApplet returns; nothing here waits for
                // a result from WeChat.
                notifyToApplet("分享成功", 1, bridgeContext);
            } else {
                ToastUtil.show(event.getActivity(), "目前未安装微信,请安装后再重试", 2);
                notifyToApplet("未安装微信", 0, bridgeContext);
            }
        } else {
            notifyToApplet("不支持分享给朋友", 0, bridgeContext);
        }
    }

    /**
     * Reached by the shareTinyAppMsg action. The image URL is read from the query string
     * parameter, the share runs only when that URL is non-empty, and no bridge reply is sent on
     * either path.
     */
    private void shareMsg(H5Event event, H5BridgeContext bridgeContext) {
        JSONObject param = event.getParam();

        String title = param.getString("title");
        String desc = param.getString("desc");
        String myprop = param.getString("myprop");
        // 从query中取值
        String imgUrl = param.getString("query");
        if (StringUtils.isNotEmpty(imgUrl)) {
            ShareUtils.getNetManager().share(event.getActivity(), myprop, title, desc, imgUrl, null, false);
        }
    }

    private void getDeviceInfo(H5BridgeContext bridgeContext) {
        long freeSpace = DeviceUtils.devicesAvailable();
        String versionName = VersionUtils.getVersionName();
        JSONObject resultObj = new JSONObject();
        // result_code here is the boolean true, not the 1 that notifyToApplet callers pass.
        resultObj.put("result_code", true);
        JSONObject content = new JSONObject();
        content.put("freeSpace", freeSpace);
        content.put("versionName", versionName);
        content.put("versionCode", VersionUtils.getVersionCode());
        resultObj.put("content", content);
        // The URL is 31 characters long, so substring(0, 30) keeps it without its trailing slash.
        String baseUrl = "https://app.portalhost.example/";
        String environmentUrl = StringUtils.isNotEmpty(baseUrl) ? baseUrl.substring(0, 30) : "";
        // This is added after content was put into resultObj; the reply still carries it because
        // resultObj holds the same content object.
        content.put("environmentUrl", environmentUrl);
        bridgeContext.sendBridgeResult(resultObj);
    }

    /**
     * Reached by the shareBase64Img action. The base64 image sits under query.imageData, and an
     * empty value ends the call with no reply.
     */
    private void shareTinyAppMsg(H5Event event, H5BridgeContext bridgeContext) {
        JSONObject param = event.getParam();

        String title = param.getString("title");
        String desc = param.getString("desc");
        String myprop = param.getString("myprop");
        JSONObject query = param.getJSONObject("query");
        String img_base64 = query.getString("imageData");

        if (StringUtils.isNotEmpty(img_base64)) {
            shareImgToWeiChat(event, title, desc, myprop, img_base64, bridgeContext);
        }
    }

    /**
     * 分享图片json字符串到微信
     */
    private void shareImgToWeiChat(H5Event event, String title, String desc, String myprop, String img_base64, H5BridgeContext bridgeContext) {
        // Only myprop img_share is handled; any other value, or an empty payload after the comma,
        // returns without a reply.
        if ("img_share".equals(myprop)) {
            if (img_base64.contains(",")) {
                int base64Index = img_base64.indexOf(",");
                String imgData = img_base64.substring(base64Index + 1);
                if (StringUtils.isNotEmpty(imgData)) {
                    Bitmap bitmap = ImageUtils.base64ToBitmap(imgData);
                    if (bitmap != null) {
                        // The success reply depends only on the bitmap decoding, while the share
                        // call also needs the reflected activity to be non-null.
                        Activity mActivity = getTopActivity();
                        if (mActivity != null) {
                            ShareUtils.getNetManager().share(mActivity, myprop, title, desc, "", bitmap, true);
                        }
                        notifyToApplet("", 1, bridgeContext);
                    } else {
                        notifyToApplet("图片生成失败", 0, bridgeContext);
                    }
                }
            } else {
                notifyToApplet("获取参数异常", 0, bridgeContext);
            }
        }
    }

    // 通知小程序
    private void notifyToApplet(String msg, int code, H5BridgeContext bridgeContext) {
        JSONObject resultObj = new JSONObject();
        resultObj.put("result_code", code);
        JSONObject content = new JSONObject();
        resultObj.put("content", content);
        resultObj.put("msg", msg);
        bridgeContext.sendBridgeResult(resultObj);
    }

    /**
     * 获取相册权限
     *
     * @param isNeedImg   是否需要图片权限
     * @param isNeedVideo 是否需要视频权限
     */
    private void getAlbumPower(H5Event event, boolean isNeedImg, boolean isNeedVideo, final H5BridgeContext bridgeContext) {
        // The reply is sent from inside the permission callback. Its result_code is always true,
        // the grant outcome travels in content.permissionState, and msg comes from returnMsg on
        // success and from errString on failure.
        PermissionUtils.requestReadWritePermission(event.getActivity(), isNeedImg, isNeedVideo, false, new CallbackListener() {
            @Override
            public void completeCallback(boolean result, String errString, Map returnMsg) {
                JSONObject resultObj = new JSONObject();
                resultObj.put("result_code", true);

                JSONObject content = new JSONObject();
                content.put("permissionState", result);

                resultObj.put("content", content);

                if (result) {
                    resultObj.put("msg", returnMsg.get("msg"));
                } else {
                    resultObj.put("msg", errString);
                }
                bridgeContext.sendBridgeResult(resultObj);
            }
        });
    }

    // 通过反射从 ActivityThread 中取得第一个未暂停的 Activity
    private static Activity getTopActivity() {
        try {
            Class clazz = Class.forName("android.app.ActivityThread");
            Object activityThread = clazz.getMethod("currentActivityThread", new Class[0]).invoke(null, new Object[0]);
            Field activitiesField = clazz.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Map activities = (Map) activitiesField.get(activityThread);

            // Map iteration order decides which record wins when several are unpaused; if all of
            // them are paused, the loop ends and null is returned.
            for (Object activityRecord : activities.values()) {
                Class activityRecordClass = activityRecord.getClass();
                Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(activityRecord)) {
                    Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    return (Activity) activityField.get(activityRecord);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
