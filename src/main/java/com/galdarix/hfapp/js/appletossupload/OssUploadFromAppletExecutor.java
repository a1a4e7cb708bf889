/*
 * Serves H5 bridge commands that let a mini program pick a photo, video or file on the device,
 * optionally stamp text watermarks onto a picked image, and upload the result to an OSS bucket
 * using endpoint and credential values passed in the request. doJavaScriptCommand sends each
 * action to a picker (camera, gallery or file explorer). The picker callback checks the chosen
 * file, and ossUpLoadFromApplet then starts the upload through the AppletOssUtils singleton and
 * answers at once with the object key and URL. Upload progress and failure details are written to
 * instance fields by one shared callback. The mini program reads them by polling
 * getOSSUploadProgress and ends the cycle with completeOSSUpload or cancelOSSUpload.
 */
package com.galdarix.hfapp.js.appletossupload;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.service.H5Service;
import com.github.gzuliyujiang.filepicker.ExplorerConfig;
import com.github.gzuliyujiang.filepicker.FilePicker;
import com.github.gzuliyujiang.filepicker.contract.OnFilePickedListener;
import com.galdarix.hfapp.ability.videoandimg.GetVideoAndPhotoCallback;
import com.galdarix.hfapp.ability.videoandimg.PictureInfoEntity;
import com.galdarix.hfapp.ability.videoandimg.PictureSelectConstant;
import com.galdarix.hfapp.ability.videoandimg.PictureSelectOptions;
import com.galdarix.hfapp.ability.videoandimg.VideoAndPhotoSelectionManager;
import com.galdarix.hfapp.bean.applet.OssErrorInfo;
import com.galdarix.hfapp.bean.applet.OssUpdateFromAppletInfo;
import com.galdarix.hfapp.bean.watermark.WaterMarkBean;
import com.galdarix.hfapp.js.JSCommandExecutor;
import com.galdarix.hfapp.js.fileupload.UploadFileWaterMarkImgInterface;
import com.galdarix.hfapp.js.videosign.ThumbNailUtil;
import com.galdarix.hfapp.local_utils.StringUtils;
import com.galdarix.hfapp.oss.AppletOssUtils;
import com.galdarix.hfapp.oss.OssUpFileFromAppletCallBack;
import com.galdarix.hfapp.utils.GsonUtil;
import com.galdarix.hfapp.utils.ImageUtils;
import com.galdarix.hfapp.utils.Util;
import com.galdarix.hfapp.utils.watermark.CheckInWaterMarkUtil;
import com.mpaas.framework.adapter.api.MPFramework;

import java.io.File;
import java.util.List;

/**
 * 小程序阿里云oss文件上传
 */
public class OssUploadFromAppletExecutor implements JSCommandExecutor {
    /**
     * Upload target kept between calls only for the file-explorer flow: openFileManager stores
     * them and filePickedDeal reads them when the user picks a file later, so openFileManager must
     * run first.
     */
    private String mHostUrl, mKeyId, mKeySecret, mSecurityToken, mBucketname, mObjectKey;
    private long mValidTime;
    /**
     * Set only by uploadSingleFileByOSS; a missing "maxSize" key reads as 0 through getLongValue,
     * and the check then rejects any file of 1024 bytes or more (e.g. 1500 / 1024 = 1 > 0).
     */
    private long maxSize = 0;//选择上传文件大小限制（单位：KB）
    /**
     * Shared by every upload through ossUpFileFromAppletCallBack and read by getOSSUploadProgress;
     * there is one value per executor, not one per file.
     */
    private int percent = 0;//文件上传进度，取值：0~100，-1 表示上传失败
    /**
     * Filled only by onFailure and reported by upLoadProgressResult once percent is negative.
     */
    private String uploadErrorMessage = null;//文件上传错误信息
    private String errorInfoDomain = null;//错误领域
    private int errorCode = 0;//错误编码
    @Override
    public boolean doJavaScriptCommand(H5Event event, H5BridgeContext context) {
        final String action = event.getAction();
        final JSONObject eventParam = event.getParam();
        // Action names are compared ignoring case; any other action falls through, gets no bridge
        // result and still returns true.
        if("uploadSingleFileByOSS".equalsIgnoreCase(action)){//小程序oss上传
            selectUploadSingleFileByWay(context, event, eventParam);
        }else if("getImageWithWaterMarkByOSS".equalsIgnoreCase(action)){//拍照水印上传图片(oss)
            selectImageWithWaterMarkWay(context, event, eventParam);
        }else if("getOSSUploadProgress".equalsIgnoreCase(action)){//获取文件上传进度
            // Sends the current shared percent; this action never starts or waits for work itself.
            upLoadProgressResult(context, percent);//返回上传进度
        }else if("completeOSSUpload".equalsIgnoreCase(action) || "cancelOSSUpload".equalsIgnoreCase(action)){//完成或取消文件上传
            // Complete and cancel are handled the same way: stop the singleton's task, reset
            // progress to 0 and reply with empty content.
            AppletOssUtils.getInstance().cancelTask();
            //清空上传进度
            percent = 0;
            ossUploadResult(context);
        }
        return true;
    }
    @Override
    public void onRelease() {

    }

    /**
     * 拍照水印上传图片(oss)
     */
    private void selectImageWithWaterMarkWay(H5BridgeContext h5BridgeContext, H5Event h5Event, JSONObject eventParam) {
        // way 1 opens the camera and way 2 the gallery, both limited to images; any other way, an
        // empty endPoint or a missing waterMarks array sends no reply.
        int way = eventParam.getIntValue("way");
        JSONObject parametersOfOSS = eventParam.getJSONObject("parametersOfOSS");
        String keyId = parametersOfOSS.getString("keyId");
        String keySecret = parametersOfOSS.getString("keySecret");
        String securityToken = parametersOfOSS.getString("securityToken");
        String bucketName = parametersOfOSS.getString("bucketName");
        String endPoint = parametersOfOSS.getString("endPoint");
        long expiration = parametersOfOSS.getLongValue("expiration");
        String path = eventParam.getString("path");
        String name = eventParam.getString("name");
        JSONArray waterMarks = eventParam.getJSONArray("waterMarks");
        // maxSize is not read here, so if waterMarks is an empty array the pickers take their
        // plain-upload branch and compare against the maxSize left by the last
        // uploadSingleFileByOSS call (0 by default).
        if (StringUtils.isNotEmpty(endPoint) && waterMarks != null){
            // The endpoint arrives without a scheme; prefixing https gives the host URL that both
            // AppletOssUtils and the public-URL builder in ossUpLoadFromApplet expect.
            String url = "https://" + endPoint;
            switch (way){
                case 1:
                    initPullSrcCamera(h5BridgeContext, h5Event, PictureSelectConstant.ONLY_IMAGE,
                            url, keyId, keySecret, securityToken, expiration, bucketName, path + "/" + name, waterMarks);
                    break;
                case 2:
                    initPullSrcAlbum(h5BridgeContext, h5Event, PictureSelectConstant.ONLY_IMAGE,
                            url, keyId, keySecret, securityToken, expiration, bucketName, path + "/" + name, waterMarks);
                    break;
            }
        }
    }

    /**
     * 小程序可设定方式支持：拍照、摄像，拍照和摄像，相册，文件，处理之后回传即可
     */
    private void selectUploadSingleFileByWay(H5BridgeContext h5BridgeContext, H5Event h5Event, JSONObject eventParam) {
        // The object key base is path + "/" + name, and the pickers append the file suffix to it
        // later; e.g. path "docs/2", name "contract", picked "IMG_1.jpg" gives
        // "docs/2/contract.jpg".
        JSONObject parametersOfOSS = eventParam.getJSONObject("parametersOfOSS");
        String keyId = parametersOfOSS.getString("keyId");
        String keySecret = parametersOfOSS.getString("keySecret");
        String securityToken = parametersOfOSS.getString("securityToken");
        String bucketName = parametersOfOSS.getString("bucketName");
        String endPoint = parametersOfOSS.getString("endPoint");
        long expiration = parametersOfOSS.getLongValue("expiration");
        String path = eventParam.getString("path");
        String name = eventParam.getString("name");
        int way = eventParam.getIntValue("way");
        // Stored in the field because the picker callbacks run later and read maxSize from there,
        // not from this request.
        maxSize = eventParam.getLongValue("maxSize");
        // With an empty endPoint nothing is opened and no reply is sent; the same holds for any
        // way outside 1 to 7.
        if (StringUtils.isNotEmpty(endPoint)){
            String url = "https://" + endPoint;
            switch (way){
                case 1:
                    //拍照
                    initPullSrcCamera(h5BridgeContext, h5Event, PictureSelectConstant.ONLY_IMAGE,
                            url, keyId, keySecret, securityToken, expiration, bucketName, path + "/" + name, null);
                    break;
                case 2:
                    //摄像
                    initPullSrcCamera(h5BridgeContext, h5Event, PictureSelectConstant.ONLY_VIDEO,
                            url, keyId, keySecret, securityToken, expiration, bucketName, path + "/" + name, null);
                    break;
                case 3:
                    //摄像和拍照
                    initPullSrcCamera(h5BridgeContext, h5Event, PictureSelectConstant.ALL,
                            url, keyId, keySecret, securityToken, expiration, bucketName, path + "/" + name, null);
                    break;
                case 4:
                    //相册图片
                    initPullSrcAlbum(h5BridgeContext, h5Event, PictureSelectConstant.ONLY_IMAGE,
                            url, keyId, keySecret, securityToken, expiration, bucketName, path + "/" + name, null);
                    break;
                case 5:
                    //相册视频
                    initPullSrcAlbum(h5BridgeContext, h5Event, PictureSelectConstant.ONLY_VIDEO,
                            url, keyId, keySecret, securityToken, expiration, bucketName, path + "/" + name, null);
                    break;
                case 6:
                    //相册图片和视频
                    initPullSrcAlbum(h5BridgeContext, h5Event, PictureSelectConstant.ALL,
                            url, keyId, keySecret, securityToken, expiration, bucketName, path + "/" + name, null);
                    break;
                // Unlike the camera and gallery ways, the file way takes no watermark argument.
                case 7:
                    //文件
                    openFileManager(h5BridgeContext, h5Event,
                            url, keyId, keySecret, securityToken, expiration, bucketName, path + "/" + name);
                    break;
            }
        }
    }
    //文件选中
    private void openFileManager(H5BridgeContext h5BridgeContext, H5Event h5Event,
                                 String url, String keyId, String keySecret,
                                 String securityToken, long expiration,
                                 String bucketName, String path) {
        // The anonymous listener below calls filePickedDeal without these values, so they are
        // passed on through fields; a second call before a pick overwrites them.
        mHostUrl = url;
        mKeyId = keyId;
        mKeySecret = keySecret;
        mSecurityToken = securityToken;
        mValidTime = expiration;
        mBucketname = bucketName;
        mObjectKey = path;
        Activity activity = h5Event.getActivity();
        ExplorerConfig config = new ExplorerConfig(activity);
        // Browsing starts at the app's private files directory, so only files already stored there
        // can be chosen.
        config.setRootDir(activity.getFilesDir());
        config.setLoadAsync(false);
        config.setExplorerMode(1);
        config.setOnFilePickedListener(new OnFilePickedListener() {
            @Override
            public void onFilePicked(File file) {
                // Runs later on pick; all upload parameters come from the fields set above.
                filePickedDeal(h5BridgeContext, h5Event, file);
            }
        });
        FilePicker filePicker = new FilePicker(activity);
        filePicker.setExplorerConfig(config);
        filePicker.show();
    }

    /**
     * 拍照或相册添加水印
     */
    private void getWaterMarkInfo(H5BridgeContext h5BridgeContext, H5Event h5Event,
                                  Bitmap bitmap, String url,
                                  String keyId, String keySecret, String securityToken,
                                  long expiration, String bucketName, String path,
                                  JSONArray waterMarks) {
        // Draws every watermark onto the bitmap; given the non-null bitmap both callers pass, the
        // result is the original or a drawn copy.
        Bitmap waterMarkBitmap = this.generateWaterMarkBitmap(waterMarks, bitmap, h5Event);
        if (waterMarkBitmap != null){
            Log.e("getWaterMarkInfo", "宽:" + waterMarkBitmap.getWidth() + ",高:" + waterMarkBitmap.getHeight());
            ThumbNailUtil thumbNailUtil = new ThumbNailUtil();
            // ThumbNailUtil turns the stamped bitmap into a local file and returns its path in
            // onComplete; that file, not the original photo, is uploaded under the same object
            // key.
            thumbNailUtil.ossUploadFromAppletWaterMarkImg(waterMarkBitmap, h5Event, new UploadFileWaterMarkImgInterface() {
                @Override
                public void onComplete(String thumbImgFile) {
                    ossUpLoadFromApplet(h5BridgeContext, h5Event,
                            url, keyId, keySecret, securityToken, expiration,
                            bucketName, path, thumbImgFile);
                }
            });
        }
    }

    /**
     * 根据坐标位置生成水印(本地生成)
     */
    private Bitmap generateWaterMarkBitmap(JSONArray waterMarks, Bitmap bitmap, H5Event h5Event) {
        GsonUtil gsonUtil = new GsonUtil();
        CheckInWaterMarkUtil checkInWaterMarkUtil = new CheckInWaterMarkUtil();
        Bitmap newBitmap = null;
        // The fastjson array is serialized back to text so GsonUtil can map each element to a
        // WaterMarkBean; a null or empty list returns the untouched bitmap.
        List<WaterMarkBean> waterMarkBeans = gsonUtil.parseString2List(waterMarks.toString(), WaterMarkBean.class);
        if (waterMarkBeans != null && waterMarkBeans.size() > 0){
            int len = waterMarkBeans.size();
            // Watermarks are applied in array order, each drawn on the output of the previous one
            // (newBitmap), so later text can overlap earlier text.
            for (int i = 0; i < len; i++) {
                WaterMarkBean watermarkInfoBean = waterMarkBeans.get(i);
                if (watermarkInfoBean != null){
                    WaterMarkBean.EdgeBean edgeBean = watermarkInfoBean.getEdge();
                    if (edgeBean != null){
                        Integer left = edgeBean.getLeft();
                        Integer top = edgeBean.getTop();
                        Integer right = edgeBean.getRight();
                        Integer bottom = edgeBean.getBottom();
                        String text = watermarkInfoBean.getText();
                        // The set of non-null edges picks the corner and offsets: none means
                        // bottom-right with offsets 0,0; e.g. {top:40} means top-right with 0,40,
                        // and {left:10,bottom:20} means bottom-left with 10,20. At most one of the
                        // following blocks can match a given watermark.
                        if (left == null && top == null && right == null && bottom == null && StringUtils.isNotEmpty(text)){
                            newBitmap = checkInWaterMarkUtil.drawTextToRightBottom(h5Event.getActivity(), newBitmap != null ? newBitmap : bitmap, text, 64, Color.WHITE, 0, 0);
                        }
                        // Only top set: draw at top-right, passing 0 and top as the two offsets.
                        if (top != null && left == null && right == null && bottom == null && StringUtils.isNotEmpty(text)){
                            newBitmap = newBitmap != null ? checkInWaterMarkUtil.drawTextToRightTop(h5Event.getActivity(), newBitmap, text, 64, Color.WHITE, 0, top) :
                                    checkInWaterMarkUtil.drawTextToRightTop(h5Event.getActivity(), bitmap, text, 64, Color.WHITE, 0, top);
                        }
                        // Only left set: draw at bottom-left with left and 0.
                        if (left != null && top == null && right == null && bottom == null && StringUtils.isNotEmpty(text)){
                            newBitmap = newBitmap != null ? checkInWaterMarkUtil.drawTextToLeftBottom(h5Event.getActivity(), newBitmap, text, 64, Color.WHITE, left, 0) :
                                    checkInWaterMarkUtil.drawTextToLeftBottom(h5Event.getActivity(), bitmap, text, 64, Color.WHITE, left, 0);
                        }
                        // Only right set: draw at bottom-right with right and 0.
                        if (right != null && top == null && left == null && bottom == null && StringUtils.isNotEmpty(text)){
                            newBitmap = newBitmap != null ? checkInWaterMarkUtil.drawTextToRightBottom(h5Event.getActivity(), newBitmap, text, 64, Color.WHITE, right, 0) :
                                    checkInWaterMarkUtil.drawTextToRightBottom(h5Event.getActivity(), bitmap, text, 64, Color.WHITE, right, 0);
                        }
                        // All four edges set: right and bottom are ignored and the text goes
                        // top-left at left, top, the same as the next block.
                        if (left != null && top != null && right != null && bottom != null && StringUtils.isNotEmpty(text)){
                            newBitmap = newBitmap != null ? checkInWaterMarkUtil.drawTextToLeftTop(h5Event.getActivity(), newBitmap, text, 64, Color.WHITE, left, top) :
                                    checkInWaterMarkUtil.drawTextToLeftTop(h5Event.getActivity(), bitmap, text, 64, Color.WHITE, left, top);
                        }
                        if (left != null && top != null && right == null && bottom == null && StringUtils.isNotEmpty(text)){
                            newBitmap = newBitmap != null ? checkInWaterMarkUtil.drawTextToLeftTop(h5Event.getActivity(), newBitmap, text, 64, Color.WHITE, left, top) :
                                    checkInWaterMarkUtil.drawTextToLeftTop(h5Event.getActivity(), bitmap, text, 64, Color.WHITE, left, top);
                        }
                        // Right and bottom set: draw at bottom-right with both values as offsets.
                        if (right != null && bottom != null && top == null && left == null && StringUtils.isNotEmpty(text)){
                            newBitmap = newBitmap != null ? checkInWaterMarkUtil.drawTextToRightBottom(h5Event.getActivity(), newBitmap, text, 64, Color.WHITE, right, bottom) :
                                    checkInWaterMarkUtil.drawTextToRightBottom(h5Event.getActivity(), bitmap, text, 64, Color.WHITE, right, bottom);
                        }
                        if (left != null && bottom != null && right == null && top == null && StringUtils.isNotEmpty(text)){
                            newBitmap = newBitmap != null ? checkInWaterMarkUtil.drawTextToLeftBottom(h5Event.getActivity(), newBitmap, text, 64, Color.WHITE, left, bottom) :
                                    checkInWaterMarkUtil.drawTextToLeftBottom(h5Event.getActivity(), bitmap, text, 64, Color.WHITE, left, bottom);
                        }
                        // Edge sets no block covers (only bottom, left with right, top with
                        // bottom, or any three edges) draw nothing, and a watermark whose text is
                        // empty is skipped too.
                        if (right != null && top != null && left == null && bottom == null && StringUtils.isNotEmpty(text)){
                            newBitmap = newBitmap != null ? checkInWaterMarkUtil.drawTextToRightTop(h5Event.getActivity(), newBitmap, text, 64, Color.WHITE, right, top) :
                                    checkInWaterMarkUtil.drawTextToRightTop(h5Event.getActivity(), bitmap, text, 64, Color.WHITE, right, top);
                        }
                    }
                }
            }
            // If no watermark matched, the caller still gets the original bitmap, so it is
            // uploaded unchanged.
            return newBitmap != null ? newBitmap : bitmap;
        }
        return bitmap;
    }

    /**
     * 打开相机并上传拍摄的文件
     *
     * @param chooseMode 选择模式
     */
    private void initPullSrcCamera(H5BridgeContext h5BridgeContext, H5Event h5Event, int chooseMode,
                                   String url, String keyId, String keySecret,
                                   String securityToken, long expiration,
                                   String bucketName, String path, JSONArray waterMarks) {
        // Camera capture is not cropped or compressed, so the upload is the file as recorded;
        // videos are capped at 1800 seconds.
        PictureSelectOptions options = new PictureSelectOptions();
        options.setCanSelectPictureType(chooseMode);//图片、视频、兼容
        options.setRecordVideoMaxSecond(1800);//最大录制时长(秒)
        options.setNeedCrop(false);//是否需要裁剪
        options.setNeedCompress(false);//是否需要压缩
        options.setVideoQuality(1);//质量【0-低质量】【1-高质量】
        options.setCompressionQualityUseCrop(80);//压缩品质(如果不裁剪，0-100)
        VideoAndPhotoSelectionManager.getInstance().getImgOrVideoFromCamera(h5Event.getActivity(), options, new GetVideoAndPhotoCallback() {
            @Override
            public void successGetPath(List<PictureInfoEntity> pictureInfoEntityList) {
                // Only the first entry is used, as one capture gives one result.
                PictureInfoEntity entity = pictureInfoEntityList.get(0);
                String compressPath = entity.getCompressPath();
                // A compressed copy is preferred when the selector gives one; with compression off
                // this normally falls back to the real path.
                String realPath = TextUtils.isEmpty(compressPath) ? entity.getRealPath() : compressPath;
                if (StringUtils.isNotEmpty(realPath)){
                    File file = new File(realPath);
                    // A missing file ends the flow without any reply to the mini program.
                    if (!file.exists()){
                        return;
                    }
                    // An empty file is reported as errorCode -2, the same code used when a
                    // watermark image cannot be decoded.
                    if (file.length() == 0){
                        limitFileSizeToAppletResult(h5BridgeContext, -2);
                        return;
                    }
                    // The suffix keeps the dot and comes from the last dot in the full path, e.g.
                    // "IMG_1.jpg" gives ".jpg"; with no dot the key gets no suffix.
                    String suffixName = "";
                    if (realPath.contains(".")){
                        suffixName = realPath.substring(realPath.lastIndexOf("."));
                    }
                    Log.e("suffix", "文件后缀名称：" + suffixName);
                    boolean isVideo = false;
                    // Only paths ending in mp4 or MP4 count as video; videos skip the watermark
                    // branch even when watermarks are given.
                    if (realPath.endsWith("mp4") || realPath.endsWith("MP4")){
                        isVideo = true;
                    }
                    // The watermark branch does not apply the maxSize limit; only the plain-upload
                    // branch below does.
                    if (!isVideo && (waterMarks != null && waterMarks.size() > 0)){//拍照或相册添加水印
                        showLoadingCallback("处理中...");
                        // The loading prompt is shown before decoding, so a -2 reply on a failed
                        // decode follows a prompt that is already showing.
                        Bitmap bitmap = new ImageUtils().localImagePathToBitmap(realPath);
                        if (bitmap != null){
                            getWaterMarkInfo(h5BridgeContext, h5Event, bitmap, url, keyId, keySecret, securityToken, expiration, bucketName, path + suffixName, waterMarks);
                        }else {
                            limitFileSizeToAppletResult(h5BridgeContext, -2);
                        }
                    }else {
                        // Size is compared in whole kilobytes by integer division, e.g. 2,048,999
                        // bytes gives 2000 KB, which passes a maxSize of 2000.
                        if ((file.length() / 1024) > maxSize){
                            limitFileSizeToAppletResult(h5BridgeContext, -1);
                            return;
                        }
                        showLoadingCallback("处理中...");
                        // The object key is the request's path/name base plus the file suffix.
                        ossUpLoadFromApplet(h5BridgeContext, h5Event, url,keyId, keySecret, securityToken, expiration, bucketName, path + suffixName, realPath);
                    }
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
     * 打开相册并上传选中的文件
     *
     * @param chooseMode 选择模式
     */
    private void initPullSrcAlbum(H5BridgeContext h5BridgeContext, H5Event h5Event, int chooseMode,
                                  String url, String keyId, String keySecret,
                                  String securityToken, long expiration,
                                  String bucketName, String path, JSONArray waterMarks) {
        // The gallery allows exactly one item and lists videos between 1 and 1000 seconds; GIFs
        // are hidden.
        PictureSelectOptions options = new PictureSelectOptions();
        options.setCanSelectPictureType(chooseMode);
        options.setFilterVideoMaxSecond(1000);//查询多少秒以内的视频
        options.setFilterVideoMinSecond(1);//查询至少多少秒的视频
        options.setNeedCrop(false);
        options.setNeedCompress(false);
        options.setVideoQuality(1);
        options.setCompressionQualityUseCrop(90);
        options.setShowGif(false);//是否展示GIF【是否排除GIF,只选择JPEG、png类型的文件。】
        options.setMaxSelectNum(1);//最大选择数量
        options.setMinSelectNum(1);//最小选择数量
        VideoAndPhotoSelectionManager.getInstance().getImgFromGallery(h5Event.getActivity(), options, new GetVideoAndPhotoCallback() {
            @Override
            public void successGetPath(List<PictureInfoEntity> pictureInfoEntityList) {
                // The real path is used directly, with no compressed-copy fallback as in the
                // camera flow.
                String realPath = pictureInfoEntityList.get(0).getRealPath();
                String suffixName = "";
                if (realPath.contains(".")){
                    suffixName = realPath.substring(realPath.lastIndexOf("."));
                }
                Log.e("suffix", "文件后缀名称：" + suffixName);
                // Unlike the camera flow, there is no video check here, and the watermark branch
                // runs without the file-existence, zero-length and size checks.
                if (waterMarks != null && waterMarks.size() > 0){
                    showLoadingCallback("处理中...");
                    Bitmap bitmap = new ImageUtils().localImagePathToBitmap(realPath);
                    if (bitmap != null){
                        getWaterMarkInfo(h5BridgeContext, h5Event, bitmap, url, keyId, keySecret, securityToken, expiration, bucketName, path + suffixName, waterMarks);
                    }else {
                        limitFileSizeToAppletResult(h5BridgeContext, -2);
                    }
                }else {
                    // The plain branch runs the same checks as the camera flow: a missing file
                    // gives no reply, an empty file -2, and one over maxSize KB -1.
                    File file = new File(realPath);
                    if (!file.exists()){
                        return;
                    }
                    long fileLength = file.length();
                    if (fileLength == 0){
                        limitFileSizeToAppletResult(h5BridgeContext, -2);
                        return;
                    }
                    if ((fileLength / 1024) > maxSize){
                        limitFileSizeToAppletResult(h5BridgeContext, -1);
                        return;
                    }
                    showLoadingCallback("处理中...");
                    ossUpLoadFromApplet(h5BridgeContext, h5Event, url,keyId, keySecret, securityToken, expiration, bucketName, path + suffixName, realPath);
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
     * 小程序oss，文件选中处理
     */
    public void filePickedDeal(H5BridgeContext h5BridgeContext, H5Event h5Event, File file) {
        // A file that no longer exists sends no reply.
        if (file.exists()){
            long fileLength = file.length();
            if (fileLength == 0){
                limitFileSizeToAppletResult(h5BridgeContext, -2);
                return;
            }
            String filePath = file.getAbsolutePath();
            // An empty mHostUrl means openFileManager has not stored upload parameters, and the
            // pick is then dropped with no reply.
            if (StringUtils.isNotEmpty(filePath) && StringUtils.isNotEmpty(mHostUrl)){
                if ((fileLength / 1024) > maxSize){
                    limitFileSizeToAppletResult(h5BridgeContext, -1);
                    return;
                }
                showLoadingCallback("处理中...");
                // The name from Util.getLocalFileName is appended directly to the stored key,
                // which already ends with the requested name.
                String fileName = Util.getLocalFileName(filePath);
                Log.e("suffix", "文件后缀名称：" + fileName);
                ossUpLoadFromApplet(h5BridgeContext, h5Event, mHostUrl, mKeyId, mKeySecret, mSecurityToken, mValidTime, mBucketname, mObjectKey + fileName, filePath);
            }
        }
    }

    /**
     * 文件上传
     */
    public void ossUpLoadFromApplet(H5BridgeContext h5BridgeContext, H5Event h5Event,
                                    String url, String keyId, String keySecret,
                                    String securityToken, long validTime,
                                    String bucketName, String objectKey,
                                    String fileLocalPath) {
        // Every upload goes through the one AppletOssUtils instance and reports to the one shared
        // callback, so its progress overwrites the percent of any earlier upload.
        AppletOssUtils appletOssUtils = AppletOssUtils.getInstance();
        OssUpdateFromAppletInfo fileInfo = new OssUpdateFromAppletInfo();
        fileInfo.setObjectKey(objectKey);
        fileInfo.setFileLocalPath(fileLocalPath);
        fileInfo.setFileProgress(0);
        fileInfo.setFileUploadIng(true);
        // The reply to the mini program is sent right after this call returns; it does not wait
        // for successFile or onFailure, so the mini program has to poll getOSSUploadProgress to
        // learn the outcome.
        appletOssUtils.upBurstFileFromApplet(h5Event.getActivity(),
                url, keyId, keySecret, securityToken, validTime,
                bucketName, fileInfo, ossUpFileFromAppletCallBack);
        // The public URL is built as https, then the bucket name, a dot, the endpoint without its
        // https prefix, a slash and the object key, i.e. the virtual-hosted style address of the
        // object.
        String fileNetPath = "https://" + bucketName + "." + url.replace("https://", "") + "/" + objectKey;
        Log.e("ossUpLoadFromApplet", fileNetPath);
        //回传文件路径和地址
        notifyToAppletResult(h5BridgeContext, objectKey, fileNetPath);
    }

    /**
     * oss文件上传回调
     */
    OssUpFileFromAppletCallBack ossUpFileFromAppletCallBack = new OssUpFileFromAppletCallBack() {
        @Override
        public void progress(long currentSize, long totalSize) {
            // Only reports where both sizes are positive update the shared percent, so zero-size
            // reports leave the last value in place.
            if (currentSize > 0 && totalSize > 0){
                percent = Util.getPercent(currentSize, totalSize);
            }
        }

        @Override
        public void successFile(OssUpdateFromAppletInfo fileInfo) {

        }

        @Override
        public void onFailure(OssUpdateFromAppletInfo fileInfo, OssErrorInfo errorInfo) {
            // -1 marks failure for upLoadProgressResult; the error fields are set only when an
            // error object is given.
            percent = -1;//（上传失败）
            if (errorInfo != null){
                uploadErrorMessage = errorInfo.getMessage();
                errorInfoDomain = errorInfo.getDomain();
                errorCode = errorInfo.getCode();
            }
        }
    };

    /**
     * 先放置等待框
     */
    private void showLoadingCallback(String content) {
        // The prompt goes to the top page's bridge as a separate showLoadingCallback event, not as
        // the reply to the current call; if no page is on top, nothing is shown.
        H5Service h5Service = MPFramework.getExternalService(H5Service.class.getName());
        H5Page topH5Page = h5Service.getTopH5Page();
        if (topH5Page != null){
            JSONObject bridgeData = new JSONObject();
            bridgeData.put("result_code", true);
            bridgeData.put("content", content);
            bridgeData.put("msg", "");
            topH5Page.getBridge().sendDataWarpToWeb("showLoadingCallback", bridgeData, null);
        }
    }

    private void upLoadFail(H5BridgeContext h5BridgeContext, Throwable e) {
        JSONObject bridgeResult = new JSONObject();
        bridgeResult.put("result_code", true);
        bridgeResult.put("content", "[]");
        if ("timeout".equals(e.getMessage())){
            bridgeResult.put("msg", "文件上传超时");
        }else {
            bridgeResult.put("msg", "文件上传失败");
        }
        h5BridgeContext.sendBridgeResult(bridgeResult);
    }

    private void upLoadProgressResult(H5BridgeContext h5BridgeContext, int percent) {
        JSONObject result = new JSONObject();
        // A negative percent means failure: result_code is 5 when an error domain was recorded and
        // 0 otherwise, and the content carries the domain, code and message with it.
        if (percent < 0){
            if (StringUtils.isNotEmpty(errorInfoDomain)){
                //进度发生错误
                result.put("result_code", 5);
            }else{
                result.put("result_code", 0);
            }
            JSONObject content = new JSONObject();
            content.put("progress", percent);
            content.put("domain", errorInfoDomain);
            content.put("code", errorCode);
            content.put("message", uploadErrorMessage);
            result.put("content", content);
            result.put("msg", "");
        }else{
            result.put("result_code", 1);
            JSONObject content = new JSONObject();
            content.put("progress", percent);
            result.put("content", content);
            result.put("msg", "");
        }
        h5BridgeContext.sendBridgeResult(result);
    }

    /**
     * Sends the object key as path and the public URL as url, with result_code 1.
     */
    private void notifyToAppletResult(H5BridgeContext h5BridgeContext, String path, String fileNetPath) {
        JSONObject result = new JSONObject();
        result.put("result_code", 1);
        JSONObject content = new JSONObject();
        content.put("path", path);
        content.put("url", fileNetPath);
        result.put("content", content);
        result.put("msg", "");
        h5BridgeContext.sendBridgeResult(result);
    }

    /**
     * Errors share result_code 1 with success replies, so the mini program tells them apart by the
     * errorCode field in content.
     */
    private void limitFileSizeToAppletResult(H5BridgeContext h5BridgeContext, int code) {
        JSONObject result = new JSONObject();
        result.put("result_code", 1);
        JSONObject content = new JSONObject();
        content.put("errorCode", code);//-1：文件大小超过限制；-2：文件错误
        result.put("content", content);
        result.put("msg", "");
        h5BridgeContext.sendBridgeResult(result);
    }

    /**
     * 完成或取消上传后回传空结果
     */
    private void ossUploadResult(H5BridgeContext h5BridgeContext) {
        // The reply holds an empty content object and only confirms that the task was stopped and
        // progress was reset.
        JSONObject result = new JSONObject();
        result.put("result_code", 1);
        JSONObject content = new JSONObject();
        result.put("content", content);
        result.put("msg", "");
        h5BridgeContext.sendBridgeResult(result);
    }
}
