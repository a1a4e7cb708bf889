/*
 * Holds one download's values as plain mutable properties; PreViewDownloader reads the url, file
 * name, suffix, card id and version.
 */
package com.mpaas.cube.adapter.api.download;

/**
 * One preview file to download: its url, the card and version it belongs to and the file name to
 * save it under.
 */
public class PreviewDownloadRequest {
    /**
     * Url and file name must be non-null, or the download fails at once with code -1.
     */
    private String downloadUrl;
    private String cardId;
    private String version;
    private String fuzzyVersion;
    /**
     * Only the exact value .zip, together with a card id and a version, makes the download a
     * template.
     */
    private String suffix;
    private String fileName;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getFuzzyVersion() {
        return fuzzyVersion;
    }

    public void setFuzzyVersion(String fuzzyVersion) {
        this.fuzzyVersion = fuzzyVersion;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
