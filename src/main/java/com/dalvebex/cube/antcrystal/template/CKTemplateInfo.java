package com.dalvebex.cube.antcrystal.template;

import java.util.List;

/**
 * A template resource the server announces: file md5 and url, template id, version and extra info.
 */
public class CKTemplateInfo {
    private final String fileMd5;
    private final String fileUrl;
    private final String templateId;
    private final String templateResourceVersion;
    private final String extendInfo;

    public CKTemplateInfo(String fileMd5, String fileUrl, String templateId, String templateResourceVersion, String extendInfo) {
        this.fileMd5 = fileMd5;
        this.fileUrl = fileUrl;
        this.templateId = templateId;
        this.templateResourceVersion = templateResourceVersion;
        this.extendInfo = extendInfo;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getTemplateId() {
        return templateId;
    }

    public String getTemplateResourceVersion() {
        return templateResourceVersion;
    }

    public String getExtendInfo() {
        return extendInfo;
    }

    /** One template asked for: id, the version wanted and the SDK version asking. */
    public static class CKTemplateInfoRequestParam {
        public String templateId;
        public String requestVersion;
        public String sdkVersion;
    }

    /** The server's answer. */
    public static class CKTemplateInfoResponse {
        public boolean success;
        public String message;
        public List<CKTemplateInfo> data;
    }
}
