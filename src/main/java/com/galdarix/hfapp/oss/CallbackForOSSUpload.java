/*
 * Callback base for image and video uploads whose methods all do nothing, so a subclass overrides
 * only the events it needs.
 */
package com.galdarix.hfapp.oss;

import com.galdarix.hfapp.bean.home.VideoInfoBean;

import java.util.List;

public class CallbackForOSSUpload {
    public void imageUploadSuccess(String fileId) {

    }

    public void multipleImagesUploadSuccess(List<String> filesId) {
    }

    public void onImagesFailure() {
    }

    public void videoUploadProcessReport(long lastSize, long totalSize) {
    }

    public void videoUploadSuccess(VideoInfoBean videoInfoBean, String fileId) {
    }
}
