/*
 * Holds three strings for one file entry: a contract number, a cover picture and a file path.
 */
package com.galdarix.hfapp.bean.getmd5;

import java.io.Serializable;
import java.util.List;

/**
 * An uploaded file found by its MD5.
 */
public class VideoMd5InfoBean implements Serializable {
    private String contractNo;
    private String coverPicture;
    /**
     * Stored as given. Nothing here checks that the path points at an existing file or that the
     * three strings belong together.
     */
    private String filePath;

    public String getContractNo() {
        return contractNo;
    }

    public void setContractNo(String contractNo) {
        this.contractNo = contractNo;
    }

    public String getCoverPicture() {
        return coverPicture;
    }

    public void setCoverPicture(String coverPicture) {
        this.coverPicture = coverPicture;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
