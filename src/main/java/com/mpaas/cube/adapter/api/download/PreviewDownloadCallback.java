package com.mpaas.cube.adapter.api.download;

/**
 * Result of a preview download: the saved file's path, or the failure.
 */
public abstract class PreviewDownloadCallback {
    public abstract void onFinish(PreviewDownloadRequest request, String filePath);

    public void onFailed(PreviewDownloadRequest request, int errorCode, String msg) {
    }
}
