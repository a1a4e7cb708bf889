/*
 * Describes one contract video record: contract key, video id, remote and local paths, thumbnail
 * path, upload progress and an uploading flag. The two public constants give a table name and the
 * name of the contract-key column. The column constant is all lowercase while the field is
 * contractKey, so code matching the column must use the constant, not the field name.
 */
package com.galdarix.hfapp.bean.home;

import java.io.Serializable;

/**
 * 视频存储表格数据，记录id以及存储路径
 *
 */

public class VideoInfoBean implements Serializable {

    //视频信息表名
    public static final String USER_TABLE_NAME = "videoInfo";
    //合同编号字段名
    public static final String NAME = "contractkey";

    //合同编号
    private String contractKey;
    //合同中视频id
    private String videoId;
    //视频路劲
    private String videoPath;
    //本地存储的路径
    private String videoLocalPath;
    //视频上传百分比
    private long videoProgress;
    //缩略图存储路径
    private String thumbnailImagePath;
    //视频是否正在上传
    private boolean videoUploadIng;

    public String getContractKey() {
        return contractKey;
    }

    public void setContractKey(String contractKey) {
        this.contractKey = contractKey;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoLocalPath() {
        return videoLocalPath;
    }

    public void setVideoLocalPath(String videoLocalPath) {
        this.videoLocalPath = videoLocalPath;
    }

    /**
     * A long that reads 0 when never set; no range is checked here.
     */
    public long getVideoProgress() {
        return videoProgress;
    }

    public void setVideoProgress(long videoProgress) {
        this.videoProgress = videoProgress;
    }

    public String getThumbnailImagePath() {
        return thumbnailImagePath;
    }

    public void setThumbnailImagePath(String thumbnailImagePath) {
        this.thumbnailImagePath = thumbnailImagePath;
    }

    /**
     * A primitive boolean with a "get" rather than "is" accessor; it reads false until set.
     */
    public boolean getVideoUploadIng() {
        return videoUploadIng;
    }

    public void setVideoUploadIng(boolean videoUploadIng) {
        this.videoUploadIng = videoUploadIng;
    }
}
