/*
 * Lets a web page have the phone take a photo or record a video, optionally transcode the video,
 * upload the file to an OSS bucket and poll its progress, all through three H5 bridge actions. A
 * capture request is checked and answered at once with the target path. Camera and storage
 * permission then leads to the photo or video capture callbacks, the optional compression thread,
 * the size check and finally the upload through the OssUploadManager singleton. Each stage writes
 * a CaptureUploadOssCode int into uploadStateMap under the key "path/name", and the progress
 * action reads that map to answer polling. Milestones and errors are also pushed to the top H5
 * page under a fixed callback action, in the same result_code/content/msg envelope used for direct
 * bridge replies.
 */
package com.galdarix.hfapp.js;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5CoreNode;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.nebula.activity.H5ActivityResultManager;
import com.alipay.mobile.nebula.activity.OnH5ActivityResult;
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
import com.galdarix.hfapp.utils.PermissionUtils;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.mpaas.framework.adapter.api.MPFramework;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered with the activity result manager between onInitialize and onRelease. The results it
 * receives there are only logged.
 */
public class HFOSSUploadFilePlugin  extends H5SimplePlugin implements OnH5ActivityResult {

    /**
     * Action the page calls to start capture and upload. Its synchronous reply only confirms the
     * target path; later stages arrive through the callback action below.
     */
    private static final String CAPTURE_AND_UPLOAD_TO_OSS = "hfCaptureAndUploadToOSS";

    private static final String GET_OSS_UPLOAD_PROGRESS = "hfGetOSSUploadProgress";

    /**
     * Name used when native code pushes data to the page, not one the page calls. For that reason
     * it is added neither to the event filter nor to uploadFileJsApi.
     */
    private static final String CAPTURE_AND_UPLOAD_TO_OSS_CALLBACK = "hfCaptureAndUploadToOSSCallback";

    private static final String CHECK_IS_SUPPORT_UPLOAD_OSS = "hfCheckIsSupportUpload";



    /**
     * Public list of the same three actions that onPrepare adds to the event filter.
     */
    public final static String[] uploadFileJsApi = {CAPTURE_AND_UPLOAD_TO_OSS, CHECK_IS_SUPPORT_UPLOAD_OSS, GET_OSS_UPLOAD_PROGRESS};

    //存储每个文件的上传状态
    private Map<String, Object> uploadStateMap = new HashMap<>();

    /**
     * Callback of the most recent capture request. Each photo or video request replaces it, and
     * getFilePathAfterCapture delivers to whichever one is current.
     */
    private GetVideoAndPhotoCallback mGetVideoAndPhotoCallback;

    @Override
    public void onInitialize(H5CoreNode node) {
        Log.e("upload", "onInitialize");
        // Registering here is what routes onGetResult to this plugin. onRelease removes it again,
        // so the two calls must stay paired.
        H5ActivityResultManager.getInstance().put(this);
        super.onInitialize(node);
    }

    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        //拍照并上传附件到OSS
        filter.addAction(CAPTURE_AND_UPLOAD_TO_OSS);
        //检测是否支持上传文件
        filter.addAction(CHECK_IS_SUPPORT_UPLOAD_OSS);
        //获取OSS文件上传进度
        filter.addAction(GET_OSS_UPLOAD_PROGRESS);
    }

    @Override
    public boolean handleEvent(final H5Event event, H5BridgeContext context) {
        String action = event.getAction();
        // Because of equalsIgnoreCase, the page may send any of the three action names in any
        // letter case.
        if (action.equalsIgnoreCase(CAPTURE_AND_UPLOAD_TO_OSS)) {
            //当前没有正在上传的任务才能上传文件
            if (OssUploadManager.getInstance().checkIsSupportUpload()) {
                // Reached only when OssUploadManager reports that a new upload may start. The
                // checks below run in order, and the first one that fails answers with result_code
                // 0 and a message.
                JSONObject params = event.getParam();
                if (params == null) {
                    context.sendBridgeResult(getCallbackAppletData(0, null, "接口参数异常"));
                    return true;
                }
                // The whole parameter object is re-parsed into the config bean, so field names in
                // the page's JSON must match the bean's properties.
                UploadVideoAndImgConfigEntity uploadVideoAndImgConfigEntity = JSONObject.parseObject(params.toJSONString(), UploadVideoAndImgConfigEntity.class);
                // Only way 0 is rejected here. Just 1 (photo) and 2 (video) lead to a capture
                // later, so any other value passes this check but starts nothing once permission
                // is granted.
                if (uploadVideoAndImgConfigEntity.getWay() == 0) {
                    context.sendBridgeResult(getCallbackAppletData(0, null, "拍摄方式错误"));
                    return true;
                }
                if (StringUtils.isEmpty(uploadVideoAndImgConfigEntity.getPath())) {
                    context.sendBridgeResult(getCallbackAppletData(0, null, "路径不可为空"));
                    return true;
                }
                if (StringUtils.isEmpty(uploadVideoAndImgConfigEntity.getName())) {
                    context.sendBridgeResult(getCallbackAppletData(0, null, "文件名不可为空"));
                    return true;
                }
                if (uploadVideoAndImgConfigEntity.getParametersOfOSS() == null) {
                    context.sendBridgeResult(getCallbackAppletData(0, null, "parametersOfOSS为空"));
                    return true;
                }
                // Duration is checked for photos too, so a photo request must still carry a
                // positive videoMaximumDuration.
                if (uploadVideoAndImgConfigEntity.getVideoMaximumDuration() <= 0) {
                    context.sendBridgeResult(getCallbackAppletData(0, null, "拍摄时长错误"));
                    return true;
                }
                //发送短期上传成功信息
                JSONObject pathObject=new JSONObject();
                // Example: path "docs" and name "a" give "docs/a". The same string keys
                // uploadStateMap and the progress action, and it has no file suffix, unlike the
                // uploaded object.
                pathObject.put("path",uploadVideoAndImgConfigEntity.getPath()+"/"+uploadVideoAndImgConfigEntity.getName());
                // The page is told of success as soon as the parameters pass. Capture, compression
                // and upload results follow later through sendCallbackToApplet.
                context.sendBridgeResult(getCallbackAppletData(1, pathObject, "成功"));

                Log.e("prog","收到jsApi  拍摄照path:");
                // The event's Activity is passed down as a Context and later cast back to Activity
                // for runOnUiThread in the compression and upload callbacks.
                checkPermissionsBeforeUploadOSS(event.getActivity(), uploadVideoAndImgConfigEntity);
            }else {
                // Error 904 goes out only through the push callback, and this call's bridge
                // context gets no reply.
                sendCallbackToApplet(getCallbackAppletData(0, getCallbackContentValue(0, null,904,"当前状态不支持上传"), "当前状态不支持上传"));
            }
            return true;
        } else if (action.equalsIgnoreCase(CHECK_IS_SUPPORT_UPLOAD_OSS)) {
            // Same singleton check as the capture action, so the page can ask before it starts a
            // capture.
            if (OssUploadManager.getInstance().checkIsSupportUpload()) {
                context.sendBridgeResult(getCallbackAppletData(1, null, ""));
            } else {
                context.sendBridgeResult(getCallbackAppletData(0, null, "当前有正在上传的任务，请稍后再试。"));
            }
            return true;
        } else if (action.equalsIgnoreCase(GET_OSS_UPLOAD_PROGRESS)) {
            JSONObject params = event.getParam();
            // pathName must be the exact "path/name" string the capture was started with, because
            // that string is the map key.
            String pathName = params.getString("pathName");
            JSONObject callbackAppletData = backProgressToApplet(pathName);
            context.sendBridgeResult(callbackAppletData);
            return true;
        }
        return false;
    }

    private JSONObject backProgressToApplet(String pathName) {
        OssUploadManager instance = OssUploadManager.getInstance();
        // A path that was never captured, or whose camera has not been launched yet (for example
        // while permission is pending), has no entry and gets result_code 0.
        if (!uploadStateMap.containsKey(pathName)) {
            return getCallbackAppletData(0, null, "获取进度异常");
        }
        // Map values are boxed ints, so the cast unboxes them. Below, result_code -1 means still
        // in progress, 1 means finished and 0 means failed.
        int state = (int) uploadStateMap.get(pathName);
        Log.e("prog","--->获取进度---》状态path:"+pathName+"状态"+state);

        switch (state) {
            case CaptureUploadOssCode.CAPTURE_ING:
            case CaptureUploadOssCode.COMPRESS_ING:
                //初始状态值
                JSONObject initialProgress = new JSONObject();
                initialProgress.put("progress", 0);
                // Capture and compression both report 0 percent. Real percentages exist only once
                // the upload manager owns the task.
                return getCallbackAppletData(-1, initialProgress, null);
            case CaptureUploadOssCode.COMPRESS_FAILURE:
                //压缩失败
                return getCallbackAppletData(0, null, "压缩失败");
            case CaptureUploadOssCode.UPLOAD_OSS_ING:
                //正在上传
                int ossUploadProgress = instance.getOssUploadProgress(pathName);
                JSONObject uploadingProgress = new JSONObject();
                uploadingProgress.put("progress", ossUploadProgress);
                return getCallbackAppletData(-1, uploadingProgress, "上传中");
            case CaptureUploadOssCode.CANCEL_CAPTURE:
                //取消拍摄
                return getCallbackAppletData(0, null, "取消拍摄");
            case CaptureUploadOssCode.FAIL_TOO_LARGE:
                //文件过大
                return getCallbackAppletData(0, null, "文件过大");
            case CaptureUploadOssCode.UPLOAD_SUCCESS:
                //上传成功
                JSONObject successContent = new JSONObject();
                successContent.put("progress", 100);
                // Path and URL are read from the fixed keys ossUploadPath and ossUploadUrl, which
                // are shared by every entry. They therefore hold the latest successful upload
                // rather than one tied to pathName.
                successContent.put("path", uploadStateMap.get("ossUploadPath"));
                successContent.put("url",uploadStateMap.get("ossUploadUrl"));
                return getCallbackAppletData(1, successContent, "上传完成");
            case CaptureUploadOssCode.UPLOAD_FAILURE:
                //上传失败
                Map uploadFailureMap = instance.getUploadFailureMap(pathName);
                if (uploadFailureMap != null) {
                    // Message, code and domain are joined with no separator. A missing entry
                    // appears as "null" through string concatenation.
                    return getCallbackAppletData(0, null, (String) uploadFailureMap.get("message") + uploadFailureMap.get("code") + (String) uploadFailureMap.get("domain"));
                } else {
                    return getCallbackAppletData(0, null, "上传异常");
                }
            case CaptureUploadOssCode.CAPTURE_FAILURE:
                //拍摄异常
                return getCallbackAppletData(0, null, "拍摄异常");
            default:
                return getCallbackAppletData(0, null, "获取进度异常");
        }


    }

    @Override
    public void onRelease() {
        Log.e("upload", "onRelease");
        // Undoes the registration made in onInitialize.
        H5ActivityResultManager.getInstance().remove(this);
        super.onRelease();
    }




    private void checkPermissionsBeforeUploadOSS(Context context, UploadVideoAndImgConfigEntity uploadVideoAndImgConfigEntity) {

        // Capture starts only from inside the permission callback. On denial the push carries
        // error 800, and its msg is the deniedPermissionMsg entry of content.
        PermissionUtils.requestCameraAndWritePermission(context, new CallbackListener() {
            @Override
            public void completeCallback(boolean isSuccess, String callbackName, Map content) {
                if (isSuccess) {
                    //允许
                    if (uploadVideoAndImgConfigEntity.getWay() == 1) {
                        Log.e("prog","checkPermissionsBeforeUploadOSS  拍摄照片开始path:");
                        useCaptureGetPhoto(context, uploadVideoAndImgConfigEntity);
                    } else if (uploadVideoAndImgConfigEntity.getWay() == 2) {
                        useCaptureGetVideo(context,uploadVideoAndImgConfigEntity);
                    }
                } else {
                    //取消
                    sendCallbackToApplet(getCallbackAppletData(0, getCallbackContentValue(0, null, 800, "没有相机或文件读写权限"), (String) content.get("deniedPermissionMsg")));
                }
            }
        });


    }

    /**
     * Photo flow: after capture the file goes straight to the size check and upload, with no
     * compression step.
     */
    private void useCaptureGetPhoto(Context context, UploadVideoAndImgConfigEntity uploadVideoAndImgConfigEntity) {

        String pathName = uploadVideoAndImgConfigEntity.getPath() + "/" + uploadVideoAndImgConfigEntity.getName();
        VideoAndPhotoSelectionManager videoAndPhotoSelectionManager = new VideoAndPhotoSelectionManager();

        mGetVideoAndPhotoCallback=new GetVideoAndPhotoCallback() {
            @Override
            public void successGetPath(List<PictureInfoEntity> path) {
                // Only the first returned item is used. realPath is preferred and path is the
                // fallback.
                PictureInfoEntity pictureInfoEntity = path.get(0);
                String realPath = pictureInfoEntity.getRealPath();
                if (TextUtils.isEmpty(realPath)) {
                    realPath = pictureInfoEntity.getPath();
                }
                if (TextUtils.isEmpty(realPath)) {
                    // With neither path present the callback returns silently. The map then keeps
                    // CAPTURE_ING for this key, so polling keeps reporting progress 0.
                    return;
                }
                // 1001 and 1002 are milestone pushes with result codes above 1. 1002 is sent
                // whenever saving the source to the album was requested; no save result is checked
                // here.
                sendCallbackToApplet(getCallbackAppletData(1001, null, "拍摄完成"));
                if (uploadVideoAndImgConfigEntity.isSaveSourceFileToAlbum()){
                    sendCallbackToApplet(getCallbackAppletData(1002, null, "相册存储成功"));
                }
                Log.e("prog","useCaptureGetPhoto  拍摄照片完成path:");
                HFFileManager hfFileManager = new HFFileManager();
                checkFileSizeAndUpload(context,realPath,pathName,hfFileManager,uploadVideoAndImgConfigEntity);

            }

            @Override
            public void error() {
                //拍摄异常
                uploadStateMap.put(pathName, CaptureUploadOssCode.CAPTURE_FAILURE);
                // Pushes error 901 after the failure state is already in the map, so a poll after
                // this push reports the same failure.
                sendCallbackToApplet(getCallbackAppletData(0, getCallbackContentValue(0, null, 901, "拍摄异常"), "拍摄异常"));
            }

            @Override
            public void cancel() {
                //取消拍摄
                uploadStateMap.put(pathName, CaptureUploadOssCode.CANCEL_CAPTURE);
                // Cancellation is pushed as error 900 and recorded as CANCEL_CAPTURE for polling.
                sendCallbackToApplet(getCallbackAppletData(0, getCallbackContentValue(0, null, 900, "取消拍摄"), "取消拍摄" ));
            }
        };
        PictureSelectOptions pictureSelectOptions = new PictureSelectOptions();
        // Images only, with cropping and the picker's own compression switched off, so the upload
        // receives the captured file as it is.
        pictureSelectOptions.setCanSelectPictureType(PictureSelectConstant.ONLY_IMAGE);
        pictureSelectOptions.setNeedCrop(false);
        pictureSelectOptions.setNeedCompress(false);
        videoAndPhotoSelectionManager.getImgOrVideoFromCamera(context, pictureSelectOptions, mGetVideoAndPhotoCallback);
        // Recorded after the camera is launched. Until a capture callback overwrites it, polling
        // returns progress 0.
        uploadStateMap.put(pathName, CaptureUploadOssCode.CAPTURE_ING);
    }

    /**
     * Video flow: the capture callbacks match the photo flow, but a successful capture continues
     * into videoFileDeal, which may transcode before the upload.
     */
    private void useCaptureGetVideo(Context context,UploadVideoAndImgConfigEntity uploadVideoAndImgConfigEntity) {
        String pathName = uploadVideoAndImgConfigEntity.getPath() + "/" + uploadVideoAndImgConfigEntity.getName();
        VideoAndPhotoSelectionManager videoAndPhotoSelectionManager = new VideoAndPhotoSelectionManager();

        mGetVideoAndPhotoCallback=new GetVideoAndPhotoCallback() {
            @Override
            public void successGetPath(List<PictureInfoEntity> path) {
                PictureInfoEntity pictureInfoEntity = path.get(0);
                String realPath = pictureInfoEntity.getRealPath();
                if (TextUtils.isEmpty(realPath)) {
                    realPath = pictureInfoEntity.getPath();
                }
                if (TextUtils.isEmpty(realPath)) {
                    return;
                }
                sendCallbackToApplet(getCallbackAppletData(1001, null, "拍摄完成"));
                if (uploadVideoAndImgConfigEntity.isSaveSourceFileToAlbum()){
                    sendCallbackToApplet(getCallbackAppletData(1002, null, "相册存储成功"));
                }
                videoFileDeal(context,realPath,uploadVideoAndImgConfigEntity);
            }

            @Override
            public void error() {
                //拍摄异常
                uploadStateMap.put(pathName, CaptureUploadOssCode.CAPTURE_FAILURE);
                sendCallbackToApplet(getCallbackAppletData(0, getCallbackContentValue(0, null, 901, "拍摄异常"), "拍摄异常"));
            }

            @Override
            public void cancel() {
                //取消拍摄
                uploadStateMap.put(pathName, CaptureUploadOssCode.CANCEL_CAPTURE);
                sendCallbackToApplet(getCallbackAppletData(0, getCallbackContentValue(0, null, 900, "取消拍摄"), "取消拍摄" ));
            }
        };
        PictureSelectOptions pictureSelectOptions = new PictureSelectOptions();
        pictureSelectOptions.setNeedCrop(false);
        pictureSelectOptions.setNeedCompress(false);
        pictureSelectOptions.setCanSelectPictureType(PictureSelectConstant.ONLY_VIDEO);
        // Recording length is capped at the videoMaximumDuration already checked in handleEvent.
        pictureSelectOptions.setRecordVideoMaxSecond(uploadVideoAndImgConfigEntity.getVideoMaximumDuration());
        pictureSelectOptions.setVideoQuality(1);
        videoAndPhotoSelectionManager.getImgOrVideoFromCamera(context, pictureSelectOptions, mGetVideoAndPhotoCallback);
        uploadStateMap.put(pathName, CaptureUploadOssCode.CAPTURE_ING);
    }

    /**
     * Chooses between compressing and uploading directly. Compression runs only when it is enabled
     * and the file is larger than compressThreshold. Example: with threshold 100, size 150 is
     * compressed and size 80 is not.
     */
    private void videoFileDeal(Context context,String pathStr,UploadVideoAndImgConfigEntity uploadVideoAndImgConfigEntity) {
        HFFileManager hfFileManager = new HFFileManager();
        String pathName = uploadVideoAndImgConfigEntity.getPath() + "/" + uploadVideoAndImgConfigEntity.getName();
        if (uploadVideoAndImgConfigEntity.isCompress()) {
            //压缩，压缩完成再判断压缩后文件大小
            if (hfFileManager.getFileSize(pathStr) > uploadVideoAndImgConfigEntity.getCompressThreshold()) {
                videoFileCompress(context,hfFileManager,pathStr,uploadVideoAndImgConfigEntity);
                // Set right after the worker thread starts. The thread later replaces it with
                // COMPRESS_FAILURE or, through the upload flow, with UPLOAD_OSS_ING or
                // FAIL_TOO_LARGE.
                uploadStateMap.put(pathName, CaptureUploadOssCode.COMPRESS_ING);
            } else {
                //不满足压缩阈值观察是否要保存原文件

                if (uploadVideoAndImgConfigEntity.isSaveCompressedFileToAlbum()) {
                    // Below the threshold the original file is treated as the compressed result.
                    // It is therefore the file saved when the compressed-file album option is on,
                    // reported as 1005 or 1006.
                    boolean isSuccess = hfFileManager.saveVideoToAlbum(context, pathStr);
                    //事件返回
                    if (isSuccess) {
                        sendCallbackToApplet(getCallbackAppletData(1005, null, "转码文件相册存储成功"));
                    } else {
                        sendCallbackToApplet(getCallbackAppletData(1006, null, "转码文件相册存储失败"));
                    }

                }
                checkFileSizeAndUpload(context,pathStr,pathName,hfFileManager,uploadVideoAndImgConfigEntity);

            }
        } else {
            checkFileSizeAndUpload(context,pathStr,pathName,hfFileManager,uploadVideoAndImgConfigEntity);
        }
    }

    private void checkFileSizeAndUpload(Context context,String pathStr,String pathName,HFFileManager hfFileManager,UploadVideoAndImgConfigEntity uploadVideoAndImgConfigEntity) {
        // Only a size strictly below maxSize is uploaded. A file exactly at maxSize is rejected
        // with error 903 and FAIL_TOO_LARGE.
        if (hfFileManager.getFileSize(pathStr) < uploadVideoAndImgConfigEntity.getMaxSize()) {
            //小于最大值，OSS上传
            Log.e("prog","checkFileSizeAndUploadpath:");

            ossUploadDeal(context,uploadVideoAndImgConfigEntity,pathStr);
        } else {
            //文件太大
            sendCallbackToApplet(getCallbackAppletData(0, getCallbackContentValue(0, null, 903, "文件太大"), "文件太大"));
            uploadStateMap.put(pathName, CaptureUploadOssCode.FAIL_TOO_LARGE);
        }
    }

    /**
     * Transcodes on a new thread into the external cache. It switches back to the UI thread before
     * pushing to the page or continuing to the upload.
     */
    private void videoFileCompress(Context context,HFFileManager hfFileManager,String pathStr,UploadVideoAndImgConfigEntity uploadVideoAndImgConfigEntity) {
        String pathName = uploadVideoAndImgConfigEntity.getPath() + "/" + uploadVideoAndImgConfigEntity.getName();
        HFVideoCompressionManager hfVideoCompressionManager = new HFVideoCompressionManager();

        //准备压缩后存储文件
        int bitRate = uploadVideoAndImgConfigEntity.getBitRate();
        int frameRate = uploadVideoAndImgConfigEntity.getFrameRate();
        // Output goes to a "movie" folder under the app's external cache directory.
        File dir = new File(context.getExternalCacheDir(), "movie");
        File desFile = null;
        String desPath = null;
        dir.mkdirs();
        desFile = new File(dir, "cut_video.mp4");
        int nameNum = 0;
        // Picks the first unused name so earlier outputs are not overwritten. Example: if
        // cut_video.mp4 exists it tries cut_video1.mp4, then cut_video2.mp4, and so on.
        while (desFile.exists()) {
            nameNum++;
            desFile = new File(dir, "cut_video" + nameNum + ".mp4");
        }
        desPath = desFile.getAbsolutePath();
        Log.e("videoFileCompress", "压缩后路径" + desPath);
        String finalDesPath = desPath;
        new Thread(new Runnable() {
            @Override
            public void run() {
                //使用前台可调控参数压缩
                hfVideoCompressionManager.videoCompress(context, 0, 0, frameRate, bitRate, pathStr, finalDesPath, new VideoCompressResultCallback() {
                    @Override
                    public void compressionSuccess(String videopath) {
                        Log.e("compression", "compressionSuccess:" + videopath);
                        //回调上传
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //发布主线程通知收尾
                                sendCallbackToApplet(getCallbackAppletData(1004, null, "转码成功"));
                                if (uploadVideoAndImgConfigEntity.isSaveCompressedFileToAlbum()) {
                                    boolean isSuccess = hfFileManager.saveVideoToAlbum(context, videopath);
                                    //事件返回
                                    if (isSuccess) {
                                        sendCallbackToApplet(getCallbackAppletData(1005, null, "转码文件相册存储成功"));
                                    } else {
                                        sendCallbackToApplet(getCallbackAppletData(1006, null, "转码文件相册存储失败"));
                                    }

                                }
                                //判断压缩后大小是否满足上传要求
                                checkFileSizeAndUpload(context,videopath,pathName,hfFileManager,uploadVideoAndImgConfigEntity);
                            }
                        });
                    }

                    @Override
                    public void compressionError(String errormsg) {
                        //主线程状态回调告知上层变量
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                sendCallbackToApplet(getCallbackAppletData(0, getCallbackContentValue(0, null, 902, "转码异常"), "转码异常"));
                            }
                        });
                        // This state is written on the callback's thread, not inside the UI
                        // runnable, so it can be set before the error push reaches the page.
                        uploadStateMap.put(pathName, CaptureUploadOssCode.COMPRESS_FAILURE);
                    }
                });
            }
        }).start();

    }



    /**
     * Builds the object key from path, name and the local file's suffix, pushes milestone 1007,
     * then starts the upload through the singleton manager.
     */
    private void ossUploadDeal(Context context,UploadVideoAndImgConfigEntity uploadVideoAndImgConfigEntity,String localFilePath) {
        OssUploadManager ossUploadManager = OssUploadManager.getInstance();
        String videoStoragePath = uploadVideoAndImgConfigEntity.getPath();
        String videoStorageName = uploadVideoAndImgConfigEntity.getName();
        ParametersOfOSSEntity mParametersOfOSS = uploadVideoAndImgConfigEntity.getParametersOfOSS();
        String endPoint = mParametersOfOSS.getEndPoint();
        String accessKeyId = mParametersOfOSS.getKeyId();
        String accessKeySecret = mParametersOfOSS.getKeySecret();
        String securityToken = mParametersOfOSS.getSecurityToken();
        String bucketname = mParametersOfOSS.getBucketName();
        String endfix="";
        // The suffix is everything from the last dot onward. Example: local
        // "/cache/movie/cut_video.mp4" with path "docs" and name "a" gives endfix ".mp4" and
        // onlyPath "docs/a.mp4". A path with no dot leaves the suffix empty.
        if(localFilePath.contains(".")){
            int dotIndex = localFilePath.lastIndexOf(".");
            endfix=localFilePath.substring(dotIndex);
        }
        // pathName, without a suffix, keys uploadStateMap and matches what the page polls with.
        // onlyPath, with the suffix, is the object key passed to the manager and returned to the
        // page.
        String pathName = videoStoragePath + "/" + videoStorageName;
        String onlyPath= videoStoragePath + "/" + videoStorageName+endfix;
        //接口回调开始上传
        sendCallbackToApplet(getCallbackAppletData(1007, null, "开始上传"));
        Log.e("prog","ossUploadDealpath:"+pathName);
        ossUploadManager.resumeUpload(context, videoStoragePath, videoStorageName, endPoint, accessKeyId, accessKeySecret, securityToken, bucketname, onlyPath, localFilePath, new HFOSSUploadCallback() {
            @Override
            public void uploadSuccess() {
                // The success state and path are stored before switching threads, while the URL is
                // stored inside the UI runnable.
                uploadStateMap.put(pathName, CaptureUploadOssCode.UPLOAD_SUCCESS);
                uploadStateMap.put("ossUploadPath",onlyPath);
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("path", onlyPath);
                        // Virtual-hosted form: the bucket name becomes a subdomain of the endpoint
                        // and onlyPath becomes the URL path.
                        String ossUploadUrl="https://"+bucketname+"."+endPoint+"/"+onlyPath;
                        uploadStateMap.put("ossUploadUrl",ossUploadUrl);
                        jsonObject.put("url",ossUploadUrl);
                        sendCallbackToApplet(getCallbackAppletData(1, jsonObject, "上传成功"));
                        ossUploadManager.cancelOssTask();
                    }
                });
            }

            @Override
            public void uploadFailure(String domain, String errorMsg, Integer code) {
                Log.e("ossUpload", domain + "\n" + errorMsg + "\n" + code);
                // Unlike success, the failure push runs directly on the callback's thread. It
                // carries error 905, with domain, message and code on separate lines in msg.
                sendCallbackToApplet(getCallbackAppletData(0, getCallbackContentValue(0, null, 905, "上传异常"), domain + "\n" + errorMsg + "\n" + code));
                uploadStateMap.put(pathName, CaptureUploadOssCode.UPLOAD_FAILURE);
                // Both outcomes end by calling cancelOssTask on the shared manager.
                ossUploadManager.cancelOssTask();
            }
        });
        uploadStateMap.put(pathName, CaptureUploadOssCode.UPLOAD_OSS_ING);
    }

    /**
     * Every asynchronous notification goes to the top-most H5 page found through the mPaaS
     * H5Service, under the callback action. When no page is open the data is dropped.
     */
    private void sendCallbackToApplet(JSONObject callbackData) {
        //使用类似回调函数方法调用webview中内容
        H5Service h5Service = MPFramework.getExternalService(H5Service.class.getName());
        H5Page h5Page = h5Service.getTopH5Page();
        if (h5Page != null) {
            Log.e("ossUploadDeal", "uploadSuccess callback applet");
            h5Page.getBridge().sendDataWarpToWeb(CAPTURE_AND_UPLOAD_TO_OSS_CALLBACK, callbackData, null);
        }
    }

    /**
     * error内容,示例如下 "content": { "error": { "error_code": 2000, "error_msg": "传参异常" } },
     */
    private JSONObject getCallbackContentValue(int errResult, JSONObject jsonObject, int errCode, String errMsg) {
        // Example: (0, null, 903, msg) returns {"error":{"error_code":903,"error_msg":msg}}. Any
        // other errResult returns the given object, or a new empty one, unchanged.
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        if (errResult == 0) {
            JSONObject errJsonObject = new JSONObject();
            errJsonObject.put("error_code", errCode);
            errJsonObject.put("error_msg", errMsg);
            jsonObject.put("error", errJsonObject);
        }
        return jsonObject;
    }

    /**
     * 组装回调数据：result_code、content（为空时使用空对象）及可选的msg
     */
    private JSONObject getCallbackAppletData(int resultCode, JSONObject contentJSONObject, String msg) {
        // Example: (1001, null, text) gives {"result_code":1001,"content":{},"msg":text}. A null
        // msg leaves out the msg key, as in the 0-percent in-progress reply.
        JSONObject result = new JSONObject();
        result.put("result_code", resultCode);
        if (contentJSONObject != null) {
            result.put("content", contentJSONObject);
        } else {
            result.put("content", new JSONObject());
        }
        if (msg != null) {
            result.put("msg", msg);
        }
        return result;
    }

    @Override
    public void onGetResult(int requestCode, int resultCode, Intent data) {
        // Activity results are only logged here.
        Log.e("upload", "onGetResult" + requestCode + resultCode);
    }

    /**
     * Maps an activity result onto the current capture callback. No Intent means cancel and no
     * selection list means error. Otherwise the first item's realPath, falling back to path, is
     * delivered.
     */
    private void getFilePathAfterCapture(Intent data) {
        if (mGetVideoAndPhotoCallback==null){
            return;
        }
        if (data==null){
            mGetVideoAndPhotoCallback.cancel();
        }else {
            List<LocalMedia> mSelectList = PictureSelector.obtainSelectorList(data);
            if (mSelectList==null){
                mGetVideoAndPhotoCallback.error();
            }else {
                LocalMedia localMedia = mSelectList.get(0);
                String realPath = localMedia.getRealPath();
                if (TextUtils.isEmpty(realPath)) {
                    realPath = localMedia.getPath();
                }
                mGetVideoAndPhotoCallback.success(realPath);
            }
        }

    }

}
