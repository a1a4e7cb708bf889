/*
 * Opens the PictureSelector camera or gallery for images, video or audio and turns the picked
 * media into a list of path records handed to a callback. The two main entry points read a
 * PictureSelectOptions object, substituting defaults when it is null, and map its selectable-type
 * constant to a selector model. They optionally attach a crop engine and always attach a compress
 * engine. Both engines route into the two private helpers at the end: startCrop configures a UCrop
 * session with Glide-based image loading, and startCompress runs Luban and reports each compressed
 * file back keyed by its source.
 */
package com.galdarix.hfapp.ability.videoandimg.impl;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galdarix.hfapp.ability.videoandimg.GetVideoAndPhotoCallback;
import com.galdarix.hfapp.ability.videoandimg.HFVideoAndPhotoSelectionAbilityInterface;
import com.galdarix.hfapp.ability.videoandimg.PictureGlideEngine;
import com.galdarix.hfapp.ability.videoandimg.PictureInfoEntity;
import com.galdarix.hfapp.ability.videoandimg.PictureSelectConstant;
import com.galdarix.hfapp.ability.videoandimg.PictureSelectOptions;
import com.luck.picture.lib.basic.PictureSelectionCameraModel;
import com.luck.picture.lib.basic.PictureSelectionModel;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.engine.CompressFileEngine;
import com.luck.picture.lib.engine.CropFileEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropImageEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.Luban;
import top.zibin.luban.OnNewCompressListener;

public class PictureSelectorImpl implements HFVideoAndPhotoSelectionAbilityInterface {
    @Override
    public void getVideo(Context context, int recordVideoSecond, int videoQuality, GetVideoAndPhotoCallback getVideoAndPhotoCallback) {
        // The context is cast to Activity, so a non-Activity context throws ClassCastException
        // here. The recording length and quality go straight to the camera. The result returns
        // through the Activity's result mechanism under request code 909, and this method does not
        // call the supplied callback itself.
        PictureSelector.create((Activity) context)
                .openCamera(SelectMimeType.ofVideo())
                .setRecordVideoMaxSecond(recordVideoSecond)
                .setVideoQuality(videoQuality)
                .forResultActivity(909);
    }

    @Override
    public void getImgFromCamera(Context context, GetVideoAndPhotoCallback hfGetVideoAndPhotoCallback) {
        // Same launch pattern as getVideo but for still images: Activity cast, request code 909,
        // and no call to the supplied callback from this method.
        PictureSelector.create((Activity) context)
                .openCamera(SelectMimeType.ofImage())
                .forResultActivity(909);
    }
/**
 * 相机拍摄
 * */
    @Override
    public void getImgOrVideoFromCamera(Context context, PictureSelectOptions options, GetVideoAndPhotoCallback getVideoAndPhotoCallback) {
        // With no callback nothing could receive the outcome, so the camera is not opened at all.
        if (getVideoAndPhotoCallback == null) {
            return;
        }
        // A null options object is replaced by a default instance. Because this reassigns the
        // parameter, the anonymous engines below cannot capture options directly and read their
        // values from local copies instead.
        if (options == null){
            options = new PictureSelectOptions();
        }
        PictureSelectionCameraModel model = null;
        // Each selectable-type constant picks the matching SelectMimeType for the camera, for
        // example ONLY_VIDEO opens video capture.
        switch (options.getCanSelectPictureType()){
            case PictureSelectConstant.ONLY_IMAGE:
                model = PictureSelector.create(context).openCamera(SelectMimeType.ofImage());
                break;
            case PictureSelectConstant.ONLY_VIDEO:
                model = PictureSelector.create(context).openCamera(SelectMimeType.ofVideo());
                break;
            case PictureSelectConstant.ONLY_AUDIO:
                model = PictureSelector.create(context).openCamera(SelectMimeType.ofAudio());
                break;
            case PictureSelectConstant.ALL:
                model = PictureSelector.create(context).openCamera(SelectMimeType.ofAll());
                break;
        }
        if (options.isNeedCrop()){
            // Copied into an effectively final local so the anonymous crop engine can capture it.
            int compressionQualityUseOfCrop = options.getCompressionQualityUseOfCrop();
            model.setCropEngine(new CropFileEngine() {
                @Override
                public void onStartCrop(Fragment fragment, Uri srcUri, Uri destinationUri, ArrayList<String> dataSource, int requestCode) {
                    // The crop quality is bound now and used later, when the selector asks for a
                    // crop of a captured file.
                    startCrop(fragment,srcUri,destinationUri,dataSource,requestCode,compressionQualityUseOfCrop);
                }
            });
        }
        // Copied into a local for the same capture reason as the crop quality, then handed to
        // every compress request.
        int minimumCompressSize = options.getMinimumCompressSize();
        // 非 png 格式一律按 jpeg 处理
        String imageFormat = ".jpeg";
        String mimeFormat = "image/jpeg";
        String imageFormatUseCamera = options.getImageFormatUseCamera();
        // Only the two exact strings are matched. Any other value, such as "jpg" or "webp", leaves
        // the .jpeg suffix and image/jpeg MIME type set above.
        switch (imageFormatUseCamera){
            case "png":
                imageFormat = ".png";
                mimeFormat = "image/png";
                break;
            case "jpeg":
                mimeFormat = "image/jpeg";
                imageFormat = ".jpeg";
                break;
        }
        String finalMimeFormat = mimeFormat;
        String finalImageFormat = imageFormat;
        // Skipping compression is the inverse of isNeedCompress: needCompress true gives
        // isOriginalSkipCompress(false). The suffix is used for camera files, and the MIME type is
        // used through the Q-specific setter.
        model.isOriginalSkipCompress(!options.isNeedCompress())
                .setRecordVideoMaxSecond(options.getRecordVideoMaxSecond())
                .setVideoQuality(options.getVideoQuality())
                .setCameraImageFormat(finalImageFormat)
                .setCameraImageFormatForQ(finalMimeFormat)
                .setCompressEngine(new CompressFileEngine() {
                                       @Override
                                       public void onStartCompress(Context context, ArrayList<Uri> source, OnKeyValueResultCallbackListener call) {
                                           // Each compress request from the selector is delegated
                                           // to startCompress with the captured minimum size.
                                           startCompress(context,source,call,minimumCompressSize);
                                       }
                                   }
                ).forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        Log.d("Picture", "PictureSelectorImpl getVideoFromCamera onResult");
                        // A null or empty result is reported as an error, so successGetPath is
                        // only reached with at least one entry.
                        if (result == null) {
                            getVideoAndPhotoCallback.error();
                            return;
                        }
                        int size = result.size();
                        if (size == 0) {
                            getVideoAndPhotoCallback.error();
                            return;
                        }
                        // These debug lines show only the first item's paths, even when several
                        // were returned.
                        Log.d("Picture", "getImgFromCamera onResult " + "getRealPath" + ":" + result.get(0).getRealPath());
                        Log.d("Picture", "getImgFromCamera onResult " + "getPath" + ":" + result.get(0).getPath());
                        Log.d("Picture", "getImgFromCamera onResult " + "getOriginalPath" + ":" + result.get(0).getOriginalPath());
                        Log.d("Picture", "getImgFromCamera onResult " + "getAvailablePath" + ":" + result.get(0).getAvailablePath());
                        Log.d("Picture", "getImgFromCamera onResult " + "getCompressPath" + ":" + result.get(0).getCompressPath());
                        Log.d("Picture", "getImgFromCamera onResult " + "getCutPath" + ":" + result.get(0).getCutPath());
                        List<PictureInfoEntity> pictureInfoEntityList = new ArrayList<>();
                        // Each LocalMedia becomes one PictureInfoEntity in the same order. This
                        // camera path copies five paths and leaves the compress path unset.
                        for (int i = 0; i < size; i++) {
                            PictureInfoEntity pictureInfoEntity = new PictureInfoEntity();
                            pictureInfoEntity.setAvailablePath(result.get(i).getAvailablePath());
                            pictureInfoEntity.setCutPath(result.get(i).getCutPath());
                            pictureInfoEntity.setPath(result.get(i).getPath());
                            pictureInfoEntity.setOriginalPath(result.get(i).getOriginalPath());
                            pictureInfoEntity.setRealPath(result.get(i).getRealPath());
                            pictureInfoEntityList.add(pictureInfoEntity);
                        }
                        getVideoAndPhotoCallback.successGetPath(pictureInfoEntityList);
                    }

                    @Override
                    public void onCancel() {
                        // A user cancel is forwarded as cancel(), which callers can tell apart
                        // from error().
                        getVideoAndPhotoCallback.cancel();
                        Log.d("Picture", "useVideo onCancel");
                    }
                });
    }
    /**
     * 图库选择
     * */
    @Override
    public void getImgFromGallery(Context context,PictureSelectOptions options, GetVideoAndPhotoCallback getVideoAndPhotoCallback) {

        // Same guard as the camera path: without a callback the gallery is never opened.
        if (getVideoAndPhotoCallback == null) {
            return;
        }
        if (options==null){
            options = new PictureSelectOptions();
        }
        PictureSelectionModel model = null;
        // Same type-to-MIME mapping as the camera path, but it builds a gallery model instead of a
        // camera model.
        switch (options.getCanSelectPictureType()){
            case PictureSelectConstant.ONLY_IMAGE:
                model = PictureSelector.create(context).openGallery(SelectMimeType.ofImage());
                break;
            case PictureSelectConstant.ONLY_VIDEO:
                model = PictureSelector.create(context).openGallery(SelectMimeType.ofVideo());
                break;
            case PictureSelectConstant.ONLY_AUDIO:
                model = PictureSelector.create(context).openGallery(SelectMimeType.ofAudio());
                break;
            case PictureSelectConstant.ALL:
                model = PictureSelector.create(context).openGallery(SelectMimeType.ofAll());
                break;
        }
        if (options.isNeedCrop()){
            // 裁剪参数
            int compressionQualityUseOfCrop = options.getCompressionQualityUseOfCrop();
            // The crop engine only exists when cropping is requested. Without it the selector gets
            // no crop step, and cutPath in the results stays whatever the selector leaves there.
            model.setCropEngine(new CropFileEngine() {
                @Override
                public void onStartCrop(Fragment fragment, Uri srcUri, Uri destinationUri, ArrayList<String> dataSource, int requestCode) {
                    startCrop(fragment,srcUri,destinationUri,dataSource,requestCode,compressionQualityUseOfCrop);
                }
            });
        }

        // Captured for the compress engine below.
        int minimumCompressSize = options.getMinimumCompressSize();
        // 非 png 格式一律按 jpeg 处理
        String imageFormat = ".jpeg";
        String mimeFormat = "image/jpeg";
        String imageFormatUseCamera = options.getImageFormatUseCamera();
        // 相机拍照图片格式
        switch (imageFormatUseCamera){
            case "png":
                imageFormat = ".png";
                mimeFormat = "image/png";
                break;
            case "jpeg":
                mimeFormat = "image/jpeg";
                imageFormat = ".jpeg";
                break;
        }
        String finalImageFormat = imageFormat;
        String finalMimeFormat = mimeFormat;
        // Unlike the camera path, the skip-original flag is read directly from options rather than
        // derived from isNeedCompress. Glide serves as the thumbnail loader.
        model.setImageEngine(PictureGlideEngine.createGlideEngine())// 外部传入图片加载引擎
                .isDisplayCamera(options.isDisplayCamera())
                .setSelectionMode(options.getSelectionMode()) // 多选 or 单选
                .isPreviewVideo(options.isPreviewVideo()) // 是否可预览视频
                .isPreviewAudio(options.isPreviewAudio())
                .isPreviewImage(options.isPreviewImage())
                .setMaxSelectNum(options.getMaxSelectNum())// 最大选择数量
                .setImageSpanCount(options.getImageSpanCount())// 每行显示个数
                .setFilterVideoMinSecond(options.getFilterVideoMinSecond())
                .setFilterVideoMaxSecond(options.getFilterVideoMaxSecond())
                .isSelectZoomAnim(options.isSelectZoomAnim())// 图片列表点击 缩放效果
                .setVideoQuality(options.getVideoQuality())// 视频录制质量
                .setRecordVideoMaxSecond(options.getRecordVideoMaxSecond())
                .isOriginalSkipCompress(options.isOriginalSkipCompress())// 是否跳过原图压缩
                .setSkipCropMimeType()// 跳过裁剪格式
                .isGif(options.isShowGif())// 是否显示gif图片
                .setCameraImageFormat(finalImageFormat)// 相机拍照图片后缀
                .setCameraImageFormatForQ(finalMimeFormat)// 相机拍摄图片类型
                .isWithSelectVideoImage(options.isWithVideoImage())
                .setCompressEngine(new CompressFileEngine() {
                                       @Override
                                       public void onStartCompress(Context context, ArrayList<Uri> source, OnKeyValueResultCallbackListener call) {
                                           // Gallery compression uses the same helper and
                                           // threshold mechanism as camera capture.
                                           startCompress(context,source,call , minimumCompressSize);
                                       }
                                   }
                )
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        Log.d("Picture", "PictureSelectorImpl getImgFromGallery onResult");
                        // Null and empty results are both treated as errors before any entity is
                        // built.
                        if (result == null) {
                            getVideoAndPhotoCallback.error();
                            return;
                        }
                        int size = result.size();
                        if (size == 0) {
                            getVideoAndPhotoCallback.error();
                            return;
                        }
                        List<PictureInfoEntity> pictureInfoEntityList = new ArrayList<>();
                        // Same order-preserving copy as the camera path, plus the compress path,
                        // so callers of the gallery path also receive startCompress output.
                        for (int i = 0; i < size; i++) {
                            PictureInfoEntity pictureInfoEntity = new PictureInfoEntity();
                            pictureInfoEntity.setAvailablePath(result.get(i).getAvailablePath());
                            pictureInfoEntity.setCutPath(result.get(i).getCutPath());
                            pictureInfoEntity.setPath(result.get(i).getPath());
                            pictureInfoEntity.setOriginalPath(result.get(i).getOriginalPath());
                            pictureInfoEntity.setRealPath(result.get(i).getRealPath());
                            pictureInfoEntity.setCompressPath(result.get(i).getCompressPath());
                            pictureInfoEntityList.add(pictureInfoEntity);
                        }
                        getVideoAndPhotoCallback.successGetPath(pictureInfoEntityList);
                    }

                    @Override
                    public void onCancel() {
                        // Cancel is reported first and logged afterwards.
                        getVideoAndPhotoCallback.cancel();
                        Log.d("Picture", "PictureSelectorImpl getImgFromGallery onCancel");
                    }
                });
    }

    /**
     * Starts a UCrop session on behalf of the selector. It wires in a Glide loader and a square
     * aspect ratio, and uses the given JPEG-style compression quality for the cropped output.
     * dataSource carries the list the selector passes for cropping several items.
     */
    private void startCrop(Fragment fragment, Uri srcUri, Uri destinationUri
            , ArrayList<String> dataSource, int requestCode,int compressionQualityUseCrop) {
        // Source, destination and the data list come straight from the selector, so UCrop writes
        // where the selector expects to read.
        UCrop uCrop = UCrop.of(srcUri, destinationUri, dataSource);
        // 裁剪配置
        uCrop.setImageEngine(new UCropImageEngine() {
            @Override
            public void loadImage(Context context, String url, ImageView imageView) {
                // If the context check fails, loading is skipped entirely and the view stays
                // empty.
                if (!ImageLoaderUtils.assertValidRequest(context)) {
                    return;
                }
                // This overload is for plain display into a view, with no bitmap handed back.
                Glide.with(context).load(url).into(imageView);
            }

            @Override
            public void loadImage(Context context, Uri url, int maxWidth, int maxHeight, UCropImageEngine.OnCallbackListener<Bitmap> call) {
                // An early return here means the callback is never invoked for this request.
                if (!ImageLoaderUtils.assertValidRequest(context)) {
                    return;
                }
                // override bounds the decoded size to maxWidth by maxHeight, so a very large
                // source is not decoded at full resolution for the crop view.
                Glide.with(context)
                        .asBitmap()
                        .override(maxWidth, maxHeight)
                        .load(url)
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                // The bitmap is delivered only if UCrop supplied a listener.
                                if (call != null) {
                                    call.onCall(resource);
                                }
                            }

                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                if (call != null) {
                                    // On failure the listener receives null instead of a bitmap,
                                    // so UCrop is told the load ended.
                                    call.onCall(null);
                                }
                            }

                            @Override
                            public void onLoadCleared(Drawable placeholder) {

                            }
                        });
            }
        });
        // The source-ratio request is set first; the options below add a 1:1 ratio and the quality
        // before they are attached.
        uCrop.useSourceImageAspectRatio();
        UCrop.Options options = new UCrop.Options();
        options.withAspectRatio(1, 1);// x:y
        // The quality comes from PictureSelectOptions through the effectively final local captured
        // by the caller's engine.
        options.setCompressionQuality(compressionQualityUseCrop);
        uCrop.withOptions(options);
        // Starting with the fragment and the selector's request code makes the crop result come
        // back to the selector's fragment.
        uCrop.start(fragment.getActivity(), fragment, requestCode);
    }

    /**
     * Compresses every source URI with Luban and reports each outcome through the selector's
     * key-value callback, keyed by the source string so results can be matched to inputs.
     */
    private void startCompress(Context context, ArrayList<Uri> source, OnKeyValueResultCallbackListener call,int minimumCompressSize) {
        // 压缩
        Luban.with(context).load(source).ignoreBy(minimumCompressSize).setCompressListener(new OnNewCompressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String source, File compressFile) {
                // On success the source key is paired with the compressed file's absolute path.
                if (call != null) {
                    call.onCallback(source, compressFile.getAbsolutePath());
                }
            }

            @Override
            public void onError(String source, Throwable e) {
                // On error the source is reported with a null path, so the selector still gets one
                // answer per source instead of waiting on it.
                if (call != null) {
                    call.onCallback(source, null);
                }
            }
        }).launch();
    }
}
