// Stand-in for the mini-program container's com.alibaba.ariver.resource.api.PackageDownloadRequest (mPaaS Mriver/Ariver/Nebula, not on Maven Central): A package download.
package com.alibaba.ariver.resource.api;

/** A package download. */
public class PackageDownloadRequest {
    private String appId;
    private String version;
    private String downloadUrl;
    private String fileName;
    private String filePath;
    private boolean isUrgentResource;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public boolean isIsUrgentResource() {
        return isUrgentResource;
    }

    public void setIsUrgentResource(boolean isUrgentResource) {
        this.isUrgentResource = isUrgentResource;
    }

    public boolean isUrgentResource() {
        return isUrgentResource;
    }
}
