/*
 * Bridges an H5 page to video and image capture, OSS upload and a local database of resumable
 * video uploads. doJavaScriptCommand stores the activity's loading dialog, the DAO and a self
 * reference, then videoSignFunction routes each action. A new video is hashed with MD5 and, for
 * album picks, looked up on the server by that hash; otherwise a thumbnail is made, uploaded, and
 * a record is inserted before the video upload starts. Progress and failure callbacks write back
 * to that record, and replies read the last hash from the "curfilemd5" preference.
 */
package com.galdarix.hfapp.js.videosign;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.oss.ClientException;
import com.alipay.android.phone.mobilecommon.multimediabiz.biz.utils.FileUtils;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.service.H5Service;
import com.google.gson.Gson;
import com.galdarix.hfapp.Frame.Application10;
import com.galdarix.hfapp.Frame.NetConfig;
import com.galdarix.hfapp.Frame.SyncHTTPUtil;
import com.galdarix.hfapp.ability.filemanager.HFFileManager;
import com.galdarix.hfapp.ability.videoandimg.GetVideoAndPhotoCallback;
import com.galdarix.hfapp.ability.videoandimg.PictureInfoEntity;
import com.galdarix.hfapp.ability.videoandimg.PictureSelectConstant;
import com.galdarix.hfapp.ability.videoandimg.PictureSelectOptions;
import com.galdarix.hfapp.ability.videoandimg.VideoAndPhotoSelectionManager;
import com.galdarix.hfapp.bean.applet.OssErrorInfo;
import com.galdarix.hfapp.bean.getmd5.FileMd5Bean;
import com.galdarix.hfapp.bean.getmd5.VideoMd5InfoBean;
import com.galdarix.hfapp.bean.home.StsAainBean;
import com.galdarix.hfapp.bean.home.VideoInfoBean;
import com.galdarix.hfapp.database.VideoInfoDao;
import com.galdarix.hfapp.design.UpLoadingWithContent;
import com.galdarix.hfapp.js.JSCommandExecutor;
import com.galdarix.hfapp.local_utils.ActivityAppManager;
import com.galdarix.hfapp.local_utils.SharedPrefrenceUtils;
import com.galdarix.hfapp.local_utils.StringUtils;
import com.galdarix.hfapp.manager.userdatamanager.UserDataStore;
import com.galdarix.hfapp.manager.userdatamanager.UserInfo;
import com.galdarix.hfapp.oss.CallbackForOSSUpload;
import com.galdarix.hfapp.oss.MyOSSUtils;
import com.galdarix.hfapp.oss.OssUpVideoCallBack;
import com.galdarix.hfapp.utils.FileMd5Util;
import com.galdarix.hfapp.utils.ToastUtil;
import com.galdarix.hfapp.utils.Util;
import com.luck.picture.lib.config.SelectModeConfig;
import com.mpaas.framework.adapter.api.MPFramework;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no per-upload state of its own beyond the fields below; the MyOSSUtils singleton's current
 * task decides whether an upload is running.
 */
public class VideoSignExecutor implements JSCommandExecutor{

    /**
     * Replaced on each command, but also read by asynchronous upload callbacks, so it must have
     * been set by at least one doJavaScriptCommand call before any callback fires.
     */
    private VideoInfoDao videoInfoDao;
    //视频默认大小 500M（单位KB，与HFFileManager.getFileSize一致）
    private final long MAX_VIDEO_FILE_SIZE=500 * 1024;
    /**
     * Rebuilt on every command for the event's activity, so a callback from an earlier pick shows
     * or hides the dialog of the most recent command's activity.
     */
    private UpLoadingWithContent mDialog;
    /**
     * Self reference handed to ThumbNailUtil.compressorVideoImg so that code can reach this
     * instance's public methods; it is set in doJavaScriptCommand.
     */
    private VideoSignExecutor videoSignExecutor;

    /**
     * Nothing is initialised here; every field that the handlers need is assigned in
     * doJavaScriptCommand.
     */
    public VideoSignExecutor() {
    }


    @Override
    public boolean doJavaScriptCommand(H5Event event, H5BridgeContext mContext) {
        // These assignments must precede the dispatch because the branch methods and their later
        // callbacks read the dialog, the DAO and the self reference.
        videoSignExecutor = this;
        mDialog = new UpLoadingWithContent(event.getActivity());
        //初始化sqlLite
        videoInfoDao = Application10.sApplication.getDataBase().userDao();
        return videoSignFunction(event, mContext);
    }

    /**
     * Compares the action name case-insensitively and returns true on every path, including
     * unknown actions. Some branches reply at once with sendBridgeResult; others reply later by
     * pushing named events to the top H5 page.
     */
    private boolean videoSignFunction(H5Event event,H5BridgeContext mContext) {
        String action = event.getAction();
        UserInfo userInfo = UserDataStore.getInstance().getUserInfo();
        // Stored as "0" by synAppletToken after a successful token refresh; getResumVideoList and
        // getResumVideoUploadProgress echo it as result_code.
        String result_code = SharedPrefrenceUtils.getString(event.getActivity(), "result_code");
        String keyId = userInfo.getKeyId();
        String keySecret = userInfo.getKeySecret();
        String securityToken = userInfo.getSecurityToken();
        long validTime = userInfo.getValidTime();
        // When checkValidTime returns false, the credentials already held in UserInfo are sent
        // back; otherwise synAppletToken fetches new ones and its result is sent, which is null on
        // every path other than a code 0 response.
        if ("toGetOssSecurityToken".equalsIgnoreCase(action)) {
            boolean checkValidTime = MyOSSUtils.getInstance().checkValidTime(event.getActivity());
            if (!checkValidTime) {
                JSONObject ossParams = getOssParams(result_code, keyId, keySecret, securityToken, validTime);
                mContext.sendBridgeResult(ossParams);
                return true;
            }else {
                JSONObject jsonObject = synAppletToken(event, event.getActivity(), securityToken);
                mContext.sendBridgeResult(jsonObject);
            }
            return true;
        }
        //获取续传数据列表
        if ("getResumVideoList".equalsIgnoreCase(action)) {
            // This is the only branch that gives the page the stored records for one contract key.
            getResumVideoList(mContext,event,result_code);
            return true;
        }

        //设置续传事件
        if("resumVideoUpload".equalsIgnoreCase(action)){
            // Only one OSS task may run at a time; when one exists the user is shown a toast and
            // the page receives no bridge reply.
            boolean taskExists = MyOSSUtils.getInstance().isTaskExists();
            if(taskExists){
                ToastUtil.show(event.getActivity(),"当前有视频正在上传", 1);
                return true;
            }
            resumVideoUpload(mContext,result_code, event);
            return true;
        }

        //上传续传视频出错的回调
        if("resumVideoUploadCallback".equalsIgnoreCase(action) || "resumVideofailCallback".equalsIgnoreCase(action)){
            // Both action names share one handler, which replies with the record's state marked as
            // not uploading.
            resumVideofailCallback(mContext,result_code,event);
            return true;
        }

        //上传续传视频成功回调
        if("resumVideoUploadComplete".equalsIgnoreCase(action)){
            resumVideoUploadComplete(mContext, result_code, event);
            return true;
        }

        //取消上传事件
        if("cancelResumVideoUpload".equalsIgnoreCase(action)){
            cancelResumVideoUpload(mContext, result_code, event);
            return true;
        }

        //暂停上传事件
        if("stopResumVideoUpload".equalsIgnoreCase(action)){
            stopResumVideoUpload(mContext, result_code, event);
            return true;
        }


        //设置打开系统相机事件
        if("toOpenSystemCamera".equalsIgnoreCase(action)){
            JSONObject param = event.getParam();
            // The camera is not opened while an upload is running, which keeps the single
            // MyOSSUtils task slot for the current upload.
            boolean taskExists = MyOSSUtils.getInstance().isTaskExists();
            if(taskExists){
                ToastUtil.show(event.getActivity(),"当前有视频正在上传", 1);
                return true;
            }
            initPullCamera(event, result_code);
            return true;
        }

        //设置打开系统相册事件
        if("toOpenSystemAlbum".equalsIgnoreCase(action)){
            // The same single-upload rule as for the camera, applied before the album opens.
            boolean taskExists = MyOSSUtils.getInstance().isTaskExists();
            if(taskExists){
                ToastUtil.show(event.getActivity(),"当前有视频正在上传", 1);
                return true;
            }
            initPullPhotoAlbum(event, result_code);
            return true;
        }


        //视频上传进度
        if("getResumVideoUploadProgress".equalsIgnoreCase(action)){
            JSONObject object = getResumVideoUploadProgress(result_code, event);
            if (object != null) {
                mContext.sendBridgeResult(object);
            }
            return true;
        }

        //删除图片或视频
        if("toDeletePictureAndVideo".equalsIgnoreCase(action)){
            // The record is removed only when one matches videoId, but the file at filePath is
            // passed to deleteFile in either case; no reply is sent.
            JSONObject param = event.getParam();
            String videoId = param.getString("videoId");
            String filePath = param.getString("filePath");
            VideoInfoBean byVideoInfo = videoInfoDao.queryByVideoId(videoId);
            if(byVideoInfo != null){
                videoInfoDao.delete(byVideoInfo);
            }
            MyOSSUtils.getInstance().deleteFile(event.getActivity(), null, filePath);
            return true;
        }

        //videoPlayCallback
        if("videoPlayCallback".equalsIgnoreCase(action)){
            // Only the video path is passed on; a ClientException from upDecodePath is logged, and
            // the command still returns true without replying.
            JSONObject param = event.getParam();
            String videoPath = param.getString("video");
            String coverPicture = param.getString("coverPicture");
            int state = param.getIntValue("state");
            try {
                MyOSSUtils.getInstance().upDecodePath(event.getActivity(), videoPath);
            } catch (ClientException e) {
                Log.e("videoPlayCallback","upDecodePath:"+e.getMessage());
            }
            return true;
        }
        return true;
    }

    /**
     * Cancels whatever task MyOSSUtils holds, without checking that it belongs to videoId. It then
     * saves the record as paused and replies with it; if no record exists the user sees a toast
     * and the page gets no reply.
     */
    private void stopResumVideoUpload(H5BridgeContext mContext, String result_code, H5Event event) {
        MyOSSUtils.getInstance().cancelTask();
        String videoId = event.getParam().getString("videoId");
        VideoInfoBean byVideoInfo = videoInfoDao.queryByVideoId(videoId);
        if(byVideoInfo != null){
            byVideoInfo.setVideoUploadIng(false);
            videoInfoDao.update(byVideoInfo);
            JSONObject jsonObject = getVideoSignParams(result_code, byVideoInfo);
            if (jsonObject != null) {
                mContext.sendBridgeResult(jsonObject);
            }
        }else {
            ToastUtil.show(event.getActivity(),"视频暂停失败", 1);
        }
    }

    /**
     * A record whose saved progress is exactly 100 is deleted as finished; any other value is kept
     * with the uploading flag off so it can be resumed. The reply is built from the in-memory
     * bean, so it is sent even after deletion. Nothing is sent when no record matches.
     */
    private void resumVideoUploadComplete(H5BridgeContext mContext, String result_code, H5Event event) {
        String videoId = event.getParam().getString("videoId");
        VideoInfoBean byVideoInfo = videoInfoDao.queryByVideoId(videoId);
        if(byVideoInfo != null){
            byVideoInfo.setVideoUploadIng(false);
            if(byVideoInfo.getVideoProgress() == 100){
                videoInfoDao.delete(byVideoInfo);
            }else {
                videoInfoDao.update(byVideoInfo);
            }
            JSONObject jsonObject = getVideoSignParams(result_code, byVideoInfo);
            if (jsonObject != null) {
                mContext.sendBridgeResult(jsonObject);
            }
        }
    }

    /**
     * Only the running task whose object key equals videoId is cancelled; uploadVideoImg uses the
     * generated OSS object name as the videoId, so this match identifies the same upload.
     */
    private void cancelResumVideoUpload(H5BridgeContext mContext, String result_code, H5Event event) {
        String videoId = event.getParam().getString("videoId");
        MyOSSUtils instance = MyOSSUtils.getInstance();
        if(instance.cancelableUploadRequest != null && instance.cancelableUploadRequest.getObjectKey().equals(videoId)){
            instance.cancelTask();
        }
        // The record is deleted whether or not a task was cancelled, and the reply is built from
        // the bean that was just deleted.
        VideoInfoBean byVideoInfo = videoInfoDao.queryByVideoId(videoId);
        if(byVideoInfo != null){
            videoInfoDao.delete(byVideoInfo);
            JSONObject jsonObject = getVideoSignParams(result_code, byVideoInfo);
            mContext.sendBridgeResult(jsonObject);
        }else {
            ToastUtil.show(event.getActivity(),"取消视频上传失败", 1);
        }
    }

    /**
     * 获取视频上传进度
     * @param result_code
     * @param event
     */
    private JSONObject getResumVideoUploadProgress(String result_code, H5Event event) {
        // Reads the MD5 of the most recently picked or recorded video from the preference, not a
        // hash stored with this record.
        JSONObject params = event.getParam();
        String videoId = params.getString("videoId");
        String curfilemd5 = SharedPrefrenceUtils.getString(Application10.getAppContext(), "curfilemd5", "");

        VideoInfoBean videoInfoBean = videoInfoDao.queryByVideoId(videoId);
        JSONObject paramsObj = new JSONObject();
        // The uploading flag is recomputed for the reply only and is never saved. A missing local
        // file forces false; an existing file keeps true only when the stored flag is true and a
        // task exists. For example, stored true with the file present but no task gives false. An
        // empty local path reports the stored flag unchanged.
        if(videoInfoBean != null){
            String videoLocalPath = videoInfoBean.getVideoLocalPath();
            if(StringUtils.isNotEmpty(videoLocalPath)){
                boolean fileExists = FileUtils.checkFile(videoLocalPath);
                if(!fileExists){
                    videoInfoBean.setVideoUploadIng(false);
                }else {
                    videoInfoBean.setVideoUploadIng(videoInfoBean.getVideoUploadIng() && MyOSSUtils.getInstance().isTaskExists());
                }
            }
            paramsObj.put("result_code",result_code);
            JSONObject contentObj = new JSONObject();
            contentObj.put("contractKey",videoInfoBean.getContractKey());
            contentObj.put("videoId",videoInfoBean.getVideoId());
            contentObj.put("videoPath",videoInfoBean.getVideoPath());
            contentObj.put("videoLocalPath",videoInfoBean.getVideoLocalPath());
            contentObj.put("videoUploadIng",videoInfoBean.getVideoUploadIng());
            contentObj.put("thumbnailImagePath",videoInfoBean.getThumbnailImagePath());
            contentObj.put("videoProgress",videoInfoBean.getVideoProgress());
            contentObj.put("md5Str",curfilemd5);
            contentObj.put("fileType",1);
            paramsObj.put("content",contentObj);
        }else {
            paramsObj.put("result_code",result_code);
            JSONObject contentObj = new JSONObject();
            contentObj.put("contractKey","0");
            contentObj.put("videoId","0");
            contentObj.put("videoPath","");
            contentObj.put("videoLocalPath","0");
            contentObj.put("videoUploadIng","false");
            contentObj.put("thumbnailImagePath","");
            contentObj.put("videoProgress","0");
            contentObj.put("md5Str","");
            contentObj.put("fileType",1);
            paramsObj.put("content",contentObj);
        }
        return paramsObj;
    }

    /**
     * 视频续传
     * @param mContext
     * @param result_code
     * @param event
     */
    private void resumVideoUpload(H5BridgeContext mContext, String result_code, H5Event event) {
        // The uploading flag is set in memory only, true just when the local file exists.
        // upBurstVideo then receives false as the start flag and result_code in the hash argument,
        // and the reply reflects the new flag. No reply is sent when no record matches.
        JSONObject params = event.getParam();
        String videoId = params.getString("videoId");
        VideoInfoBean byToUpInfo = videoInfoDao.queryByVideoId(videoId);
        if(byToUpInfo != null){
            //本地视频文件存在时标记为正在上传
            boolean fileExists = FileUtils.checkFile(byToUpInfo.getVideoLocalPath());
            if(!fileExists){
                byToUpInfo.setVideoUploadIng(false);
            }else {
                byToUpInfo.setVideoUploadIng(true);
            }
            startUploadingVideo(false, result_code, event, byToUpInfo);
            JSONObject jsonObject = getVideoSignParams(result_code, byToUpInfo);
            mContext.sendBridgeResult(jsonObject);
        }
    }

    /**
     * Shared by every upload started from this executor; each callback receives the bean it
     * concerns, so the callback's behaviour does not depend on which command started the upload.
     */
    OssUpVideoCallBack upVideoPrograssCallBack = new OssUpVideoCallBack() {
        @Override
        public void progress(VideoInfoBean byToUpInfo, long currentSize, long total, String resultCode) {
            // Progress events where either size is zero are skipped. Every other event saves
            // whatever Util.getPercent returns, so the database reflects the latest progress,
            // which resumVideoUploadComplete later compares with 100.
            if(currentSize > 0 && total > 0){
                int percent = Util.getPercent(currentSize, total);
                byToUpInfo.setVideoProgress(percent);
                Log.e("OssTag","percent = "+percent);
                videoInfoDao.update(byToUpInfo);
            }
        }

        @Override
        public void onFailure(VideoInfoBean byToUpInfo, OssErrorInfo ossErrorInfo) {
            // result_code is read from preferences again because this runs outside any command.
            // The record is saved as not uploading before the error is pushed to the page under
            // "resumVideofailCallback".
            if(ossErrorInfo != null && byToUpInfo != null){
                String result_code = SharedPrefrenceUtils.getString(Application10.getAppContext(), "result_code");
                byToUpInfo.setVideoUploadIng(false);
                videoInfoDao.update(byToUpInfo);
                ossErrorInfo.setDomain(ossErrorInfo.getDomain());
                ossErrorInfo.setCode(ossErrorInfo.getCode());
                ossErrorInfo.setMessage(ossErrorInfo.getMessage());
                resumVideofailCallback(result_code,ossErrorInfo);
            }
        }
    };

    /**
     * 视频续传出错的回调
     *
     * @param mContext
     * @param result_code
     * @param event
     */
    private void resumVideofailCallback(H5BridgeContext mContext, String result_code, H5Event event) {
        // The flag change is only reflected in the reply; the stored record is not updated here.
        JSONObject params = event.getParam();
        String videoId = params.getString("videoId");
        VideoInfoBean byToUpInfo = videoInfoDao.queryByVideoId(videoId);
        if(byToUpInfo !=null){
            byToUpInfo.setVideoUploadIng(false);
            JSONObject jsonObject = getVideoSignParams(result_code, byToUpInfo);
            if (jsonObject != null) {
                mContext.sendBridgeResult(jsonObject);
            }
        }
    }

    /**
     * 获取数据库存储的续传列表
     * @param mContext
     * @param result_code
     * @param event
     */
    private void getResumVideoList(H5BridgeContext mContext, H5Event event, String result_code) {
        // No reply is sent when contractKey is empty or the query returns null; an empty list
        // still produces a reply.
        JSONObject param = event.getParam();
        String contractKey = param.getString("contractKey");
        if(StringUtils.isNotEmpty(contractKey)){
            List<VideoInfoBean> contractKeyList = videoInfoDao.queryByContractkey(contractKey);
            if(contractKeyList != null){
                contractKeyList = updateVideoInfoBeanToPauseStateIfThereIsNoAsyncTaskExists(contractKeyList);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("result_code",result_code);
                JSONObject contentObj = new JSONObject();
                // The beans are placed as an array that fastjson serialises by their properties
                // when the bridge sends the result.
                contentObj.put("list",contractKeyList.toArray());
                jsonObject.put("content",contentObj);
                mContext.sendBridgeResult(jsonObject);
            }
        }
    }

    /**
     *
     * 如果不存在异步任务，将集合中第一条正在上传状态的数据更新为否
     * @param videoInfoBeans
     * @return
     */
    private List<VideoInfoBean> updateVideoInfoBeanToPauseStateIfThereIsNoAsyncTaskExists(List<VideoInfoBean> videoInfoBeans){
        // With no running task, only the first record flagged as uploading is reset and saved
        // before the loop breaks. For example, with A and B both flagged and no task, A becomes
        // false and B stays true.
        if(!MyOSSUtils.getInstance().isTaskExists()){
            for (VideoInfoBean videoInfoBean : videoInfoBeans) {
                if(videoInfoBean.getVideoUploadIng()){
                    videoInfoBean.setVideoUploadIng(false);
                    videoInfoDao.update(videoInfoBean);
                    break;
                }
            }
        }
    return videoInfoBeans;
    }

    /**
     * 同步SLS的token
     *
     * @param event
     * @param mContext
     * @param securityToken
     */
    private JSONObject synAppletToken(H5Event event,Context mContext, String securityToken) {
        // Makes a synchronous POST carrying the current token on the calling thread. Any response
        // text containing "status" is treated as an expired session and leads to initLogOut.
        // Otherwise the body is parsed as StsAainBean: code 0 stores "0" as result_code, merges
        // the data into UserDataStore and returns the new credentials. A code of 401 is ignored,
        // −1 shows the server message, and other codes are logged. Each of these and an exception
        // return null.
        try {
            Log.e("checkValidTime","刷新slsToken");
            HashMap<String, String> paramsMap = new HashMap<>();
            paramsMap.put("securityToken", securityToken);
            String response = SyncHTTPUtil.sendPostRequest(NetConfig.getStsTokenServerUrl(), paramsMap);
            if (StringUtils.isNotEmpty(response)) {
                boolean contains = response.contains("status");
                if(contains){
                    initLogOut(event.getActivity());
                }else {
                    StsAainBean bean = new Gson().newBuilder().create().fromJson(response, StsAainBean.class);
                    if (bean != null) {
                        if (bean.getCode() == 0) {
                            StsAainBean.DataBean data = bean.getData();
                            SharedPrefrenceUtils.saveString(mContext, "result_code", bean.getCode() + "");
                            String jsonString = JSONObject.toJSONString(data);
                            // Serialising the DataBean and parsing it back yields a map of its
                            // properties, which is the form updateUserInfo accepts.
                            UserDataStore.getInstance().updateUserInfo(JSONObject.parseObject(jsonString).getInnerMap());
                            return getOssParams("",data.getKeyId(), data.getKeySecret(), data.getSecurityToken(), data.getValidTime());
                        } else if(bean.getCode() == 401){
                            //401 不做处理
                        }else if(bean.getCode() == -1){
                            ToastUtil.show(mContext,bean.getMsg(), 2);
                        }  else {
                            Log.e("ErrorCodeInfo","获取新的 oss sls token接口,code="+bean.getCode()+",msg="+bean.getMsg());
                        }
                    }
                }
            }
        } catch (Exception e) {
            ToastUtil.show(mContext,"获取oss sls token失败", 1);
        }
    return null;
    }

    /**
     * The running upload is cancelled first so nothing keeps uploading after the user data is
     * cleared. The method then resets the two flags, tells the user the session has expired and
     * opens the password login screen.
     */
    public void initLogOut(Activity activity) {
        MyOSSUtils.getInstance().cancelTask();
        UserDataStore.getInstance().clearUserInfo();
        SharedPrefrenceUtils.saveBoolean(activity, "hide_onekeypopview", false);
        ToastUtil.show(activity, "会话已过期,请重新登录", 2);
        SharedPrefrenceUtils.saveBoolean(activity, " whetherShowUnlock ", false);
        ActivityAppManager activityAppManager = ActivityAppManager.getInstance();
        activityAppManager.jumpToPasswordLoginActivity(activity);
    }

    /**
     * 获取视频上传状态
     * @param result_code
     * @param videoInfoBean
     */
    private JSONObject getVideoSignParams(String result_code, VideoInfoBean videoInfoBean) {
        // Builds the reply describing one record's upload state; md5Str comes from the shared
        // preference, not from the record.
        String curfilemd5 = SharedPrefrenceUtils.getString(Application10.getAppContext(), "curfilemd5", "");
        JSONObject paramsObj = new JSONObject();
        paramsObj.put("result_code",true);
        JSONObject contentObj = new JSONObject();
        contentObj.put("contractKey",videoInfoBean.getContractKey());
        contentObj.put("videoId",videoInfoBean.getVideoId());
        contentObj.put("videoPath",videoInfoBean.getVideoPath());
        contentObj.put("videoLocalPath",videoInfoBean.getVideoLocalPath());
        contentObj.put("videoUploadIng",videoInfoBean.getVideoUploadIng());
        contentObj.put("thumbnailImagePath",videoInfoBean.getThumbnailImagePath());
        contentObj.put("videoProgress",videoInfoBean.getVideoProgress());
        contentObj.put("md5Str",curfilemd5);
        contentObj.put("fileType",1);
        paramsObj.put("content",contentObj);
        return paramsObj;
    }

    /**
     * 获取ossToken数据
     * @param keyId
     * @param keySecret
     * @param securityToken
     * @param validTime
     */
    private JSONObject getOssParams(String result_code,String keyId, String keySecret, String securityToken, long validTime) {
        // Packs the four credential values into the reply that toGetOssSecurityToken sends to the
        // page.
        JSONObject paramsObj = new JSONObject();
        paramsObj.put("result_code",true);
        paramsObj.put("keyId",keyId);
        paramsObj.put("keySecret",keySecret);
        paramsObj.put("securityToken",securityToken);
        paramsObj.put("validTime",validTime);
        return paramsObj;
    }

    /**
     * 打开系统相册
     * @param event
     */
    private void initPullPhotoAlbum(H5Event event,String result_code) {
        JSONObject param = event.getParam();
        // fastjson's getIntValue gives 0 for a missing key, so an absent fileNum reads as 0; it is
        // used only in image mode.
        int fileNum = param.getIntValue("fileNum");
        String ossPath = param.getString("ossPath");
        // fileType defaults to 0 when the key is absent, which selects the single-item, any-type
        // picker below.
        int fileType = 0;
        boolean containsKey = param.containsKey("fileType");
        if(containsKey){
           fileType = param.getIntValue("fileType");
        }
        pullPhotoAlbum(event, result_code, ossPath,fileType,fileNum);
    }

    private void pullPhotoAlbum(H5Event event, String result_code, String ossPath,int fileType,int fileNum) {
        PictureSelectOptions options = new PictureSelectOptions();
        // fileType 1 allows several images up to fileNum with no previews; every other value
        // allows exactly one item of any type with audio and video preview.
        if(fileType == 1){
            options.setCanSelectPictureType(PictureSelectConstant.ONLY_IMAGE);
            options.setSelectionMode(SelectModeConfig.MULTIPLE);
            options.setMaxSelectNum(fileNum);
            options.setPreviewAudio(false);
            options.setPreviewVideo(false);
        }else {
            options.setCanSelectPictureType(PictureSelectConstant.ALL);
            options.setSelectionMode(SelectModeConfig.SINGLE);
            options.setMaxSelectNum(1);
            options.setPreviewAudio(true);
            options.setPreviewVideo(true);
        }

        GetVideoAndPhotoCallback getPhotoCallback = new GetVideoAndPhotoCallback() {
            @Override
            public void successGetPath(List<PictureInfoEntity> mutiPath) {
                // The branch is chosen from the first pick's path ending only. For example,
                // "clip.mp4" or "clip.MP4" is handled as a video, while "clip.Mp4" or a ".mov"
                // file goes down the image path.
                String path = mutiPath.get(0).getRealPath();
                boolean isMp4 = path.endsWith("mp4") || path.endsWith("MP4");
                if (!isMp4) {
                    // Every selected path is uploaded as an image, stored under ossPath or
                    // "picture/" when ossPath is empty.
                    List<String> photoList = new ArrayList<>();
                    for (int i = 0; i < mutiPath.size(); i++) {
                        PictureInfoEntity entity = mutiPath.get(i);
                        photoList.add(entity.getRealPath());
                    }
                    String store_path;
                    //照片默认存储的子路径
                    if (StringUtils.isNotEmpty(ossPath)){
                        store_path = ossPath;
                    }else {
                        store_path = "picture/";
                    }
                    showLoadingDialog("图片上传中");
                    //上传OSS
                    uploadMutilyImage(event.getActivity(), store_path, photoList, result_code);
                } else {
                    // An empty hash ends the pick silently with no dialog or reply. A valid hash
                    // is saved to "curfilemd5", which later replies report as md5Str.
                    String md5ByFile = FileMd5Util.getMd5ByFile(new File(path));
                    if (StringUtils.isEmpty(md5ByFile)) {
                        return;
                    }
                    SharedPrefrenceUtils.saveString(Application10.getAppContext(), "curfilemd5", md5ByFile);
                    Log.e("pullPhotoAlbum","videoLocalPath="+path+",MD5="+md5ByFile);
                    // Makes a synchronous server lookup by hash on the callback's thread. When the
                    // hash is already known, nothing is uploaded or saved; the page receives a
                    // bean built from the server data marked as 100% done and not uploading.
                    VideoMd5InfoBean getOssFileInfoBean = getOssFileInfo(event, event.getActivity(), md5ByFile);
                    if (getOssFileInfoBean != null) {
                        VideoInfoBean videoInfoBean = new VideoInfoBean();
                        String contractNo = getOssFileInfoBean.getContractNo();
                        if(StringUtils.isNotEmpty(contractNo)){
                            videoInfoBean.setContractKey(contractNo);
                        }
                        String filePath = getOssFileInfoBean.getFilePath();
                        if(StringUtils.isNotEmpty(filePath)){
                            videoInfoBean.setVideoPath(filePath);
                            videoInfoBean.setVideoId(filePath);
                        }
                        videoInfoBean.setVideoProgress(100);
                        videoInfoBean.setVideoUploadIng(false);
                        videoInfoBean.setVideoLocalPath(path);
                        String coverPicture = getOssFileInfoBean.getCoverPicture();
                        if(StringUtils.isNotEmpty(coverPicture)){
                            List<String> thumbnailImagePathList = new ArrayList<>();
                            thumbnailImagePathList.add(coverPicture);
                            JSONObject listWrapper = new JSONObject();
                            listWrapper.put("list2",thumbnailImagePathList);
                            // Wrapping the list and reading it back as a JSONArray turns the cover
                            // path into JSON array text; for example "thumbnail/a.jpg" becomes
                            // ["thumbnail/a.jpg"], the same format uploadVideoImg stores.
                            videoInfoBean.setThumbnailImagePath(listWrapper.getJSONArray("list2").toJSONString());
                        }
                        existVideoInfoNotifyApplet(videoInfoBean,md5ByFile);
                    }else {
                        showLoadingDialog("视频初始化中");
                        String videoLocalPath = path;
                        // An existing record with the same local path means this file already has
                        // an upload entry, so it is not started a second time.
                        boolean checkSimpleVideo = checkSimpleVideo(videoLocalPath);
                        if(checkSimpleVideo){
                            hideLoadingDialog();
                            ToastUtil.show(event.getActivity(),"当前视频正在上传", 1);
                            return;
                        }
                        ThumbNailUtil thumbNailUtil = new ThumbNailUtil();
                        Bitmap thumbnail = thumbNailUtil.initThumbnail(videoLocalPath);
                        if (thumbnail != null) {
                            // compressorVideoImg receives the hash and this executor; notifyUpload
                            // is the public entry that leads into uploadVideoImg.
                            thumbNailUtil.compressorVideoImg(event,videoLocalPath,"thumbnail/",thumbnail,md5ByFile,videoSignExecutor);
                        }else {
                            ToastUtil.show(event.getActivity(),"生成缩略图失败", 1);
                            hideLoadingDialog();
                        }
                    }
                }
            }

            // Picker errors and cancellation are ignored, so the page receives no reply; no dialog
            // has been shown yet at that point.
            @Override
            public void error() {
            }

            @Override
            public void cancel() {
            }
        };
        VideoAndPhotoSelectionManager.getInstance().getImgFromGallery(event.getActivity(), options, getPhotoCallback);
    }


    /**
     * 按文件MD5查询已上传的文件信息
     * @param event
     * @param mContext
     * @param md5ByFile
     */
    private VideoMd5InfoBean getOssFileInfo(H5Event event,Context mContext, String md5ByFile) {
        // Makes a synchronous GET with the MD5 as its argument and applies the same "status"
        // logout rule as synAppletToken. Code 0 returns the first entry of filePaths. Unlike the
        // token refresh, a 401 here logs the user out. A code of −1 shows the server message,
        // other codes are logged, and every path except code 0 with a non-null entry returns null.
        try {
            Log.e("pullPhotoAlbum", "MD5=" + md5ByFile);
            String response = SyncHTTPUtil.sendGetRequest(NetConfig.getFileMd5(), md5ByFile);
            Log.e("pullPhotoAlbum", "response=" + response);
            if (StringUtils.isNotEmpty(response)) {
                boolean contains = response.contains("status");
                if(contains){
                    initLogOut(event.getActivity());
                }else {
                    FileMd5Bean bean = new Gson().newBuilder().create().fromJson(response, FileMd5Bean.class);
                    if (bean != null) {
                        if (bean.getCode() == 0) {
                            if(bean.getData() != null){
                                List<VideoMd5InfoBean> filePaths = bean.getData().getFilePaths();
                                if(filePaths != null && !filePaths.isEmpty()){
                                    VideoMd5InfoBean videoMd5InfoBean = filePaths.get(0);
                                    if(videoMd5InfoBean != null){
                                        return videoMd5InfoBean;
                                    }
                                }
                            }
                        }else if(bean.getCode() == 401){
                            initLogOut(event.getActivity());
                        } else {
                            if (bean.getCode() == -1) {
                                ToastUtil.show(mContext, bean.getMsg(), 2);
                            } else {
                                Log.e("ErrorCodeInfo", "获取filePath接口,code="+bean.getCode() +",msg="+ bean.getMsg());
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            ToastUtil.show(mContext,"获取filePath失败", 1);
        }
        return null;
    }

    /**
     * 检查视频是否存在
     * @param videoLocalPath
     * @return
     */
    private boolean checkSimpleVideo(String videoLocalPath) {
        // Returns false when the path is empty or the DAO has not been set, so the caller then
        // proceeds with a new upload.
        boolean issimpleVideo = false;
        if (StringUtils.isNotEmpty(videoLocalPath) && videoInfoDao != null) {
            VideoInfoBean byVideoLocalPath = videoInfoDao.queryByVideoLocalPath(videoLocalPath);
            if (byVideoLocalPath != null) {
                issimpleVideo = true;
            }
        }
        return issimpleVideo;
    }

    /**
     * 打开系统相机录制视频
     * @param event
     * @param result_code
     */
    private void initPullCamera(H5Event event, String result_code){
        PictureSelectOptions options = new PictureSelectOptions();
        // Caps the recording at 1800 seconds, that is 30 minutes.
        int maxSecond = 1800;
        options.setRecordVideoMaxSecond(maxSecond);
        options.setVideoQuality(1);
        options.setVideoQuality(1);
        GetVideoAndPhotoCallback callback = new GetVideoAndPhotoCallback() {
            @Override
            public void successGetPath(List<PictureInfoEntity> mutiPath) {
                HFFileManager manager = new HFFileManager();
                String videoLocalPath = mutiPath.get(0).getRealPath();
                // The size limit is applied before hashing, so an oversized recording is never
                // hashed and no dialog appears.
                long fileSize = manager.getFileSize(videoLocalPath);
                if(fileSize > MAX_VIDEO_FILE_SIZE){
                    ToastUtil.show(event.getActivity(),"上传视频文件过大", 1);
                    return;
                }

                String md5ByFile = FileMd5Util.getMd5ByFile(new File(videoLocalPath));
                // An empty hash is only logged; the recording is dropped without a dialog or a
                // reply.
                if(StringUtils.isEmpty(md5ByFile)){
                    Log.e("initPullCamera", "MD5=" + md5ByFile);
                }else {
                    SharedPrefrenceUtils.saveString(Application10.getAppContext(), "curfilemd5", md5ByFile);
                    showLoadingDialog("视频初始化中");
                    Log.e("videoimg","videourl"+videoLocalPath);
                    ThumbNailUtil thumbNailUtil = new ThumbNailUtil();
                    Bitmap thumbnail = thumbNailUtil.initThumbnail(videoLocalPath);
                    // When no thumbnail can be made, the dialog is hidden and the recording is
                    // dropped without a message to the page.
                    if (thumbnail == null) {
                        Log.e("videoimg","videourl"+videoLocalPath);
                        hideLoadingDialog();
                        return;
                    } else {
                        thumbNailUtil.compressorVideoImg(event,videoLocalPath,"thumbnail/",thumbnail,md5ByFile,videoSignExecutor);
                    }
                }
            }

            @Override
            public void error() {
            }

            @Override
            public void cancel() {
            }
        };
        VideoAndPhotoSelectionManager.getInstance().getImgOrVideoFromCamera(event.getActivity(),options,callback);
    }

    /**通知小程序该视频已存在
     *
     * @param md5ByFile
     * @param videoInfoBean
     */
    private void existVideoInfoNotifyApplet(VideoInfoBean videoInfoBean, String md5ByFile) {
        // Pushes to whatever H5 page is currently on top, not necessarily the page that sent the
        // command, and does nothing when there is none. It uses the same event name as
        // inidSendVideo, so the page handles an existing file and a new upload the same way.
        H5Page h5Page = ((H5Service)MPFramework.getExternalService(H5Service.class.getName())).getTopH5Page();
        if(h5Page == null || videoInfoBean == null){
            return;
        }
        JSONObject paramsObj = new JSONObject();
        paramsObj.put("result_code",true);
        JSONObject contentObj = new JSONObject();
        contentObj.put("contractKey",videoInfoBean.getContractKey());
        contentObj.put("videoId",videoInfoBean.getVideoId());
        contentObj.put("videoPath",videoInfoBean.getVideoPath());
        contentObj.put("videoLocalPath",videoInfoBean.getVideoLocalPath());
        contentObj.put("videoUploadIng",videoInfoBean.getVideoUploadIng());
        contentObj.put("thumbnailImagePath",videoInfoBean.getThumbnailImagePath());
        contentObj.put("videoProgress",videoInfoBean.getVideoProgress());
        contentObj.put("md5Str",md5ByFile);
        contentObj.put("fileType",1);
        paramsObj.put("content",contentObj);
        h5Page.getBridge().sendDataWarpToWeb("firstResumVideoUploadCallback",paramsObj,null);
    }

    /**
     * Public entry point into uploadVideoImg, which this class's private methods do not call
     * directly.
     */
    public void notifyUpload(H5Event event, String videoLocalPath, String thumbnail_path, String thumbnailLocalPath, String md5ByFile) {
        uploadVideoImg(event, videoLocalPath, thumbnail_path, thumbnailLocalPath, md5ByFile);
    }


    /**
     * 上传图片到oss
     *
     * @param event
     */
    private void uploadVideoImg(H5Event event, String videoLocalPath, String thumbnail_path,String thumbnailLocalPath,String md5ByFile) {
        // contractKey is read from the original command's parameters and captured by the callback,
        // so the new record belongs to the contract that was open when the pick started.
        JSONObject params = event.getParam();
        String contractKey = params.getString("contractKey");
        CallbackForOSSUpload callback = new CallbackForOSSUpload() {
            @Override
            public void imageUploadSuccess(String image_url) {
                hideLoadingDialog();
                VideoInfoBean videoInfoBean = new VideoInfoBean();
                videoInfoBean.setVideoLocalPath(videoLocalPath);
                if(StringUtils.isNotEmpty(contractKey)){
                    videoInfoBean.setContractKey(contractKey);
                }
                List<String> thumbnailImagePath = new ArrayList<>();
                thumbnailImagePath.add(image_url);
                JSONObject listWrapper = new JSONObject();
                listWrapper.put("list2",thumbnailImagePath);
                videoInfoBean.setThumbnailImagePath(listWrapper.getJSONArray("list2").toJSONString());
                String videoOssName = MyOSSUtils.getInstance().generateOSSVideoName("video/");
                videoInfoBean.setVideoPath(videoOssName);
                videoInfoBean.setVideoId(videoOssName);
                videoInfoBean.setVideoUploadIng(true);
                videoInfoBean.setVideoProgress(0);
                videoInfoDao.insertVideo(videoInfoBean);
                inidSendVideo(videoInfoBean,md5ByFile);
                event.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show(event.getActivity(),"视频缩略图获取成功开始上传", 0);
                    }
                });
                //执行续传上传操作
                startUploadingVideo(true,md5ByFile, event, videoInfoBean);
            }

            @Override
            public void onImagesFailure() {
                super.onImagesFailure();
                hideLoadingDialog();
            }
        };
        // The thumbnail upload must finish before a record exists or the video upload starts; a
        // failure only hides the dialog, and the page is not notified.
        MyOSSUtils.getInstance().upBitmapImage(event.getActivity(), callback, thumbnail_path, thumbnailLocalPath);
    }

    /**
     * 开启直传服务
     *
     * @param event
     * @param videoInfoBean
     */
    private void startUploadingVideo(boolean whetherTostartupload, String md5ByFile, H5Event event, VideoInfoBean videoInfoBean) {
        // A null bean is ignored; otherwise MyOSSUtils runs the upload and reports to
        // upVideoPrograssCallBack.
        if(videoInfoBean != null) {
            MyOSSUtils.getInstance().upBurstVideo(event.getActivity(), event, upVideoPrograssCallBack, videoInfoBean,whetherTostartupload,md5ByFile);
         }
    }

    /**
     * 发送到小程序插入缩略图成功
     *
     * @param videoInfoBean
     * @param md5ByFile
     */
    private void inidSendVideo(VideoInfoBean videoInfoBean,String md5ByFile) {
        // Marks the bean as uploading before building the message, then pushes the new record,
        // with its hash, to the top page; it does nothing when no page is showing.
        H5Page h5Page = ((H5Service) MPFramework.getExternalService(H5Service.class.getName())).getTopH5Page();
        if (h5Page != null && videoInfoBean != null) {
            videoInfoBean.setVideoUploadIng(true);
            JSONObject paramsObj = new JSONObject();
            paramsObj.put("result_code", true);
            JSONObject contentObj = new JSONObject();
            contentObj.put("contractKey",videoInfoBean.getContractKey());
            contentObj.put("videoId",videoInfoBean.getVideoId());
            contentObj.put("videoPath",videoInfoBean.getVideoPath());
            contentObj.put("videoLocalPath",videoInfoBean.getVideoLocalPath());
            contentObj.put("videoUploadIng",videoInfoBean.getVideoUploadIng());
            contentObj.put("thumbnailImagePath",videoInfoBean.getThumbnailImagePath());
            contentObj.put("videoProgress",videoInfoBean.getVideoProgress());
            contentObj.put("md5Str",md5ByFile);
            contentObj.put("fileType",1);
            paramsObj.put("content", contentObj);
            h5Page.getBridge().sendDataWarpToWeb("firstResumVideoUploadCallback", paramsObj, null);
        }
    }

    /**
     * 上传续传视频错误返回给小程序
     */
    private void resumVideofailCallback(String result_code, OssErrorInfo ossErrorInfo) {
        // Forwards the OSS error's domain, code and message to the top page; it does nothing when
        // no page is showing or the error is null.
        H5Page h5Page = ((H5Service) MPFramework.getExternalService(H5Service.class.getName())).getTopH5Page();
        if (h5Page != null && ossErrorInfo != null) {
            JSONObject paramsObj = new JSONObject();
            paramsObj.put("result_code", true);
            JSONObject contentObj = new JSONObject();
            contentObj.put("domain",ossErrorInfo.getDomain());
            contentObj.put("code",ossErrorInfo.getCode());
            contentObj.put("message",ossErrorInfo.getMessage());
            paramsObj.put("content", contentObj);
            h5Page.getBridge().sendDataWarpToWeb("resumVideofailCallback", paramsObj, null);
        }
    }


    /**
     * 上传多张图片到oss
     * @param activity
     * @param store_path
     * @param multipleImg
     * @param result_code
     */
    private void uploadMutilyImage(Activity activity, String store_path, List<String> multipleImg, String result_code) {
        // On success the toast is posted to the UI thread, the dialog is hidden and the URLs are
        // sent to the page. On failure the dialog is hidden and the page receives an empty list.
        CallbackForOSSUpload callback = new CallbackForOSSUpload() {
            @Override
            public void multipleImagesUploadSuccess(List<String> img_urls) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //显示上传成功提示
                        ToastUtil.show(activity,"图片上传成功", 0);
                    }
                });
                hideLoadingDialog();
                JSONObject listWrapper = new JSONObject();
                // fastjson turns the array into a JSONArray, so the URLs become JSON text; for
                // example two URLs u1 and u2 become ["u1","u2"].
                listWrapper.put("list",img_urls.toArray());

                String jsonString = listWrapper.getJSONArray("list").toJSONString();

                initSendImage(jsonString,result_code);
            }

            @Override
            public void onImagesFailure() {
                hideLoadingDialog();
                failImages();
            }
        };
        MyOSSUtils.getInstance().uploadMultipleImages(activity, callback, store_path, multipleImg);
    }


    /**
     * 将图片上传到oss后的图片url回传给H5
     * @param jsonString
     * @param result_code
     */
    private void initSendImage(String jsonString, String result_code) {
        // content is sent as a JSON string rather than an array object, so the page has to parse
        // it; it is pushed as "systemCameraCallback" to the top page.
        H5Page h5Page = ((H5Service)MPFramework.getExternalService(H5Service.class.getName())).getTopH5Page();
        if(h5Page != null){
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("result_code",true);
            jsonObject.put("content",jsonString);
            h5Page.getBridge().sendDataWarpToWeb("systemCameraCallback",jsonObject,null);
        }
    }


    /**
     * 将上传图片失败状态返回给H5
     */
    private void failImages() {
        // Uses the same event as a successful upload, with "[]" as content and result_code still
        // true, so the page tells failure apart only by the empty list.
        H5Page h5Page = ((H5Service) MPFramework.getExternalService(H5Service.class.getName())).getTopH5Page();
        if (h5Page != null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("result_code", true);
            jsonObject.put("content", "[]");
            jsonObject.put("msg", "");
            h5Page.getBridge().sendDataWarpToWeb("systemCameraCallback", jsonObject, null);
        }
    }

    /**
     * 显示loading
     *
     * @param content
     */
    private void showLoadingCallback(String content) {
        // Asks the page to draw its own loading indicator titled with content; an empty content or
        // a missing page sends nothing.
        H5Page h5Page = ((H5Service) MPFramework.getExternalService(H5Service.class.getName())).getTopH5Page();
        if (h5Page != null) {
            if (StringUtils.isNotEmpty(content)) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("result_code", true);
                JSONObject contentObj = new JSONObject();
                contentObj.put("title", content);
                jsonObject.put("content", contentObj);
                jsonObject.put("msg", "");
                h5Page.getBridge().sendDataWarpToWeb("showLoadingCallback", jsonObject, null);
            }
        }
    }

    public void showLoadingDialog(String content) {
        // Does nothing when the dialog is already showing, so a second call cannot change the text
        // of a dialog that is already visible.
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.setContent(content);
            mDialog.show();
        }
    }

    public void hideLoadingDialog() {
        // Safe to call repeatedly: it dismisses only a dialog that is currently showing.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * 隐藏loading
     */
    private void hideLoadingCallback() {
        // Pushes the page-side counterpart to showLoadingCallback, with content fixed to "[]".
        H5Page h5Page = ((H5Service) MPFramework.getExternalService(H5Service.class.getName())).getTopH5Page();
        if (h5Page != null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("result_code", true);
            jsonObject.put("content", "[]");
            jsonObject.put("msg", "");
            h5Page.getBridge().sendDataWarpToWeb("hideLoadingCallback", jsonObject, null);
        }
    }

    /**
     * Nothing is released here; the fields stay in place until the next command replaces them.
     */
    @Override
    public void onRelease() {
    }
}
