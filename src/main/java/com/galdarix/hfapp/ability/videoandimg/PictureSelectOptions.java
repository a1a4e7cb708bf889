/*
 * Mutable set of picker settings that a caller builds and passes to VideoAndPhotoSelectionManager,
 * which forwards it to getImgOrVideoFromCamera or getImgFromGallery. The no-argument constructor
 * assigns a default to every field, and callers then change only what they need through setters.
 * No setter checks its argument, so rules such as a minimum not exceeding a maximum are left to
 * whatever reads the options. An instance is plain data with no synchronization.
 */
package com.galdarix.hfapp.ability.videoandimg;

import com.luck.picture.lib.config.SelectModeConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择配置项
 */
public class PictureSelectOptions {
    /**
     * 可选取的图片类型
     */
    private int canSelectPictureType = PictureSelectConstant.ALL;

    /**
     * 可选取的最少图片数量，默认为1
     */
    private int minSelectNum;

    /**
     * Holds one of the PictureSelectConstant media codes (ALL, ONLY_IMAGE, ONLY_VIDEO,
     * ONLY_AUDIO); the setter accepts any int, so an unknown code is passed on unchanged.
     */
    public int getCanSelectPictureType() {
        return canSelectPictureType;
    }

    public void setCanSelectPictureType(int canSelectPictureType) {
        this.canSelectPictureType = canSelectPictureType;
    }

    /**
     * Defaults to 1 in the constructor even though the field itself has no initializer; it is not
     * compared with maxSelectNum (default 9), so setting it to 10 leaves no count that satisfies
     * both.
     */
    public int getMinSelectNum() {
        return minSelectNum;
    }

    public void setMinSelectNum(int minSelectNum) {
        this.minSelectNum = minSelectNum;
    }
    /**
     * webView选择图片时是否选择视频或图片/true 视频、false 图片（默认false)
     */
    private boolean withVideoImage;


    /**
     * 图片列表点击 缩放效果 默认false
     */
    private boolean isSelectZoomAnim;

    /**
     * 在列表中显示拍照按钮
     */
    private boolean isDisplayCamera;


    /**
     * 原图是否跳过压缩
     */
    private boolean isOriginalSkipCompress;



    /**
     * 是否显示动态图片
     */
    private boolean isShowGif;

    /**
     * 跳过裁剪的图片类型
     */
    private List<String> skipCropMimeType;

    /**
     * 是否需要压缩图片
     */
    private boolean needCompress;

    /**
     * 使用照相机生成的图片格式
     * .png/.jpeg
     */
    private String imageFormatUseCamera;

    /**
     * 是否需要裁剪
     */
    private boolean needCrop;

    /**
     * 预览视频/音视
     */
    private boolean isPreviewVideo;
    /**
     * 音频
     */
    private boolean isPreviewAudio;

    /**
     * 图片
     */
    private boolean isPreviewImage;
    /**
     * 选择模式
     */
    private int selectionMode;



    /**
     * 录制视频最大时长
     * second
     */
    private int recordVideoMaxSecond;



    /**
     * 宽高比例X 默认1
     */
    private int withAspectRatioX;




    /**
     * 宽高比例Y 默认1
     * width：height 1：1
     */
    private int withAspectRatioY;

    /**
     * 过滤视频最小秒数
     */
    private int filterVideoMinSecond;

    /**
     * 过滤视频最大秒数
     */

    private int filterVideoMaxSecond;

    /**
     * 图片压缩大小
     */
    private int minimumCompressSize;

    /**
     * 图片列表每行显示数量
     */
    private int imageSpanCount;

    /**
     * 图片最大选择数量
     */
    private int maxSelectNum;



    /**
     * 裁剪图片quality
     */
    private int compressQualityUseOfCrop;

    /**
     * 视频质量
     */
    private int videoQuality;

    /**
     * True selects video and false selects images when a webView asks for a picture; the
     * constructor starts it at false.
     */
    public boolean isWithVideoImage() {
        return withVideoImage;
    }

    /**
     * webView选择图片时是否选择视频或图片/true 视频、false 图片（默认false)
     * @param withSelectVideoImage
     */
    public void setWithVideoImage(boolean withSelectVideoImage) {
        // Writes the same field as setWithSelectVideoImage, so calling either name has the same
        // effect and the two cannot disagree.
        this.withVideoImage = withSelectVideoImage;
    }

    /**
     * Second name for setWithVideoImage; both store into withVideoImage.
     */
    public void setWithSelectVideoImage(boolean withSelectVideoImage) {
        this.withVideoImage = withSelectVideoImage;
    }

    public boolean isDisplayCamera() {
        return isDisplayCamera;
    }

    public void setDisplayCamera(boolean displayCamera) {
        isDisplayCamera = displayCamera;
    }

    public int getSelectionMode() {
        return selectionMode;
    }

    /**
     * Starts as the PictureSelector library's SelectModeConfig.MULTIPLE value.
     */
    public void setSelectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
    }

    public boolean isPreviewVideo() {
        return isPreviewVideo;
    }

    public void setPreviewVideo(boolean previewVideo) {
        isPreviewVideo = previewVideo;
    }

    public boolean isPreviewAudio() {
        return isPreviewAudio;
    }

    public void setPreviewAudio(boolean previewAudio) {
        isPreviewAudio = previewAudio;
    }

    public boolean isPreviewImage() {
        return isPreviewImage;
    }

    public void setPreviewImage(boolean previewImage) {
        isPreviewImage = previewImage;
    }

    public int getMaxSelectNum() {
        return maxSelectNum;
    }

    /**
     * Defaults to 9 selectable items.
     */
    public void setMaxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
    }

    public int getImageSpanCount() {
        return imageSpanCount;
    }

    /**
     * Defaults to 4 thumbnails per row.
     */
    public void setImageSpanCount(int imageSpanCount) {
        this.imageSpanCount = imageSpanCount;
    }

    public int getFilterVideoMinSecond() {
        return filterVideoMinSecond;
    }

    /**
     * Defaults to 0 seconds, so no video is excluded for being too short unless this is raised.
     */
    public void setFilterVideoMinSecond(int filterVideoMinSecond) {
        this.filterVideoMinSecond = filterVideoMinSecond;
    }

    public int getFilterVideoMaxSecond() {
        return filterVideoMaxSecond;
    }

    /**
     * Defaults to 11 seconds, much shorter than the 60-second recordVideoMaxSecond default, so the
     * filter range and the recording limit are separate settings.
     */
    public void setFilterVideoMaxSecond(int filterVideoMaxSecond) {
        this.filterVideoMaxSecond = filterVideoMaxSecond;
    }

    /**
     * Every field gets its starting value here, including canSelectPictureType, which also has a
     * field initializer; a field added later without a line here starts at zero, false or null.
     */
    public PictureSelectOptions() {
        this.canSelectPictureType = PictureSelectConstant.ALL;
        this.isDisplayCamera = false;
        this.selectionMode = SelectModeConfig.MULTIPLE;
        this.isPreviewVideo = true;
        this.isPreviewAudio = true;
        this.isPreviewImage = true;
        this.maxSelectNum = 9;
        this.minSelectNum = 1;
        this.imageSpanCount = 4;
        this.filterVideoMinSecond = 0;
        this.filterVideoMaxSecond = 11;
        this.isSelectZoomAnim = false;
        this.videoQuality = 1;
        this.recordVideoMaxSecond = 60;
        this.isOriginalSkipCompress = false;
        // Starts as an empty mutable list, so getSkipCropMimeType does not return null unless a
        // caller passes null to the setter.
        this.skipCropMimeType = new ArrayList<>();
        this.isShowGif = false;
        this.needCrop = false;
        // Together with withAspectRatioY below this gives a 1:1 crop by default.
        this.withAspectRatioX = 1;
        this.withAspectRatioY = 1;
        this.needCompress = false;
        // Crop quality starts at 90 and the compression size threshold at 100.
        this.compressQualityUseOfCrop = 90;
        this.minimumCompressSize = 100;
        // Stored with a leading dot, matching the ".png/.jpeg" note on the field, whereas the
        // PictureSelectConstant format names have no dot.
        this.imageFormatUseCamera = ".png";
        this.withVideoImage = false;
    }

    /**
     * 裁剪图片比例X，默认1X
     */
    public int getWithAspectRatioX() {
        return withAspectRatioX;
    }

    /**
     * No zero or sign check; X and Y form the ratio X:Y, so 16 and 9 give 16:9.
     */
    public void setWithAspectRatioX(int withAspectRatioX) {
        this.withAspectRatioX = withAspectRatioX;
    }

    /**
     * 裁剪图片比例Y，默认1Y
     */
    public int getWithAspectRatioY() {
        return withAspectRatioY;
    }

    public void setWithAspectRatioY(int withAspectRatioY) {
        this.withAspectRatioY = withAspectRatioY;
    }


    /**
     * 是否需要裁剪
     * @return
     */
    public boolean isNeedCrop() {
        return needCrop;
    }

    public void setNeedCrop(boolean needCrop) {
        this.needCrop = needCrop;
    }

    /**
     * 是否需要压缩
     * @return
     */
    public boolean isNeedCompress() {
        return needCompress;
    }

    public void setNeedCompress(boolean needCompress) {
        this.needCompress = needCompress;
    }

    /**
     * 裁剪图片quality
     * @return
     */

    public int getCompressionQualityUseOfCrop() {
        // The getter is named ...UseOfCrop but the setter below is ...UseCrop; both read and write
        // compressQualityUseOfCrop, so a search for one name will not find the other.
        return compressQualityUseOfCrop;
    }

    public void setCompressionQualityUseCrop(int compressQualityUseOfCrop) {
        this.compressQualityUseOfCrop = compressQualityUseOfCrop;
    }


    /**
     * 图片压缩大小
     * @return
     */
    public int getMinimumCompressSize() {
        return minimumCompressSize;
    }

    public void setMinimumCompressSize(int minimumCompressSize) {
        this.minimumCompressSize = minimumCompressSize;
    }



    /**
     * 原图是否跳过压缩
     * @return
     */
    public boolean isOriginalSkipCompress() {
        return isOriginalSkipCompress;
    }

    public void setOriginalSkipCompress(boolean originalSkipCompress) {
        isOriginalSkipCompress = originalSkipCompress;
    }

    /**
     * Returns the stored list itself, so items a caller adds or removes change these options
     * directly.
     */
    public List<String> getSkipCropMimeType() {
        return skipCropMimeType;
    }

    /**
     * 跳过裁剪的图片类型
     * @param skipCropMimeType
     */
    public void setSkipCropMimeType(List<String> skipCropMimeType) {
        // Keeps the passed list by reference; later changes to that list show up here.
        this.skipCropMimeType = skipCropMimeType;
    }


    /**
     *是否显示gif图片
     * @return
     */

    public boolean isShowGif() {
        return isShowGif;
    }

    public void setShowGif(boolean showGif) {
        isShowGif = showGif;
    }

    /**
     * 视频质量
     * @return
     */
    public int getVideoQuality() {
        return videoQuality;
    }

    public void setVideoQuality(int videoQuality) {
        this.videoQuality = videoQuality;
    }

    /**
     * 录制视频最大时长
     * second
     * @return
     */
    public int getRecordVideoMaxSecond() {
        return recordVideoMaxSecond;
    }

    /**
     * Defaults to 60 seconds.
     */
    public void setRecordVideoMaxSecond(int recordVideoMaxSecond) {
        this.recordVideoMaxSecond = recordVideoMaxSecond;
    }


    /**
     * 使用照相机生成的图片格式
     * .png/.jpeg
     * @return
     */
    public String getImageFormatUseCamera() {
        return imageFormatUseCamera;
    }

    /**
     * Stored exactly as given; nothing checks it against the .png/.jpeg forms.
     */
    public void setImageFormatUseCamera(String imageFormatUseCamera) {
        this.imageFormatUseCamera = imageFormatUseCamera;
    }

    public boolean isSelectZoomAnim() {
        return isSelectZoomAnim;
    }

    public void setSelectZoomAnim(boolean selectZoomAnim) {
        isSelectZoomAnim = selectZoomAnim;
    }

}
