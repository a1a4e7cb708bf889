/*
 * Wraps a status code, a message and a data block listing file entries as VideoMd5InfoBean
 * objects, each with a contract number, a cover picture and a file path.
 */
package com.galdarix.hfapp.bean.getmd5;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of videoSign/get/file: the files already uploaded with a given MD5.
 */
public class FileMd5Bean implements Serializable {
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        /**
         * May be null when unset and may be empty, so check both before reading entries; the
         * getter returns the list as stored.
         */
        private List<VideoMd5InfoBean> filePaths;

        public List<VideoMd5InfoBean> getFilePaths() {
            return filePaths;
        }

        public void setFilePaths(List<VideoMd5InfoBean> filePaths) {
            this.filePaths = filePaths;
        }
    }
}
