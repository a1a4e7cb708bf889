/*
 * Lets a web page pick one file on the device (camera, gallery or file explorer) and upload it to
 * a URL the page supplies, with the page's form parameters and headers, then reports the outcome
 * back through the bridge context. doJavaScriptCommand sends "uploadSingleFileByForm" to
 * selectFileWay and "getImageWithWaterMarkByForm" to selectImageWithWaterMarkWay, and these open a
 * picker. The picker callbacks check the chosen file, then either apply the KB size limit or draw
 * text watermarks and write the image out, and finally call upLoadFile, which tells the page to
 * show loading and posts the file. Results reach the page as JSON with result_code, content and
 * msg, in one of three shapes: success, upload failure, or a size error. maxSize and the explorer
 * fields are instance state set before a picker opens and read in its asynchronous callback, so
 * they must be stored before the picker returns.
 */
package com.galdarix.hfapp.js.fileupload;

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
import com.galdarix.hfapp.js.JSCommandExecutor;
import com.galdarix.hfapp.js.videosign.ThumbNailUtil;
import com.galdarix.hfapp.local_utils.StringUtils;
import com.galdarix.hfapp.utils.GsonUtil;
import com.galdarix.hfapp.utils.ImageUtils;
import com.galdarix.hfapp.utils.watermark.CheckInWaterMarkUtil;
import com.luck.picture.lib.config.SelectModeConfig;
import com.mpaas.framework.adapter.api.MPFramework;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance may handle several commands in turn; its fields carry settings from a command to
 * the picker callback that fires later.
 */
public class CommonFileUploadExecutor implements JSCommandExecutor {
    /**
     * Upload target, form parameters and headers saved by openFileManager, because the explorer's
     * listener passes only the picked File to filePickedDeal.
     */
    private String mHostUrl;
    private Map<String, Object> mUserParamMap;
    private Map<String, Object> mHeadersMap;
    private CommonFileUploadExecutor fileUploadExecutor;
    private UpLoadingWithContent mDialog;
    /**
     * Size limit in KB. It starts at 0, and only selectFileWay sets it. The watermark action
     * leaves whatever value the previous command left.
     */
    private long maxSize = 0;

    /**
     * Always returns true, so every action reaching here counts as handled, even one that matches
     * neither name and sends no result.
     */
    @Override
    public boolean doJavaScriptCommand(H5Event h5Event, H5BridgeContext h5BridgeContext) {
        fileUploadExecutor = this;
        mDialog = new UpLoadingWithContent(h5Event.getActivity());
        String action = h5Event.getAction();
        JSONObject eventParam = h5Event.getParam();
        // The action match ignores case, so "UPLOADSINGLEFILEBYFORM" also takes this branch.
        if ("uploadSingleFileByForm".equalsIgnoreCase(action)) {//单个文件上传
            selectFileWay(h5BridgeContext, h5Event,eventParam);
        } else if("getImageWithWaterMarkByForm".equalsIgnoreCase(action)){//上传带有单个文件（图片添加水印）
            selectImageWithWaterMarkWay(h5BridgeContext, h5Event, eventParam);
        }

        return true;
    }

    /**
     * 上传单个文件、图片添加水印时，筛选拉起方式的选择
     * @param h5BridgeContext
     * @param h5Event
     * @param eventParam
     */
    private void selectImageWithWaterMarkWay(H5BridgeContext h5BridgeContext, H5Event h5Event, JSONObject eventParam) {
        // getIntValue yields 0 when "way" is missing; 0 matches no case below, so nothing opens
        // and the page gets no result.
        int way = eventParam.getIntValue("way");
        String url = eventParam.getString("url");
        // Parameters and headers stay null when the key is absent or holds JSON null. upLoadFile
        // later swaps null headers for an empty map but passes null parameters through.
        Map<String, Object> userParamMap = null;
        if (eventParam.containsKey("parameters")){
            JSONObject parameters = eventParam.getJSONObject("parameters");
            if (parameters != null) {
                userParamMap = parameters.getInnerMap();
            }
        }
        Map<String, Object> headersMap = null;
        if (eventParam.containsKey("headers")) {
            JSONObject headers = eventParam.getJSONObject("headers");
            if (headers != null) {
                headersMap = headers.getInnerMap();
            }
        }

        // An empty array passes the null check here, but the picker callbacks then find size 0 and
        // upload without watermarks, using the maxSize check.
        JSONArray jsonArray = eventParam.getJSONArray("waterMarks");
        if (StringUtils.isNotEmpty(url) && jsonArray != null) {
            // Only ways 1 and 2 are accepted, and both limit the picker to images, because
            // watermarks are drawn on a decoded bitmap.
            switch (way) {
                case 1:  //拍照
                    initPullSrcCamera(h5BridgeContext, h5Event, PictureSelectConstant.ONLY_IMAGE, url, userParamMap, headersMap,jsonArray);
                    break;
                case 2:  //相册图片
                    initPullSrcAlbum(h5BridgeContext, h5Event, PictureSelectConstant.ONLY_IMAGE, url, userParamMap, headersMap, jsonArray);
                    break;
            }
        }
    }

    /**
     *上传单个文件时，筛选拉起方式的选择
     * @param h5BridgeContext
     * @param h5Event
     * @param eventParam
     */
    private void selectFileWay(H5BridgeContext h5BridgeContext, H5Event h5Event, JSONObject eventParam) {
        // Same parameter and header extraction as the watermark action; null means the key was
        // absent or held JSON null.
        Map<String, Object> userParamMap = null;
        if (eventParam.containsKey("parameters")){
            JSONObject parameters = eventParam.getJSONObject("parameters");
            if (parameters != null) {
                userParamMap = parameters.getInnerMap();
            }
        }
        Map<String, Object> headersMap = null;
        if (eventParam.containsKey("headers")) {
            JSONObject headers = eventParam.getJSONObject("headers");
            if (headers != null) {
                headersMap = headers.getInnerMap();
            }
        }
        String url = eventParam.getString("url");
        int way = eventParam.getIntValue("way");
        // Reset on each call so that a limit from an earlier command does not carry over to this
        // one.
        maxSize = Long.MAX_VALUE;  //未传时不限制大小
        // Example: with maxSize 500, a 513023-byte file gives 513023/1024 = 500 by integer
        // division, which is not over the limit, so it uploads. A 513024-byte file gives 501 and
        // is rejected with -1. A maxSize of 0 rejects any file of 1024 bytes or more.
        if (eventParam.containsKey("maxSize")) {  //单个文件大小上限，单位KB
            maxSize = eventParam.getLongValue("maxSize");
        }
        // An empty url, or a way outside 1 to 7, ends the command silently with no bridge result.
        if (StringUtils.isNotEmpty(url)) {
            switch (way) {
                case 1:  //拍照
                    initPullSrcCamera(h5BridgeContext, h5Event, PictureSelectConstant.ONLY_IMAGE, url, userParamMap, headersMap, null);
                    break;
                case 2:  //录像
                    initPullSrcCamera(h5BridgeContext, h5Event, PictureSelectConstant.ONLY_VIDEO, url, userParamMap, headersMap, null);
                    break;
                case 3:  //录像或者拍照
                    initPullSrcCamera(h5BridgeContext, h5Event, PictureSelectConstant.ALL, url, userParamMap, headersMap, null);
                    break;
                case 4:  //相册图片
                    initPullSrcAlbum(h5BridgeContext, h5Event, PictureSelectConstant.ONLY_IMAGE, url, userParamMap, headersMap, null);
                    break;
                case 5:  //相册视频
                    initPullSrcAlbum(h5BridgeContext, h5Event, PictureSelectConstant.ONLY_VIDEO, url, userParamMap, headersMap, null);
                    break;
                case 6:  //相册图片视频
                    initPullSrcAlbum(h5BridgeContext, h5Event, PictureSelectConstant.ALL, url, userParamMap, headersMap, null);
                    break;
                case 7:  //文件浏览器选择
                    openFileManager(h5BridgeContext, h5Event, url, userParamMap, headersMap);
                    break;

            }
        }
    }

    //打开文件浏览器 从文件管理中选取文件上传
    private void openFileManager(H5BridgeContext h5BridgeContext, H5Event h5Event, String url, Map<String, Object> userParamMap, Map<String, Object> headersMap) {
        // Stored before the picker opens because the listener fires later and receives only the
        // File.
        this.mHostUrl = url;
        this.mUserParamMap = userParamMap;
        this.mHeadersMap = headersMap;

        Activity topActivity = h5Event.getActivity();

        ExplorerConfig explorerConfig = new ExplorerConfig(topActivity);
        // Browsing starts at, and is rooted in, the app's internal files directory.
        explorerConfig.setRootDir(topActivity.getFilesDir());
        explorerConfig.setLoadAsync(false);

        // Mode 1 is passed as a raw number to ExplorerConfig.
        explorerConfig.setExplorerMode(1);//选择文件模式
        FilePicker filePicker = new FilePicker(topActivity);
        // The listener must be set on the config before the config is given to the picker and
        // shown.
        explorerConfig.setOnFilePickedListener(new OnFilePickedListener() {
            @Override
            public void onFilePicked(File file) {
                filePickedDeal(h5BridgeContext, file);
            }
        });
        filePicker.setExplorerConfig(explorerConfig);
        filePicker.show();
    }

    //添加水印
    private void getWaterMarkInfo(H5BridgeContext h5BridgeContext, H5Event h5Event, Bitmap bitmap, String url, Map<String, Object> userParamMap,
                                  Map<String, Object> headerMaps, JSONArray jsonArray) {
        // generateWaterMarkBitmap returns the input bitmap when it draws nothing, so with the
        // non-null bitmap every caller passes, this check always succeeds and the upload goes
        // ahead.
        Bitmap mwaterMarkBitmap = generateWaterMarkBitmap(jsonArray, bitmap, h5Event);//生成加好水印的bitmap
        if (mwaterMarkBitmap != null){
            Log.e("getWaterMarkInfo","宽:" + mwaterMarkBitmap.getWidth() + ",高:" + mwaterMarkBitmap.getHeight());
            ThumbNailUtil thumbNailUtil = new ThumbNailUtil();
            // ThumbNailUtil writes the bitmap out and calls back with a file path; the upload
            // starts only then. Watermarked images never go through the maxSize check.
            thumbNailUtil.compressorUploadFileWaterMarkImg(mwaterMarkBitmap, h5Event, new UploadFileWaterMarkImgInterface() {
                @Override
                public void onComplete(String picPath) {
                    upLoadFile(h5BridgeContext, picPath, url, userParamMap, headerMaps);
                }
            });
        }
    }

    /**
     * Parses the waterMarks JSON into WaterMarkBean entries and draws each entry's text in white
     * at size 64. Each draw takes the previous result as its input, so all the watermarks end up
     * on one image. Entries that are null, have no edge object or have empty text draw nothing.
     * Returns the original bitmap when the list is empty or nothing was drawn.
     */
    private Bitmap generateWaterMarkBitmap(JSONArray waterMarks, Bitmap bitmap, H5Event h5Event) {
        GsonUtil gsonUtil = new GsonUtil();
        CheckInWaterMarkUtil waterMarkUtil = new CheckInWaterMarkUtil();
        List<WaterMarkBean> list = gsonUtil.parseString2List(waterMarks.toString(),WaterMarkBean.class);//小程序传递过来的水印参数数组
        if (list != null && list.size() > 0) {
            Bitmap waterMarkBitmap;
            int size = list.size();
            // Null means nothing has been drawn yet. Each draw uses this bitmap when it is set,
            // otherwise the original.
            waterMarkBitmap = null;
            //传递过来水印可多种配置组合，所以循环解析水印配置参数，根据不同配置，动态添加不同位置的水印（字号64，白色文字）
            for (int i = 0; i < size; i++) {
                WaterMarkBean waterMarkBean = list.get(i);
                if (waterMarkBean != null){
                    WaterMarkBean.EdgeBean edgeBean = waterMarkBean.getEdge();
                    if (edgeBean != null){
                        Integer left = edgeBean.getLeft();
                        Integer top = edgeBean.getTop();
                        Integer right = edgeBean.getRight();
                        Integer bottom = edgeBean.getBottom();
                        // Each of the nine tests below requires an exact set of non-null edges, so
                        // at most one of them draws for an entry. A missing offset is passed as 0.
                        // Combinations not listed, such as three edges, left with right, or top
                        // with bottom, draw nothing.
                        String text = waterMarkBean.getText();
                        //未指定边距时绘制在右下角
                        if (left == null && top == null && right == null && bottom == null) {
                            // No edge values at all: the text is drawn at the right bottom with
                            // both offsets 0.
                            if (StringUtils.isNotEmpty(text)) {
                                waterMarkBitmap = waterMarkUtil.drawTextToRightBottom(h5Event.getActivity(), waterMarkBitmap != null ? waterMarkBitmap : bitmap, text,
                                        64, Color.WHITE, 0,
                                        0);
                            }
                        }
                        // Top only: the text is drawn at the right top, with 0 horizontally and
                        // the top value vertically.
                        if (top != null && left == null && right == null && bottom == null) {
                            if (StringUtils.isNotEmpty(text)) {
                                if (waterMarkBitmap != null) {
                                    waterMarkBitmap = waterMarkUtil.drawTextToRightTop(h5Event.getActivity(), waterMarkBitmap, text,
                                            64, Color.WHITE, 0,
                                            top);
                                }else {
                                    waterMarkBitmap = waterMarkUtil.drawTextToRightTop(h5Event.getActivity(), bitmap, text,
                                            64, Color.WHITE, 0,
                                            top);
                                }
                            }
                        }
                        // Left only: the text is drawn at the left bottom, with the left value and
                        // 0 vertically.
                        if (left != null && top == null && right == null && bottom == null) {
                            if (StringUtils.isNotEmpty(text)) {
                                if (waterMarkBitmap != null) {
                                    waterMarkBitmap = waterMarkUtil.drawTextToLeftBottom(h5Event.getActivity(), waterMarkBitmap, text,
                                            64, Color.WHITE, left,
                                            0);
                                }else {
                                    waterMarkBitmap = waterMarkUtil.drawTextToLeftBottom(h5Event.getActivity(), bitmap, text,
                                            64, Color.WHITE, left,
                                            0);
                                }
                            }
                        }
                        // Right only: the text is drawn at the right bottom, with the right value
                        // and 0 vertically.
                        if (right != null && top == null && left == null && bottom == null) {
                            if (StringUtils.isNotEmpty(text)) {
                                if (waterMarkBitmap != null) {
                                    waterMarkBitmap = waterMarkUtil.drawTextToRightBottom(h5Event.getActivity(), waterMarkBitmap, text,
                                            64, Color.WHITE, right,
                                            0);
                                }else {
                                    waterMarkBitmap = waterMarkUtil.drawTextToRightBottom(h5Event.getActivity(), bitmap, text,
                                            64, Color.WHITE, right,
                                            0);
                                }
                            }
                        }
                        // All four set: the text is drawn at the left top with left and top; right
                        // and bottom are ignored.
                        if (left != null && top != null && right != null && bottom != null) {
                            if (StringUtils.isNotEmpty(text)) {
                                if (waterMarkBitmap != null) {
                                    waterMarkBitmap = waterMarkUtil.drawTextToLeftTop(h5Event.getActivity(), waterMarkBitmap, text,
                                            64, Color.WHITE, left, top);
                                }else {
                                    waterMarkBitmap = waterMarkUtil.drawTextToLeftTop(h5Event.getActivity(), bitmap, text,
                                            64, Color.WHITE, left, top);
                                }
                            }
                        }
                        if (left != null && top != null &&right == null && bottom == null) {
                            if (StringUtils.isNotEmpty(text)) {
                                if (waterMarkBitmap != null) {
                                    waterMarkBitmap = waterMarkUtil.drawTextToLeftTop(h5Event.getActivity(), waterMarkBitmap, text,
                                            64, Color.WHITE, left, top);
                                }else {
                                    waterMarkBitmap = waterMarkUtil.drawTextToLeftTop(h5Event.getActivity(), bitmap, text,
                                            64, Color.WHITE, left, top);
                                }
                            }
                        }
                        // For example, {right:20, bottom:30} draws at the right bottom with
                        // offsets 20 and 30.
                        if (right != null && bottom != null && top == null && left == null) {
                            if (StringUtils.isNotEmpty(text)) {
                                if (waterMarkBitmap != null) {
                                    waterMarkBitmap = waterMarkUtil.drawTextToRightBottom(h5Event.getActivity(), waterMarkBitmap, text,
                                            64, Color.WHITE, right, bottom);
                                }else {
                                    waterMarkBitmap = waterMarkUtil.drawTextToRightBottom(h5Event.getActivity(), bitmap,text,
                                            64, Color.WHITE, right, bottom);
                                }
                            }
                        }
                        if (left != null && bottom != null && right == null && top == null) {
                            if (StringUtils.isNotEmpty(text)) {
                                if (waterMarkBitmap != null) {
                                    waterMarkBitmap = waterMarkUtil.drawTextToLeftBottom(h5Event.getActivity(), waterMarkBitmap, text,
                                            64, Color.WHITE, left, bottom);
                                }else {
                                    waterMarkBitmap = waterMarkUtil.drawTextToLeftBottom(h5Event.getActivity(), bitmap, text,
                                            64, Color.WHITE, left, bottom);
                                }
                            }
                        }
                        if (right != null && top != null && left == null && bottom == null) {
                            if (StringUtils.isNotEmpty(text)) {
                                if (waterMarkBitmap != null) {
                                    waterMarkBitmap = waterMarkUtil.drawTextToRightTop(h5Event.getActivity(), waterMarkBitmap, text,
                                            64, Color.WHITE, right, top);
                                }else {
                                    waterMarkBitmap = waterMarkUtil.drawTextToRightTop(h5Event.getActivity(), bitmap, text,
                                            64, Color.WHITE, right, top);
                                }
                            }
                        }
                    }
                }

            }

            // Example: [{text:"A", edge:{}}, {text:"B", edge:{left:10, top:20}}] draws A at the
            // right bottom of the original, then draws B onto that result at the left top with 10
            // and 20, and returns the image with both.
            if (waterMarkBitmap != null){
                return waterMarkBitmap;
            }
        }
        return bitmap;
    }


    //初始化照相
    private void initPullSrcCamera(H5BridgeContext h5BridgeContext, H5Event h5Event, int mimeType, String url, Map<String, Object> userParamMap,
                                   Map<String, Object> headersMap, JSONArray jsonArray) {
        // The camera options turn off compression and cropping and cap a recording at 1800
        // seconds.
        PictureSelectOptions pictureSelectOptions = new PictureSelectOptions();
        pictureSelectOptions.setRecordVideoMaxSecond(1800);
        pictureSelectOptions.setCanSelectPictureType(mimeType);
        pictureSelectOptions.setNeedCompress(false); //是否需要压缩
        pictureSelectOptions.setNeedCrop(false); //是否需要裁剪
        pictureSelectOptions.setVideoQuality(1);
        pictureSelectOptions.setCompressionQualityUseCrop(80);
        VideoAndPhotoSelectionManager.getInstance().getImgOrVideoFromCamera(h5Event.getActivity(), pictureSelectOptions, new GetVideoAndPhotoCallback() {
            @Override
            public void successGetPath(List<PictureInfoEntity> pictureInfoEntities) {
                String filePath;
                // Only the first returned item is read.
                PictureInfoEntity pictureInfoEntity = pictureInfoEntities.get(0);
                String compressPath = pictureInfoEntity.getCompressPath();
                // A compressed path, when the picker provides one, wins over the real path.
                if (TextUtils.isEmpty(compressPath)){//没有压缩路径时走原路径
                    filePath = pictureInfoEntity.getRealPath();
                }else {//压缩后的路径
                    filePath = compressPath;
                }
                if (StringUtils.isNotEmpty(filePath)) {
                    File file = new File(filePath);
                    // A path that does not exist ends the command with no result sent to the page.
                    if (!file.exists()) return;
                    final long fileSize = file.length();
                    // A zero-byte capture is reported as errorCode -2.
                    if (fileSize == 0) {
                        limitFileSizeToAppletResult(h5BridgeContext, -2);
                        return;
                    }
                    boolean isVideo = false;
                    // Video is detected only by the exact suffix "mp4" or "MP4". Any other name,
                    // including "Mp4", takes the image branch.
                    if (filePath.endsWith("mp4") || filePath.endsWith("MP4")) {
                        isVideo = true;
                    }
                    if (!isVideo){//图片
                        // The watermark branch skips the size limit. A failed decode is reported
                        // with the same -2 code as an empty file.
                        if (jsonArray != null && jsonArray.size() > 0){//需要添加水印
                            ImageUtils imageUtils = new ImageUtils();
                            Bitmap bitmap = imageUtils.localImagePathToBitmap(filePath);//通过本地路径获取bitmap
                            if (bitmap != null){
                                getWaterMarkInfo(h5BridgeContext, h5Event, bitmap, url, userParamMap, headersMap, jsonArray);
                            }else {
                                limitFileSizeToAppletResult(h5BridgeContext, -2);
                            }
                        }else {//不需要加水印
                            // Integer KB comparison, as worked out in selectFileWay. Recorded
                            // videos below get the same check.
                            if (fileSize / 1024 > maxSize) {
                                limitFileSizeToAppletResult(h5BridgeContext, -1);
                                return;
                            }
                            upLoadFile(h5BridgeContext, filePath, url, userParamMap, headersMap);
                        }



                    }else {//录像
                        if (fileSize / 1024 > maxSize) {
                            limitFileSizeToAppletResult(h5BridgeContext, -1);
                            return;
                        }
                        upLoadFile(h5BridgeContext, filePath, url, userParamMap, headersMap);
                    }
                }

            }

            // Cancel and error send nothing back, so the page receives no result for them.
            @Override
            public void cancel() {

            }

            @Override
            public void error() {

            }
        });

    }
    /**
     * 获取相册选择图片或者视频集合
     *
     * @param h5BridgeContext
     * @param h5Event
     * @param mimeType        0 图片视频混选 1 图片 2 视频
     * @param url
     * @param userParamMap
     * @param headersMap
     * @param jsonArray
     */
    private void initPullSrcAlbum(H5BridgeContext h5BridgeContext, H5Event h5Event, int mimeType, String url, Map<String, Object> userParamMap,
                                  Map<String, Object> headersMap, JSONArray jsonArray) {
        // The gallery options allow one item and hide the camera entry.
        PictureSelectOptions pictureSelectOptions = new PictureSelectOptions();
        pictureSelectOptions.setCanSelectPictureType(mimeType);
        pictureSelectOptions.setSelectionMode(SelectModeConfig.SINGLE);//单选
        pictureSelectOptions.setDisplayCamera(false);
        VideoAndPhotoSelectionManager.getInstance().getImgFromGallery(h5Event.getActivity(), pictureSelectOptions, new GetVideoAndPhotoCallback() {
            @Override
            public void successGetPath(List<PictureInfoEntity> pictureInfoEntities) {
                PictureInfoEntity pictureInfoEntity = pictureInfoEntities.get(0);
                // Only the real path is used here, unlike the camera flow, which prefers a
                // compressed path.
                String filePath = pictureInfoEntity.getRealPath();
                // An empty path ends the command silently.
                if (TextUtils.isEmpty(filePath)) return;
                // The watermark branch decodes the file directly, without the existence and
                // zero-size checks. A failed decode reports -2.
                if (jsonArray != null && jsonArray.size() > 0){//需要添加水印
                    ImageUtils imageUtils = new ImageUtils();
                    Bitmap bitmap = imageUtils.localImagePathToBitmap(filePath);//通过本地路径获取bitmap
                    if (bitmap != null){
                        getWaterMarkInfo(h5BridgeContext, h5Event, bitmap, url, userParamMap, headersMap, jsonArray);
                    }else {
                        limitFileSizeToAppletResult(h5BridgeContext, -2);
                    }
                }else {//不需要加水印
                    File file = new File(filePath);
                    if (!file.exists()) return;
                    final long fileSize = file.length();
                    if (fileSize == 0) {
                        limitFileSizeToAppletResult(h5BridgeContext, -2);
                        return;
                    }

                    // Same KB limit as the camera flow; a file over maxSize is reported as -1 and
                    // not uploaded.
                    if (fileSize / 1024 > maxSize) {
                        limitFileSizeToAppletResult(h5BridgeContext, -1);
                        return;
                    }
                    upLoadFile(h5BridgeContext, filePath, url, userParamMap, headersMap);
                }
            }

            // As with the camera, cancel and error send no result to the page.
            @Override
            public void cancel() {

            }

            @Override
            public void error() {

            }
        });

    }

    /**
     * 处理从文件浏览器选择的问题
     *
     * @param h5BridgeContext
     * @param file
     */
    public void filePickedDeal(H5BridgeContext h5BridgeContext, File file) {
        // Called by the explorer listener. A missing file sends nothing, and an empty file sends
        // -2.
        if (file.exists()) {
            final long fileSize = file.length();
            if (fileSize == 0) {
                limitFileSizeToAppletResult(h5BridgeContext, -2);
                return;
            }
            String fileAbsPath = file.getAbsolutePath();
            // mHostUrl comes from openFileManager; if it is empty, the picked file is dropped
            // without a result.
            if (StringUtils.isNotEmpty(fileAbsPath) && StringUtils.isNotEmpty(this.mHostUrl)) {
                if (fileSize / 1024 > maxSize) {
                    limitFileSizeToAppletResult(h5BridgeContext, -1);
                    return;
                }
                // Uses the parameters and headers stored when the explorer opened, not ones from
                // the current event.
                upLoadFile(h5BridgeContext, fileAbsPath, this.mHostUrl, mUserParamMap, this.mHeadersMap);
            }
        }
    }

    /**
     * Shows loading on the page, then hands the file to UploadFileUtil with request id 0. The
     * response handler acts only on id 0, and only when the first response slot holds an
     * UpLoadInfoBean; any other response sends no result.
     */
    public void upLoadFile(H5BridgeContext h5BridgeContext, String picPath, String url, Map<String, Object> requestBody,
                           Map<String, Object> headerMaps) {
        UploadFileUtil fileUtil = new UploadFileUtil();
        File file = new File(picPath);
        // The loading event is sent with empty content before the request starts.
        showLoadingCallback("");
        // Null headers become an empty HashMap; requestBody is passed as given and may be null.
        fileUtil.upLoadFile(0, url, file, headerMaps == null ? new HashMap<>() : headerMaps, requestBody, new ICommonView() {
            @Override
            public void onError(int whichApi, Throwable e) {
                upLoadFail(h5BridgeContext, e);
            }

            @Override
            public void onResponse(int whichApi, Object[] obj) {
                switch (whichApi) {
                    case 0:
                        // instanceof is false both for null and for any other type, so those
                        // responses fall through silently.
                        if (obj[0] instanceof UpLoadInfoBean) {
                            UpLoadInfoBean upLoadInfoBean = (UpLoadInfoBean) obj[0];
                            if (upLoadInfoBean != null) {
                                notifyToAppletResult(h5BridgeContext, upLoadInfoBean);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    //上传失败回调【单个文件上传】
    private void upLoadFail(H5BridgeContext h5BridgeContext, Throwable throwable) {
        // Failure payload: result_code is false, and content is the string "[]" rather than a JSON
        // array.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("result_code", false);
        jsonObject.put("content", "[]");
        // Only an exception message exactly equal to "timeout" gets the timeout text. A null
        // message gets the general failure text.
        if ("timeout".equals(throwable.getMessage())) {
            jsonObject.put("msg", "文件上传超时");
        } else {
            jsonObject.put("msg", "文件上传失败");
        }
        h5BridgeContext.sendBridgeResult(jsonObject);
    }

    /**
     * 上传成功回调【单个文件上传】，服务端返回数据放在 content.remoteServerData 中
     */
    private void notifyToAppletResult(H5BridgeContext h5BridgeContext, UpLoadInfoBean upLoadInfoBean) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("result_code", true);
        JSONObject contentObject = new JSONObject();
        // The bean is put in as an object and serialized by fastjson when the result is sent.
        contentObject.put("remoteServerData",upLoadInfoBean);
        jsonObject.put("content", contentObject);

        jsonObject.put("msg", "");
        h5BridgeContext.sendBridgeResult(jsonObject);
    }

    //文件大小异常回调：-1 超过大小上限，-2 空文件
    private void limitFileSizeToAppletResult(H5BridgeContext h5BridgeContext, int errorCode) {
        JSONObject jsonObject = new JSONObject();
        // result_code here is the integer 1, while the success and failure results use booleans.
        jsonObject.put("result_code", 1);
        JSONObject contentObject = new JSONObject();
        contentObject.put("errorCode", errorCode);
        jsonObject.put("content", contentObject);


        jsonObject.put("msg", "");
        h5BridgeContext.sendBridgeResult(jsonObject);
    }

    /**
     * Nothing is cleared here; the fields keep their values until a later command overwrites them.
     */
    @Override
    public void onRelease() {
    }

    /**
     * Notifies the top H5 page, through the mPaaS H5Service, that an upload has started.
     */
    private void showLoadingCallback(String msg) {
        H5Service h5Service = MPFramework.getExternalService(H5Service.class.getName());
        H5Page h5Page = h5Service.getTopH5Page();
        // With no top page, no loading event is sent and the upload still proceeds.
        if (h5Page != null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("result_code", true);
            jsonObject.put("content", msg);
            jsonObject.put("msg", "");
            // Sent as a web event named showLoadingCallback with no reply handler.
            h5Page.getBridge().sendDataWarpToWeb("showLoadingCallback", jsonObject, null);

        }
    }

}
