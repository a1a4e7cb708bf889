/*
 * Lets an applet pick a photo, video or file through a camera, album or file browser and upload it
 * as an HTTP form to a URL the applet supplies, optionally stamping text watermarks onto images
 * first. Each action builds a CallbackAppletMsgInterface that turns outcomes into bridge
 * responses, then a select method reads "way" and opens a picker. The picker callback validates
 * the file and calls upLoadFileUseHttp, or sends images through generateWaterMarkBitmap and a
 * compressor first. The maxSize field is shared state: each request overwrites it before opening a
 * picker, and picker callbacks read whatever value is current when they fire.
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
import com.galdarix.hfapp.Frame.ICommonView;
import com.galdarix.hfapp.Frame.UploadFileUtil;
import com.galdarix.hfapp.ability.videoandimg.GetVideoAndPhotoCallback;
import com.galdarix.hfapp.ability.videoandimg.PictureInfoEntity;
import com.galdarix.hfapp.ability.videoandimg.PictureSelectConstant;
import com.galdarix.hfapp.ability.videoandimg.PictureSelectOptions;
import com.galdarix.hfapp.ability.videoandimg.VideoAndPhotoSelectionManager;
import com.galdarix.hfapp.bean.UpLoadInfoBean;
import com.galdarix.hfapp.bean.watermark.WaterMarkBean;
import com.galdarix.hfapp.design.UpLoadingWithContent;
import com.galdarix.hfapp.local_utils.StringUtils;
import com.galdarix.hfapp.mpaasmriver.hfutil.HFBitmapCompressorUtil;
import com.galdarix.hfapp.mpaasmriver.hfutil.NativeToAppletJsAPIUtil;
import com.galdarix.hfapp.utils.GsonUtil;
import com.galdarix.hfapp.utils.ImageUtils;
import com.galdarix.hfapp.utils.ToastUtil;
import com.galdarix.hfapp.utils.bitmaptoolkit.BitmapCompressor;
import com.galdarix.hfapp.utils.watermark.CheckInWaterMarkUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * 应用件上传文件的api,通过http表单上传文件
 */
public class HFCustomApiUploadFileUseHttp extends SimpleBridgeExtension {
    private UpLoadingWithContent mDialog;
    /**
     * Limit in kilobytes, compared with file length / 1024. It is set on every request: to the
     * request's "maxSize" when present, otherwise to no limit.
     */
    private long maxSize = Long.MAX_VALUE;

    /**
     * Applet action for a plain upload. The work is posted to the UI executor, so this method
     * returns at once and the applet's answer arrives later through the callback. When the user
     * cancels a picker, or a check returns without reporting, no answer is sent at all.
     */
    @ActionFilter
    public void uploadSingleFileByForm(@BindingCallback BridgeCallback callback,
                                       @BindingId String id,
                                       @BindingNode(App.class) App app,
                                       @BindingNode(Page.class) Page page,
                                       @BindingApiContext ApiContext apiContext,
                                       @BindingExecutor(ExecutorType.UI) Executor executor,
                                       @BindingRequest JSONObject params) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                mDialog = new UpLoadingWithContent(apiContext.getActivity());
                // Adapter from local outcomes to bridge responses. Within this class, callbackMsg
                // receives -2 for an empty file, -1 for a file over maxSize and 0 for a failed
                // watermark.
                CallbackAppletMsgInterface callbackMsgInterface = new CallbackAppletMsgInterface() {

                    @Override
                    public void callbackMsg(int statusCode, String msg) {
                        JSONObject jsonObject = new JSONObject();
                        JSONObject contentJsonObject = new JSONObject();
                        contentJsonObject.put("errorCode", statusCode);
                        // The status goes into content.errorCode. The first argument to
                        // createBackResult is 1 for all three outcomes here, so the applet tells
                        // failure from success by errorCode, content or msg rather than by that
                        // argument.
                        jsonObject = NativeToAppletJsAPIUtil.createBackResult(1, contentJsonObject, msg);
                        callback.sendJSONResponse(jsonObject);
                    }

                    @Override
                    public void useHttpUploadSuccess(JSONObject contentJsonObject, String msg) {
                        JSONObject jsonObject = NativeToAppletJsAPIUtil.createBackResult(1, contentJsonObject, msg);
                        callback.sendJSONResponse(jsonObject);
                    }

                    @Override
                    public void useHttpUploadFailure(JSONObject contentJsonObject, String msg) {
                        // contentJsonObject is null when this is called from upLoadFileUseHttp's
                        // onError, so the failure response carries only the message.
                        JSONObject jsonObject = NativeToAppletJsAPIUtil.createBackResult(1, contentJsonObject, msg);
                        callback.sendJSONResponse(jsonObject);
                    }

                };
                // params is passed on unchecked; selectFileWay returns without any response when
                // it is null.
                selectFileWay(app.getAppId(), apiContext.getActivity(), params, callbackMsgInterface);
            }
        });
    }

    /**
     * Applet action for a watermarked image upload. Unlike uploadSingleFileByForm, the selection
     * starts directly on the calling thread. Each response is assembled by hand as result_code,
     * content and msg instead of going through createBackResult.
     */
    @ActionFilter
    public void getImageWithWaterMarkByForm(@BindingCallback BridgeCallback callback,
                                            @BindingId String id,
                                            @BindingNode(App.class) App app,
                                            @BindingNode(Page.class) Page page,
                                            @BindingApiContext ApiContext apiContext,
                                            @BindingExecutor(ExecutorType.UI) Executor executor,
                                            @BindingRequest JSONObject params) {

        mDialog = new UpLoadingWithContent(apiContext.getActivity());
        CallbackAppletMsgInterface callbackMsgInterface = new CallbackAppletMsgInterface() {

            @Override
            public void callbackMsg(int statusCode, String msg) {
                // result_code is 1 here as well, so a failed check is told apart only by
                // content.errorCode (-2, -1 or 0) and msg.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("result_code", 1);
                JSONObject contentJsonObject = new JSONObject();
                contentJsonObject.put("errorCode", statusCode);
                jsonObject.put("content", contentJsonObject);
                jsonObject.put("msg", msg);
                callback.sendJSONResponse(jsonObject);
            }

            @Override
            public void useHttpUploadSuccess(JSONObject contentJsonObject, String msg) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("result_code", 1);
                jsonObject.put("content", contentJsonObject);
                jsonObject.put("msg", msg);
                callback.sendJSONResponse(jsonObject);
            }

            @Override
            public void useHttpUploadFailure(JSONObject contentJsonObject, String msg) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("result_code", 1);
                jsonObject.put("content", contentJsonObject);
                jsonObject.put("msg", msg);
                callback.sendJSONResponse(jsonObject);
            }

        };
        // No size limit is read for this action; selectImageWithWaterMarkWay resets maxSize to no
        // limit.
        selectImageWithWaterMarkWay(app.getAppId(), apiContext.getActivity(), params, callbackMsgInterface);

    }


    /**
     * 选择图片存储方式（相机和相册有水印）
     *
     * @param appletId
     * @param mActivity
     * @param eventParam
     * @param callbackAppletMsgInterface
     */
    private void selectImageWithWaterMarkWay(String appletId, Activity mActivity, JSONObject eventParam, CallbackAppletMsgInterface callbackAppletMsgInterface) {
        // getIntValue yields 0 when "way" is absent, which falls to the default case. Only 1
        // (camera) and 2 (album) do anything, and both are restricted to images.
        int way = eventParam.getIntValue("way");
        String url = eventParam.getString("url");
        Map<String, Object> parametersInnerMap = null;
        if (eventParam.containsKey("parameters")) {
            JSONObject jsonObject = eventParam.getJSONObject("parameters");
            parametersInnerMap = jsonObject.getInnerMap();
        }
        Map<String, Object> headersInnerMap = null;
        if (eventParam.containsKey("headers")) {
            JSONObject jsonObject = eventParam.getJSONObject("headers");
            // A "headers" key holding null leaves the map null; upLoadFileUseHttp later
            // substitutes an empty map.
            if (jsonObject != null) {
                headersInnerMap = jsonObject.getInnerMap();
            }
        }
        JSONArray waterMarks = eventParam.getJSONArray("waterMarks");
        // Reset on every call so that a limit left by an earlier uploadSingleFileByForm request
        // does not apply here. Watermarked images skip the size check, but an album or camera pick
        // with an empty waterMarks array takes the plain path and reads this value.
        maxSize = Long.MAX_VALUE;
        // An empty url or a missing waterMarks array ends the request without any response to the
        // applet.
        if (StringUtils.isNotEmpty(url) && waterMarks != null) {
            switch (way) {
                case 1:
                    initPullSrcCamera(appletId, mActivity, PictureSelectConstant.ONLY_IMAGE, url, parametersInnerMap, headersInnerMap, waterMarks, callbackAppletMsgInterface);
                    break;
                case 2:
                    initPullSrcAlbum(appletId, mActivity, PictureSelectConstant.ONLY_IMAGE, url, parametersInnerMap, headersInnerMap, waterMarks, callbackAppletMsgInterface);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 选择文件来源（1-3相机，4-6相册，7文件管理器）
     *
     * @param appletId
     * @param mActivity
     * @param eventParam
     * @param callbackAppletMsgInterface
     */
    private void selectFileWay(String appletId, Activity mActivity, JSONObject eventParam, CallbackAppletMsgInterface callbackAppletMsgInterface) {
        // With no request object there is nothing to dispatch, and no response is sent.
        if (eventParam == null) {
            return;
        }
        Map<String, Object> parametersInnerMap = null;
        if (eventParam.containsKey("parameters")) {
            JSONObject jsonObject = eventParam.getJSONObject("parameters");
            // A "parameters" key present with a null value aborts the whole request silently,
            // whereas null headers are tolerated. An absent "parameters" key leaves the map null
            // for UploadFileUtil.
            if (jsonObject == null) {
                return;
            }
            parametersInnerMap = jsonObject.getInnerMap();
        }
        Map<String, Object> headersInnerMap = null;
        if (eventParam.containsKey("headers")) {
            JSONObject jsonObject = eventParam.getJSONObject("headers");
            if (jsonObject != null) {
                headersInnerMap = jsonObject.getInnerMap();
            }
        }
        String url = eventParam.getString("url");
        int way = eventParam.getIntValue("way");
        // The limit is read only when the key is present. Otherwise no limit applies.
        if (eventParam.containsKey("maxSize")) {
            // The value is in kilobytes and is compared against length / 1024 with integer
            // division. Example: maxSize 2048 and a 3,000,000-byte file give 3000000 / 1024 = 2929
            // > 2048, so the file is rejected with -1. With maxSize 0, a 1000-byte file gives 0,
            // which is not greater than 0, so it still uploads.
            maxSize = eventParam.getLongValue("maxSize");
        } else {
            maxSize = Long.MAX_VALUE;
        }
        // An empty url ends the request with no response.
        if (StringUtils.isNotEmpty(url)) {
            // The camera and album cases pass null waterMarks, and the file browser applies none,
            // so uploads from this action are never watermarked. The PictureSelectConstant
            // argument only decides image, video or both.
            switch (way) {
                case 1:
                    initPullSrcCamera(appletId, mActivity, PictureSelectConstant.ONLY_IMAGE, url, parametersInnerMap, headersInnerMap, null, callbackAppletMsgInterface);
                    break;
                case 2:
                    initPullSrcCamera(appletId, mActivity, PictureSelectConstant.ONLY_VIDEO, url, parametersInnerMap, headersInnerMap, null, callbackAppletMsgInterface);
                    break;
                case 3:
                    initPullSrcCamera(appletId, mActivity, PictureSelectConstant.ALL, url, parametersInnerMap, headersInnerMap, null, callbackAppletMsgInterface);
                    break;
                case 4:
                    initPullSrcAlbum(appletId, mActivity, PictureSelectConstant.ONLY_IMAGE, url, parametersInnerMap, headersInnerMap, null, callbackAppletMsgInterface);
                    break;
                case 5:
                    initPullSrcAlbum(appletId, mActivity, PictureSelectConstant.ONLY_VIDEO, url, parametersInnerMap, headersInnerMap, null, callbackAppletMsgInterface);
                    break;
                case 6:
                    initPullSrcAlbum(appletId, mActivity, PictureSelectConstant.ALL, url, parametersInnerMap, headersInnerMap, null, callbackAppletMsgInterface);
                    break;
                case 7:
                    openFileManager(appletId, mActivity, url, parametersInnerMap, headersInnerMap, callbackAppletMsgInterface);
                    break;
                default:
                    break;
            }
        }
    }

    private void openFileManager(String appletId, Activity mActivity, String hostUrl, Map<String, Object> userParamMap, Map<String, Object> headersMap, CallbackAppletMsgInterface callbackAppletMsgInterface) {
        // The browser is rooted at getFilesDir(), the app's internal files directory, so picking
        // starts from the app's own storage.
        ExplorerConfig config = new ExplorerConfig(mActivity);
        config.setRootDir(mActivity.getFilesDir()); // 设置根目录
        config.setLoadAsync(false); // 是否异步加载
        config.setExplorerMode(1);
        // A picked file goes straight to filePickedDeal, which applies the same emptiness and size
        // checks as the camera and album paths.
        config.setOnFilePickedListener(new OnFilePickedListener() {

            @Override
            public void onFilePicked(File file) {
                filePickedDeal(appletId, hostUrl, userParamMap, headersMap, file, callbackAppletMsgInterface);
            }

        });

        FilePicker picker = new FilePicker(mActivity); // 创建对象
        picker.setExplorerConfig(config);
        picker.show();
    }

    /**
     * Validates a picked file and uploads it. A file that does not exist, or an empty path or url,
     * returns with no response. A zero-length file reports -2 and an oversized one reports -1,
     * both before any network work starts.
     */
    public void filePickedDeal(String appletId, String hostUrl, Map<String, Object> userParamMap, Map<String, Object> headersMap, File file, CallbackAppletMsgInterface callbackAppletMsgInterface) {
        if (file.exists()) {
            long fileLen = file.length();
            if (fileLen == 0) {
                callbackAppletMsgInterface.callbackMsg(-2, "选择文件错误");
                return;
            }
            String filePath = file.getAbsolutePath();

            if (StringUtils.isNotEmpty(filePath) && StringUtils.isNotEmpty(hostUrl)) {
                // Integer division truncates: a 1,500-byte file counts as 1 KB and passes with
                // maxSize 1, while a 2,048-byte file counts as 2 and is rejected.
                if (fileLen / 1024 > maxSize) {
                    callbackAppletMsgInterface.callbackMsg(-1, "选择文件过大");
                    return;
                }
                //上传文件
                upLoadFileUseHttp(appletId, filePath, hostUrl, userParamMap, headersMap, callbackAppletMsgInterface);
            }

        }
    }

    /**
     * 选择方式（相册）
     *
     * @param appletId
     * @param mActivity
     * @param chooseMode
     * @param hostUrl
     * @param callbackAppletMsgInterface
     */
    private void initPullSrcAlbum(String appletId, Activity mActivity, int chooseMode, String hostUrl, Map<String, Object> userParamMap, Map<String, Object> headersMap, JSONArray waterMarks, CallbackAppletMsgInterface callbackAppletMsgInterface) {
        //选择参数：
        PictureSelectOptions pictureSelectOptions = new PictureSelectOptions();
        // chooseMode is the PictureSelectConstant value chosen by the caller. The video filter
        // bounds are passed as 1 and 1000 through the min and max second setters. successGetPath
        // uploads getRealPath whatever these crop and compress flags say.
        pictureSelectOptions.setCanSelectPictureType(chooseMode);
        pictureSelectOptions.setFilterVideoMaxSecond(1000);
        pictureSelectOptions.setFilterVideoMinSecond(1);
        pictureSelectOptions.setNeedCrop(false);//图片是否裁剪
        pictureSelectOptions.setNeedCompress(false);//图片是否需要压缩
        pictureSelectOptions.setVideoQuality(1);//录制视频质量，可以省略
        pictureSelectOptions.setCompressionQualityUseCrop(90);//压缩图片质量
        pictureSelectOptions.setShowGif(false);
        //选择个数
        pictureSelectOptions.setMaxSelectNum(1);
        // Max and min are both 1, requesting a single selection, and successGetPath reads only
        // index 0.
        pictureSelectOptions.setMinSelectNum(1);
        // cancel and error are empty, so backing out of the gallery, or a picker error, leaves the
        // applet without any response.
        VideoAndPhotoSelectionManager.getInstance().getImgFromGallery(mActivity, pictureSelectOptions, new GetVideoAndPhotoCallback() {

            @Override/**返回的是  裁剪过的图片   或   没裁剪过的图片  或视频路径*/
            public void successGetPath(List<PictureInfoEntity> selectedList) {
                //暂时只获取第一个
                String filePath = selectedList.get(0).getRealPath();
                // The watermark branch skips the existence, zero-length and maxSize checks. The
                // compressed watermarked file is uploaded whatever its size. If decoding fails,
                // the applet is told the watermark failed.
                if (waterMarks != null && waterMarks.size() > 0) {
                    // The picked file is decoded into a Bitmap. A failed decode reports code 0,
                    // and nothing is uploaded.
                    Bitmap openImageBitmap = new ImageUtils().localImagePathToBitmap(filePath);
                    if (openImageBitmap != null) {
                        getWaterMarkInfo(appletId, mActivity, openImageBitmap, hostUrl, userParamMap, headersMap, waterMarks, callbackAppletMsgInterface);
                    } else {
                        callbackAppletMsgInterface.callbackMsg(0, "增加水印失败");
                    }
                } else {
                    // A missing file returns silently, unlike the zero-length case, which reports
                    // -2.
                    File file = new File(filePath);
                    if (!file.exists()) {
                        return;
                    }
                    long fileLen = file.length();
                    if (fileLen == 0) {
                        callbackAppletMsgInterface.callbackMsg(-2, "文件错误");
                        return;
                    }
                    if (fileLen / 1024 > maxSize) {
                        callbackAppletMsgInterface.callbackMsg(-1, "文件过大");
                        return;
                    }
                    //上传文件
                    upLoadFileUseHttp(appletId, filePath, hostUrl, userParamMap, headersMap, callbackAppletMsgInterface);
                }
            }

            @Override
            public void cancel() {

            }

            @Override
            public void error() {

            }
        });
    }


    /**
     * 选择方式（相机）
     *
     * @param appletId
     * @param mActivity
     * @param chooseMode
     * @param hostUrl
     * @param callbackAppletMsgInterface
     */
    private void initPullSrcCamera(String appletId, Activity mActivity, int chooseMode, String hostUrl, Map<String, Object> userParamMap, Map<String, Object> headersMap, JSONArray waterMarks, CallbackAppletMsgInterface callbackAppletMsgInterface) {
        // Recording length goes through setRecordVideoMaxSecond(1800). No selection-count settings
        // are made here; successGetPath reads only the first entry.
        PictureSelectOptions pictureSelectOptions = new PictureSelectOptions();
        pictureSelectOptions.setCanSelectPictureType(chooseMode);
        pictureSelectOptions.setRecordVideoMaxSecond(1800);
        pictureSelectOptions.setNeedCrop(false);//图片是否裁剪
        pictureSelectOptions.setNeedCompress(false);//图片是否需要压缩
        pictureSelectOptions.setVideoQuality(1);//录制视频质量，可以省略
        pictureSelectOptions.setCompressionQualityUseCrop(80);//压缩图片质量

        VideoAndPhotoSelectionManager.getInstance().getImgOrVideoFromCamera(mActivity, pictureSelectOptions, new GetVideoAndPhotoCallback() {

            @Override/**返回的是  裁剪过的图片   或   没裁剪过的图片  或视频路径*/
            public void successGetPath(List<PictureInfoEntity> selectedList) {
                //上传文件,默认获取第一个，不支持多选
                PictureInfoEntity pictureInfo = selectedList.get(0);
                // The compressed path is preferred when the picker filled it; otherwise the
                // original capture path is used.
                String uploadFilePath = pictureInfo.getCompressPath();
                if (TextUtils.isEmpty(uploadFilePath)) {
                    uploadFilePath = pictureInfo.getRealPath();
                }
                if (StringUtils.isNotEmpty(uploadFilePath)) {
                    File file = new File(uploadFilePath);
                    if (!file.exists()) {
                        return;
                    }
                    long fileLen = file.length();

                    if (fileLen == 0) {
                        callbackAppletMsgInterface.callbackMsg(-2, "文件错误");
                        return;
                    }
                    boolean isVideo = false;
                    // Video is recognised only by an "mp4" or "MP4" suffix. A capture ending in
                    // ".mov" or ".Mp4" goes down the image branch. With no watermarks it is still
                    // size-checked and uploaded the same way. With watermarks it is decoded as an
                    // image, and a decode failure reports code 0.
                    if (uploadFilePath.endsWith("mp4") || uploadFilePath.endsWith("MP4")) {
                        isVideo = true;
                    }
                    if (!isVideo) {
                        // Watermarked images skip the maxSize check. What gets uploaded is the
                        // compressed, marked copy produced in getWaterMarkInfo, not this file.
                        if (waterMarks != null && waterMarks.size() > 0) {
                            Bitmap openImageBitmap = new ImageUtils().localImagePathToBitmap(uploadFilePath);
                            if (openImageBitmap != null) {
                                getWaterMarkInfo(appletId, mActivity, openImageBitmap, hostUrl, userParamMap, headersMap, waterMarks, callbackAppletMsgInterface);
                            } else {
                                callbackAppletMsgInterface.callbackMsg(0, "增加水印失败");
                            }
                        } else {
                            if (fileLen / 1024 > maxSize) {
                                callbackAppletMsgInterface.callbackMsg(-1, "文件过大");
                                return;
                            }
                            upLoadFileUseHttp(appletId, uploadFilePath, hostUrl, userParamMap, headersMap, callbackAppletMsgInterface);
                        }
                    } else {
                        // Videos are size-checked against the raw capture and uploaded unchanged.
                        if (fileLen / 1024 > maxSize) {
                            callbackAppletMsgInterface.callbackMsg(-1, "文件过大");
                            return;
                        }
                        //上传文件
                        upLoadFileUseHttp(appletId, uploadFilePath, hostUrl, userParamMap, headersMap, callbackAppletMsgInterface);
                    }
                }
            }

            // Empty, as in the album picker: a cancelled capture sends no response.
            @Override
            public void cancel() {

            }

            @Override
            public void error() {

            }
        });
    }

    /**
     * Three outcomes reported back to the applet. callbackMsg covers checks that fail before
     * upload (codes -2, -1, 0), and the two upload methods carry the network result from
     * upLoadFileUseHttp.
     */
    interface CallbackAppletMsgInterface {
        void callbackMsg(int statusCode, String msg);

        void useHttpUploadFailure(JSONObject contentJsonObject, String msg);

        void useHttpUploadSuccess(JSONObject contentJsonObject, String msg);
    }

    /**
     * Draws the marks, has HFBitmapCompressorUtil write the result to a file, and uploads that
     * file. generateWaterMarkBitmap falls back to the input bitmap when no mark is drawn. So a
     * non-null input is still compressed and uploaded even when every mark was unusable.
     */
    private void getWaterMarkInfo(String appletId, Activity mActivity, Bitmap openImageBitmap, String hostUrl, Map<String, Object> userParamMap, Map<String, Object> headerMaps, JSONArray waterMarks, CallbackAppletMsgInterface callbackAppletMsgInterface) {
        Bitmap waterMarkBitmap = generateWaterMarkBitmap(mActivity, waterMarks, openImageBitmap);
        if (waterMarkBitmap != null) {
            // Logs the output dimensions at error level; it has no effect on the flow.
            Log.e("getWaterMarkInfo", "宽:" + waterMarkBitmap.getWidth() + ",高:" + waterMarkBitmap.getHeight());
            //压缩图片
            HFBitmapCompressorUtil hfBitmapCompressorUtil = new HFBitmapCompressorUtil();
            // The marked bitmap is written out by the compressor, and the resulting file path is
            // what gets uploaded. onError reports a watermark failure to the applet.
            hfBitmapCompressorUtil.compressorCheckInWaterMarkImg(mActivity, waterMarkBitmap, new BitmapCompressor.CompressCallback() {
                @Override
                public void onComplete(String filePathStr) {
                    // An empty path means no file came back. The applet gets code 0, and the toast
                    // is posted through runOnUiThread so that it shows on the main thread
                    // whichever thread calls onComplete.
                    if (TextUtils.isEmpty(filePathStr)) {
                        callbackAppletMsgInterface.callbackMsg(0, "增加水印失败");
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.show(mActivity, "获取签到水印图片失败", 1);
                            }
                        });
                    } else {
                        //上传文件
                        upLoadFileUseHttp(appletId, filePathStr, hostUrl, userParamMap, headerMaps, callbackAppletMsgInterface);
                    }
                }

                @Override
                public void onError(Exception e) {
                    // The exception is not forwarded; the applet sees the same code 0 as for an
                    // empty path.
                    callbackAppletMsgInterface.callbackMsg(0, "增加水印失败");
                }
            });
        }
    }

    /**
     * Pushes a separate event named "showLoadingCallback" to the applet identified by appletId,
     * outside the bridge response. result_code here is the boolean true, unlike the integer 1 used
     * in the responses.
     */
    private void showLoadingCallback(String appletId, String loadingMessage) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("result_code", true);
        jsonObject.put("content", loadingMessage);
        jsonObject.put("msg", "");
        NativeToAppletJsAPIUtil.sendMsgToApplet(appletId, jsonObject, "showLoadingCallback");
    }

    public void upLoadFileUseHttp(String appletId, String filePathStr, String hostUrl, Map<String, Object> userParamMap, Map<String, Object> headerMaps, CallbackAppletMsgInterface callbackAppletMsgInterface) {
        // The request is tagged 0 as its first argument, and onResponse acts only on whichApi ==
        // 0.
        UploadFileUtil upLoadMultiFileUtil = new UploadFileUtil();
        File file = new File(filePathStr);
        //1.显示开始上传中
        showLoadingCallback(appletId, "");
        // A null header map is replaced with an empty one before the call. userParamMap is passed
        // as it is and may be null.
        if (headerMaps == null) {
            headerMaps = new HashMap<>();
        }
        upLoadMultiFileUtil.upLoadFile(0, hostUrl, file, headerMaps, userParamMap, new ICommonView() {
            @Override
            public void onError(int whichApi, Throwable e) {
                String failMsg;
                String errorMsg = e.getMessage();
                // Only an exception message exactly equal to "timeout" yields the timeout text.
                // Any other message, including null, gets the generic failure text. Content is
                // null in either case.
                if ("timeout".equals(errorMsg)) {
                    failMsg = "文件上传超时";
                } else {
                    failMsg = "文件上传失败";
                }
                callbackAppletMsgInterface.useHttpUploadFailure(null, failMsg);
            }

            @Override
            public void onResponse(int whichApi, Object[] results) {
                // Success needs results[0] to be an UpLoadInfoBean; any other result sends nothing
                // to the applet. The bean is stored under "remoteServerData" as the object itself.
                if (whichApi == 0) {
                    Object result = results[0];
                    if (result instanceof UpLoadInfoBean) {
                        UpLoadInfoBean upLoadInfoBean = (UpLoadInfoBean) result;
                        if (upLoadInfoBean != null) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("remoteServerData", upLoadInfoBean);
                            callbackAppletMsgInterface.useHttpUploadSuccess(jsonObject, "");
                        }
                    }
                }
            }
        });
    }


    /**
     * Parses waterMarks into WaterMarkBean objects by passing the fastjson array's string form to
     * GsonUtil, then draws each mark in list order. Each draw takes the previous result, or the
     * original when nothing has been drawn yet, so marks accumulate on one bitmap. Text size 64
     * and white colour are fixed for all marks. Which drawing routine runs depends only on which
     * edge values are non-null. The original bitmap is returned when nothing is drawn.
     */
    private Bitmap generateWaterMarkBitmap(Activity mActivity, JSONArray waterMarks, Bitmap openImageBitmap) {
        GsonUtil gsonUtil = new GsonUtil();
        CheckInWaterMarkUtil checkInWaterMarkUtil = new CheckInWaterMarkUtil();
        List<WaterMarkBean> waterMarkBeanList = gsonUtil.parseString2List(waterMarks.toString(), WaterMarkBean.class);
        if (waterMarkBeanList != null && waterMarkBeanList.size() > 0) {
            int waterMarkBeanListSize = waterMarkBeanList.size();
            Bitmap waterMarkBitmap = null;
            for (int i = 0; i < waterMarkBeanListSize; i++) {
                WaterMarkBean waterMarkBean = waterMarkBeanList.get(i);
                if (waterMarkBean != null) {
                    // A mark with no edge object is skipped entirely, and so is any mark whose
                    // text is empty.
                    WaterMarkBean.EdgeBean markBeanEdge = waterMarkBean.getEdge();
                    if (markBeanEdge != null) {
                        Integer left = markBeanEdge.getLeft();
                        Integer top = markBeanEdge.getTop();
                        Integer right = markBeanEdge.getRight();
                        Integer bottom = markBeanEdge.getBottom();
                        String text = waterMarkBean.getText();
                        /**
                         * 加载右下角
                         */
                        if (left == null && top == null && right == null && bottom == null) {
                            // All four edges null: the text goes to the bottom-right with both
                            // margins 0.
                            if (StringUtils.isNotEmpty(text)) {
                                int borderSize = 0;
                                int stringSize = 64;
                                int colorRGB = Color.WHITE;
                                waterMarkBitmap = checkInWaterMarkUtil.drawTextToRightBottom(mActivity, waterMarkBitmap != null ? waterMarkBitmap : openImageBitmap, text, stringSize, colorRGB, borderSize, borderSize);
                            }
                        }
                        /**
                         * 加载右上角
                         */
                        if (top != null && left == null && right == null && bottom == null) {
                            // Only top set: drawn top-right with right margin 0 and top as the
                            // vertical offset. For example, {top: 50} calls
                            // drawTextToRightTop(..., 0, 50).
                            if (StringUtils.isNotEmpty(text)) {
                                int borderSize = 0;
                                int stringSize = 64;
                                int colorRGB = Color.WHITE;
                                if (waterMarkBitmap != null) {
                                    waterMarkBitmap = checkInWaterMarkUtil.drawTextToRightTop(mActivity, waterMarkBitmap, text, stringSize, colorRGB, borderSize, top);
                                } else {
                                    waterMarkBitmap = checkInWaterMarkUtil.drawTextToRightTop(mActivity, openImageBitmap, text, stringSize, colorRGB, borderSize, top);
                                }
                            }
                        }
                        /**
                         * 加载左下角
                         */
                        if (left != null && top == null && right == null && bottom == null) {
                            // Only left set: drawn bottom-left with left as the margin and a
                            // bottom margin of 0.
                            if (StringUtils.isNotEmpty(text)) {
                                int borderSize = 0;
                                int stringSize = 64;
                                int colorRGB = Color.WHITE;
                                if (waterMarkBitmap != null) {
                                    waterMarkBitmap = checkInWaterMarkUtil.drawTextToLeftBottom(mActivity, waterMarkBitmap, text, stringSize, colorRGB, left, borderSize);
                                } else {
                                    waterMarkBitmap = checkInWaterMarkUtil.drawTextToLeftBottom(mActivity, openImageBitmap, text, stringSize, colorRGB, left, borderSize);
                                }
                            }
                        }
                        /**
                         * 加载右部右侧
                         */
                        if (right != null && top == null && left == null && bottom == null) {
                            // Only right set: drawn bottom-right with right as the margin and a
                            // bottom margin of 0.
                            if (StringUtils.isNotEmpty(text)) {
                                int borderSize = 0;
                                int stringSize = 64;
                                int colorRGB = Color.WHITE;
                                if (waterMarkBitmap != null) {
                                    waterMarkBitmap = checkInWaterMarkUtil.drawTextToRightBottom(mActivity, waterMarkBitmap, text, stringSize, colorRGB, right, borderSize);
                                } else {
                                    waterMarkBitmap = checkInWaterMarkUtil.drawTextToRightBottom(mActivity, openImageBitmap, text, stringSize, colorRGB, right, borderSize);
                                }
                            }
                        }
                        /**
                         * 加载左上角
                         */
                        if (left != null && top != null && right != null && bottom != null) {
                            // All four set: drawn at the top-left using left and top. right and
                            // bottom are ignored, so this makes the same call as the left-plus-top
                            // case below.
                            if (StringUtils.isNotEmpty(text)) {
                                int stringSize = 64;
                                int colorRGB = Color.WHITE;
                                if (waterMarkBitmap != null) {
                                    waterMarkBitmap = checkInWaterMarkUtil.drawTextToLeftTop(mActivity, waterMarkBitmap, text, stringSize, colorRGB, left, top);
                                } else {
                                    waterMarkBitmap = checkInWaterMarkUtil.drawTextToLeftTop(mActivity, openImageBitmap, text, stringSize, colorRGB, left, top);
                                }
                            }
                        }
                        /**
                         *加载自定义位置
                         */
                        if (left != null && top != null && right == null && bottom == null) {
                            // Left and top only: for example, {left: 20, top: 30} gives
                            // drawTextToLeftTop(..., 20, 30).
                            if (StringUtils.isNotEmpty(text)) {
                                int stringSize = 64;
                                int colorRGB = Color.WHITE;
                                if (waterMarkBitmap != null) {
                                    waterMarkBitmap = checkInWaterMarkUtil.drawTextToLeftTop(mActivity, waterMarkBitmap, text, stringSize, colorRGB, left, top);
                                } else {
                                    waterMarkBitmap = checkInWaterMarkUtil.drawTextToLeftTop(mActivity, openImageBitmap, text, stringSize, colorRGB, left, top);
                                }
                            }
                        }
                        /**
                         *加载右下角
                         */
                        if (right != null && bottom != null && top == null && left == null) {
                            // Right and bottom only: drawn bottom-right using both as margins.
                            if (StringUtils.isNotEmpty(text)) {
                                int stringSize = 64;
                                int colorRGB = Color.WHITE;
                                if (waterMarkBitmap != null) {
                                    waterMarkBitmap = checkInWaterMarkUtil.drawTextToRightBottom(mActivity, waterMarkBitmap, text, stringSize, colorRGB, right, bottom);
                                } else {
                                    waterMarkBitmap = checkInWaterMarkUtil.drawTextToRightBottom(mActivity, openImageBitmap, text, stringSize, colorRGB, right, bottom);
                                }
                            }
                        }
                        /**
                         * 加载左下
                         */
                        if (left != null && bottom != null && right == null && top == null) {
                            // Left and bottom only: drawn bottom-left using both as margins.
                            // Combinations no branch matches draw nothing for that mark, such as
                            // bottom alone, left with right, top with bottom, or exactly three
                            // edges.
                            if (StringUtils.isNotEmpty(text)) {
                                int stringSize = 64;
                                int colorRGB = Color.WHITE;
                                if (waterMarkBitmap != null) {
                                    waterMarkBitmap = checkInWaterMarkUtil.drawTextToLeftBottom(mActivity, waterMarkBitmap, text, stringSize, colorRGB, left, bottom);
                                } else {
                                    waterMarkBitmap = checkInWaterMarkUtil.drawTextToLeftBottom(mActivity, openImageBitmap, text, stringSize, colorRGB, left, bottom);
                                }
                            }
                        }
                        /**
                         * 加载右上
                         */
                        if (right != null && top != null && left == null && bottom == null) {
                            // Right and top only: drawn top-right using right and top.
                            if (StringUtils.isNotEmpty(text)) {
                                int stringSize = 64;
                                int colorRGB = Color.WHITE;
                                if (waterMarkBitmap != null) {
                                    waterMarkBitmap = checkInWaterMarkUtil.drawTextToRightTop(mActivity, waterMarkBitmap, text, stringSize, colorRGB, right, top);
                                } else {
                                    waterMarkBitmap = checkInWaterMarkUtil.drawTextToRightTop(mActivity, openImageBitmap, text, stringSize, colorRGB, right, top);
                                }
                            }
                        }
                    }
                }
            }
            // A null here means no branch drew anything. The input bitmap is then returned
            // unchanged, just as when parsing yields no marks.
            if (waterMarkBitmap != null) {
                return waterMarkBitmap;
            }
        }
        return openImageBitmap;
    }
}
