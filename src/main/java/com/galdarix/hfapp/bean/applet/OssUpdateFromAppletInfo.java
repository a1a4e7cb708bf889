/*
 * Describes one file upload: its object key, local path, an in-progress flag and a progress count.
 * The setters are independent, so nothing keeps the flag and the progress consistent with each
 * other.
 */
package com.galdarix.hfapp.bean.applet;

/**
 * 来自小程序的上传进度信息
 */
public class OssUpdateFromAppletInfo {
    private String objectKey;
    private String fileLocalPath;
    /**
     * Primitive boolean, so it reads false until set.
     */
    private boolean fileUploadIng;
    /**
     * A primitive long that starts at 0; its unit and range are not fixed here.
     */
    private long fileProgress;

    public String getObjectKey() {
        return objectKey;
    }

    public void setObjectKey(String objectKey) {
        this.objectKey = objectKey;
    }

    public String getFileLocalPath() {
        return fileLocalPath;
    }

    public void setFileLocalPath(String fileLocalPath) {
        this.fileLocalPath = fileLocalPath;
    }

    public boolean isFileUploadIng() {
        return fileUploadIng;
    }

    public void setFileUploadIng(boolean fileUploadIng) {
        this.fileUploadIng = fileUploadIng;
    }

    public long getFileProgress() {
        return fileProgress;
    }

    public void setFileProgress(long fileProgress) {
        this.fileProgress = fileProgress;
    }
}
