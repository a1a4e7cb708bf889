/*
 * Lets a mini-program take a photo or record a video, then upload the file to OSS, and reports
 * each step back to it. hfCaptureAndUploadToOSS checks the request on the UI executor and answers
 * at once with the target "path/name". It then asks for camera and storage permission and opens
 * the camera. Photos go straight to a size check and upload. Videos may first be compressed on a
 * worker thread and saved to the album. Each stage pushes an event through sendCallbackToApplet
 * and writes a state into uploadStateMap under the "path/name" key, which hfGetOSSUploadProgress
 * reads when the mini-program polls, and hfCheckIsSupportUpload reports whether a new upload may
 * start.
 */
package com.galdarix.hfapp.mpaasmriver.customapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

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
import com.galdarix.hfapp.ability.CaptureUploadOssCode;
import com.galdarix.hfapp.ability.filemanager.HFFileManager;
import com.galdarix.hfapp.ability.ossupload.HFOSSUploadCallback;
import com.galdarix.hfapp.ability.ossupload.OssUploadManager;
import com.galdarix.hfapp.ability.videoandimg.GetVideoAndPhotoCallback;
import com.galdarix.hfapp.ability.videoandimg.PictureInfoEntity;
import com.galdarix.hfapp.ability.videoandimg.PictureSelectConstant;
import com.galdarix.hfapp.ability.videoandimg.PictureSelectOptions;
import com.galdarix.hfapp.ability.videoandimg.VideoAndPhotoSelectionManager;
import com.galdarix.hfapp.ability.videocompress.HFVideoCompressionManager;
import com.galdarix.hfapp.ability.videocompress.VideoCompressResultCallback;
import com.galdarix.hfapp.bean.ParametersOfOSSEntity;
import com.galdarix.hfapp.bean.UploadVideoAndImgConfigEntity;
import com.galdarix.hfapp.local_utils.StringUtils;
import com.galdarix.hfapp.manager.CallbackListener;
import com.galdarix.hfapp.mpaasmriver.hfutil.NativeToAppletJsAPIUtil;
import com.galdarix.hfapp.utils.PermissionUtils;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

public class HFCustomApiUseCaptureUploadOSS extends SimpleBridgeExtension {


    /**
     * Holds the callback of the most recent capture only; each call to useCaptureGetPhoto or
     * useCaptureGetVideo replaces it, and getFilePathAfterCapture dispatches cancel, error or
     * success to whichever one is current.
     */
    private GetVideoAndPhotoCallback mGetVideoAndPhotoCallback;
    /**
     * Maps each "path/name" key to an Integer state from CaptureUploadOssCode, and also holds two
     * fixed String entries, "ossUploadPath" and "ossUploadUrl", written on upload success; it is
     * wrapped with synchronizedMap because the compression thread and upload callbacks write it
     * while polling reads it.
     */
    private Map<String, Object> uploadStateMap = Collections.synchronizedMap(new HashMap<>());
    private String TAG = "HFCustomApiUseCaptureUploadOSS";

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Appending hashCode tells apart separate instances of the extension in the log.
        Log.e(TAG, "HFCustomApiUseCaptureUploadOSS onInitialized" + hashCode());
    }

    @Override
    public void onFinalized() {
        Log.e(TAG, "HFCustomApiUseCaptureUploadOSS onFinalized");
        super.onFinalized();
    }

    /**
     * 接收参数，判断是否支持上传、调用相机，调用权限
     *
     * @param callback
     * @param id
     * @param app
     * @param page
     * @param apiContext
     * @param executor
     * @param params
     * @param param1
     */
    @ActionFilter
    public void hfCaptureAndUploadToOSS(@BindingCallback BridgeCallback callback, @BindingId String id, @BindingNode(App.class) App app, @BindingNode(Page.class) Page page, @BindingApiContext ApiContext apiContext, @BindingExecutor(ExecutorType.UI) Executor executor, @BindingRequest JSONObject params, @BindingParam("param1") String param1) {
        /*
         * 发给小程序的数据
         *     content: 返回数据
         *     result_code: -1（正在执行）,1（执行成功）,0（执行过程中出现错误）
         *     msg: 提示信息
         */
        // 在UI线程执行
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // 判断当前可以上传
                if (!OssUploadManager.getInstance().checkIsSupportUpload()) {
                    // This refusal goes to the mini-program only as a
                    // hfCaptureAndUploadToOSSCallback event with error code 904; the bridge
                    // callback gets no reply in this branch.
                    sendCallbackToApplet(app.getAppId(), getCallbackAppletData(0, createContentJsonObj(null, 0, 904, "当前状态不支持上传"), "当前状态不支持上传"));
                    return;
                }
                if (params == null) {
                    // The checks from here on answer through the bridge callback with result 0 and
                    // stop before any permission request or camera launch.
                    callback.sendJSONResponse(NativeToAppletJsAPIUtil.createBackResult(0, null, "接口参数异常"));
                    return;
                }
                // 解析参数
                UploadVideoAndImgConfigEntity uploadVideoAndImgConfigEntity = JSONObject.parseObject(params.toJSONString(), UploadVideoAndImgConfigEntity.class);
                // way 0 is rejected here; later, 1 opens the photo camera and 2 opens the video
                // recorder.
                int way = uploadVideoAndImgConfigEntity.getWay();
                if (way == 0) {
                    callback.sendJSONResponse(NativeToAppletJsAPIUtil.createBackResult(0, null, "拍摄方式错误"));
                    return;
                }
                if (StringUtils.isEmpty(uploadVideoAndImgConfigEntity.getPath())) {
                    callback.sendJSONResponse(NativeToAppletJsAPIUtil.createBackResult(0, null, "路径不可为空"));
                    return;
                }
                if (StringUtils.isEmpty(uploadVideoAndImgConfigEntity.getName())) {
                    callback.sendJSONResponse(NativeToAppletJsAPIUtil.createBackResult(0, null, "文件名不可为空"));
                    return;
                }
                if (uploadVideoAndImgConfigEntity.getParametersOfOSS() == null) {
                    callback.sendJSONResponse(NativeToAppletJsAPIUtil.createBackResult(0, null, "parametersOfOSS为空"));
                    return;
                }
                // Checked for photos too, even though only the video path passes the duration on
                // to the camera options.
                if (uploadVideoAndImgConfigEntity.getVideoMaximumDuration() <= 0) {
                    callback.sendJSONResponse(NativeToAppletJsAPIUtil.createBackResult(0, null, "拍摄时长错误"));
                    return;
                }
                // The success reply is sent before permission is granted or anything is captured;
                // the returned "path/name" string is the key the mini-program must later pass as
                // pathName to hfGetOSSUploadProgress.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("path", uploadVideoAndImgConfigEntity.getPath() + "/" + uploadVideoAndImgConfigEntity.getName());
                callback.sendJSONResponse(NativeToAppletJsAPIUtil.createBackResult(1, jsonObject, "成功"));
                // 检测相机调用和文件读写权限
                PermissionUtils.requestCameraAndWritePermission(apiContext.getActivity(), new CallbackListener() {
                    @Override
                    public void completeCallback(boolean isSuccess, String error, Map content) {
                        // On success the capture starts; on refusal an 800 error event carries the
                        // message the permission helper put under "deniedPermissionMsg".
                        if (isSuccess) {
                            // 拍照
                            if (uploadVideoAndImgConfigEntity.getWay() == 1) {
                                useCaptureGetPhoto(apiContext.getActivity(), app.getAppId(), uploadVideoAndImgConfigEntity);
                            }
                            // 录像
                            else if (uploadVideoAndImgConfigEntity.getWay() == 2) {
                                useCaptureGetVideo(apiContext.getActivity(), app.getAppId(), uploadVideoAndImgConfigEntity);
                            }
                        } else {
                            sendCallbackToApplet(app.getAppId(), getCallbackAppletData(0, createContentJsonObj(null, 0, 800, "没有相机或文件读写权限"), (String) content.get("deniedPermissionMsg")));
                        }
                    }
                });
            }
        });
    }

    /**
     * 创建新的json对象，将一个json对象放进另一个json对象中，key:error
     *
     * @param contentJsonObject
     * @param error_code
     * @param errorMsg
     * @return
     */
    private JSONObject createContentJsonObj(JSONObject contentJsonObject, int result_code, int error_code, String errorMsg) {
        // Reuses the given object when it is not null, so the "error" entry is added to the
        // caller's JSON rather than to a copy.
        JSONObject contentJsonObj = contentJsonObject;
        if (contentJsonObj == null)
            contentJsonObj = new JSONObject();
        // 失败的时候需要补充json
        if (result_code == 0) {
            // For example (null, 0, 905, "上传异常") yields
            // {"error":{"error_code":905,"error_msg":"上传异常"}}; a non-zero result_code returns the
            // object unchanged.
            JSONObject errorJsonObj = new JSONObject();
            errorJsonObj.put("error_code", error_code);
            errorJsonObj.put("error_msg", errorMsg);
            contentJsonObj.put("error", errorJsonObj);
        }
        return contentJsonObj;
    }

    /**
     * 调用相机拍照
     *
     * @param activity
     * @param appId
     * @param uploadVideoAndImgConfigEntity
     */
    private void useCaptureGetPhoto(Context activity, String appId, UploadVideoAndImgConfigEntity uploadVideoAndImgConfigEntity) {
        // Same "path/name" formula as the reply in hfCaptureAndUploadToOSS, so state written here
        // is found by progress polls.
        String pathName = uploadVideoAndImgConfigEntity.getPath() + "/" + uploadVideoAndImgConfigEntity.getName();
        // The selection manager starts the camera and reports the result through
        // mGetVideoAndPhotoCallback.
        VideoAndPhotoSelectionManager videoAndPhotoSelect = new VideoAndPhotoSelectionManager();
        // 初始化方法
        mGetVideoAndPhotoCallback = new GetVideoAndPhotoCallback() {
            // Only the first returned item is used; the events are sent in order: 1001 when the
            // capture is done, 1002 if the source file is to be kept in the album, then the size
            // check and upload.
            @Override
            public void successGetPath(List<PictureInfoEntity> imgList) {
                // 获取原始文件路径
                String originalPath = imgList.get(0).getRealPath();
                // 拍摄完成发回回调
                sendCallbackToApplet(appId, getCallbackAppletData(1001, null, "拍摄完成"));
                // 需要保存原文件到相册时通知小程序
                if (uploadVideoAndImgConfigEntity.isSaveSourceFileToAlbum()) {
                    sendCallbackToApplet(appId, getCallbackAppletData(1002, null, "相册存储成功"));
                }
                // HF文件管理，用于获取文件大小
                HFFileManager hfFileManager = new HFFileManager();
                //检查文件大小并上传
                checkFileSizeAndUpload(activity, appId, originalPath, pathName, hfFileManager, uploadVideoAndImgConfigEntity);
            }

            @Override
            public void error() {
                // A failed or cancelled capture ends the flow; the state lets a later poll report
                // it, and the event carries error code 901, or 900 for a cancel.
                uploadStateMap.put(pathName, CaptureUploadOssCode.CAPTURE_FAILURE);
                sendCallbackToApplet(appId, getCallbackAppletData(0, createContentJsonObj(null, 0, 901, "拍摄异常"), "拍摄异常"));
            }

            @Override
            public void cancel() {
                uploadStateMap.put(pathName, CaptureUploadOssCode.CANCEL_CAPTURE);
                sendCallbackToApplet(appId, getCallbackAppletData(0, createContentJsonObj(null, 0, 900, "取消拍摄"), "取消拍摄"));
            }
        };
        //拍照
        PictureSelectOptions options = new PictureSelectOptions();
        // Photos are taken without crop or compression, so the upload receives the camera's
        // original file.
        options.setCanSelectPictureType(PictureSelectConstant.ONLY_IMAGE);
        options.setNeedCrop(false);
        options.setNeedCompress(false);
        // The state is set to capturing after the camera is launched, so a poll during capture
        // reports progress 0.
        videoAndPhotoSelect.getImgOrVideoFromCamera(activity, options, mGetVideoAndPhotoCallback);
        // 标记为正在拍摄
        uploadStateMap.put(pathName, CaptureUploadOssCode.CAPTURE_ING);
    }

    /**
     * OSS上传
     */
    private void ossUploadDeal(Context activity, String appId, UploadVideoAndImgConfigEntity uploadVideoAndImgConfigEntity, String originalFilePath) {
        //OSS关键参数配置
        OssUploadManager ossUploadManager = OssUploadManager.getInstance();
        // The path supplies the OSS folder and the name supplies the object name; the OSS
        // credentials and bucket all come from parametersOfOSS in the request.
        String folderName = uploadVideoAndImgConfigEntity.getPath();
        String uniqueName = uploadVideoAndImgConfigEntity.getName();
        ParametersOfOSSEntity parametersOfOSSEntity = uploadVideoAndImgConfigEntity.getParametersOfOSS();
        String endpoint = parametersOfOSSEntity.getEndPoint();
        String accessKeyId = parametersOfOSSEntity.getKeyId();
        String accessKeySecret = parametersOfOSSEntity.getKeySecret();
        String stsToken = parametersOfOSSEntity.getSecurityToken();
        String bucketname = parametersOfOSSEntity.getBucketName();
        // Takes everything from the last dot of the full local path, for example
        // "/sdcard/DCIM/abc.mp4" gives ".mp4"; a path with no dot gives an empty suffix.
        String suffix = originalFilePath.contains(".")?originalFilePath.substring(originalFilePath.lastIndexOf(".")):"";
        // 路径+文件名，作为上传状态的key
        String ossAliasPath = folderName + "/" + uniqueName;
        // 文件在OSS中的存储路径
        String ossUploadPath = ossAliasPath + suffix;
        // 发送信息到小程序，开始上传
        sendCallbackToApplet(appId, getCallbackAppletData(1007, null, "开始上传"));
        // The state becomes 2002 before resumeUpload is called. The success and failure
        // callbacks later overwrite it with 2007 or 2006.
        uploadStateMap.put(ossAliasPath, CaptureUploadOssCode.UPLOAD_OSS_ING);
        // With folder "videos", name "clip1" and suffix ".mp4", ossAliasPath is "videos/clip1" and
        // the object is uploaded as "videos/clip1.mp4"; the state stays under the alias without
        // the suffix.
        ossUploadManager.resumeUpload(activity, folderName, uniqueName, endpoint, accessKeyId, accessKeySecret, stsToken, bucketname, ossUploadPath, originalFilePath, new HFOSSUploadCallback() {
            /**
             * 上传成功回调
             */
            @Override
            public void uploadSuccess() {
                // These two fixed keys are shared by every path, so they hold whatever the most
                // recent successful upload wrote, and the UPLOAD_SUCCESS branch of
                // backProgressToApplet reads them back.
                uploadStateMap.put("ossUploadPath", ossUploadPath);
                String ossFilePath = "https://" + bucketname + "." + endpoint + "/" + ossUploadPath;
                uploadStateMap.put("ossUploadUrl", ossFilePath);
                // The state is written before the UI-thread post, so a poll can already report
                // success while the result-1 event is still queued.
                uploadStateMap.put(ossAliasPath, CaptureUploadOssCode.UPLOAD_SUCCESS);
                //主线程发回消息
                ((Activity) activity).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The final event has result_code 1 and content with the OSS object path
                        // and URL; afterwards cancelOssTask clears the manager's task.
                        JSONObject backJson = new JSONObject();
                        backJson.put("path", ossUploadPath);
                        backJson.put("url", ossFilePath);
                        sendCallbackToApplet(appId, getCallbackAppletData(1, backJson, "上传成功"));
                        //OSS任务清空
                        ossUploadManager.cancelOssTask();
                    }
                });
            }

            /**
             * 上传失败回调
             * @param domain
             * @param errorMsg
             * @param errorCode
             */
            @Override
            public void uploadFailure(String domain, String errorMsg, Integer errorCode) {
                // The failure event joins domain, message and code with newlines in msg, and
                // carries error code 905 in content.
                Log.e("ossUpload", domain + "\n" + errorMsg + "\n" + errorCode);
                sendCallbackToApplet(appId, getCallbackAppletData(0, createContentJsonObj(null, 0, 905, "上传异常"), domain + "\n" + errorMsg + "\n" + errorCode));
                // Sets the failure state that backProgressToApplet answers, using the manager's
                // failure map for that path when it has one.
                uploadStateMap.put(ossAliasPath, CaptureUploadOssCode.UPLOAD_FAILURE);
                // 清空上传任务
                ossUploadManager.cancelOssTask();
            }

            /**
             * 上传进度
             *
             * @param currentSize
             * @param totalSize
             */
            @Override
            public void uploadProgress(long currentSize, long totalSize) {
            }
        });
    }

    /**
     * 组装发给小程序的数据
     *
     * @param resultCode 回调结果
     * @param content    返回数据
     * @param msg        返回消息
     * @return
     */
    private JSONObject getCallbackAppletData(int resultCode, JSONObject content, String msg) {
        // Keys whose value is null are left out, for example (1001, null, "拍摄完成") gives
        // {"result_code":1001,"msg":"拍摄完成"}; 0 marks an error and 1 a finished upload, while 1001,
        // 1002 and 1004 to 1007 mark intermediate steps.
        JSONObject backAppletData = new JSONObject();
        // 返回result_code
        backAppletData.put("result_code", resultCode);
        if (content != null)
            backAppletData.put("content", content);
        if (msg != null)
            backAppletData.put("msg", msg);
        return backAppletData;
    }

    /**
     * 可能多次调用发送信息
     *
     * @param appId
     * @param backAppletData
     */
    private void sendCallbackToApplet(String appId, JSONObject backAppletData) {
        // Every stage of one capture goes out through this method under the single event name
        // hfCaptureAndUploadToOSSCallback, so the mini-program receives a sequence of events and
        // tells them apart by result_code.
        Log.e(TAG, "新容器 upload callback applet 小程序id:" + appId + "  发送内容：" + backAppletData.toJSONString());
        NativeToAppletJsAPIUtil.sendMsgToApplet(appId, backAppletData, "hfCaptureAndUploadToOSSCallback");
    }

    /**
     * 从拍摄返回的Intent中取出文件路径并通知回调
     *
     * @param data
     */
    private void getFilePathAfterCapture(Intent data) {
        // A null Intent counts as a cancel and a null selection list as an error; both calls do
        // nothing when no capture callback is set.
        if (data == null) {
            if (mGetVideoAndPhotoCallback != null) {
                mGetVideoAndPhotoCallback.cancel();
            }
            return;
        }
        List<LocalMedia> selectList = PictureSelector.obtainSelectorList(data);
        if (selectList == null) {
            if (mGetVideoAndPhotoCallback != null) {
                mGetVideoAndPhotoCallback.error();
            }
            return;
        }
        // Only the first selected item is used, and its real path is preferred with getPath as the
        // fallback when the real path is empty.
        LocalMedia media = selectList.get(0);
        // 优先使用真实路径
        String realPath = media.getRealPath();
        if (TextUtils.isEmpty(realPath)) {
            realPath = media.getPath();
        }
        if (mGetVideoAndPhotoCallback != null) {
            mGetVideoAndPhotoCallback.success(realPath);
        }
    }

    /**
     * 录视频
     *
     * @param context
     * @param appId
     * @param uploadVideoAndImgConfigEntity
     */
    private void useCaptureGetVideo(Context context, String appId, UploadVideoAndImgConfigEntity uploadVideoAndImgConfigEntity) {
        // Like the photo flow, but a successful recording goes to videoFileDeal for optional
        // compression before the size check.
        String pathName = uploadVideoAndImgConfigEntity.getPath() + "/" + uploadVideoAndImgConfigEntity.getName();
        VideoAndPhotoSelectionManager videoAndPhotoSelect = new VideoAndPhotoSelectionManager();
        // 初始化回调
        mGetVideoAndPhotoCallback = new GetVideoAndPhotoCallback() {
            // The same 1001 and 1002 events as for photos are sent before the video processing
            // starts.
            @Override
            public void successGetPath(List<PictureInfoEntity> videoList) {
                // 获取原始文件路径
                String originalPath = videoList.get(0).getRealPath();
                // 拍摄完成发回回调
                sendCallbackToApplet(appId, getCallbackAppletData(1001, null, "拍摄完成"));
                // 需要保存原文件到相册时通知小程序
                if (uploadVideoAndImgConfigEntity.isSaveSourceFileToAlbum()) {
                    sendCallbackToApplet(appId, getCallbackAppletData(1002, null, "相册存储成功"));
                }
                // 视频处理
                videoFileDeal(context, appId, originalPath, uploadVideoAndImgConfigEntity);
            }

            @Override
            public void error() {
                // Same failure and cancel handling as the photo flow: error code 901 or 900, and a
                // state that stops the flow.
                uploadStateMap.put(pathName, CaptureUploadOssCode.CAPTURE_FAILURE);
                sendCallbackToApplet(appId, getCallbackAppletData(0, createContentJsonObj(null, 0, 901, "拍摄异常"), "拍摄异常"));
            }

            @Override
            public void cancel() {
                uploadStateMap.put(pathName, CaptureUploadOssCode.CANCEL_CAPTURE);
                sendCallbackToApplet(appId, getCallbackAppletData(0, createContentJsonObj(null, 0, 900, "取消拍摄"), "取消拍摄"));
            }
        };
        //录像
        PictureSelectOptions options = new PictureSelectOptions();
        // The recording length limit comes from the request, and it was checked to be positive in
        // hfCaptureAndUploadToOSS.
        options.setNeedCrop(false);
        options.setNeedCompress(false);
        options.setCanSelectPictureType(PictureSelectConstant.ONLY_VIDEO);
        //视频最长录制时间
        options.setRecordVideoMaxSecond(uploadVideoAndImgConfigEntity.getVideoMaximumDuration());
        //视频录制质量
        options.setVideoQuality(1);
        // After the recorder is launched the state becomes capturing, which polls report as
        // progress 0.
        videoAndPhotoSelect.getImgOrVideoFromCamera(context, options, mGetVideoAndPhotoCallback);
        // 标记为正在拍摄
        uploadStateMap.put(pathName, CaptureUploadOssCode.CAPTURE_ING);
    }

    /**
     * 检测文件是否小于上传最大值,小于就开始上传
     *
     * @param context
     * @param appId
     * @param originalPath
     * @param pathName
     * @param hfFileManager
     * @param uploadVideoAndImgConfigEntity
     */
    private void checkFileSizeAndUpload(Context context, String appId, String originalPath, String pathName,
                                        HFFileManager hfFileManager, UploadVideoAndImgConfigEntity uploadVideoAndImgConfigEntity) {
        // Used for both the original file and the compressed file; the limit is strict, so for a
        // maxSize of 10485760 a file of exactly 10485760 bytes is rejected as too large (903).
        long fileSize = hfFileManager.getFileSize(originalPath);
        // 检查文件大小，小于maxSize开始上传
        if (fileSize < uploadVideoAndImgConfigEntity.getMaxSize()) {
            // Only this branch starts the OSS upload; the other branch ends the flow with the
            // too-large state.
            ossUploadDeal(context, appId, uploadVideoAndImgConfigEntity, originalPath);
        } else {
            sendCallbackToApplet(appId, getCallbackAppletData(0, createContentJsonObj(null, 0, 903, "文件太大"), "文件太大"));
            uploadStateMap.put(pathName, CaptureUploadOssCode.FAIL_TOO_LARGE);
        }
    }

    /**
     * 处理拍完视频，OSS上传用
     *
     * @param context
     * @param appId
     * @param originalPath                  原始文件路径
     * @param uploadVideoAndImgConfigEntity
     */
    private void videoFileDeal(Context context, String appId, String originalPath, UploadVideoAndImgConfigEntity uploadVideoAndImgConfigEntity) {
        // 初始化本地文件处理
        HFFileManager hfFileManager = new HFFileManager();
        // Key used for the compressing state; it must match the "path/name" key in
        // hfCaptureAndUploadToOSS and ossUploadDeal.
        String pathName = uploadVideoAndImgConfigEntity.getPath() + "/" + uploadVideoAndImgConfigEntity.getName();
        // 最终走上传OSS流程，只有调用压缩得等压缩完成再上传
        // 1,无需压缩、直接上传

        if (!uploadVideoAndImgConfigEntity.isCompress()) {
            // 获取文件大小判断文件大小，OSS上传
            checkFileSizeAndUpload(context, appId, originalPath, pathName, hfFileManager, uploadVideoAndImgConfigEntity);
        }
        // 2,调用压缩
        else {
            // Compression runs only when the size is strictly greater than the threshold, so with
            // a threshold of 5000000 a 5000000-byte video is uploaded uncompressed.
            long fileSize = hfFileManager.getFileSize(originalPath);
            // 文件大于压缩阈值CompressThreshold时开始压缩
            if (fileSize > uploadVideoAndImgConfigEntity.getCompressThreshold()) {
                // Compression runs on its own thread, so this state is set before that thread
                // starts. Its failure path writes 2004 to the same key.
                uploadStateMap.put(pathName, CaptureUploadOssCode.COMPRESS_ING);
                // The upload is then started from the compression success callback, not from here.
                videoFileCompress(context, appId, hfFileManager, originalPath, uploadVideoAndImgConfigEntity);
            }
            // 不大于阈值，直接上传
            else {
                // 不需要保存到相册，直接检查文件大小，OSS上传
                if (!uploadVideoAndImgConfigEntity.isSaveCompressedFileToAlbum()) {
                    // 获取文件大小判断文件大小，OSS上传
                    checkFileSizeAndUpload(context, appId, originalPath, pathName, hfFileManager, uploadVideoAndImgConfigEntity);
                }
                // 需要保存到相册，然后再上传
                else {
                    // 转码文件相册存储
                    boolean ret = hfFileManager.saveVideoToAlbum(context, originalPath);
                    // In this branch the album copy is the original, uncompressed file, but the
                    // 1005 or 1006 event is still sent, and the upload goes ahead either way.
                    if (ret) {
                        sendCallbackToApplet(appId, getCallbackAppletData(1005, null, "转码文件相册存储成功"));
                    } else {
                        sendCallbackToApplet(appId, getCallbackAppletData(1006, null, "转码文件相册存储失败"));
                    }
                    // 相册保存成功、失败 开始上传
                    checkFileSizeAndUpload(context, appId, originalPath, pathName, hfFileManager, uploadVideoAndImgConfigEntity);
                }
            }
        }
    }

    /**
     * 压缩 行为
     *
     * @param context
     * @param appId
     * @param hfFileManager
     * @param originalPath
     * @param uploadVideoAndImgConfigEntity
     */
    private void videoFileCompress(Context context, String appId, HFFileManager hfFileManager, String originalPath, UploadVideoAndImgConfigEntity uploadVideoAndImgConfigEntity) {
        // Key for the compression failure state written in compressionError.
        String pathName = uploadVideoAndImgConfigEntity.getPath() + "/" + uploadVideoAndImgConfigEntity.getName();
        // The bit rate and frame rate for compression come straight from the request entity.
        HFVideoCompressionManager hfVideoCompressionManager = new HFVideoCompressionManager();
        //压缩码率
        int bitRate = uploadVideoAndImgConfigEntity.getBitRate();
        //帧率
        int frameRate = uploadVideoAndImgConfigEntity.getFrameRate();
        // 压缩后的保存路径
        File file = new File(context.getExternalCacheDir(), "movie");
        // Creates the "movie" folder in the external cache directory if needed; the return value
        // is not checked.
        file.mkdirs();
        File dest = new File(file, "cut_video.mp4");
        // 判断路径是否有文件
        int nameNum = 0;
        // Picks the first free name, so existing cut_video.mp4 and cut_video1.mp4 lead to
        // cut_video2.mp4, and earlier outputs are never overwritten.
        while (dest.exists()) {
            nameNum++;
            dest = new File(file, "cut_video" + nameNum + ".mp4");
        }
        String compressPath = dest.getAbsolutePath();
        Log.e("videoFileCompress", "压缩后路径" + compressPath);
        // 直接不显示宽高
        int outWidth = 0;
        // Output width and height are both passed to the compressor as 0.
        int outHeight = 0;
        // 开始执行压缩
        new Thread(new Runnable() {
            @Override
            public void run() {
                hfVideoCompressionManager.videoCompress(context, outWidth, outHeight, frameRate, bitRate, originalPath, compressPath, new VideoCompressResultCallback() {
                    @Override
                    public void compressionSuccess(String compressionPath) {
                        // On success the 1004 event goes first, then an album save if
                        // isSaveCompressedFileToAlbum is set, then the size check and upload of
                        // the compressed file, not the original.
                        Log.e("compression", "compressionSuccess:" + compressionPath);
                        //主线程发回消息
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                sendCallbackToApplet(appId, getCallbackAppletData(1004, null, "转码成功"));
                                // 相册存储，是上传参数控制的
                                if (uploadVideoAndImgConfigEntity.isSaveCompressedFileToAlbum()) {
                                    // 相册存储
                                    boolean ret = hfFileManager.saveVideoToAlbum(context, compressionPath);
                                    if (ret) {
                                        sendCallbackToApplet(appId, getCallbackAppletData(1005, null, "转码文件相册存储成功"));
                                    } else
                                        sendCallbackToApplet(appId, getCallbackAppletData(1006, null, "转码文件相册存储失败"));
                                }
                                // 检查文件大小，OSS上传
                                checkFileSizeAndUpload(context, appId, compressionPath, pathName, hfFileManager, uploadVideoAndImgConfigEntity);
                            }
                        });
                    }

                    @Override
                    public void compressionError(String message) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A compression failure sends error code 902 and sets the failure
                                // state; no upload follows.
                                sendCallbackToApplet(appId, getCallbackAppletData(0, createContentJsonObj(null, 0, 902, "转码异常"), "转码异常"));
                            }
                        });
                        uploadStateMap.put(pathName, CaptureUploadOssCode.COMPRESS_FAILURE);
                    }
                });
            }
        }).start();
    }

    /**
     * 校验是否支持上传
     *
     * @param callback
     * @param id
     * @param app
     * @param page
     * @param apiContext
     * @param executor
     * @param params
     * @param param1
     */
    @ActionFilter
    public void hfCheckIsSupportUpload(@BindingCallback BridgeCallback callback, @BindingId String id,
                                       @BindingNode(App.class) App app, @BindingNode(Page.class) Page page,
                                       @BindingApiContext ApiContext apiContext, @BindingExecutor(ExecutorType.UI) Executor executor,
                                       @BindingRequest JSONObject params, @BindingParam("param1") String param1) {
        // The answer depends only on OssUploadManager's own check, and the same check guards the
        // start of hfCaptureAndUploadToOSS.
        if (OssUploadManager.getInstance().checkIsSupportUpload()) {
            callback.sendJSONResponse(NativeToAppletJsAPIUtil.createBackResult(1, null, ""));
        } else {
            callback.sendJSONResponse(NativeToAppletJsAPIUtil.createBackResult(0, null, "当前有正在上传的任务，请稍后再试。"));
        }
    }

    /**
     * 获取指定路径的OSS上传进度
     *
     * @param callback
     * @param id
     * @param app
     * @param page
     * @param apiContext
     * @param executor
     * @param params     包含pathName
     * @param param1
     */
    @ActionFilter
    public void hfGetOSSUploadProgress(@BindingCallback BridgeCallback callback, @BindingId String id,
                                       @BindingNode(App.class) App app, @BindingNode(Page.class) Page page,
                                       @BindingApiContext ApiContext apiContext, @BindingExecutor(ExecutorType.UI) Executor executor,
                                       @BindingRequest JSONObject params, @BindingParam("param1") String param1) {
        // pathName is expected to be the "path/name" string returned by the first
        // hfCaptureAndUploadToOSS reply.
        callback.sendJSONResponse(backProgressToApplet(params.getString("pathName")));
    }
    // 发回文件当前进度
    private JSONObject backProgressToApplet(String pathName) {
        OssUploadManager ossUploadManager = OssUploadManager.getInstance();
        // A key that was never written, for example a poll before the camera opens, is reported
        // the same way as an unknown state.
        if (!uploadStateMap.containsKey(pathName)) {
            return NativeToAppletJsAPIUtil.createBackResult(0, null, "获取进度异常");
        }
        // The stored Integer state is unboxed for the switch; each case maps one state to a result
        // of -1 (still running), 0 (ended with an error) or 1 (done).
        switch ((int) uploadStateMap.get(pathName)) {
            // 压缩与调用相机暂无具体信息
            case CaptureUploadOssCode.CAPTURE_ING:
            case CaptureUploadOssCode.COMPRESS_ING:
                // Capture and compression report no measured progress, so progress stays 0 with
                // result -1 until the upload starts.
                JSONObject initialProgress = new JSONObject();
                // 进度
                initialProgress.put("progress", 0);
                return NativeToAppletJsAPIUtil.createBackResult(-1, initialProgress, null);
            // 上传中
            case CaptureUploadOssCode.UPLOAD_OSS_ING:
                // 查询进度
                int uploadProgress = ossUploadManager.getOssUploadProgress(pathName);
                // The progress figure comes from the upload manager for this same key, and the
                // result stays -1 while the upload runs.
                JSONObject uploadingProgress = new JSONObject();
                // 进度
                uploadingProgress.put("progress", uploadProgress);
                return NativeToAppletJsAPIUtil.createBackResult(-1, uploadingProgress, "上传中");
            // 取消拍照
            case CaptureUploadOssCode.CANCEL_CAPTURE:
                return NativeToAppletJsAPIUtil.createBackResult(0, null, "取消拍摄");
            // 压缩失败
            case CaptureUploadOssCode.COMPRESS_FAILURE:
                return NativeToAppletJsAPIUtil.createBackResult(0, null, "压缩失败");
            // 文件过大
            case CaptureUploadOssCode.FAIL_TOO_LARGE:
                return NativeToAppletJsAPIUtil.createBackResult(0, null, "文件过大");
            // 上传异常
            case CaptureUploadOssCode.UPLOAD_FAILURE:
                Map uploadFailureMap = ossUploadManager.getUploadFailureMap(pathName);
                if (uploadFailureMap != null) {
                    // The three parts are joined without separators, for example message
                    // "timeout", code 5 and domain "net" give "timeouttimeout5net" only if the
                    // message itself ends that way; in general the text is message, then code,
                    // then domain.
                    return NativeToAppletJsAPIUtil.createBackResult(0, null, (String) uploadFailureMap.get("message") + uploadFailureMap.get("code") + (String) uploadFailureMap.get("domain"));
                } else {
                    return NativeToAppletJsAPIUtil.createBackResult(0, null, "上传异常");
                }
            // 上传完成
            case CaptureUploadOssCode.UPLOAD_SUCCESS:
                // Progress is fixed at 100, and path and url come from the fixed shared entries
                // written in uploadSuccess.
                JSONObject successContent = new JSONObject();
                // 进度
                successContent.put("progress", 100);
                // 信息返回
                successContent.put("path", uploadStateMap.get("ossUploadPath"));
                successContent.put("url", uploadStateMap.get("ossUploadUrl"));
                return NativeToAppletJsAPIUtil.createBackResult(1, successContent, "上传完成");
            // 拍摄异常
            case CaptureUploadOssCode.CAPTURE_FAILURE:
                return NativeToAppletJsAPIUtil.createBackResult(0, null, "拍摄异常");
            // Any state without its own case, for example one not written by this class, is
            // reported like an unknown key.
            default:
                return NativeToAppletJsAPIUtil.createBackResult(0, null, "获取进度异常");
        }
    }

}
