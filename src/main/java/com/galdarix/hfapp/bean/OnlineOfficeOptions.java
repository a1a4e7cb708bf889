/*
 * Groups eight media settings for video recording, camera capture and image compression, each with
 * a default. Every value is a String, so callers must parse the numeric ones themselves and handle
 * text that does not parse. Setters replace a default outright, and passing null leaves that field
 * null rather than restoring its default.
 */
package com.galdarix.hfapp.bean;

import java.io.Serializable;

/**
 * Implementing Serializable lets an instance be written through Java serialization; every field is
 * a String, so each one can be serialized.
 */
public class OnlineOfficeOptions implements Serializable {

    /**
     * The default of "10" is numeric text; the unit it stands for is not set here.
     */
    private String videoMaxRecordTime = "10";//视频最大录制时间
    private String videoRecordQuality = "1";//视频录制质量
    private String videoCompressQuality = "100";//视频压缩质量

    private String cameraCompressQuality = "100";//拍照最大压缩比例
    /**
     * This is a text flag, not a boolean, so any check must compare against the exact string in
     * use, such as the default 是.
     */
    private String cameraCrop = "是";//是否可裁剪
    /**
     * The default names a file format as lowercase text, "png".
     */
    private String cameraImgSaveType = "png";//拍照图片保存类型

    private String imgCompressQuality = "100";//图片最大压缩比例
    private String imgMinimumCompressSize = "100";//图片压缩最小大小

    public String getVideoMaxRecordTime() {
        return videoMaxRecordTime;
    }

    public void setVideoMaxRecordTime(String videoMaxRecordTime) {
        this.videoMaxRecordTime = videoMaxRecordTime;
    }

    public String getVideoRecordQuality() {
        return videoRecordQuality;
    }

    public void setVideoRecordQuality(String videoRecordQuality) {
        this.videoRecordQuality = videoRecordQuality;
    }

    public String getVideoCompressQuality() {
        return videoCompressQuality;
    }

    public void setVideoCompressQuality(String videoCompressQuality) {
        this.videoCompressQuality = videoCompressQuality;
    }

    public String getCameraCompressQuality() {
        return cameraCompressQuality;
    }

    public void setCameraCompressQuality(String cameraCompressQuality) {
        this.cameraCompressQuality = cameraCompressQuality;
    }

    public String getCameraCrop() {
        return cameraCrop;
    }

    public void setCameraCrop(String cameraCrop) {
        this.cameraCrop = cameraCrop;
    }

    public String getCameraImgSaveType() {
        return cameraImgSaveType;
    }

    public void setCameraImgSaveType(String cameraImgSaveType) {
        this.cameraImgSaveType = cameraImgSaveType;
    }

    public String getImgCompressQuality() {
        return imgCompressQuality;
    }

    public void setImgCompressQuality(String imgCompressQuality) {
        this.imgCompressQuality = imgCompressQuality;
    }

    public String getImgMinimumCompressSize() {
        return imgMinimumCompressSize;
    }

    public void setImgMinimumCompressSize(String imgMinimumCompressSize) {
        this.imgMinimumCompressSize = imgMinimumCompressSize;
    }
}
