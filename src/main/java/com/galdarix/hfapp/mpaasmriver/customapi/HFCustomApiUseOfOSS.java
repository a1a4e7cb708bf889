/*
 * Connects mini-program bridge calls to native OSS credential handling and file upload.
 * toGetOssSecurityToken returns the cached credentials, or fetches new ones from the token server
 * and logs the user out when the server answers with a status payload. The two upload actions run
 * on the UI executor and pick a file from the camera, album or file manager. They check its size,
 * can stamp text watermarks and compress the image, then start an upload and answer at once with
 * the object path and public URL. The upload callbacks write progress and failure details into
 * instance fields, which getOSSUploadProgress polls read back until completeOSSUpload cancels the
 * task and zeroes progress.
 */
package com.galdarix.hfapp.mpaasmriver.customapi;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingExecutor;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingId;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.extension.bridge.SimpleBridgeExtension;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.github.gzuliyujiang.filepicker.ExplorerConfig;
import com.github.gzuliyujiang.filepicker.FilePicker;
import com.github.gzuliyujiang.filepicker.contract.OnFilePickedListener;
import com.google.gson.Gson;
import com.galdarix.hfapp.Frame.Application10;
import com.galdarix.hfapp.Frame.NetConfig;
import com.galdarix.hfapp.Frame.SyncHTTPUtil;
import com.galdarix.hfapp.ability.videoandimg.GetVideoAndPhotoCallback;
import com.galdarix.hfapp.ability.videoandimg.PictureInfoEntity;
import com.galdarix.hfapp.ability.videoandimg.PictureSelectConstant;
import com.galdarix.hfapp.ability.videoandimg.PictureSelectOptions;
import com.galdarix.hfapp.ability.videoandimg.VideoAndPhotoSelectionManager;
import com.galdarix.hfapp.bean.applet.OssErrorInfo;
import com.galdarix.hfapp.bean.applet.OssUpdateFromAppletInfo;
import com.galdarix.hfapp.bean.home.StsAainBean;
import com.galdarix.hfapp.bean.watermark.WaterMarkBean;
import com.galdarix.hfapp.local_utils.ActivityAppManager;
import com.galdarix.hfapp.local_utils.SharedPrefrenceUtils;
import com.galdarix.hfapp.local_utils.StringUtils;
import com.galdarix.hfapp.manager.CallbackListener;
import com.galdarix.hfapp.manager.userdatamanager.UserDataStore;
import com.galdarix.hfapp.manager.userdatamanager.UserInfo;
import com.galdarix.hfapp.mpaasmriver.hfutil.HFBitmapCompressorUtil;
import com.galdarix.hfapp.mpaasmriver.hfutil.NativeToAppletJsAPIUtil;
import com.galdarix.hfapp.oss.AppletOssUtils;
import com.galdarix.hfapp.oss.MyOSSUtils;
import com.galdarix.hfapp.oss.OssUpFileFromAppletCallBack;
import com.galdarix.hfapp.utils.GsonUtil;
import com.galdarix.hfapp.utils.ImageUtils;
import com.galdarix.hfapp.utils.PermissionUtils;
import com.galdarix.hfapp.utils.ToastUtil;
import com.galdarix.hfapp.utils.Util;
import com.galdarix.hfapp.utils.bitmaptoolkit.BitmapCompressor;
import com.galdarix.hfapp.utils.watermark.CheckInWaterMarkUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * 使用oss上传服务
 */
public class HFCustomApiUseOfOSS extends SimpleBridgeExtension {
    /**
     * Upload progress shared by every upload started through this instance. The progress and
     * failure callbacks in ossUpLoadFromApplet write it, and getOSSUploadProgress reads it. It
     * stays 0 until the first non-zero progress report, becomes -1 on failure, and is reset to 0
     * only by completeOSSUpload.
     */
    private int percent = 0;
    /**
     * Message of the last failed upload. It is set together with errorInfoDomain and errorCode
     * only when the failure carries an OssErrorInfo, and it is never cleared, so it is only
     * meaningful while percent is negative.
     */
    private String uploadErrorMessage = null;
    /**
     * Error domain of the last failure. getOSSUploadProgress answers result code 5 instead of 0
     * when this is non-empty.
     */
    private String errorInfoDomain = null;
    /**
     * Error code of the last failure, reported as "code" next to the domain and message.
     */
    private int errorCode = 0;
    /**
     * 返回参数:
     * {
     * "result_code":1,
     * "keyId":"xxx",
     * "keySecret":"xxx",
     * "securityToken":"xxx",
     * "validTime":xxx
     * }
     */
    @ActionFilter
    public void toGetOssSecurityToken(@BindingCallback BridgeCallback callback,
                                      @BindingId String id,
                                      @BindingNode(App.class) App app,
                                      @BindingNode(Page.class) Page page,
                                      @BindingApiContext ApiContext apiContext,
                                      @BindingExecutor(ExecutorType.UI) Executor uiExecutor,
                                      @BindingRequest JSONObject jsonObjectData) {
        // The credentials come from the cached user record. They are sent back unchanged only when
        // the validity check below allows it.
        UserInfo userInfo = UserDataStore.getInstance().getUserInfo();
        String keyId = userInfo.getKeyId();
        String keySecret = userInfo.getKeySecret();
        String securityToken = userInfo.getSecurityToken();
        long validTime = userInfo.getValidTime();

        MyOSSUtils myOSSUtilsInstance = MyOSSUtils.getInstance();
        // The response starts with result_code 1. A failed server refresh can overwrite it with 0
        // through putAll.
        JSONObject returnObject = BridgeResponse.SUCCESS.get();
        returnObject.put("result_code", 1);
        //oss token有效期:
        if (!myOSSUtilsInstance.checkValidTime(apiContext.getActivity())) {
            // Reached when checkValidTime returns false. The cached keyId, keySecret,
            // securityToken and validTime go back without contacting the server; otherwise a
            // refresh is attempted with the current token.
            JSONObject ossParams = getOssParams(keyId, keySecret, securityToken, validTime);
            returnObject.putAll(ossParams);
            callback.sendJSONResponse(returnObject);
            return;
        }
        // A null result (logout, a non-zero code or an empty body) leaves a response that carries
        // only result_code 1 and no credential keys. On an exception, the returned object replaces
        // result_code with 0.
        JSONObject appletTokenFromServer = getAppletTokenFromServer(apiContext.getActivity(), securityToken);
        if (appletTokenFromServer != null) {
            returnObject.putAll(appletTokenFromServer);
        }
        callback.sendJSONResponse(returnObject);
    }

    /**
     * 【服务器接口】 获取新的 oss token
     */
    private JSONObject getAppletTokenFromServer(final Activity mActivity, final String currentSlsToken) {
        // Sends the current security token to the token server in a blocking POST. A body
        // containing "status" is treated as an expired session and triggers logout. Code 0 updates
        // the stored user info and returns the new credentials, code -1 shows the server message
        // as a toast, and other codes except 401 are only logged. Every path except code 0 returns
        // null, and any exception returns {result_code: 0}.
        try {
            // Only whether a token exists is logged, masked as "***".
            Log.e("checkValidTime", "当前slsToken:securityToken-->" + (StringUtils.isNotEmpty(currentSlsToken) ? "***" : ""));
            HashMap<String, String> params = new HashMap<>();
            params.put("securityToken", currentSlsToken);
            String postResult = SyncHTTPUtil.sendPostRequest(NetConfig.getStsTokenServerUrl(), params);
            if (StringUtils.isNotEmpty(postResult)) {
                // This is a plain substring match on the raw body, made before any JSON parsing,
                // so any reply containing that word takes the logout path.
                if (postResult.contains("status")) {
                    initLogOut(mActivity);
                } else {
                    Gson gson = new Gson().newBuilder().create();
                    StsAainBean stsBean = gson.fromJson(postResult, StsAainBean.class);
                    if (stsBean != null) {
                        if (stsBean.getCode() == 0) {
                            StsAainBean.DataBean data = stsBean.getData();
                            // Caches the result code as a string, for example "0", in the
                            // preferences.
                            SharedPrefrenceUtils.saveString(mActivity, "result_code", "" + stsBean.getCode());
                            // The data bean is converted to JSON and back to get a plain map keyed
                            // by the bean's field names. updateUserInfo merges that map into the
                            // cached user record, so the next toGetOssSecurityToken call reads the
                            // new token.
                            String dataJsonStr = JSONObject.toJSONString(data);
                            JSONObject dataJson = JSONObject.parseObject(dataJsonStr);
                            Map<String, Object> dataMap = dataJson.getInnerMap();
                            UserDataStore.getInstance().updateUserInfo(dataMap);

                            return getOssParams(data.getKeyId(), data.getKeySecret(), data.getSecurityToken(), data.getValidTime());
                        } else if (stsBean.getCode() != 401) {
                            if (stsBean.getCode() == -1) {
                                // The toast goes through runOnUiThread because toasts need the
                                // main thread, and this method is not dispatched through the UI
                                // executor.
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.show(mActivity, stsBean.getMsg(), 2);
                                    }
                                });
                            } else {
                                Log.e("ErrorCodeInfo", "获取新的 oss sls token接口,code=" + stsBean.getCode() + ",msg=" + stsBean.getMsg());
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure in the request, parsing or mapping shows a generic toast and returns
            // result_code 0. This lets the caller tell it apart from the null returned for handled
            // error codes.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.show(mActivity, "获取oss sls token失败", 1);
                }
            });
            JSONObject failObject = new JSONObject();
            failObject.put("result_code", 0);
            return failObject;
        }
        return null;
    }

    /**
     * 登出
     */
    private void initLogOut(Activity activity) {
        // Ends the session. It cancels the running OSS task, clears the cached user info, resets
        // two preference flags, tells the user the session expired and opens the password login
        // screen.
        MyOSSUtils.getInstance().cancelTask();
        UserDataStore.getInstance().clearUserInfo();
        SharedPrefrenceUtils.saveBoolean(activity, "hide_onekeypopview", false);
        ToastUtil.show(activity, "会话已过期,请重新登录", 2);
        // The preference key is written with its surrounding spaces, so readers must use exactly
        // the same string to see this value.
        SharedPrefrenceUtils.saveBoolean(activity, " whetherShowUnlock ", false);
        //跳转到密码登录界面
        ActivityAppManager.getInstance().jumpToPasswordLoginActivity(activity);
    }

    private JSONObject getOssParams(String keyId,
                                    String keySecret,
                                    String securityToken,
                                    long validTime) {
        // Packs the four credential values under the keys documented on toGetOssSecurityToken, so
        // the cached path and the refreshed path answer in the same shape.
        JSONObject returnObject = new JSONObject();
        returnObject.put("keyId", keyId);
        returnObject.put("keySecret", keySecret);
        returnObject.put("securityToken", securityToken);
        returnObject.put("validTime", validTime);
        return returnObject;
    }

    /**
     * 【文件上传】
     * 将文件单传OSS
     * 输入参数为：
     * "parametersOfOSS": {
     * "keyId": "xxx",
     * "securityToken": "xxx",
     * "keySecret": "xxx"
     * "expiration": "xxx",
     * "bucketName":"xxx",
     * "endPoint":"xxx",
     * }
     * "way": typeof(Number) --> 文件来源 ：  1: 相机照片 2：相机视频 3：相机照片/视频 4：系统相册图片 5:系统相册视频 6：系统相册图片/视频 7：系统文件
     * "maxSize": typeof(Number) --> 文件大小限制，单位KB
     * "path": typeof(String)，--> 图片/视频 要上传到  OSS 的文件夹名
     * "name": typeof(String)，--> 图片/视频 要上传到  OSS 的文件名（不含后缀）
     * <p>
     * 输出参数为：
     * "result_code":typeof(Number) 1
     * "content"：'errorCode': typeof(Number),--> -1：文件过大，-2：文件错误
     * 或 path, url
     * </p>
     */
    @ActionFilter
    public void uploadSingleFileByOSS(@BindingCallback BridgeCallback callback,
                                      @BindingId String id,
                                      @BindingNode(App.class) App app,
                                      @BindingNode(Page.class) Page page,
                                      @BindingApiContext ApiContext apiContext,
                                      @BindingExecutor(ExecutorType.UI) Executor uiExecutor,
                                      @BindingRequest JSONObject jsonObjectData) {
        // Permission prompts and picker dialogs are started from here, so the whole selection is
        // posted to the UI executor. The bridge callback is answered later, from whichever picker,
        // compression or upload callback fires.
        uiExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Both methods answer with result code 1. The applet tells an error from a started
                // upload by the content: an errorCode of -1 or -2, or null with a tip, for an
                // error; path and url for a started upload.
                CallbackAppletMsgInterface callbackAppletMsgInterface = new CallbackAppletMsgInterface() {
                    @Override
                    public void callbackMsg(JSONObject contentJsonObject, String msgOfTips) {
                        callback.sendJSONResponse(NativeToAppletJsAPIUtil.createBackResult(1, contentJsonObject, msgOfTips));
                    }

                    @Override
                    public void useOSSUploadStart(JSONObject contentJsonObject, String msgOfTips) {
                        callback.sendJSONResponse(NativeToAppletJsAPIUtil.createBackResult(1, contentJsonObject, msgOfTips));
                    }
                };
                // With null watermarks, images from any source are uploaded unchanged and always
                // pass through the size check.
                selectUploadSingleFileByWay(app.getAppId(), apiContext.getActivity(), jsonObjectData, null, callbackAppletMsgInterface);
            }
        });
    }

    /**
     * Reads the OSS parameters and target naming from the request, then opens the picker chosen by
     * way; the chosen file comes back through CallbackFilePathInterface. A null request, a missing
     * parametersOfOSS, an empty endPoint or a way outside 1 to 7 returns without answering the
     * bridge callback.
     */
    private void selectUploadSingleFileByWay(String appId, Activity mActivity, JSONObject jsonObjectData, JSONArray waterMarks, CallbackAppletMsgInterface callbackAppletMsgInterface) {
        if (jsonObjectData == null) {
            return;
        }
        JSONObject parametersOfOSS = jsonObjectData.getJSONObject("parametersOfOSS");
        if (parametersOfOSS == null) {
            return;
        }
        String keyId = parametersOfOSS.getString("keyId");
        String keySecret = parametersOfOSS.getString("keySecret");
        String securityToken = parametersOfOSS.getString("securityToken");
        String bucketName = parametersOfOSS.getString("bucketName");
        String endPoint = parametersOfOSS.getString("endPoint");
        // getLongValue and getIntValue give 0 for absent keys. A missing expiration is passed on
        // as 0, and a missing way matches no case. A missing maxSize also reads as 0, so only
        // files under 1024 bytes pass the whole-kilobyte check: 1023 / 1024 = 0 is not greater
        // than 0, but 2048 / 1024 = 2 is.
        long expiration = parametersOfOSS.getLongValue("expiration");
        String path = jsonObjectData.getString("path");
        String name = jsonObjectData.getString("name");
        int way = jsonObjectData.getIntValue("way");
        // 图片或视频大小限制
        Long maxSize = jsonObjectData.getLongValue("maxSize");


        if (StringUtils.isNotEmpty(endPoint)) {
            // The scheme is added here; ossUpLoadFromApplet strips it again when it builds the
            // public URL.
            String endPointHost = "https://" + endPoint;
            CallbackFilePathInterface callbackFilePathInterface = new CallbackFilePathInterface() {
                // The camera and album deliver a path string, and the file manager delivers a
                // File. The two routes differ in how the suffix is taken and in whether watermarks
                // are applied.
                @Override
                public void backChoiceFilePath(String openFilePath, String msgOfTips) {
                    dealFileFromCameraOrAlbumAndUpload(appId, mActivity, openFilePath, maxSize, callbackAppletMsgInterface, waterMarks, path, name, endPointHost, keyId, keySecret, securityToken, expiration, bucketName, msgOfTips);
                }

                @Override
                public void backChoiceFile(File openImageFile, String msgOfTips) {
                    dealFileFromSysFile(appId, mActivity, openImageFile, maxSize, callbackAppletMsgInterface, waterMarks, path, name, endPointHost, keyId, keySecret, securityToken, expiration, bucketName);
                }
            };
            switch (way) {
                // 相机 --> 照片
                case 1:
                    initPullSrcCamera(mActivity, PictureSelectConstant.ONLY_IMAGE, callbackFilePathInterface);
                    break;
                // 相机 --> 视频
                case 2:
                    initPullSrcCamera(mActivity, PictureSelectConstant.ONLY_VIDEO, callbackFilePathInterface);
                    break;
                // 相机 --> 照片 + 视频
                case 3:
                    initPullSrcCamera(mActivity, PictureSelectConstant.ALL, callbackFilePathInterface);
                    break;
                // 系统相册 --> 图片
                case 4:
                    initPullSrcAlbum(mActivity, PictureSelectConstant.ONLY_IMAGE, callbackFilePathInterface);
                    break;
                // 系统相册 --> 视频
                case 5:
                    initPullSrcAlbum(mActivity, PictureSelectConstant.ONLY_VIDEO, callbackFilePathInterface);
                    break;
                // 系统相册 --> 图片 + 视频
                case 6:
                    initPullSrcAlbum(mActivity, PictureSelectConstant.ALL, callbackFilePathInterface);
                    break;
                // 直接打开文件
                case 7:
                    openFileManager(mActivity, callbackFilePathInterface);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 处理直接打开文件
     */
    private void dealFileFromSysFile(String appId, Activity mActivity, File openImageFile, Long maxSize, CallbackAppletMsgInterface callbackAppletMsgInterface, JSONArray waterMarks, String path, String name, String endPointHost, String keyId, String keySecret, String securityToken, Long expiration, String bucketName) {
        // Handles a file chosen in the file manager. A missing file returns with no answer, and an
        // empty file answers errorCode -2. Otherwise the size limit is checked, the applet is told
        // to show a loading tip and the upload starts. waterMarks is not used on this route.
        boolean exists = openImageFile.exists();
        if (!exists) {
            return;
        }
        long fileSize = openImageFile.length();
        // 0k文件直接不传
        if (fileSize == 0) {
            JSONObject errorInfo = new JSONObject();
            errorInfo.put("errorCode", -2);
            /* 文件错误 */
            callbackAppletMsgInterface.callbackMsg(errorInfo, "文件错误");
            return;
        }
        String openFilePath = openImageFile.getAbsolutePath();
        if (StringUtils.isNotEmpty(openFilePath)) {
            if (StringUtils.isNotEmpty(endPointHost)) {
                // Integer division floors to whole kilobytes, so a 10239-byte file counts as 9 KB
                // and passes a maxSize of 9.
                if ((fileSize / 1024) > maxSize) {
                    JSONObject errorInfo = new JSONObject();
                    errorInfo.put("errorCode", -1);
                    /* 文件过大 */
                    callbackAppletMsgInterface.callbackMsg(errorInfo, "文件过大");
                    return;
                }
                // Sent as a separate push to the applet before the upload, so it can show a
                // loading tip while the bridge answer is still pending.
                showLoadingCallback(appId, "处理中...");
                /* 获取文件后缀名称---》带 ”.“ */
                String fileType = Util.getLocalFileName(openFilePath);
                Log.e("suffix", "文件后缀名称：" + fileType);
                // The object key is folder, slash, name and suffix. For example, path "docs", name
                // "a1" and suffix ".pdf" give "docs/a1.pdf". A null path or name becomes the text
                // "null" through string concatenation.
                String objectKey = path + "/" + name + fileType;

                ossUpLoadFromApplet(mActivity, endPointHost, keyId, keySecret, securityToken, expiration, bucketName, objectKey, openFilePath, callbackAppletMsgInterface);
            }
        }
    }

    /**
     * 处理拍照和相册的文件，并上传到 oss
     */
    private void dealFileFromCameraOrAlbumAndUpload(String appId, Activity mActivity, String openFilePath, Long maxSize, CallbackAppletMsgInterface callbackAppletMsgInterface, JSONArray waterMarks, String path, String name, String endPointHost, String keyId, String keySecret, String securityToken, Long expiration, String bucketName, String msgOfTips) {
        // Handles a path from the camera or album. An empty path or a missing file ends silently,
        // and an empty file answers errorCode -2. Non-video files with watermarks are stamped,
        // compressed and uploaded from the compressed copy, with no size check. Other images and
        // videos are checked against maxSize and uploaded from the original path.
        if (StringUtils.isNotEmpty(openFilePath)) {
            File openImageFile = new File(openFilePath);
            boolean exists = openImageFile.exists();
            if (!exists) {
                return;
            }
            long fileSize = openImageFile.length();
            // 0k文件直接不传
            if (fileSize == 0) {
                JSONObject errorInfo = new JSONObject();
                errorInfo.put("errorCode", -2);
                /* 文件错误 */
                callbackAppletMsgInterface.callbackMsg(errorInfo, "文件错误");
                return;
            }

            /* 获取文件后缀名称---》带 ”.“ */
            String fileType = "";
            if (openFilePath.contains(".")) {
                // The suffix is everything from the last dot in the whole path, so
                // "/sdcard/DCIM/IMG_7.jpg" gives ".jpg". A path without a dot gets no suffix.
                fileType = openFilePath.substring(openFilePath.lastIndexOf("."));
            }
            Log.e("suffix", "文件后缀名称：" + fileType);
            // Only names ending in "mp4" or "MP4" count as video. Any other file, including other
            // video formats, takes the image branch.
            boolean isVideo = openFilePath.endsWith("mp4") || openFilePath.endsWith("MP4");
            String objectKey = path + "/" + name + fileType;
            if (!isVideo) {
                /* 图片类型 */
                if (waterMarks != null && waterMarks.size() > 0) {
                    // Reached only with a non-empty array. An empty array falls through to the
                    // size-checked branch below.
                    showLoadingCallback(appId, "处理中...");
                    /**
                     * 处理水印
                     */
                    ImageUtils imageUtils = new ImageUtils();
                    // If the path cannot be decoded to a Bitmap, the applet is told "增加水印失败" with
                    // null content, and the original is not uploaded.
                    Bitmap openImageBitmap = imageUtils.localImagePathToBitmap(openFilePath);
                    if (openImageBitmap != null) {
                        getWaterMarkInfo(mActivity, openImageBitmap, waterMarks, new CallbackImgCompressInterface() {
                            @Override
                            public void imgCompressComplete(String imgCompressAfterPath) {
                                // An empty compressed path is reported to the applet and also
                                // shown as a toast. The toast is posted with runOnUiThread because
                                // it is raised from the compressor's callback.
                                if (TextUtils.isEmpty(imgCompressAfterPath)) {
                                    /* 增加水印失败 */
                                    callbackAppletMsgInterface.callbackMsg(null, "增加水印失败");
                                    mActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtil.show(mActivity, "获取签到水印图片失败", 1);
                                        }
                                    });

                                } else {
                                    // The upload reads the compressed, watermarked file, but
                                    // objectKey keeps the suffix taken from the original path.
                                    ossUpLoadFromApplet(mActivity, endPointHost, keyId, keySecret, securityToken, expiration, bucketName, objectKey, imgCompressAfterPath, callbackAppletMsgInterface);
                                }
                            }

                            @Override
                            public void imgCompressFailure(String erroMsg) {
                                callbackAppletMsgInterface.callbackMsg(null, "增加水印失败");
                            }
                        });
                    } else {
                        callbackAppletMsgInterface.callbackMsg(null, "增加水印失败");
                    }
                } else {
                    // Unwatermarked images get the same whole-kilobyte limit as videos and system
                    // files.
                    if ((fileSize / 1024) > maxSize) {
                        JSONObject errorInfo = new JSONObject();
                        errorInfo.put("errorCode", -1);
                        /* 文件过大 */
                        callbackAppletMsgInterface.callbackMsg(errorInfo, "文件过大");
                        return;
                    }
                    showLoadingCallback(appId, "处理中...");
                    ossUpLoadFromApplet(mActivity, endPointHost, keyId, keySecret, securityToken, expiration, bucketName, objectKey, openFilePath, callbackAppletMsgInterface);
                }
            } else {
                /* 视频类型 */
                if ((fileSize / 1024) > maxSize) {
                    JSONObject errorInfo = new JSONObject();
                    errorInfo.put("errorCode", -1);
                    /* 文件过大 */
                    callbackAppletMsgInterface.callbackMsg(errorInfo, "文件过大");
                    return;
                }
                showLoadingCallback(appId, "处理中...");
                ossUpLoadFromApplet(mActivity, endPointHost, keyId, keySecret, securityToken, expiration, bucketName, objectKey, openFilePath, callbackAppletMsgInterface);
            }
        }

    }

    /**
     * 打开系统文件
     *
     * @param mActivity
     * @param callbackFilePathInterface
     */
    private void openFileManager(Activity mActivity, CallbackFilePathInterface callbackFilePathInterface) {
        // Opens the file browser rooted at the app's external files directory. It lists files only
        // and loads entries synchronously. A pick hands the File to backChoiceFile with an empty
        // tip; closing the browser without a pick sends nothing back to the applet.
        ExplorerConfig explorerConfig = new ExplorerConfig(Application10.getAppContext());

        //根目录
        explorerConfig.setRootDir(Application10.getAppContext().getExternalFilesDir(null));
        explorerConfig.setLoadAsync(false);//是否异步加载文件
        //@BrowserMode int browserMode 浏览模式：0表示目录和文件；1表示文件；2表示目录
        explorerConfig.setExplorerMode(1);
        explorerConfig.setOnFilePickedListener(new OnFilePickedListener() {
            @Override
            public void onFilePicked(File pickedFile) {
                callbackFilePathInterface.backChoiceFile(pickedFile, "");
            }
        });

        FilePicker picker = new FilePicker(mActivity);
        picker.setExplorerConfig(explorerConfig);
        picker.show();
    }

    /**
     * 从相册获取
     *
     * @param mActivity
     * @param canSelectPictureType
     * @param callbackFilePathInterface
     */
    private void initPullSrcAlbum(Activity mActivity, int canSelectPictureType, CallbackFilePathInterface callbackFilePathInterface) {
        //需要最新校验权限
        PermissionUtils.requestReadWritePermission(mActivity, true, true, false, new CallbackListener() {
            // The flags passed to the read/write permission request are kept as they are. If the
            // permission is refused, nothing is sent back and the bridge call stays unanswered.
            @Override
            public void completeCallback(boolean granted, String errMessage, Map params_map) {
                if (granted) {
                    PictureSelectOptions pictureSelectOptions = new PictureSelectOptions();
                    // The allowed media type comes from the caller. Crop and compression are
                    // turned off here, so any image shrinking happens only on the watermark route.
                    pictureSelectOptions.setCanSelectPictureType(canSelectPictureType);

                    // The minimum and maximum selection count are both 1, so the picker yields a
                    // single item.
                    pictureSelectOptions.setFilterVideoMaxSecond(1000);//最大视频选取时长
                    pictureSelectOptions.setFilterVideoMinSecond(1);//最小视频选取时长
                    pictureSelectOptions.setNeedCrop(false);//是否需要剪切
                    pictureSelectOptions.setNeedCompress(false); //是否需要压缩
                    pictureSelectOptions.setVideoQuality(1);
                    pictureSelectOptions.setCompressionQualityUseCrop(90);
                    pictureSelectOptions.setShowGif(false);//是否显示gif
                    pictureSelectOptions.setMaxSelectNum(1);//最大图片选择数量
                    pictureSelectOptions.setMinSelectNum(1);//最小图片选择数量

                    VideoAndPhotoSelectionManager.getInstance().getImgFromGallery(mActivity, pictureSelectOptions, new GetVideoAndPhotoCallback() {
                        @Override
                        public void successGetPath(List<PictureInfoEntity> imgPathList) {
                            // Index 0 is the single picked item; its real path goes on with an
                            // empty tip.
                            String openFilePath = imgPathList.get(0).getRealPath();
                            callbackFilePathInterface.backChoiceFilePath(openFilePath, "");
                        }

                        // Cancel and error are ignored, so the applet gets no answer for this call
                        // when the user backs out or the selection fails.
                        @Override
                        public void cancel() {

                        }

                        @Override
                        public void error() {

                        }
                    });
                }
            }
        });

    }

    /**
     * 上传文件
     *
     * @param mActivity
     * @param endPoint
     * @param keyId
     * @param keySecret
     * @param securityToken
     * @param expiration
     * @param bucketName
     * @param objectKey
     * @param imgCompressAfterPath
     * @param callbackAppletMsgInterface
     */
    private void ossUpLoadFromApplet(Activity mActivity, String endPoint, String keyId, String keySecret, String securityToken, long expiration, String bucketName, String objectKey, String imgCompressAfterPath, CallbackAppletMsgInterface callbackAppletMsgInterface) {
        // Starts the upload and answers the applet straight away. The response with path and url
        // is sent after upBurstFileFromApplet returns, not from successFile, so the applet must
        // poll getOSSUploadProgress to learn the outcome.
        AppletOssUtils appletOssUtils = AppletOssUtils.getInstance();
        OssUpdateFromAppletInfo info = new OssUpdateFromAppletInfo();
        info.setObjectKey(objectKey);
        info.setFileLocalPath(imgCompressAfterPath);
        // The tracking record starts at progress 0 and is marked as uploading.
        info.setFileProgress(0L);
        info.setFileUploadIng(true);
        appletOssUtils.upBurstFileFromApplet(mActivity, endPoint, keyId, keySecret, securityToken, expiration, bucketName, info, new OssUpFileFromAppletCallBack() {
            @Override
            public void progress(long currentSize, long totalSize) {
                // Reports with a zero size are skipped, so percent keeps its previous value. A -1
                // left by an earlier failure is overwritten once a positive report arrives.
                if (currentSize > 0 && totalSize > 0) {
                    percent = Util.getPercent(currentSize, totalSize);
                }
            }

            @Override
            public void successFile(OssUpdateFromAppletInfo ossFileModel) {
            }

            @Override
            public void onFailure(OssUpdateFromAppletInfo ossFileModel, OssErrorInfo ossErrorInfo) {
                // -1 is the failure marker that getOSSUploadProgress checks. The error details are
                // stored only when the callback provides them; otherwise the fields from an
                // earlier failure remain.
                percent = -1;
                /* 存储错误信息 */
                if (ossErrorInfo != null) {
                    uploadErrorMessage = ossErrorInfo.getMessage();
                    errorInfoDomain = ossErrorInfo.getDomain();
                    errorCode = ossErrorInfo.getCode();
                }
            }
        });
        // The URL uses the bucket as a sub-domain of the endpoint host and the object key as its
        // path. For example, bucket "bk" with key "docs/a1.pdf" gives host "bk." followed by the
        // endpoint host, and path "/docs/a1.pdf".
        String urlImgStr = "https://" + bucketName + "." + endPoint.replace("https://", "") + "/" + objectKey;
        Log.e("ossUpLoadFromApplet", urlImgStr);
        JSONObject fileInfoJsonObject = new JSONObject();
        fileInfoJsonObject.put("path", objectKey);
        fileInfoJsonObject.put("url", urlImgStr);
        callbackAppletMsgInterface.useOSSUploadStart(fileInfoJsonObject, "");
    }


    /**
     * Stamps the watermarks, compresses the result to a file through HFBitmapCompressorUtil, and
     * reports either the file path or the exception text to the callback. Its caller passes a
     * non-null bitmap, and generateWaterMarkBitmap then never returns null, so the compression
     * step always runs.
     */
    private void getWaterMarkInfo(final Activity mActivity, final Bitmap openImageBitmap, final JSONArray waterMarks, final CallbackImgCompressInterface imgCompressCallback) {
        Bitmap waterMarkBitmap = generateWaterMarkBitmap(mActivity, waterMarks, openImageBitmap);
        if (waterMarkBitmap != null) {
            Log.e("getWaterMarkInfo", "宽:" + waterMarkBitmap.getWidth() + ",高:" + waterMarkBitmap.getHeight());
            HFBitmapCompressorUtil bitmapCompressorUtil = new HFBitmapCompressorUtil();
            bitmapCompressorUtil.compressorCheckInWaterMarkImg(mActivity, waterMarkBitmap, new BitmapCompressor.CompressCallback() {
                @Override
                public void onComplete(String filePath) {
                    imgCompressCallback.imgCompressComplete(filePath);
                }

                @Override
                public void onError(Exception ex) {
                    imgCompressCallback.imgCompressFailure(ex.toString());
                }
            });
        }
    }

    /**
     * Parses the watermark array into WaterMarkBean entries and draws each entry's text in white
     * at size 64. Entries without an edge object or with empty text are skipped. If nothing is
     * drawn, including for an empty list or a null parse result, the original bitmap is returned.
     */
    private Bitmap generateWaterMarkBitmap(Activity mActivity, JSONArray waterMarks, Bitmap openImageBitmap) {
        GsonUtil gsonUtil = new GsonUtil();
        CheckInWaterMarkUtil checkInWaterMarkUtil = new CheckInWaterMarkUtil();
        List<WaterMarkBean> waterMarkBeanList = gsonUtil.parseString2List(waterMarks.toString(), WaterMarkBean.class);
        if (waterMarkBeanList != null && waterMarkBeanList.size() > 0) {
            int waterSize = waterMarkBeanList.size();
            Bitmap lastBitmap = null;
            // Which edge values are present picks the corner, and at most one branch matches per
            // entry. None set gives bottom right with no offset; only top gives top right; only
            // left gives bottom left; only right gives bottom right. Left with top, or all four,
            // gives top left; right with bottom gives bottom right; left with bottom gives bottom
            // left; right with top gives top right. Other mixes, such as left with right only,
            // draw nothing for that entry.
            for (int i = 0; i < waterSize; i++) {
                WaterMarkBean waterMarkBean = waterMarkBeanList.get(i);
                if (waterMarkBean != null) {
                    WaterMarkBean.EdgeBean edgeBean = waterMarkBean.getEdge();
                    if (edgeBean != null) {
                        Integer left = edgeBean.getLeft();
                        Integer top = edgeBean.getTop();
                        Integer right = edgeBean.getRight();
                        Integer bottom = edgeBean.getBottom();

                        String textWaterMark = waterMarkBean.getText();
                        // The first drawn entry works on the original bitmap and each later one on
                        // lastBitmap, so several entries stack on one image.
                        if (left == null && top == null && right == null && bottom == null && StringUtils.isNotEmpty(textWaterMark)) {
                            /* 水印位置 右下角 */
                            lastBitmap = checkInWaterMarkUtil.drawTextToRightBottom(mActivity, lastBitmap != null ? lastBitmap : openImageBitmap, textWaterMark, 64, Color.WHITE, 0, 0);
                        }
                        if (top != null && left == null && right == null && bottom == null && StringUtils.isNotEmpty(textWaterMark)) {
                            /* 水印位置 右上角 */
                            if (lastBitmap != null) {
                                lastBitmap = checkInWaterMarkUtil.drawTextToRightTop(mActivity, lastBitmap, textWaterMark, 64, Color.WHITE, 0, top);
                            } else {
                                lastBitmap = checkInWaterMarkUtil.drawTextToRightTop(mActivity, openImageBitmap, textWaterMark, 64, Color.WHITE, 0, top);
                            }
                        }
                        if (left != null && top == null && right == null && bottom == null && StringUtils.isNotEmpty(textWaterMark)) {
                            /* 水印位置 左下 */
                            if (lastBitmap != null) {
                                lastBitmap = checkInWaterMarkUtil.drawTextToLeftBottom(mActivity, lastBitmap, textWaterMark, 64, Color.WHITE, left, 0);
                            } else {
                                lastBitmap = checkInWaterMarkUtil.drawTextToLeftBottom(mActivity, openImageBitmap, textWaterMark, 64, Color.WHITE, left, 0);
                            }

                        }
                        if (right != null && top == null && left == null && bottom == null && StringUtils.isNotEmpty(textWaterMark)) {
                            /* 水印位置 右下 */
                            if (lastBitmap != null) {
                                lastBitmap = checkInWaterMarkUtil.drawTextToRightBottom(mActivity, lastBitmap, textWaterMark, 64, Color.WHITE, right, 0);
                            } else {
                                lastBitmap = checkInWaterMarkUtil.drawTextToRightBottom(mActivity, openImageBitmap, textWaterMark, 64, Color.WHITE, right, 0);
                            }
                        }

                        // 特殊情况下的水印位置
                        if (left != null && top != null && right != null && bottom != null && StringUtils.isNotEmpty(textWaterMark)) {
                            /* 水印位置 左上 ，使用相对左上角的距离 */
                            if (lastBitmap != null) {
                                // With all four edges set, right and bottom are ignored. For
                                // example, {left:20, top:30, right:5, bottom:5} draws at top left
                                // with offset 20, 30.
                                lastBitmap = checkInWaterMarkUtil.drawTextToLeftTop(mActivity, lastBitmap, textWaterMark, 64, Color.WHITE, left, top);
                            } else {
                                lastBitmap = checkInWaterMarkUtil.drawTextToLeftTop(mActivity, openImageBitmap, textWaterMark, 64, Color.WHITE, left, top);
                            }
                        }
                        if (left != null && top != null && right == null && bottom == null && StringUtils.isNotEmpty(textWaterMark)) {
                            /* 水印位置 左上 */
                            if (lastBitmap != null) {
                                lastBitmap = checkInWaterMarkUtil.drawTextToLeftTop(mActivity, lastBitmap, textWaterMark, 64, Color.WHITE, left, top);
                            } else {
                                lastBitmap = checkInWaterMarkUtil.drawTextToLeftTop(mActivity, openImageBitmap, textWaterMark, 64, Color.WHITE, left, top);
                            }
                        }
                        if (right != null && bottom != null && top == null && left == null && StringUtils.isNotEmpty(textWaterMark)) {
                            /* 水印位置 右下 */
                            if (lastBitmap != null) {
                                lastBitmap = checkInWaterMarkUtil.drawTextToRightBottom(mActivity, lastBitmap, textWaterMark, 64, Color.WHITE, right, bottom);
                            } else {
                                lastBitmap = checkInWaterMarkUtil.drawTextToRightBottom(mActivity, openImageBitmap, textWaterMark, 64, Color.WHITE, right, bottom);
                            }
                        }
                        if (left != null && bottom != null && right == null && top == null && StringUtils.isNotEmpty(textWaterMark)) {
                            /* 水印位置 左下 */
                            if (lastBitmap != null) {
                                lastBitmap = checkInWaterMarkUtil.drawTextToLeftBottom(mActivity, lastBitmap, textWaterMark, 64, Color.WHITE, left, bottom);
                            } else {
                                lastBitmap = checkInWaterMarkUtil.drawTextToLeftBottom(mActivity, openImageBitmap, textWaterMark, 64, Color.WHITE, left, bottom);
                            }
                        }
                        if (right != null && top != null && left == null && bottom == null && StringUtils.isNotEmpty(textWaterMark)) {
                            /* 水印位置 右上 */
                            if (lastBitmap != null) {
                                lastBitmap = checkInWaterMarkUtil.drawTextToRightTop(mActivity, lastBitmap, textWaterMark, 64, Color.WHITE, right, top);
                            } else {
                                lastBitmap = checkInWaterMarkUtil.drawTextToRightTop(mActivity, openImageBitmap, textWaterMark, 64, Color.WHITE, right, top);
                            }
                        }
                    }
                }
            }

            // Falls back to the untouched bitmap when no draw produced a result.
            if (lastBitmap != null) {
                return lastBitmap;
            }
        }
        return openImageBitmap;
    }

    /**
     * 从相机获取
     *
     * @param mActivity
     * @param callbackFilePathInterface
     */
    private void initPullSrcCamera(Activity mActivity, int canSelectPictureType, CallbackFilePathInterface callbackFilePathInterface) {
        //需要最新校验权限
        PermissionUtils.requestCameraPermission(mActivity, new CallbackListener() {
            @Override
            public void completeCallback(boolean granted, String errMessage, Map params_map) {
                // The camera opens only when camera permission is granted; a refusal leaves the
                // bridge call unanswered.
                if (granted) {
                    PictureSelectOptions pictureSelectOptions = new PictureSelectOptions();
                    pictureSelectOptions.setCanSelectPictureType(canSelectPictureType);//1:照片，2:视频 0：全部
                    pictureSelectOptions.setRecordVideoMaxSecond(1800);//最长30min

                    pictureSelectOptions.setNeedCrop(false);//是否需要剪切
                    pictureSelectOptions.setNeedCompress(false); //是否需要压缩
                    pictureSelectOptions.setVideoQuality(1);
                    pictureSelectOptions.setCompressionQualityUseCrop(80);
                    VideoAndPhotoSelectionManager.getInstance().getImgOrVideoFromCamera(mActivity, pictureSelectOptions, new GetVideoAndPhotoCallback() {
                        @Override
                        public void successGetPath(List<PictureInfoEntity> imgPathList) {
                            // The capture is taken as index 0 and passed on with an empty tip, the
                            // same as an album pick.
                            String openFilePath = imgPathList.get(0).getRealPath();
                            callbackFilePathInterface.backChoiceFilePath(openFilePath, "");
                        }

                        // As in the album flow, cancel and error send nothing back to the applet.
                        @Override
                        public void cancel() {

                        }

                        @Override
                        public void error() {

                        }
                    });
                }
            }
        });
    }


    /**
     * 通知小程序显示加载提示
     */
    private void showLoadingCallback(String appId, String appletLoadMsg) {
        // Builds a push message for the applet's showLoadingCallback event, with the tip text as
        // content. It goes out through sendMsgToApplet under the appId, separately from the bridge
        // callback that is still pending.
        JSONObject callbackData = new JSONObject();
        callbackData.put("result_code", true);
        callbackData.put("content", appletLoadMsg);
        callbackData.put("msg", "");
        NativeToAppletJsAPIUtil.sendMsgToApplet(appId, callbackData, "showLoadingCallback");
    }

    /**
     * 【文件上传】
     * 将图片上传到OSS，并带有签到水印
     * 输入参数为：
     * "way": typeof(Number) --> 文件来源 ： 1: 相机 2：系统相册
     * "parametersOfOSS": {
     * "keyId": "xxx",
     * "securityToken": "xxx",
     * "keySecret": "xxx"
     * "expiration": "xxx",
     * "bucketName":"xxx",
     * "endPoint":"xxx",
     * }
     * "path": typeof(String)， --> 图片要上传到  OSS 的文件夹名
     * "name": typeof(String)， --> 图片要上传到  OSS 的文件名（不含后缀）
     * "maxSize": typeof(Number) --> 文件大小限制，单位KB
     * "waterMarks": typeof(Array)  --> 水印信息
     * [{
     * "text": typeof(String),
     * "edge": {
     * "top": typeof(Number),
     * "left"：typeof(Number),
     * "bottom": typeof(Number),
     * "right": typeof(Number)
     * }
     * }]
     * 返回参数：
     * "result_code": 1
     * "content"：path, url
     * 错误编码：-1：文件过大，-2：文件错误
     */
    @ActionFilter
    public void getImageWithWaterMarkByOSS(@BindingCallback BridgeCallback callback,
                                           @BindingId String id,
                                           @BindingNode(App.class) App app,
                                           @BindingNode(Page.class) Page page,
                                           @BindingApiContext ApiContext apiContext,
                                           @BindingExecutor(ExecutorType.UI) Executor uiExecutor,
                                           @BindingRequest JSONObject jsonObjectData) {
        // Follows the same flow as uploadSingleFileByOSS, but passes the request's watermarks on
        // so that picked images are stamped before upload.
        uiExecutor.execute(new Runnable() {
            @Override
            public void run() {
                CallbackAppletMsgInterface callbackAppletMsgInterface = new CallbackAppletMsgInterface() {
                    @Override
                    public void callbackMsg(JSONObject contentJsonObject, String msgOfTips) {
                        callback.sendJSONResponse(NativeToAppletJsAPIUtil.createBackResult(1, contentJsonObject, msgOfTips));
                    }

                    @Override
                    public void useOSSUploadStart(JSONObject contentJsonObject, String msgOfTips) {
                        callback.sendJSONResponse(NativeToAppletJsAPIUtil.createBackResult(1, contentJsonObject, msgOfTips));
                    }
                };

                selectImageWithWaterMarkWay(app.getAppId(), apiContext.getActivity(), jsonObjectData, callbackAppletMsgInterface);
            }
        });
    }

    private void selectImageWithWaterMarkWay(String appId, Activity mActivity, JSONObject jsonObjectData, CallbackAppletMsgInterface callbackAppletMsgInterface) {
        // Both jsonObjectData and parametersOfOSS must be present, because they are read directly.
        // Only way 1 (camera) and way 2 (album) open a picker, and both are limited to images. Any
        // other way, an empty endPoint or an absent waterMarks array ends without an answer.
        int way = jsonObjectData.getIntValue("way");

        JSONObject parametersOfOSS = jsonObjectData.getJSONObject("parametersOfOSS");
        String keyId = parametersOfOSS.getString("keyId");
        String keySecret = parametersOfOSS.getString("keySecret");
        String securityToken = parametersOfOSS.getString("securityToken");
        String bucketName = parametersOfOSS.getString("bucketName");
        String endPoint = parametersOfOSS.getString("endPoint");
        long expiration = parametersOfOSS.getLongValue("expiration");
        String path = jsonObjectData.getString("path");
        String name = jsonObjectData.getString("name");
        // 图片或视频大小限制
        long maxSize = jsonObjectData.getLongValue("maxSize");
        // 水印信息
        JSONArray waterMarks = jsonObjectData.getJSONArray("waterMarks");
        // An empty waterMarks array passes this check but is later treated as having no
        // watermarks, so the image is then size-checked and uploaded unchanged.
        if (StringUtils.isNotEmpty(endPoint) && waterMarks != null) {
            String endPointHost = "https://" + endPoint;
            CallbackFilePathInterface callbackFilePathInterface = new CallbackFilePathInterface() {
                @Override
                public void backChoiceFilePath(String openFilePath, String msgOfTips) {
                    dealFileFromCameraOrAlbumAndUpload(appId, mActivity, openFilePath, maxSize, callbackAppletMsgInterface, waterMarks, path, name, endPointHost, keyId, keySecret, securityToken, expiration, bucketName, msgOfTips);
                }

                @Override
                public void backChoiceFile(File openImageFile, String msgOfTips) {
                    dealFileFromSysFile(appId, mActivity, openImageFile, maxSize, callbackAppletMsgInterface, waterMarks, path, name, endPointHost, keyId, keySecret, securityToken, expiration, bucketName);
                }
            };

            switch (way) {
                // 相机 --> 照片
                case 1:
                    initPullSrcCamera(mActivity, PictureSelectConstant.ONLY_IMAGE, callbackFilePathInterface);
                    break;
                // 系统相册 --> 图片
                case 2:
                    initPullSrcAlbum(mActivity, PictureSelectConstant.ONLY_IMAGE, callbackFilePathInterface);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 【文件上传】
     * 获取OSS的上传进度
     * progress:进度
     * 错误情况下：
     * "result_code":5（有错误域时）或 0
     * result: {
     * 'progress': -1,
     * 'domain':'客户端错误',
     * 'code': -1,
     * 'message': "..."
     * }
     */
    @ActionFilter
    public void getOSSUploadProgress(@BindingCallback BridgeCallback callback,
                                     @BindingId String id,
                                     @BindingNode(App.class) App app,
                                     @BindingNode(Page.class) Page page,
                                     @BindingApiContext ApiContext apiContext,
                                     @BindingExecutor(ExecutorType.UI) Executor uiExecutor,
                                     @BindingRequest JSONObject jsonObjectData) {
        // Reports the shared upload state. A non-negative percent answers result code 1 with
        // progress only. A percent of -1 answers code 0, or 5 when an error domain was stored,
        // along with the domain, code and message of the last failure. For example, percent -1
        // with an empty domain gives result code 0 and progress -1.
        JSONObject errInfoJson = new JSONObject();
        JSONObject returnObject = new JSONObject();
        int resultCode = 1;
        String msg = "进度正常";
        if (percent < 0) {
            resultCode = 0;
            if (StringUtils.isNotEmpty(errorInfoDomain)) {
                resultCode = 5;
            }
            returnObject.put("progress", percent);
            returnObject.put("domain", errorInfoDomain);
            returnObject.put("code", errorCode);
            returnObject.put("message", uploadErrorMessage);
            msg = "进度异常";
        } else {
            returnObject.put("progress", percent);
        }

        callback.sendJSONResponse(NativeToAppletJsAPIUtil.createBackResult(resultCode, returnObject, msg));
    }

    /**
     * 完成 OSS 文件上传，取消上传任务并重置进度
     */
    @ActionFilter
    public void completeOSSUpload(@BindingCallback BridgeCallback callback,
                                  @BindingId String id,
                                  @BindingNode(App.class) App app,
                                  @BindingNode(Page.class) Page page,
                                  @BindingApiContext ApiContext apiContext,
                                  @BindingExecutor(ExecutorType.UI) Executor uiExecutor,
                                  @BindingRequest JSONObject jsonObjectData) {
        // Cancels the running upload and zeroes percent, so the next progress poll reads as
        // normal. The stored error fields stay in place but appear again only after a new failure
        // sets percent to -1.
        AppletOssUtils.getInstance().cancelTask();
        percent = 0;
        callback.sendJSONResponse(NativeToAppletJsAPIUtil.createBackResult(1, null, ""));
    }

    /**
     * Carries the picked source to the upload step: a path string from the camera or album, or a
     * File from the file manager.
     */
    interface CallbackFilePathInterface {
        void backChoiceFilePath(String openFilePath, String msgOfTips);

        void backChoiceFile(File openImageFile, String msgOfTips);
    }

    /**
     * Ways to answer the pending bridge call. Both implementations here send result code 1:
     * callbackMsg carries error content or a tip, and useOSSUploadStart carries the path and url
     * of a started upload.
     */
    interface CallbackAppletMsgInterface {
        void callbackMsg(JSONObject jsonObject, String msgOfTips);

        void useOSSUploadStart(JSONObject contentJsonObject, String msgOfTips);
    }

    /**
     * Result of the watermark compression step: the path of the written file, or an error text.
     */
    interface CallbackImgCompressInterface {
        void imgCompressComplete(String imgCompressAfterPath);

        void imgCompressFailure(String message);
    }

}
