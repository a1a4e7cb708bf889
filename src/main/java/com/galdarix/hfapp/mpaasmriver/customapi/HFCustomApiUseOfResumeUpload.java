/*
 * Resumable video upload for a mini-program, exposed as bridge actions that start or resume,
 * complete, cancel, pause, report, query progress for and list video uploads kept as VideoInfoBean
 * rows. Each public action first stores the DAO in the shared videoInfoDao field, then looks the
 * bean up by videoId, changes its upload flag, progress or row, and answers with a snapshot from
 * getVideoSignParams wrapped by createBackResult. Transfers run through the MyOSSUtils singleton:
 * isTaskExists blocks a second upload, and cancel or pause act only when cancelableUploadRequest's
 * object key equals the videoId. Progress and failures come back through an OssUpVideoCallBack
 * that writes the bean to the database and pushes failures to the applet as an event.
 */
package com.galdarix.hfapp.mpaasmriver.customapi;

import android.content.Context;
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
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.extension.bridge.SimpleBridgeExtension;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alipay.android.phone.mobilecommon.multimediabiz.biz.utils.FileUtils;
import com.galdarix.hfapp.Frame.Application10;
import com.galdarix.hfapp.bean.applet.OssErrorInfo;
import com.galdarix.hfapp.bean.home.VideoInfoBean;
import com.galdarix.hfapp.database.VideoInfoDao;
import com.galdarix.hfapp.local_utils.SharedPrefrenceUtils;
import com.galdarix.hfapp.local_utils.StringUtils;
import com.galdarix.hfapp.mpaasmriver.hfutil.NativeToAppletJsAPIUtil;
import com.galdarix.hfapp.oss.MyOSSUtils;
import com.galdarix.hfapp.oss.OssUpVideoCallBack;
import com.galdarix.hfapp.utils.ToastUtil;
import com.galdarix.hfapp.utils.Util;

import java.util.List;
import java.util.concurrent.Executor;

/*
 * 断点续传
 * */
public class HFCustomApiUseOfResumeUpload extends SimpleBridgeExtension {
    /**
     * Shared DAO handle, null until the first action runs. Every public action reassigns it before
     * calling a private helper. The upload callback also reads it when progress or failure
     * arrives, so it uses whatever instance the field holds at that moment.
     */
    private VideoInfoDao videoInfoDao;


    /****
     * 断点续传，同一时间只能有一个上传任务
     */
    @ActionFilter
    public void resumVideoUpload(@BindingCallback BridgeCallback callback,
                                 @BindingId String id,
                                 @BindingNode(App.class) App app,
                                 @BindingNode(Page.class) Page page,
                                 @BindingApiContext ApiContext apiContext,
                                 @BindingExecutor(ExecutorType.UI) Executor executor,
                                 @BindingRequest JSONObject params) {
        // Assigned before the task check because the upload callback and resumVideoUpload(Context,
        // ...) both read the field.
        videoInfoDao = Application10.sApplication.getDataBase().userDao();
        // Only one upload may run at a time. If a task already exists, the user sees a toast
        // and a code 0 response is sent back to the caller.
        if (MyOSSUtils.getInstance().isTaskExists()) {
            // The toast is posted through the UI-bound executor, while the bridge response below
            // is sent straight from this method.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.show(apiContext.getActivity(), "当前有视频正在上传", 1);
                }
            });
            // Code 0 with the message tells the applet the request was refused. No upload is
            // started and nothing in the database changes.
            callback.sendJSONResponse(NativeToAppletJsAPIUtil.createBackResult(0, null, "当前有视频正在上传"));
        } else {
            // A new callback is built for each accepted request and captures app, so failure
            // events go to the mini-program that asked for the upload.
            OssUpVideoCallBack ossUpVideoCallBack = new OssUpVideoCallBack() {

                @Override
                public void progress(VideoInfoBean info, long uploadedBytes, long totalBytes, String contractkey) {
                    // The update runs only when both byte counts are positive, so an event
                    // reporting 0 of N bytes, or with an unknown total, leaves the stored progress
                    // unchanged.
                    if (uploadedBytes > 0 && totalBytes > 0) {
                        int percent = Util.getPercent(uploadedBytes, totalBytes);
                        info.setVideoProgress(percent);
                        Log.e("OssTag", "percent = " + percent);
                        // Every progress event is written through, so later progress, list or
                        // complete calls read the last stored percentage. The 100 that
                        // resumVideoUploadComplete checks is one of these stored values.
                        videoInfoDao.update(info);
                    }
                }

                @Override
                public void onFailure(VideoInfoBean info, OssErrorInfo errorInfo) {
                    // When either argument is null, the bean is not reset and the applet gets no
                    // event.
                    if (errorInfo != null && info != null) {
                        SharedPrefrenceUtils.getString(Application10.getAppContext(), "result_code");
                        info.setVideoUploadIng(false);
                        videoInfoDao.update(info);
                        errorInfo.setDomain(errorInfo.getDomain());
                        errorInfo.setCode(errorInfo.getCode());
                        errorInfo.setMessage(errorInfo.getMessage());
                        if (errorInfo != null) {
                            // The event payload sent under the name resumVideofailCallback is
                            // result_code true plus a content object holding the error domain,
                            // code and message.
                            JSONObject params = new JSONObject();
                            params.put("result_code", true);
                            JSONObject content = new JSONObject();
                            content.put("domain", errorInfo.getDomain());
                            content.put("code", errorInfo.getCode());
                            content.put("message", errorInfo.getMessage());
                            params.put("content", content);
                            NativeToAppletJsAPIUtil.sendMsgToApplet(app.getAppId(), params, "resumVideofailCallback");
                        }
                    }
                }

                // This override only calls the base method. The row is cleared or deleted later,
                // when the applet calls resumVideoUploadComplete.
                @Override
                public void successVideo(VideoInfoBean info, boolean isDelSDCardLocalVideo, String contractkey) {
                    super.successVideo(info, isDelSDCardLocalVideo, contractkey);

                }
            };
            // If no row matches videoId, the helper returns null, yet the response below still
            // carries code 1 with empty data.
            String videoId = params.getString("videoId");
            JSONObject result = resumVideoUpload(apiContext.getActivity(), videoId, ossUpVideoCallBack);
            callback.sendJSONResponse(NativeToAppletJsAPIUtil.createBackResult(1, result, ""));
        }

    }

    /**
     * The upload flag is set from whether the local file exists, and the upload is started in both
     * cases. The flag is changed on this in-memory bean only; it reaches the database only if the
     * upload callback later writes the bean. The returned snapshot reflects the flag just set.
     */
    private JSONObject resumVideoUpload(Context context,String id, OssUpVideoCallBack ossUpVideoCallBack
    ) {
        VideoInfoBean bean = videoInfoDao.queryByVideoId(id);

        if (bean != null) {
            if (FileUtils.checkFile(bean.getVideoLocalPath())) {  //视频地址不为空 并且本地视频文件存在
                bean.setVideoUploadIng(true);//恢复上传中的状态
            } else {
                bean.setVideoUploadIng(false);
            }
            // Resumed uploads never delete the local file, and they pass an empty md5.
            startUploadingVideo(context, false, "", bean, ossUpVideoCallBack);
            return getVideoSignParams(bean);
        }
        return null;
    }

    /**
     * Builds the JSON snapshot sent back to the applet. md5Str comes from the shared preference
     * curfilemd5, defaulting to an empty string, not from the bean, so every snapshot carries the
     * same stored value. fileType is always 1.
     */
    private JSONObject getVideoSignParams(VideoInfoBean videoInfoBean) {
        String md5Str = SharedPrefrenceUtils.getString(Application10.getAppContext(), "curfilemd5", "");
        JSONObject params = new JSONObject();
        params.put("contractKey", videoInfoBean.getContractKey());
        params.put("videoId", videoInfoBean.getVideoId());
        params.put("videoPath", videoInfoBean.getVideoPath());
        params.put("videoLocalPath", videoInfoBean.getVideoLocalPath());
        params.put("videoUploadIng", videoInfoBean.getVideoUploadIng());
        params.put("thumbnailImagePath", videoInfoBean.getThumbnailImagePath());
        params.put("videoProgress", videoInfoBean.getVideoProgress());
        params.put("md5Str", md5Str);
        params.put("fileType", 1);
        return params;
    }

    /**
     * A null bean starts nothing. Otherwise the transfer is handed to MyOSSUtils together with the
     * caller's callback.
     */
    private void startUploadingVideo(Context mContext,
                                     boolean isDelSDCardLocalVideo, String md5, VideoInfoBean byToUpInfo,
                                     OssUpVideoCallBack ossUpVideoCallBack) {

        if (byToUpInfo != null) {
            MyOSSUtils.getInstance().upBurstVideo(mContext, isDelSDCardLocalVideo, md5, byToUpInfo, ossUpVideoCallBack);
        }
    }

    /*****
     * 断点续传结束
     */
    @ActionFilter
    public void resumVideoUploadComplete(@BindingCallback BridgeCallback callback,
                                         @BindingId String id,
                                         @BindingNode(App.class) App app,
                                         @BindingNode(Page.class) Page page,
                                         @BindingApiContext ApiContext apiContext,
                                         @BindingExecutor(ExecutorType.UI) Executor executor,
                                         @BindingRequest JSONObject params) {
        // The DAO must be set before the helper below queries it.
        videoInfoDao = Application10.sApplication.getDataBase().userDao();
        // A missing videoId or unknown video gives a null result, still sent with code 1.
        JSONObject jsonObject = resumVideoUploadComplete(params.getString("videoId"));
        callback.sendJSONResponse(NativeToAppletJsAPIUtil.createBackResult(1, jsonObject, ""));

    }


    /**
     * The row is deleted only when the stored progress is exactly 100. For example, a bean at 99
     * keeps its row, and its cleared flag is not saved. Either way the snapshot shows
     * videoUploadIng false.
     */
    private JSONObject resumVideoUploadComplete(String videoId) {
        VideoInfoBean videoInfoBean = videoInfoDao.queryByVideoId(videoId);
        if (videoInfoBean != null) {
            videoInfoBean.setVideoUploadIng(false);
            if (videoInfoBean.getVideoProgress() == 100) {
                videoInfoDao.delete(videoInfoBean);
            }
            return getVideoSignParams(videoInfoBean);

        }
        return null;

    }
/*****
 * 断点续传结束
 */

    /******
     * 取消断点续传
     */
    @ActionFilter
    public void cancelResumVideoUpload(@BindingCallback BridgeCallback callback,
                                       @BindingId String id,
                                       @BindingNode(App.class) App app,
                                       @BindingNode(Page.class) Page page,
                                       @BindingApiContext ApiContext apiContext,
                                       @BindingExecutor(ExecutorType.UI) Executor executor,
                                       @BindingRequest JSONObject params
    ) {
        // The DAO is refreshed first because both the check and the helper query it.
        videoInfoDao = Application10.sApplication.getDataBase().userDao();

        String videoId = params.getString("videoId");
        VideoInfoBean videoInfoBean = videoInfoDao.queryByVideoId(videoId);
        // For an unknown video only a toast is shown. No bridge response is sent on this path, so
        // the callback is never answered.
        if (videoInfoBean == null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.show(apiContext.getActivity(), "取消视频上传失败", 1);
                }
            });
        } else {

            JSONObject jsonObject = cancelResumVideoUpload(videoId);

            callback.sendJSONResponse(NativeToAppletJsAPIUtil.createBackResult(1, jsonObject, ""));
        }
    }

    /**
     * The running transfer is stopped only when its object key equals videoId, so cancelling one
     * video leaves another video's active upload running. The row is deleted in every case, and
     * the snapshot is built from the bean read just before deletion.
     */
    private JSONObject cancelResumVideoUpload(String videoId) {
        MyOSSUtils instance = MyOSSUtils.getInstance();
        ResumableUploadRequest resumableUploadRequest = instance.cancelableUploadRequest;

        if (resumableUploadRequest != null && resumableUploadRequest.getObjectKey().equals(videoId)) {
            instance.cancelTask();
        }

        // Queried again here, after the caller's check, and then deleted, so the snapshot returned
        // describes a row that no longer exists.
        VideoInfoBean videoInfoBean = videoInfoDao.queryByVideoId(videoId);
        videoInfoDao.delete(videoInfoBean);
        return getVideoSignParams(videoInfoBean);
    }

    /*****
     * 取消断点续传
     */


    /****
     * 断点续传暂停
     */
    @ActionFilter
    public void stopResumVideoUpload(@BindingCallback BridgeCallback callback,
                                     @BindingId String id,
                                     @BindingNode(App.class) App app,
                                     @BindingNode(Page.class) Page page,
                                     @BindingApiContext ApiContext apiContext,
                                     @BindingExecutor(ExecutorType.UI) Executor executor,
                                     @BindingRequest JSONObject params) {
        // The DAO is refreshed before the lookup, as in every action.
        videoInfoDao = Application10.sApplication.getDataBase().userDao();
        String videoId = params.getString("videoId");
        VideoInfoBean videoInfoBean = videoInfoDao.queryByVideoId(videoId);
        // As with cancel, an unknown video gets only a toast and no callback response.
        if (videoInfoBean == null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.show(apiContext.getActivity(), "视频暂停失败", 1);
                }
            });
        } else {
            JSONObject jsonObject = stopResumVideoUpload(videoId);
            callback.sendJSONResponse(NativeToAppletJsAPIUtil.createBackResult(1, jsonObject, ""));
        }
    }

    /**
     * Pausing differs from cancelling: the row is kept and saved with the flag cleared. Its stored
     * progress stays, so a later resumVideoUpload can start from the same bean.
     */
    private JSONObject stopResumVideoUpload(String videoId) {
        MyOSSUtils instance = MyOSSUtils.getInstance();
        ResumableUploadRequest resumableUploadRequest = instance.cancelableUploadRequest;
        // The current task is cancelled only when its object key equals videoId, as in
        // cancelResumVideoUpload.
        if (resumableUploadRequest != null && resumableUploadRequest.getObjectKey().equals(videoId)) {
            instance.cancelTask();
        }
        VideoInfoBean videoInfoBean = videoInfoDao.queryByVideoId(videoId);
        if (videoInfoBean != null) {
            videoInfoBean.setVideoUploadIng(false);
            videoInfoDao.update(videoInfoBean);
            return getVideoSignParams(videoInfoBean);
        }
        return null;

    }
/***
 * * 结束断点续传暂停
 */

    /****
     * 视频断点续传回调
     */
    @ActionFilter
    public void resumVideoUploadCallback(@BindingCallback BridgeCallback callback,
                                         @BindingId String id,
                                         @BindingNode(App.class) App app,
                                         @BindingNode(Page.class) Page page,
                                         @BindingApiContext ApiContext apiContext,
                                         @BindingExecutor(ExecutorType.UI) Executor executor,
                                         @BindingRequest JSONObject params) {
        // Status action. It reads the row and reports it without starting, stopping or saving
        // anything.
        videoInfoDao = Application10.sApplication.getDataBase().userDao();

        String videoId = params.getString("videoId");

        VideoInfoBean videoInfoBean = videoInfoDao.queryByVideoId(videoId);
        if (videoInfoBean == null) {
            // Unknown videos get code 0 with a failure message, unlike cancel and pause, which
            // only show a toast.
            callback.sendJSONResponse(NativeToAppletJsAPIUtil.createBackResult(0, null, "断点续传视频失败！"));
            return;
        }
        // The flag is cleared only in the response snapshot and is not written back to the
        // database.
        videoInfoBean.setVideoUploadIng(false);

        JSONObject videoSignParams = getVideoSignParams(videoInfoBean);

        callback.sendJSONResponse(NativeToAppletJsAPIUtil.createBackResult(1, videoSignParams, ""));
    }
    /***
     * 断点续传回调结束
     */


    /****
     *  获取断点续传进度
     */
    @ActionFilter
    public void getResumVideoUploadProgress(@BindingCallback BridgeCallback callback,
                                            @BindingId String id,
                                            @BindingNode(App.class) App app,
                                            @BindingNode(Page.class) Page page,
                                            @BindingApiContext ApiContext apiContext,
                                            @BindingExecutor(ExecutorType.UI) Executor executor,
                                            @BindingRequest JSONObject params) {
        // The DAO is refreshed before the progress query.
        videoInfoDao = Application10.sApplication.getDataBase().userDao();

        String videoId = params.getString("videoId");
        JSONObject jsonObject = getResumeVideoUploadProgressResult(videoId);
        callback.sendJSONResponse(NativeToAppletJsAPIUtil.createBackResult(1, jsonObject, ""));
    }


    /**
     * For an unknown video a placeholder is returned. Its values are strings such as "0" and
     * "false", whereas a real snapshot has a boolean flag and numeric progress, so readers of this
     * result must handle both kinds.
     */
    private JSONObject getResumeVideoUploadProgressResult(String videoId) {

        String md5Str = SharedPrefrenceUtils.getString(Application10.getAppContext(), "curfilemd5", "");
        VideoInfoBean videoInfoBean = videoInfoDao.queryByVideoId(videoId);
        if (videoInfoBean == null) {
            JSONObject params = new JSONObject();
            params.put("contractKey", "0");
            params.put("videoId", "0");
            params.put("videoPath", "");
            params.put("videoLocalPath", "0");
            params.put("videoUploadIng", "false");
            params.put("thumbnailImagePath", "");
            params.put("videoProgress", "0");
            params.put("md5Str", "");
            params.put("fileType", 1);
            return params;
        }
        String videoLocalPath = videoInfoBean.getVideoLocalPath();


        // With a non-empty local path, the reported flag becomes simply whether that file exists.
        // It is not saved. An empty or null path keeps the stored flag.
        if (StringUtils.isNotEmpty(videoLocalPath)) {
            videoInfoBean.setVideoUploadIng(FileUtils.checkFile(videoLocalPath));
        }
        JSONObject params = new JSONObject();
        params.put("contractKey", videoInfoBean.getContractKey());
        params.put("videoId", videoInfoBean.getVideoId());
        params.put("videoPath", videoInfoBean.getVideoPath());
        params.put("videoLocalPath", videoInfoBean.getVideoLocalPath());
        params.put("videoUploadIng", videoInfoBean.getVideoUploadIng());
        params.put("thumbnailImagePath", videoInfoBean.getThumbnailImagePath());
        params.put("videoProgress", videoInfoBean.getVideoProgress());
        params.put("md5Str", md5Str);
        params.put("fileType", 1);

        return params;
    }

    /******
     * 获取断点续传列表，（打开合同调用)
     */
    @ActionFilter
    public void getResumVideoList(@BindingCallback BridgeCallback callback,
                                  @BindingId String id,
                                  @BindingNode(App.class) App app,
                                  @BindingNode(Page.class) Page page,
                                  @BindingApiContext ApiContext apiContext,
                                  @BindingExecutor(ExecutorType.UI) Executor executor,
                                  @BindingRequest JSONObject params) {
        // The DAO is refreshed before the contract query and the state repair below, which both
        // use it.
        videoInfoDao = Application10.sApplication.getDataBase().userDao();

        String contractKey = params.getString("contractKey");
        // An empty or missing contractKey returns with a code 0 bridge response.
        if (TextUtils.isEmpty(contractKey)) {
            callback.sendJSONResponse(NativeToAppletJsAPIUtil.createBackResult(0, null, ""));
            return;
        }
        List<VideoInfoBean> videoInfoBeans;
        videoInfoBeans = videoInfoDao.queryByContractkey(contractKey);
        // A null list also returns with a code 0 bridge response.
        if (videoInfoBeans == null) {
            callback.sendJSONResponse(NativeToAppletJsAPIUtil.createBackResult(0, null, ""));
            return;
        }
        // This may clear and save one stale uploading flag before the list is returned.
        videoInfoBeans = updateVideoInfoBeanToPauseStateIfThereIsNoAsyncTaskExists(videoInfoBeans);
        JSONObject jsonObject = new JSONObject();
        // The beans are put under list as an array and serialized by fastjson with the rest of the
        // response.
        jsonObject.put("list", videoInfoBeans.toArray());
        callback.sendJSONResponse(NativeToAppletJsAPIUtil.createBackResult(1, jsonObject, ""));
    }


    /****
     * 当前合同拍摄/选取的视频 是否存在于任务队列
     * 不存在 则更改暂停状态
     * 存在 不处理
     *
     * @param videoInfoBeans
     * @return
     */
    private List<VideoInfoBean> updateVideoInfoBeanToPauseStateIfThereIsNoAsyncTaskExists(List<VideoInfoBean> videoInfoBeans) {

        // The stuck-flag repair happens only when MyOSSUtils has no task. If a task exists, every
        // flag is returned as stored.
        if (!MyOSSUtils.getInstance().isTaskExists()) {
            // Only the first bean still marked as uploading is reset and saved. For example, flags
            // [false, true, true] become [false, false, true].
            for (VideoInfoBean bean : videoInfoBeans) {
                //只处理第一个处于上传中状态的视频
                if (bean.getVideoUploadIng()) {
                    bean.setVideoUploadIng(false);
                    videoInfoDao.update(bean);
                    break;
                }
            }
        }
        // The same list is returned, with the change made in place on its bean.
        return videoInfoBeans;
    }
    /*****
     * 获取断点续传列表
     */

}
