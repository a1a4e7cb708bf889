/*
 * Bridges three mini-app actions: recording a video with the camera, picking images or a video
 * from the gallery, and deleting a stored video record along with its remote file. A new video is
 * hashed with MD5, a thumbnail is built and compressed, the thumbnail is uploaded, a row is
 * inserted through videoInfoDao, and then a chunked upload runs whose progress is written back to
 * that same row. Gallery images skip all of this and go up as one batch. Results reach the applet
 * as named events sent through NativeToAppletJsAPIUtil.sendMsgToApplet. Each action first
 * re-creates mDialog and re-fetches videoInfoDao on the UI executor, and the private helpers
 * depend on that having happened.
 */
package com.galdarix.hfapp.mpaasmriver.customapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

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
import com.galdarix.hfapp.bean.home.VideoInfoBean;
import com.galdarix.hfapp.database.HaierAppDatabase;
import com.galdarix.hfapp.database.VideoInfoDao;
import com.galdarix.hfapp.design.UpLoadingWithContent;
import com.galdarix.hfapp.local_utils.ActivityAppManager;
import com.galdarix.hfapp.local_utils.SharedPrefrenceUtils;
import com.galdarix.hfapp.local_utils.StringUtils;
import com.galdarix.hfapp.manager.userdatamanager.UserDataStore;
import com.galdarix.hfapp.mpaasmriver.hfutil.HFBitmapCompressorUtil;
import com.galdarix.hfapp.mpaasmriver.hfutil.NativeToAppletJsAPIUtil;
import com.galdarix.hfapp.oss.CallbackForOSSUpload;
import com.galdarix.hfapp.oss.MyOSSUtils;
import com.galdarix.hfapp.oss.OssUpVideoCallBack;
import com.galdarix.hfapp.utils.FileMd5Util;
import com.galdarix.hfapp.utils.ToastUtil;
import com.galdarix.hfapp.utils.Util;
import com.galdarix.hfapp.utils.bitmaptoolkit.BitmapCompressor;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;

/**
 * TinyAPP开发者自定义的API
 */
public class HFCustomApiUseOfChoosePicture extends SimpleBridgeExtension {


    /**
     * Loading dialog shared by every flow in this extension. Each action replaces it with one
     * bound to its current activity, and the show and hide helpers accept null.
     */
    private UpLoadingWithContent mDialog;
    /**
     * DAO for the video rows. It is assigned at the start of each action's runnable, before any
     * helper or upload callback uses it; checkSimpleVideo treats null as "no row".
     */
    private VideoInfoDao videoInfoDao;


    /**
     * Callback for the camera flow, kept in a field so getFilePathAfterCapture can route a
     * captured result, a cancel or an error back to it.
     */
    private GetVideoAndPhotoCallback mGetVideoAndPhotoCallback;

    /**
     * 唤醒系统相机录制
     */
    @ActionFilter
    public void toOpenSystemCamera(@BindingCallback final BridgeCallback callback,
                                   @BindingId String id,
                                   @BindingNode(App.class) App app,
                                   @BindingNode(Page.class) Page page,
                                   @BindingApiContext final ApiContext apiContext,
                                   @BindingExecutor(ExecutorType.UI) Executor executor,
                                   @BindingRequest JSONObject params,
                                   @BindingParam({"param1"}) String param1) {
        // All setup runs on the executor the bridge binds for ExecutorType.UI, so the dialog is
        // built with the activity on that executor.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                mDialog = new UpLoadingWithContent(apiContext.getActivity());
                HaierAppDatabase dataBase = Application10.sApplication.getDataBase();
                videoInfoDao = dataBase.userDao();
                // Refuses to start while MyOSSUtils reports an existing task, so a new recording
                // cannot begin beside a running upload.
                boolean taskExists = MyOSSUtils.getInstance().isTaskExists();
                if (taskExists) {
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show(apiContext.getActivity(), "当前有视频正在上传", 1);
                        }
                    });
                } else {
                    SharedPrefrenceUtils.getString(apiContext.getActivity(), "result_code");
                    VideoAndPhotoSelectionManager videoAndPhotoSelectionManager = new VideoAndPhotoSelectionManager();
                    mGetVideoAndPhotoCallback = new GetVideoAndPhotoCallback() {
                        @Override
                        public void successGetPath(List<PictureInfoEntity> pathList) {
                            // Only the first captured entry is used, so pathList must hold at
                            // least one element.
                            String pathStr = pathList.get(0).getRealPath();
                            // Files whose reported size is above 512000 are rejected before
                            // hashing, with a toast posted. Nothing is sent to the applet in that
                            // case.
                            if (new HFFileManager().getFileSize(pathStr) > 512000) {
                                executor.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.show(apiContext.getActivity(), "上传视频文件过大", 1);
                                    }
                                });
                                return;
                            }
                            // An empty hash ends the flow silently; no dialog has been shown yet,
                            // so there is nothing to hide.
                            String md5ByFile = fileEncryptionUseMD5(pathStr);
                            if (TextUtils.isEmpty(md5ByFile)) {
                                return;
                            }
                            //开始初始化视频
                            showLoadingDialog("视频初始化中");
                            // Thumbnail generation and compression. On completion the compressed
                            // thumbnail's path is passed on so the upload chain can start.
                            imgCompress(apiContext.getActivity(), pathStr, new BitmapCompressor.CompressCallback() {
                                @Override
                                public void onComplete(String filePath) {
                                    // contractKey is read from the original request when
                                    // compression completes, not when the action starts.
                                    String contractKey = params.getString("contractKey");
                                    imgCompressorAfterUploadOSS(apiContext.getActivity(), contractKey, app.getAppId(), pathStr, filePath, md5ByFile);
                                }

                                @Override
                                public void onError(Exception e) {
                                    Log.e("videoimg", "compress error", e);
                                    // A compression error can arrive off the UI thread, so hiding
                                    // the dialog and the toast are posted with runOnUiThread.
                                    apiContext.getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            hideLoadingDialog();
                                            ToastUtil.show(apiContext.getActivity(), "生成缩略图失败", 1);
                                        }
                                    });
                                }
                            });
                        }

                        // A cancelled capture ends the flow with no message to the applet.
                        @Override
                        public void cancel() {
                        }

                        // A picker error is also ignored, leaving the applet without a response.
                        @Override
                        public void error() {
                        }
                    };

                    // Camera options: video only, no crop or compression, recording capped at 1800
                    // seconds, and quality 1.
                    PictureSelectOptions options = new PictureSelectOptions();
                    options.setNeedCrop(false);
                    options.setNeedCompress(false);
                    options.setCanSelectPictureType(PictureSelectConstant.ONLY_VIDEO);
                    options.setRecordVideoMaxSecond(1800);
                    options.setVideoQuality(1);
                    videoAndPhotoSelectionManager.getImgOrVideoFromCamera(apiContext.getActivity(), options, mGetVideoAndPhotoCallback);
                }

            }
        });
    }

    /**
     * Uploads the thumbnail under the "thumbnail/" prefix and supplies the video-upload callback.
     * That callback stores progress, leaves success to the base class, and reports failures to the
     * applet.
     */
    private void imgCompressorAfterUploadOSS(Activity mActivity, String contractKey, String appletId, String pathStr, String filePath, String md5ByFile) {

        uploadVideoImg(mActivity, contractKey, pathStr, "thumbnail/", filePath, md5ByFile, appletId, new OssUpVideoCallBack() {
            @Override
            public void progress(final VideoInfoBean videoInfoBean, long uploadedBytes, long totalBytes, String result_code) {
                // Only positive byte counts update the row, so a progress call with unknown totals
                // changes nothing.
                if (uploadedBytes > 0 && totalBytes > 0) {
                    int percent = Util.getPercent(uploadedBytes, totalBytes);
                    videoInfoBean.setVideoProgress(percent);
                    Log.e("OssTag", "percent = " + percent);
                    // Every qualifying progress call writes the row, keeping the stored percentage
                    // current for anything that reads the database.
                    videoInfoDao.update(videoInfoBean);
                }
            }

            @Override
            public void successVideo(VideoInfoBean videoInfoBean, boolean firstUpload, String result_code) {
                // Success handling is left entirely to OssUpVideoCallBack's own implementation.
                super.successVideo(videoInfoBean, firstUpload, result_code);
            }

            @Override
            public void onFailure(VideoInfoBean infoBean, OssErrorInfo errorInfo) {
                // Both the row and the error are needed, because the row is updated and the error
                // fields go into the event.
                if (errorInfo != null && infoBean != null) {
                    SharedPrefrenceUtils.getString(Application10.getAppContext(), "result_code");
                    // The row is kept but marked as not uploading. Because it stays in the table,
                    // checkSimpleVideo will still find it by local path, and a later gallery pick
                    // of the same file stops at the "already uploading" toast.
                    infoBean.setVideoUploadIng(false);
                    videoInfoDao.update(infoBean);
                    errorInfo.setDomain(errorInfo.getDomain());
                    errorInfo.setCode(errorInfo.getCode());
                    errorInfo.setMessage(errorInfo.getMessage());

                    // The "resumVideofailCallback" event carries result_code true and nests the
                    // error's domain, code and message under content. The double-brace blocks
                    // create anonymous JSONObject subclasses that fill themselves in.
                    NativeToAppletJsAPIUtil.sendMsgToApplet(appletId, new JSONObject() {{
                        put("result_code", true);
                        put("content", new JSONObject() {{
                            put("domain", errorInfo.getDomain());
                            put("code", errorInfo.getCode());
                            put("message", errorInfo.getMessage());
                        }});
                    }}, "resumVideofailCallback");

                }
            }
        });
    }


    /**
     * dialog loading
     */
    private void showLoadingDialog(String loadContent) {
        // Shows the dialog only when it is hidden. A call made while it is already showing keeps
        // the old text, because setContent is skipped.
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.setContent(loadContent);
            mDialog.show();
        }
    }

    /**
     * 提示框隐藏
     */
    private void hideLoadingDialog() {
        // Dismisses only a showing dialog, so repeated hide calls from several failure paths do no
        // harm.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }


    /**
     * Returns the file's MD5, or null when the hash is empty. A non-empty hash is also stored
     * under "curfilemd5" in shared preferences, replacing any previous value.
     */
    private String fileEncryptionUseMD5(String pathStr) {
        String md5ByFile = FileMd5Util.getMd5ByFile(new File(pathStr));
        if (StringUtils.isEmpty(md5ByFile)) {
            Log.e("initPullCamera", "MD5=" + md5ByFile);
            return null;
        } else {
            SharedPrefrenceUtils.saveString(Application10.getAppContext(), "curfilemd5", md5ByFile);
            return md5ByFile;
        }
    }

    /**
     * 生成并压缩视频缩略图
     */
    private void imgCompress(final Activity mActivity, String videoLocalPath, BitmapCompressor.CompressCallback compressCallback) {
        HFBitmapCompressorUtil hfBitmapCompressorUtil = new HFBitmapCompressorUtil();
        // Builds the thumbnail from the video. If that fails, the flow ends with a toast and the
        // compress callback is never called, so no upload or database row follows.
        Bitmap thumbnail = hfBitmapCompressorUtil.initThumbnail(videoLocalPath);
        if (thumbnail == null) {
            Log.e("videoimg", "videourl" + videoLocalPath);
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.show(mActivity, "生成缩略图失败", 1);
                }
            });
            hideLoadingDialog();
            return;
        }
        // 压缩bitmap缩略图
        hfBitmapCompressorUtil.compressorVideoImg(mActivity, thumbnail, compressCallback);
    }


    /**
     * The thumbnail upload has to succeed first. Only then is the video row created and the video
     * upload started, because the row stores the thumbnail's remote object name.
     */
    private void uploadVideoImg(final Activity mActivity, final String contractKey, final String videoLocalPath, String thumbnail_path, String thumbnailLocalPath, String md5ByFile, final String appletId, OssUpVideoCallBack ossUpVideoCallBack) {
        CallbackForOSSUpload upimgCallBack = new CallbackForOSSUpload() {
            @Override
            public void imageUploadSuccess(String ossObjectFullName) {
                // The dialog is hidden once the thumbnail is stored. The longer video upload then
                // reports only through progress rows and applet events.
                hideLoadingDialog();
                VideoInfoBean videoInfoBean = new VideoInfoBean();
                videoInfoBean.setVideoLocalPath(videoLocalPath);
                if (StringUtils.isNotEmpty(contractKey)) {
                    videoInfoBean.setContractKey(contractKey);
                }
                // The single object name is wrapped in a list and serialised as a JSON array
                // string; for example, a name n becomes the text ["n"].
                List<String> picturePathList = new ArrayList<>();
                picturePathList.add(ossObjectFullName);
                JSONObject listWrapper = new JSONObject();
                listWrapper.put("list2", picturePathList);
                videoInfoBean.setThumbnailImagePath(listWrapper.getJSONArray("list2").toJSONString());

                // The generated name under "video/" is used as both path and id. This is why
                // toDeletePictureAndVideo can find the row by videoId.
                String videoName = MyOSSUtils.getInstance().generateOSSVideoName("video/");
                videoInfoBean.setVideoPath(videoName);
                videoInfoBean.setVideoId(videoName);
                videoInfoBean.setVideoUploadIng(true);
                videoInfoBean.setVideoProgress(0);
                // The row is inserted before the upload starts, so the first progress callback
                // already has a row to update.
                videoInfoDao.insertVideo(videoInfoBean);
                // The applet hears about the new video before any bytes of it are sent.
                inidSendVideo(videoInfoBean, md5ByFile, appletId);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show(mActivity, "视频缩略图获取成功开始上传", 0);
                    }
                });

                // firstUpload is true here because this path always creates a fresh row.
                startUploadingVideo(mActivity, true, md5ByFile, videoInfoBean, ossUpVideoCallBack);
            }

            /**
             * image upload failure callback
             */
            @Override
            public void onImagesFailure() {
                // A thumbnail failure stops the chain before any row is inserted and sends nothing
                // to the applet; only the dialog is closed.
                super.onImagesFailure();
                hideLoadingDialog();
            }

        };

        // Starts the thumbnail upload. All later steps run from the callbacks above.
        MyOSSUtils.getInstance().upBitmapImage(mActivity, upimgCallBack, thumbnail_path, thumbnailLocalPath);
    }

    private void startUploadingVideo(Context mContext, boolean firstUpload, String md5ByFile, VideoInfoBean byToUpInfo, OssUpVideoCallBack ossUpVideoCallBack) {
        // A null bean starts no upload and produces no callback.
        if (byToUpInfo != null) {
            MyOSSUtils.getInstance().upBurstVideo(mContext, firstUpload, md5ByFile, byToUpInfo, ossUpVideoCallBack);
        }
    }


    /**
     * Sends the "firstResumVideoUploadCallback" event. Its content lists the bean's fields plus
     * md5Str and a fixed fileType of 1. The uploading flag is set on the bean in memory only; this
     * method does not write the database.
     */
    private void inidSendVideo(VideoInfoBean videoInfoBean, String md5ByFile, String appletId) {
        if (videoInfoBean != null) {
            videoInfoBean.setVideoUploadIng(true);

            NativeToAppletJsAPIUtil.sendMsgToApplet(appletId, new JSONObject() {{
                put("result_code", true);
                put("content", new JSONObject() {{
                    put("contractKey", videoInfoBean.getContractKey());
                    put("videoId", videoInfoBean.getVideoId());
                    put("videoPath", videoInfoBean.getVideoPath());
                    put("videoLocalPath", videoInfoBean.getVideoLocalPath());
                    put("videoUploadIng", videoInfoBean.getVideoUploadIng());
                    put("thumbnailImagePath", videoInfoBean.getThumbnailImagePath());
                    put("videoProgress", videoInfoBean.getVideoProgress());
                    put("md5Str", md5ByFile);
                    put("fileType", 1);
                }});
            }}, "firstResumVideoUploadCallback");
        }
    }

    /**
     * 唤醒系统相册
     */
    @ActionFilter
    public void toOpenSystemAlbum(@BindingCallback final BridgeCallback callback,
                                  @BindingId String id,
                                  @BindingNode(App.class) App app,
                                  @BindingNode(Page.class) Page page,
                                  @BindingApiContext final ApiContext apiContext,
                                  @BindingExecutor(ExecutorType.UI) Executor executor,
                                  @BindingRequest JSONObject params,
                                  @BindingParam({"param1"}) String param1) {
        // Setup mirrors the camera action: the dialog, the DAO and the single-task check.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                mDialog = new UpLoadingWithContent(apiContext.getActivity());
                HaierAppDatabase dataBase = Application10.sApplication.getDataBase();
                videoInfoDao = dataBase.userDao();
                boolean taskExists = MyOSSUtils.getInstance().isTaskExists();
                if (taskExists) {
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show(apiContext.getActivity(), "当前有视频正在上传", 1);
                        }
                    });
                } else {
                    int fileNum = params.getIntValue("fileNum");
                    String ossPath = params.getString("ossPath");
                    // When fileType is absent it defaults to 0, which pullPhotoAlbum treats as
                    // single selection of any media type.
                    int fileType = params.containsKey("fileType") ? params.getIntValue("fileType") : 0;
                    String contractKey = params.getString("contractKey");
                    pullPhotoAlbum(apiContext.getActivity(), app.getAppId(), ossPath, fileType, fileNum, contractKey);
                }

            }
        });
    }

    /**
     * 选中后上传图片或视频,
     * fileType 为1时可多选，否则只选一个
     */
    private void pullPhotoAlbum(Activity mActivity, String appletId, String ossPath, int fileType, int fileNum, String contractKey) {
        PictureSelectOptions options = new PictureSelectOptions();
        // fileType 1 allows several images only, up to fileNum; for example, fileNum 9 allows nine
        // images. Any other value allows one image or video, with preview on.
        if (fileType == 1) {
            options.setCanSelectPictureType(PictureSelectConstant.ONLY_IMAGE);
            options.setSelectionMode(SelectModeConfig.MULTIPLE);
            options.setMaxSelectNum(fileNum);
            options.setPreviewAudio(false);
            options.setPreviewVideo(false);
        } else {
            options.setCanSelectPictureType(PictureSelectConstant.ALL);
            options.setSelectionMode(SelectModeConfig.SINGLE);
            options.setMaxSelectNum(1);
            options.setPreviewAudio(true);
            options.setPreviewVideo(true);
        }


        GetVideoAndPhotoCallback getVideoAndPhotoCallback = new GetVideoAndPhotoCallback() {
            @Override
            public void successGetPath(List<PictureInfoEntity> pathList) {
                // The first entry decides whether the whole selection is handled as video or as
                // images. In multi-select mode all entries are images.
                final String videoLocalPath = pathList.get(0).getRealPath();
                List<String> chooseFilesList = new ArrayList<>();
                for (int i = 0; i < pathList.size(); i++) {
                    chooseFilesList.add(pathList.get(i).getRealPath());
                }
                // The suffix test is case-sensitive, so a name such as "a.Mp4" passes only through
                // isVideoPath, which lower-cases the extension before the MIME lookup.
                boolean isVideo = videoLocalPath.endsWith("mp4") || videoLocalPath.endsWith("MP4") || isVideoPath(videoLocalPath);
                if (!isVideo) {
                    // When the request gives no ossPath, images are stored under "picture/".
                    String ossPathTag = StringUtils.isNotEmpty(ossPath) ? ossPath : "picture/";
                    showLoadingDialog("图片上传中");

                    uploadMutilyImage(mActivity, appletId, ossPathTag, chooseFilesList);

                } else {
                    // The hash here is computed inline rather than with fileEncryptionUseMD5, and
                    // an empty hash ends the flow without a dialog or an event.
                    String md5ByFile = FileMd5Util.getMd5ByFile(new File(videoLocalPath));
                    if (StringUtils.isEmpty(md5ByFile)) {
                        return;
                    } else {
                        SharedPrefrenceUtils.saveString(Application10.getAppContext(), "curfilemd5", md5ByFile);
                        Log.e("pullPhotoAlbum", "videoLocalPath=" + videoLocalPath + ",MD5=" + md5ByFile);
                    }
                    // A blocking request on the current thread asks the server whether a file with
                    // this hash is already stored.
                    VideoMd5InfoBean ossFileInfo = getOssFileInfo(mActivity, md5ByFile);

                    // A known hash needs no new upload. A bean is built from the server's record
                    // with progress 100 and sent to the applet, but it is not inserted into the
                    // database.
                    if (ossFileInfo != null) {
                        VideoInfoBean videoInfoBean = new VideoInfoBean();
                        if (StringUtils.isNotEmpty(ossFileInfo.getContractNo())) {
                            videoInfoBean.setContractKey(ossFileInfo.getContractNo());
                        }
                        if (StringUtils.isNotEmpty(ossFileInfo.getFilePath())) {
                            videoInfoBean.setVideoPath(ossFileInfo.getFilePath());
                            videoInfoBean.setVideoId(ossFileInfo.getFilePath());
                        }
                        videoInfoBean.setVideoProgress(100);
                        videoInfoBean.setVideoUploadIng(false);
                        videoInfoBean.setVideoLocalPath(videoLocalPath);
                        if (StringUtils.isNotEmpty(ossFileInfo.getCoverPicture())) {
                            List<String> picturePath = new ArrayList<>();
                            picturePath.add(ossFileInfo.getCoverPicture());
                            JSONObject listWrapper = new JSONObject();
                            listWrapper.put("list2", picturePath);
                            videoInfoBean.setThumbnailImagePath(listWrapper.getJSONArray("list2").toJSONString());
                        }
                        inidSendVideo(videoInfoBean, md5ByFile, appletId);
                    } else {
                        showLoadingDialog("视频初始化中");
                        // Any row whose local path matches blocks a new upload, whether that
                        // upload is running or earlier failed.
                        boolean checkSimpleVideo = checkSimpleVideo(videoLocalPath);
                        if (checkSimpleVideo) {
                            hideLoadingDialog();
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.show(mActivity, "当前视频正在上传", 1);
                                }
                            });
                            return;
                        }
                        // From here on the gallery video follows the same thumbnail, row and
                        // upload chain as the camera flow.
                        imgCompress(mActivity, videoLocalPath, new BitmapCompressor.CompressCallback() {
                            @Override
                            public void onComplete(String filePath) {
                                imgCompressorAfterUploadOSS(mActivity, contractKey, appletId, videoLocalPath, filePath, md5ByFile);
                            }

                            @Override
                            public void onError(Exception e) {
                                Log.e("videoimg", "compress error", e);
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideLoadingDialog();
                                        ToastUtil.show(mActivity, "生成缩略图失败", 1);
                                    }
                                });
                            }
                        });
                    }
                }
            }

            // A cancelled pick sends nothing to the applet.
            @Override
            public void cancel() {
            }

            @Override
            public void error() {
            }
        };
        // The gallery flow uses the shared manager instance, while the camera flow creates a new
        // manager.
        VideoAndPhotoSelectionManager.getInstance().getImgFromGallery(mActivity, options, getVideoAndPhotoCallback);
    }

    /**
     * Takes the text after the last dot anywhere in the path, lower-cases it and asks MimeTypeMap
     * for a type. A path with no dot, or an unknown extension, gives false.
     */
    private boolean isVideoPath(String path) {
        int dot = path.lastIndexOf('.');
        if (dot < 0) {
            return false;
        }
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.substring(dot + 1).toLowerCase(Locale.ROOT));
        return mime != null && mime.startsWith("video/");
    }

    /**
     * Returns true only when the path is non-empty, the DAO is set, and a row with that exact
     * local path exists.
     */
    private boolean checkSimpleVideo(String videoLocalPath) {
        boolean notEmpty = StringUtils.isNotEmpty(videoLocalPath);
        if (notEmpty) {
            if (videoInfoDao != null) {
                VideoInfoBean videoInfoBean = videoInfoDao.queryByVideoLocalPath(videoLocalPath);
                if (videoInfoBean == null) {
                    return false;
                } else {
                    return true;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }

    }

    /**
     * Uploads all chosen images under store_path. Success and failure both answer through the
     * "systemCameraCallback" event.
     */
    private void uploadMutilyImage(Activity activity, final String appletId, String store_path, List<String> multipleImg) {
        CallbackForOSSUpload upimgCallBack = new CallbackForOSSUpload() {
            @Override
            public void multipleImagesUploadSuccess(List<String> img_urls) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show(activity, "图片上传成功", 0);
                    }
                });
                hideLoadingDialog();
                JSONObject listWrapper = new JSONObject();
                // The URLs become a JSON array string placed in content as text, not as a nested
                // array. For example, URLs u1 and u2 give the text ["u1","u2"].
                listWrapper.put("list", img_urls.toArray());

                String json = listWrapper.getJSONArray("list").toJSONString();
                JSONObject callbackData = new JSONObject();
                callbackData.put("result_code", true);
                callbackData.put("content", json);
                NativeToAppletJsAPIUtil.sendMsgToApplet(appletId, callbackData, "systemCameraCallback");
            }

            @Override
            public void onImagesFailure() {
                //图片上传失败，返回给小程序
                hideLoadingDialog();
                // Failure still sends result_code true. The applet sees only content "[]" and an
                // empty msg.
                JSONObject callbackData = new JSONObject();
                callbackData.put("result_code", true);
                callbackData.put("content", "[]");
                callbackData.put("msg", "");
                NativeToAppletJsAPIUtil.sendMsgToApplet(appletId, callbackData, "systemCameraCallback");
            }
        };
        MyOSSUtils.getInstance().uploadMultipleImages(activity, upimgCallBack, store_path, multipleImg);
    }

    /**
     * 根据md5获取filePath
     */
    private VideoMd5InfoBean getOssFileInfo(Activity mActivity, String md5ByFile) {
        // Returns the first stored record for the hash, or null in every other case. The caller
        // treats null as "not stored yet" and starts a fresh upload.
        try {
            Log.e("pullPhotoAlbum", "MD5=" + md5ByFile);
            String response = SyncHTTPUtil.sendGetRequest(NetConfig.getFileMd5(), md5ByFile);
            Log.e("pullPhotoAlbum", "response=" + response);
            if (StringUtils.isNotEmpty(response)) {
                // Any non-empty body containing the text "status" is treated as an expired
                // session. The user is logged out, and null is returned.
                if (response.contains("status")) {
                    initLogOut(mActivity);
                } else {
                    Gson gson = new Gson();
                    FileMd5Bean fileMd5Bean = gson.newBuilder().create().fromJson(response, FileMd5Bean.class);
                    if (fileMd5Bean != null) {
                        if (fileMd5Bean.getCode() == 0) {
                            if (fileMd5Bean.getData() != null) {
                                List<VideoMd5InfoBean> list = fileMd5Bean.getData().getFilePaths();
                                if (list != null) {
                                    // An empty list makes get(0) throw. The catch below turns that
                                    // into a toast and a null result.
                                    VideoMd5InfoBean videoMd5InfoBean = list.get(0);
                                    if (videoMd5InfoBean != null) {
                                        return videoMd5InfoBean;
                                    }
                                }
                            }
                        } else if (fileMd5Bean.getCode() == 401) {
                            // Code 401 also logs the user out, and null is returned.
                            initLogOut(mActivity);
                        } else if (fileMd5Bean.getCode() == -1) {
                            // Code -1 shows the server's own message on the UI thread.
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.show(mActivity, fileMd5Bean.getMsg(), 2);
                                }
                            });
                        } else {
                            // Any other code is only logged, and the method returns null.
                            Log.e("ErrorCodeInfo", "获取filePath接口,code=" + fileMd5Bean.getCode() + ",msg=" + fileMd5Bean.getMsg());
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Network, parsing and indexing errors all end here with a toast, then fall through to
            // return null.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.show(mActivity, "获取filePath失败", 1);
                }
            });
        }
        return null;
    }

    /**
     * 登出
     */
    private void initLogOut(Activity activity) {
        // The running upload task is cancelled before user data is cleared. This keeps it from
        // continuing after logout. Afterwards the app navigates to password login.
        MyOSSUtils.getInstance().cancelTask();
        UserDataStore.getInstance().clearUserInfo();
        SharedPrefrenceUtils.saveBoolean(activity, "hide_onekeypopview", false);
        ToastUtil.show(activity, "会话已过期,请重新登录", 2);

        SharedPrefrenceUtils.saveBoolean(activity, " whetherShowUnlock ", false);
        ActivityAppManager.getInstance().jumpToPasswordLoginActivity(activity);
    }

    /**
     * 删除本地视频记录及OSS文件
     */
    @ActionFilter
    public void toDeletePictureAndVideo(@BindingCallback final BridgeCallback callback,
                                        @BindingId String id,
                                        @BindingNode(App.class) App app,
                                        @BindingNode(Page.class) Page page,
                                        @BindingApiContext final ApiContext apiContext,
                                        @BindingExecutor(ExecutorType.UI) Executor executor,
                                        @BindingRequest JSONObject params,
                                        @BindingParam({"param1"}) String param1) {
        // Removes the local row when one matches videoId. The remote deletion of filePath is
        // requested either way, with no callback, and nothing is reported back to the applet.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                mDialog = new UpLoadingWithContent(apiContext.getActivity());
                HaierAppDatabase dataBase = Application10.sApplication.getDataBase();
                videoInfoDao = dataBase.userDao();
                String videoId = params.getString("videoId");
                String filePath = params.getString("filePath");

                // A null or unknown videoId finds no row, so only the remote deletion is
                // attempted.
                VideoInfoBean videoInfoBean = videoInfoDao.queryByVideoId(videoId);
                if (videoInfoBean != null) {
                    videoInfoDao.delete(videoInfoBean);
                }
                MyOSSUtils.getInstance().deleteFile(apiContext.getActivity(), null, filePath);
            }
        });
    }


    /**
     * Converts a picker result Intent into calls on the camera callback. A null intent means
     * cancel and a null list means error. Otherwise the first item's real path is passed to
     * success, with getPath used when the real path is empty.
     */
    private void getFilePathAfterCapture(Intent data) {
        if (data == null) {
            if (mGetVideoAndPhotoCallback != null) {
                mGetVideoAndPhotoCallback.cancel();
            }
        } else {
            List<LocalMedia> localMediaList = PictureSelector.obtainSelectorList(data);
            if (localMediaList == null) {
                if (mGetVideoAndPhotoCallback != null) {
                    mGetVideoAndPhotoCallback.error();
                }
            } else {
                // An empty selection list makes get(0) throw here, so the callback is never
                // reached.
                LocalMedia firstImgInfo = localMediaList.get(0);
                String picPath = firstImgInfo.getRealPath();
                if (TextUtils.isEmpty(picPath)) {
                    picPath = firstImgInfo.getPath();
                }
                if (mGetVideoAndPhotoCallback != null) {
                    mGetVideoAndPhotoCallback.success(picPath);
                }
            }
        }
    }

}
