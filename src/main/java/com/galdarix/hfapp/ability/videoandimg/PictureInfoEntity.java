/*
 * Carries one picked item's file locations between screens; being Serializable lets it travel in
 * an Intent or Bundle. No logic runs here: each path is null until its setter is called, and
 * availablePath is only what a caller stored, not something derived from the others.
 */
package com.galdarix.hfapp.ability.videoandimg;

import java.io.Serializable;
import java.util.List;

/**
 * A picked picture or video: its paths (as picked, real file, cropped, compressed, original, the one to use).
 */
public class PictureInfoEntity implements Serializable {
    private String path;
    private String realPath;
    private String cutPath;
    private String compressPath;
    private String originalPath;
    /**
     * Set by the caller rather than computed, so it can disagree with the other five paths if they
     * are changed later.
     */
    private String availablePath;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getRealPath() {
        return realPath;
    }

    public void setRealPath(String realPath) {
        this.realPath = realPath;
    }

    public String getCutPath() {
        return cutPath;
    }

    public void setCutPath(String cutPath) {
        this.cutPath = cutPath;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getAvailablePath() {
        return availablePath;
    }

    public void setAvailablePath(String availablePath) {
        this.availablePath = availablePath;
    }
}
