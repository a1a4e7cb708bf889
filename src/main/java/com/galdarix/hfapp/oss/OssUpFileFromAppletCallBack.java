package com.galdarix.hfapp.oss;

import com.galdarix.hfapp.bean.applet.OssErrorInfo;
import com.galdarix.hfapp.bean.applet.OssUpdateFromAppletInfo;

/**
 * Abstract only so callers must subclass; every method is an empty default. Progress keeps
 * arriving after a cancellation.
 */
public abstract class OssUpFileFromAppletCallBack {

    /**
     * 上传成功的回调
     *
     * @param updateFromAppletInfo 上传文件完整信息
     */
    public void successFile(OssUpdateFromAppletInfo updateFromAppletInfo) {

    }

    /**
     * 上传进度的回调
     *
     * @param uploadedBytes 已上传大小
     * @param totalBytes     目标大小
     */
    public void progress(long uploadedBytes, long totalBytes) {
    }

    /**
     * 上传失败的回调
     *
     * @param updateFromAppletInfo 上传文件完整信息
     * @param error                错误信息
     */
    public void onFailure(OssUpdateFromAppletInfo updateFromAppletInfo, OssErrorInfo error) {
    }

}
