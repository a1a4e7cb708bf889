package com.galdarix.hfapp.oss;

import com.galdarix.hfapp.bean.applet.OssErrorInfo;
import com.galdarix.hfapp.bean.home.VideoInfoBean;

/**
 * Every method is an empty default, so subclasses override only what they need. Unlike the applet
 * callback, progress also carries the video info and a result code.
 */
public abstract class OssUpVideoCallBack {

    /**
     * 上传成功的回调
     *
     * @param videoInfoBean 上传视频完整信息
     * @param firstUpload   是否首次上传
     * @param resultCode    结果码
     */
    public void successVideo(VideoInfoBean videoInfoBean, boolean firstUpload, String resultCode) {

    }

    /**
     * 上传进度的回调
     *
     * @param videoInfoBean  上传视频完整信息
     * @param uploadedBytes 已上传大小
     * @param totalBytes     目标大小
     * @param resultCode     结果码
     */
    public void progress(VideoInfoBean videoInfoBean, long uploadedBytes, long totalBytes, String resultCode) {
    }

    /**
     * 上传失败的回调
     *
     * @param videoInfoBean 上传视频完整信息
     * @param error         错误信息
     */
    public void onFailure(VideoInfoBean videoInfoBean, OssErrorInfo error) {
    }

}
