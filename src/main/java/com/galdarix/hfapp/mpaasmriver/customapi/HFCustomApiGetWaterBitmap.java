/*
 * Handles one bridge call as a chain of callbacks: the request is checked for an upload path, the
 * camera is opened, the first captured photo is decoded, watermarks from the request's
 * "waterMarks" array are drawn onto it, and the result is compressed and uploaded. Each later
 * stage runs inside the callback of the one before, so the compress callback built in
 * getImageWithCamera carries the bridge callback and the requested path down to the upload. Toasts
 * go through the UI executor. A bridge response is sent only from the compress or upload
 * callbacks.
 */
package com.galdarix.hfapp.mpaasmriver.customapi;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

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
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galdarix.hfapp.ability.videoandimg.GetVideoAndPhotoCallback;
import com.galdarix.hfapp.ability.videoandimg.PictureInfoEntity;
import com.galdarix.hfapp.ability.videoandimg.PictureSelectConstant;
import com.galdarix.hfapp.ability.videoandimg.PictureSelectOptions;
import com.galdarix.hfapp.ability.videoandimg.VideoAndPhotoSelectionManager;
import com.galdarix.hfapp.bean.watermark.WaterMarkBean;
import com.galdarix.hfapp.local_utils.StringUtils;
import com.galdarix.hfapp.mpaasmriver.hfutil.HFBitmapCompressorUtil;
import com.galdarix.hfapp.mpaasmriver.hfutil.NativeToAppletJsAPIUtil;
import com.galdarix.hfapp.oss.CallbackForOSSUpload;
import com.galdarix.hfapp.oss.MyOSSUtils;
import com.galdarix.hfapp.utils.GsonUtil;
import com.galdarix.hfapp.utils.ImageUtils;
import com.galdarix.hfapp.utils.ToastUtil;
import com.galdarix.hfapp.utils.bitmaptoolkit.BitmapCompressor;
import com.galdarix.hfapp.utils.watermark.CheckInWaterMarkUtil;

import java.util.List;
import java.util.concurrent.Executor;

/**
 * Bridge API that opens the camera, stamps the photo with the text watermarks given in the
 * request, compresses the result and uploads it. The bridge callback is answered from the
 * upload callbacks, or with a failure when decoding or compression fails.
 */
public class HFCustomApiGetWaterBitmap extends SimpleBridgeExtension {

    /**
     * Entry point for the bridge action. Among the bound arguments, only the callback, the API
     * context, the UI executor and the request are read. An empty "filePath" ends the call early
     * with only a toast.
     */
    @ActionFilter
    public void getImageWithCamera(@BindingCallback final BridgeCallback callback,
                                   @BindingId String requestId,
                                   @BindingNode(App.class) final App app,
                                   @BindingNode(Page.class) final Page page,
                                   @BindingApiContext final ApiContext apiContext,
                                   @BindingExecutor(ExecutorType.UI) final Executor executor,
                                   @BindingRequest JSONObject request,
                                   @BindingParam(value = "param1") final String param1) {
        // This "filePath" is not used for the camera. It is passed unchanged to the upload as a
        // target path, next to the local watermarked file.
        String filePath = request.getString("filePath");
        if (StringUtils.isEmpty(filePath)){
            // The toast is posted to the UI executor because the bridge may invoke this method off
            // the main thread. No response is sent to the caller on this path.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.show(apiContext.getActivity(), "路径不可为空", 1);
                }
            });
            return;
        }

        // Built before the camera opens so that the later stages only need to call onError or
        // onComplete. The bridge callback, executor and filePath are captured as finals for the
        // upload step.
        BitmapCompressor.CompressCallback compressCallback = new BitmapCompressor.CompressCallback() {
            @Override
            public void onError(Exception e) {
                // Result code 0 with no data marks failure. This is also reached with a null
                // exception when the captured photo cannot be decoded.
                callback.sendJSONResponse(NativeToAppletJsAPIUtil.createBackResult(0, null, "获取签到水印图片失败"));
            }

            @Override
            public void onComplete(String waterMarkLocalPath) {
                // An empty compressed path shows a toast on the UI thread but sends no bridge
                // response.
                if (StringUtils.isNotEmpty(waterMarkLocalPath)){
                    //上传图片
                    CallbackForOSSUpload ossCallback = new CallbackForOSSUpload() {
                        @Override
                        public void imageUploadSuccess(String waterMarkOSSPath) {
                            // On success the reply uses result code 1 and carries the remote path
                            // under the same "filePath" key the request used.
                            JSONObject  bridgeParams = new JSONObject();
                            bridgeParams.put("filePath", waterMarkOSSPath);
                            callback.sendJSONResponse(NativeToAppletJsAPIUtil.createBackResult(1, bridgeParams, ""));
                        }

                        @Override
                        public void onImagesFailure() {
                            callback.sendJSONResponse(NativeToAppletJsAPIUtil.createBackResult(0, null, "图片上传失败"));
                        }
                    };
                    // The upload receives the request's filePath and the local compressed file.
                    // The OSS callback above answers the bridge either way.
                    MyOSSUtils.getInstance().upWaterMarkImage(apiContext.getActivity(), ossCallback, filePath, waterMarkLocalPath);
                } else {
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show(apiContext.getActivity(), "获取签到水印图片失败", 1);
                        }
                    });
                }
            }
        };
        // Starts the asynchronous chain. The method returns before any photo is taken.
        initPullCamera(apiContext.getActivity(), request, compressCallback);
    }

    //打开相机拍照，再给照片加水印
    private void initPullCamera(final Activity mActivity, final JSONObject eventParam, final BitmapCompressor.CompressCallback compressCallback) {

        // Images only, no crop step, and compression turned on. The compressed path is therefore
        // normally available in successGetPath, with the real path as the fallback.
        PictureSelectOptions pictureSelectOptions = new PictureSelectOptions();
        pictureSelectOptions.setCanSelectPictureType(PictureSelectConstant.ONLY_IMAGE);
        pictureSelectOptions.setNeedCrop(false);//是否需要裁剪
        pictureSelectOptions.setNeedCompress(true);//是否需要压缩

        VideoAndPhotoSelectionManager.getInstance().getImgOrVideoFromCamera(mActivity,pictureSelectOptions,new GetVideoAndPhotoCallback() {
            // Camera error and user cancel are both empty, so the bridge caller gets no response
            // in those cases.
            @Override
            public void error() {
            }

            @Override
            public void cancel() {
            }

            @Override
            public void successGetPath(List<PictureInfoEntity> pathList) {//开相机拍照后，给出这个照片路径。
                // Only the first entry is used. An empty list would throw here.
                PictureInfoEntity pictureInfoEntity = pathList.get(0);
                String openImagePath = pictureInfoEntity.getCompressPath();

                //没有压缩照片路径时，使用原图路径。
                if (TextUtils.isEmpty(openImagePath)) {
                    // Falls back to the original file when the picker produced no compressed copy.
                    openImagePath = pictureInfoEntity.getRealPath();
                }

                // If neither path is set, the chain stops here without a toast or a reply. A file
                // that cannot be decoded is answered as a failure.
                if (StringUtils.isNotEmpty(openImagePath)) {
                    ImageUtils imageUtils = new ImageUtils();
                    // Decodes the chosen file into a full bitmap. A null result means the file
                    // could not be read as an image.
                    Bitmap openImageBitmap = imageUtils.localImagePathToBitmap(openImagePath);
                    if (openImageBitmap != null) {
                        getWaterMarkInfo(mActivity, openImageBitmap, eventParam, compressCallback);
                    } else {
                        compressCallback.onError(null);
                    }
                }
            }
        });
    }

    /**
     * Draws the watermarks, then hands the bitmap to the compressor, which reports to the compress
     * callback built in getImageWithCamera.
     */
    private void getWaterMarkInfo(final Activity mActivity, final Bitmap openImageBitmap, final JSONObject eventParam, final BitmapCompressor.CompressCallback compressCallback) {
        //给图片增加水印
        Bitmap bitmap = generateWaterMarkBitmap(eventParam, openImageBitmap, mActivity);
        // generateWaterMarkBitmap falls back to the decoded photo, which was already checked for
        // null. So the bitmap reaching this point is non-null whenever that decode succeeded.
        if (bitmap != null) {
            HFBitmapCompressorUtil hfBitmapCompressorUtil = new HFBitmapCompressorUtil();
            hfBitmapCompressorUtil.compressorCheckInWaterMarkImg(mActivity, bitmap, compressCallback);
        }
    }

    //generate水印bitmap
    private Bitmap generateWaterMarkBitmap(JSONObject eventParam, Bitmap openImageBitmap, Activity mActivity){
        // A missing "waterMarks" key skips all drawing and returns the photo unchanged.
        JSONArray waterMarks = eventParam.getJSONArray("waterMarks");
        if (waterMarks != null){
            GsonUtil gsonUtil = new GsonUtil();
            CheckInWaterMarkUtil checkInWaterMarkUtil = new CheckInWaterMarkUtil();
            String json = waterMarks.toString();
            // The fastjson array is serialised back to text and re-parsed with Gson into
            // WaterMarkBean objects. A null or empty list leaves the photo unchanged.
            List<WaterMarkBean> waterMarkInfos = gsonUtil.parseString2List(json, WaterMarkBean.class);
            if (waterMarkInfos != null && waterMarkInfos.size() > 0){
                int size = waterMarkInfos.size();
                // Holds the latest drawn result. Each draw takes newBitmap when set, otherwise the
                // photo, so the marks stack in list order.
                Bitmap newBitmap = null;
                for (int i = 0; i < size; i++) {
                    WaterMarkBean waterMarkBean = waterMarkInfos.get(i);
                    if (waterMarkBean != null){
                        // Beans with no edge object, or with empty text, are skipped. The pattern
                        // of null and non-null edge values picks the corner and offsets. The nine
                        // patterns below exclude one another, so at most one draw happens per
                        // bean. Patterns not listed draw nothing, for example bottom only, left
                        // and right, or three sides.
                        WaterMarkBean.EdgeBean edgeBean = waterMarkBean.getEdge();
                        if (edgeBean != null){
                            Integer left = edgeBean.getLeft();
                            Integer top = edgeBean.getTop();
                            Integer right = edgeBean.getRight();
                            Integer bottom = edgeBean.getBottom();
                            String text = waterMarkBean.getText();
                            // No offsets at all: bottom-right corner with offsets 0,0. Every draw
                            // uses text size 64 in white.
                            if (left == null && top == null && right == null && bottom== null && StringUtils.isNotEmpty(text)){
                                //右下角水印
                                newBitmap = checkInWaterMarkUtil.drawTextToRightBottom(mActivity, newBitmap != null ? newBitmap : openImageBitmap, text, 64,
                                        Color.WHITE, 0, 0);
                            }

                            // Only top: top-right corner, with 0 as the horizontal offset and top
                            // as the vertical one.
                            if (top != null && left == null && right == null && bottom== null && StringUtils.isNotEmpty(text)){
                                //右上角水印
                                if (newBitmap != null){
                                    newBitmap = checkInWaterMarkUtil.drawTextToRightTop(mActivity, newBitmap, text, 64,
                                            Color.WHITE, 0, top);
                                } else {
                                    newBitmap = checkInWaterMarkUtil.drawTextToRightTop(mActivity, openImageBitmap, text, 64,
                                            Color.WHITE, 0, top);
                                }
                            }

                            // Only left: bottom-left corner, left as the horizontal offset and 0
                            // as the vertical one.
                            if (left != null && top == null && right == null && bottom== null && StringUtils.isNotEmpty(text)){
                                //左下角水印
                                if (newBitmap != null){
                                    newBitmap = checkInWaterMarkUtil.drawTextToLeftBottom(mActivity, newBitmap, text, 64,
                                            Color.WHITE, left, 0);
                                } else {
                                    newBitmap = checkInWaterMarkUtil.drawTextToLeftBottom(mActivity, openImageBitmap, text, 64,
                                            Color.WHITE, left, 0);
                                }
                            }

                            // Only right: bottom-right corner with right as the horizontal offset
                            // and 0 vertically.
                            if (right != null && top == null && left == null && bottom== null && StringUtils.isNotEmpty(text)){
                                //右下水印
                                if (newBitmap != null){
                                    newBitmap = checkInWaterMarkUtil.drawTextToRightBottom(mActivity, newBitmap, text, 64,
                                            Color.WHITE, right, 0);
                                } else {
                                    newBitmap = checkInWaterMarkUtil.drawTextToRightBottom(mActivity, openImageBitmap, text, 64,
                                            Color.WHITE, right, 0);
                                }
                            }

                            // All four set: left and top are used and right and bottom are
                            // ignored. The mark goes to the top-left, the same as the
                            // left-plus-top case below.
                            if (left != null && top != null && right != null && bottom != null && StringUtils.isNotEmpty(text)){
                                //四边都有时画在左上
                                if (newBitmap != null){
                                    newBitmap = checkInWaterMarkUtil.drawTextToLeftTop(mActivity, newBitmap, text, 64,
                                            Color.WHITE, left, top);
                                } else {
                                    newBitmap = checkInWaterMarkUtil.drawTextToLeftTop(mActivity, openImageBitmap, text, 64,
                                            Color.WHITE, left, top);
                                }
                            }

                            // Left and top only: top-left corner. Example: [{text "A", edge {}},
                            // {text "B", edge {left 20, top 30}}] first draws "A" bottom-right on
                            // the photo, then draws "B" top-left at offsets 20,30 on that result.
                            if (left != null && top != null && right == null && bottom == null && StringUtils.isNotEmpty(text)){
                                //左上水印
                                if (newBitmap != null){
                                    newBitmap = checkInWaterMarkUtil.drawTextToLeftTop(mActivity, newBitmap, text, 64,
                                            Color.WHITE, left, top);
                                } else {
                                    newBitmap = checkInWaterMarkUtil.drawTextToLeftTop(mActivity, openImageBitmap, text, 64,
                                            Color.WHITE, left, top);
                                }
                            }

                            // Right and bottom only: bottom-right corner with both offsets
                            // applied.
                            if (right != null && bottom != null && top == null && left == null && StringUtils.isNotEmpty(text)){
                                //右下水印
                                if (newBitmap != null){
                                    newBitmap = checkInWaterMarkUtil.drawTextToRightBottom(mActivity, newBitmap, text, 64,
                                            Color.WHITE, right, bottom);
                                } else {
                                    newBitmap = checkInWaterMarkUtil.drawTextToRightBottom(mActivity, openImageBitmap, text, 64,
                                            Color.WHITE, right, bottom);
                                }
                            }

                            // Left and bottom only: bottom-left corner with both offsets applied.
                            if (left != null && bottom != null && right == null && top == null && StringUtils.isNotEmpty(text)){
                                //左下水印
                                if (newBitmap != null){
                                    newBitmap = checkInWaterMarkUtil.drawTextToLeftBottom(mActivity, newBitmap, text, 64,
                                            Color.WHITE, left, bottom);
                                } else {
                                    newBitmap = checkInWaterMarkUtil.drawTextToLeftBottom(mActivity, openImageBitmap, text, 64,
                                            Color.WHITE, left, bottom);
                                }
                            }

                            // Right and top only: top-right corner with right and top as offsets.
                            if (right != null && top != null && left == null && bottom == null && StringUtils.isNotEmpty(text)){
                                //右上水印
                                if (newBitmap != null){
                                    newBitmap = checkInWaterMarkUtil.drawTextToRightTop(mActivity, newBitmap, text, 64,
                                            Color.WHITE, right, top);
                                } else {
                                    newBitmap = checkInWaterMarkUtil.drawTextToRightTop(mActivity, openImageBitmap, text, 64,
                                            Color.WHITE, right, top);
                                }
                            }
                        }
                    }
                }
                // newBitmap stays null when no bean matched a pattern. In that case the method
                // falls through to return the undecorated photo.
                if (newBitmap != null){
                    return newBitmap;
                }
            }
        }
        // Shared fallback for a missing array, an empty list, or no mark drawn. The caller always
        // gets a bitmap back as long as the photo was non-null.
        return openImageBitmap;
    }

}
