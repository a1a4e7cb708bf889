/*
 * Serves the H5 page's "getImageWithCamera" command: it opens the camera for a single image,
 * decodes the photo into a bitmap and draws the text watermarks described in the "waterMarks"
 * parameter onto it. The watermarked bitmap then goes to ThumbNailUtil for compression, together
 * with the target filePath, the event, the bridge context and this executor. waterMarkUploadOSS is
 * public and is not called inside this class; it uploads a local file to a storage path. Both the
 * decode step and the upload step answer the page through resultCallBack, which builds one JSON
 * result per call.
 */
package com.galdarix.hfapp.js.checkin;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.hfapp.ability.videoandimg.GetVideoAndPhotoCallback;
import com.galdarix.hfapp.ability.videoandimg.PictureInfoEntity;
import com.galdarix.hfapp.ability.videoandimg.PictureSelectConstant;
import com.galdarix.hfapp.ability.videoandimg.PictureSelectOptions;
import com.galdarix.hfapp.ability.videoandimg.VideoAndPhotoSelectionManager;
import com.galdarix.hfapp.bean.watermark.WaterMarkBean;
import com.galdarix.hfapp.js.JSCommandExecutor;
import com.galdarix.hfapp.js.videosign.ThumbNailUtil;
import com.galdarix.hfapp.local_utils.StringUtils;
import com.galdarix.hfapp.oss.CallbackForOSSUpload;
import com.galdarix.hfapp.oss.MyOSSUtils;
import com.galdarix.hfapp.utils.GsonUtil;
import com.galdarix.hfapp.utils.ImageUtils;
import com.galdarix.hfapp.utils.ToastUtil;
import com.galdarix.hfapp.utils.watermark.CheckInWaterMarkUtil;

import java.util.List;

public class CheckInPageExecutor implements JSCommandExecutor {
    private boolean isForwardToSettings = false;
    private boolean touchPOIEnabled = true;
    private boolean zoomEnabled = true;
    private boolean scrollEnabled = true;
    private boolean searchEnabled = true;
    private boolean toolBarIsShow = true;

    @Override
    public boolean doJavaScriptCommand(final H5Event event, final H5BridgeContext bridgeContext) {
        // The action name is matched case-insensitively. Every action, recognised or not, makes
        // the method return true.
        if ("getImageWithCamera".equalsIgnoreCase(event.getAction())) {// 拉取相机
            JSONObject paramJson = event.getParam();
            final String filePath = paramJson.getString("filePath");
            // An empty filePath stops the flow after a long toast. No bridge result is sent to the
            // page in that case.
            if (StringUtils.isEmpty(filePath)) {
                ToastUtil.show(event.getActivity(), "路径不可为空", 1);
                return true;
            }

            // The raw parameter object is passed along because the watermark list is read from it
            // later, after the camera returns.
            initPullCamera(event, filePath, paramJson, bridgeContext);
            return true;
        }
        return true;
    }


    /**
     * 拉取相机设置
     *
     * @param event
     * @param filePath
     * @param eventParam
     * @param bridgeContext
     */
    private void initPullCamera(final H5Event event,final String filePath, final JSONObject eventParam,final H5BridgeContext bridgeContext) {
        // The capture settings are images only, no cropping and compression on, so a compressed
        // path is normally available in the picker result.
        PictureSelectOptions options = new PictureSelectOptions();
        options.setNeedCrop(false);
        options.setNeedCompress(true);
        options.setCanSelectPictureType(PictureSelectConstant.ONLY_IMAGE);

        VideoAndPhotoSelectionManager.getInstance().getImgOrVideoFromCamera(event.getActivity(), options, new GetVideoAndPhotoCallback() {
            @Override
            public void successGetPath(List<PictureInfoEntity> imgAndVideoPict) {
                // Only the first picked entry is used. Its compressed path is preferred, and the
                // real path is the fallback when the compressed one is empty.
                PictureInfoEntity pictureInfoEntity = imgAndVideoPict.get(0);
                String compressPath = pictureInfoEntity.getCompressPath();

                if (TextUtils.isEmpty(compressPath)) {
                    compressPath = pictureInfoEntity.getRealPath();
                }

                // When both paths are empty, nothing happens and the page receives no result.
                if (StringUtils.isNotEmpty(compressPath)) {
                    ImageUtils imageUtils = new ImageUtils();
                    Bitmap bitmap =  imageUtils.localImagePathToBitmap(compressPath);
                    // If the file cannot be decoded, the page gets a failure result.
                    if (bitmap != null) {
                        // The decoded bitmap is the base that every watermark is drawn onto.
                        getWaterMarkInfo(bitmap,filePath,eventParam,event,bridgeContext);
                    }else {
                        resultCallBack(bridgeContext, false, "", "增加水印失败");
                    }
                }
            }

            // Cancelling the camera sends nothing back to the page.
            @Override
            public void cancel() {

            }

            // A camera error also sends nothing back to the page.
            @Override
            public void error() {

            }
        });

    }

    /**
     * 获取水印信息
     *
     * @param openImageBitmap
     * @param filePath
     * @param eventParam
     * @param event
     * @param bridgeContext
     */
    private void getWaterMarkInfo( Bitmap openImageBitmap, final String filePath, final JSONObject eventParam ,final H5Event event,final H5BridgeContext bridgeContext) {
        // generateWaterMarkBitmap falls back to the original bitmap when no watermark applies. So
        // the unmarked photo still goes on to compression.
        Bitmap bitmap = generateWaterMarkBitmap(eventParam,openImageBitmap,event);
        if (bitmap != null) {
            //压缩一下
            new ThumbNailUtil().compressorCheckInWaterMarkImg(bitmap, filePath, event, bridgeContext, this);
        }
    }


    /**
     * Parses the "waterMarks" array into WaterMarkBean objects with GsonUtil, then draws each
     * entry's text in white at size 64. Each draw takes the result of the previous one, so
     * watermarks stack. The original image is used only until the first successful draw. Which
     * edges are non-null picks the anchor corner, and the edge values become the offsets. For
     * example, edge {left: 20, bottom: 40} calls drawTextToLeftBottom with 20 and 40. The null
     * patterns below exclude one another, so each entry draws at most once.
     */
    private Bitmap generateWaterMarkBitmap(final JSONObject eventParam, Bitmap openImageBitmap, final H5Event event ) {
        // 水印
        JSONArray jsonArray = eventParam.getJSONArray("waterMarks");
        if (null != jsonArray) {
            GsonUtil gsonUtil = new GsonUtil();
            CheckInWaterMarkUtil checkInWaterMarkUtil = new CheckInWaterMarkUtil();
            List<WaterMarkBean> waterMarkBeanList = gsonUtil.parseString2List(jsonArray.toString(),WaterMarkBean.class);
            if (waterMarkBeanList != null && waterMarkBeanList.size()>0 ) {
                Bitmap bitmap = null;
                for (int i = 0; i < waterMarkBeanList.size(); i++) {
                    WaterMarkBean waterMarkBean = waterMarkBeanList.get(i);
                    // Null entries, entries without an edge object and entries with empty text are
                    // skipped without drawing anything.
                    if (waterMarkBean != null) {
                        WaterMarkBean.EdgeBean edgeBean = waterMarkBean.getEdge();
                        if (edgeBean != null) {
                            Integer left = edgeBean.getLeft();
                            Integer top = edgeBean.getTop();
                            Integer right = edgeBean.getRight();
                            Integer bottom = edgeBean.getBottom();
                            String text = waterMarkBean.getText();

                            // With no edges at all, the text goes to the bottom-right corner with
                            // both offsets set to zero.
                            if (left == null && top == null && right == null && bottom == null) {//默认值 右下角
                                if (StringUtils.isNotEmpty(text)) {
                                    bitmap = checkInWaterMarkUtil.drawTextToRightBottom(event.getActivity(),bitmap != null ? bitmap : openImageBitmap, text, 64, Color.WHITE, 0, 0);
                                }
                            }
                            // With only top set, the text is anchored top-right, using a
                            // horizontal offset of 0 and top as the vertical offset.
                            if (top != null && left == null && right == null && bottom == null) {//四个位置一样值下，默认右上角
                                if (StringUtils.isNotEmpty(text) ) {
                                    if (bitmap != null ) {
                                        bitmap = checkInWaterMarkUtil.drawTextToRightTop(event.getActivity(),bitmap, text, 64, Color.WHITE, 0, top);
                                    } else {
                                        bitmap = checkInWaterMarkUtil.drawTextToRightTop(event.getActivity(),openImageBitmap, text, 64, Color.WHITE, 0, top);

                                    }

                                }
                            }
                            // With only left set, the text is anchored bottom-left, using left as
                            // the horizontal offset and a vertical offset of 0.
                            if (left != null && top == null && right == null && bottom == null) {//四个位置一样值下，默认左下角
                                if (StringUtils.isNotEmpty(text) ) {
                                    if (bitmap != null ) {
                                        bitmap = checkInWaterMarkUtil.drawTextToLeftBottom(event.getActivity(),bitmap, text, 64, Color.WHITE, left, 0);
                                    } else {
                                        bitmap = checkInWaterMarkUtil.drawTextToLeftBottom(event.getActivity(),openImageBitmap, text, 64, Color.WHITE, left, 0);
                                    }
                                }
                            }
                            // With only right set, the text is anchored bottom-right, using right
                            // as the horizontal offset and a vertical offset of 0.
                            if (right != null && top == null && left == null && bottom == null) {//四个位置一样值下，默认右下角
                                if (StringUtils.isNotEmpty(text) ) {
                                    if (bitmap != null ) {
                                        bitmap = checkInWaterMarkUtil.drawTextToRightBottom(event.getActivity(),bitmap, text, 64, Color.WHITE, right, 0);
                                    } else {
                                        bitmap = checkInWaterMarkUtil.drawTextToRightBottom(event.getActivity(),openImageBitmap, text, 64, Color.WHITE, right, 0);
                                    }
                                }
                            }
                            // With all four edges set, only left and top are used and right and
                            // bottom have no effect. For example, {10, 20, 30, 40} draws at left
                            // 10, top 20 from the top-left corner.
                            if (left != null && top != null && right != null && bottom != null) {
                                if (StringUtils.isNotEmpty(text) ) {
                                    if (bitmap != null ) {
                                        bitmap = checkInWaterMarkUtil.drawTextToLeftTop(event.getActivity(),bitmap, text, 64, Color.WHITE, left, top);
                                    } else {
                                        bitmap = checkInWaterMarkUtil.drawTextToLeftTop(event.getActivity(),openImageBitmap, text, 64, Color.WHITE, left, top);
                                    }

                                }
                            }
                            // Left plus top gives the same top-left placement as the four-edge
                            // case.
                            if (left != null && top != null && right == null && bottom == null) {//距离左上角
                                if (StringUtils.isNotEmpty(text) ) {
                                    if (bitmap != null ) {
                                        bitmap = checkInWaterMarkUtil.drawTextToLeftTop(event.getActivity(),bitmap, text, 64, Color.WHITE, left, top);
                                    } else {
                                        bitmap = checkInWaterMarkUtil.drawTextToLeftTop(event.getActivity(),openImageBitmap, text, 64, Color.WHITE, left, top);
                                    }

                                }
                            }
                            // Right plus bottom places the text at those distances from the
                            // bottom-right corner.
                            if (right != null && bottom != null && top == null && left == null) {//距右下角
                                if (StringUtils.isNotEmpty(text) ) {
                                    if (bitmap != null ) {
                                        bitmap = checkInWaterMarkUtil.drawTextToRightBottom(event.getActivity(),bitmap, text, 64, Color.WHITE, right, bottom);
                                    } else {
                                        bitmap = checkInWaterMarkUtil.drawTextToRightBottom(event.getActivity(),openImageBitmap, text, 64, Color.WHITE, right, bottom);
                                    }
                                }
                            }
                            // Bottom alone, left with right, top with bottom, and any three edges
                            // set match no branch, so such an entry draws nothing.
                            if (left != null && bottom != null && right == null && top == null) {//距左下角
                                if (StringUtils.isNotEmpty(text) ) {
                                    if (bitmap != null ) {
                                        bitmap = checkInWaterMarkUtil.drawTextToLeftBottom(event.getActivity(),bitmap, text, 64, Color.WHITE, left, bottom);
                                    } else {
                                        bitmap = checkInWaterMarkUtil.drawTextToLeftBottom(event.getActivity(),openImageBitmap, text, 64, Color.WHITE, left, bottom);

                                    }
                                }
                            }
                            // Right plus top is the only pattern that passes a non-zero horizontal
                            // offset to drawTextToRightTop.
                            if (right != null && top != null && left == null && bottom == null) {//距右上角
                                if (StringUtils.isNotEmpty(text) ) {
                                    if (bitmap != null ) {
                                        bitmap = checkInWaterMarkUtil.drawTextToRightTop(event.getActivity(),bitmap, text, 64, Color.WHITE, right, top);
                                    } else {
                                        bitmap = checkInWaterMarkUtil.drawTextToRightTop(event.getActivity(),openImageBitmap, text, 64, Color.WHITE, right, top);
                                    }
                                }
                            }
                        }
                    }
                }

                // bitmap is still null when no entry produced a draw, for example when every text
                // was empty. In that case the original image is returned.
                if (bitmap != null) {
                    return bitmap;
                }
            }
        }
        return openImageBitmap;
    }

    /**
     * 水印上传阿里云
     *
     * @param waterMarkLocalPath
     * @param waterMarkOSSPath
     * @param event
     * @param bridgeContext
     */
    public void waterMarkUploadOSS(final String waterMarkLocalPath, final String waterMarkOSSPath, final H5Event event, final H5BridgeContext bridgeContext) {
        // Maps the upload outcome onto the page result. On success the storage path goes back as
        // filePath. On failure the filePath is empty and a fixed message is sent.
        final CallbackForOSSUpload callbackForOSSUpload = new CallbackForOSSUpload() {
            @Override
            public void imageUploadSuccess(String filePathOSS) {
                resultCallBack(bridgeContext, true, filePathOSS, "");
            }

            @Override
            public void onImagesFailure() {
                resultCallBack(bridgeContext, false, "", "图片上传失败");
            }
        };

        // The storage path comes before the local path in this call, the reverse of this method's
        // own parameter order.
        MyOSSUtils.getInstance().upWaterMarkImage(event.getActivity(), callbackForOSSUpload, waterMarkOSSPath, waterMarkLocalPath);
    }


    /**
     * 返回给前端的回调
     *
     * @param bridgeContext
     * @param isUpLoadSuccess
     * @param filePath
     * @param msg
     */
    private void resultCallBack(H5BridgeContext bridgeContext, boolean isUpLoadSuccess, String filePath, String msg) {
        // Result shape is {"result_code": bool, "content": {"filePath": ...}, "msg": ...}. On
        // success msg is empty; on failure filePath is empty. filePath is the uploaded image's
        // path.
        JSONObject resultObject = new JSONObject();
        resultObject.put("result_code", isUpLoadSuccess);
        JSONObject contentObject = new JSONObject();
        contentObject.put("filePath", filePath);
        resultObject.put("content", contentObject);
        resultObject.put("msg", msg);
        // Each call sends exactly one result, built from the three values passed in.
        bridgeContext.sendBridgeResult(resultObject);
    }

    @Override
    public void onRelease() {

    }
}
