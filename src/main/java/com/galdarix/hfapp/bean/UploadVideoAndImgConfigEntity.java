/*
 * Carries an applet's capture request. It says whether to take a photo or a video, gives the file
 * name and path and the OSS upload parameters, and sets limits on duration, size and compression.
 * It also says whether to keep the source and compressed files in the album. Every field except
 * name, path and parametersOfOSS is a primitive, so anything the request leaves out reads as 0 or
 * false.
 */
package com.galdarix.hfapp.bean;

import java.io.Serializable;
import java.util.List;

/**
 * An applet's capture-and-upload request: way 1 photo / 2 video, limits, compression, OSS target.
 */
public class UploadVideoAndImgConfigEntity implements Serializable {
    /**
     * An int, so a request without a way reads as 0, which is neither photo nor video.
     */
    private int way;
    private String name;
    private String path;
    /**
     * The only nested object here; it is null when the request carries no OSS parameters.
     */
    private ParametersOfOSSEntity parametersOfOSS;
    private int videoMaximumDuration;
    /**
     * A long, so sizes past the int range still fit.
     */
    private long maxSize;
    /**
     * A plain boolean: an unset value means no compression is asked for, and compressThreshold,
     * bitRate and frameRate then read as 0.
     */
    private boolean compress;
    private long compressThreshold;
    private int bitRate;
    private int frameRate;
    /**
     * Two separate flags, so the source file and the compressed file can each be kept or dropped
     * on their own.
     */
    private boolean saveSourceFileToAlbum;
    private boolean saveCompressedFileToAlbum;

    public int getWay() {
        return way;
    }

    public void setWay(int way) {
        this.way = way;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public ParametersOfOSSEntity getParametersOfOSS() {
        return parametersOfOSS;
    }

    public void setParametersOfOSS(ParametersOfOSSEntity parametersOfOSS) {
        this.parametersOfOSS = parametersOfOSS;
    }

    public int getVideoMaximumDuration() {
        return videoMaximumDuration;
    }

    public void setVideoMaximumDuration(int videoMaximumDuration) {
        this.videoMaximumDuration = videoMaximumDuration;
    }

    public long getMaxSize() {
        return maxSize;
    }

    public void setMaxSize(long maxSize) {
        this.maxSize = maxSize;
    }

    public boolean isCompress() {
        return compress;
    }

    public void setCompress(boolean compress) {
        this.compress = compress;
    }

    public long getCompressThreshold() {
        return compressThreshold;
    }

    public void setCompressThreshold(long compressThreshold) {
        this.compressThreshold = compressThreshold;
    }

    public int getBitRate() {
        return bitRate;
    }

    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public boolean isSaveSourceFileToAlbum() {
        return saveSourceFileToAlbum;
    }

    public void setSaveSourceFileToAlbum(boolean saveSourceFileToAlbum) {
        this.saveSourceFileToAlbum = saveSourceFileToAlbum;
    }

    public boolean isSaveCompressedFileToAlbum() {
        return saveCompressedFileToAlbum;
    }

    public void setSaveCompressedFileToAlbum(boolean saveCompressedFileToAlbum) {
        this.saveCompressedFileToAlbum = saveCompressedFileToAlbum;
    }
}
