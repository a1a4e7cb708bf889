/*
 * Immutable record of a crash-info event for an app instance, page instance and thread. An int
 * type code picks either the save kind or the clear kind.
 */
package com.dalvebex.cube.platform.handler;

public class CKCrashInfo {

    private CKCrashInfoType type;
    private String mAppInstanceId;
    private String mPageInstanceId;
    private String threadId;
    private String templateId;

    public CKCrashInfo(String appInstanceId, String pageInstanceId, String threadId, String crystalInfo, int type) {
        super();
        mAppInstanceId = appInstanceId;
        mPageInstanceId = pageInstanceId;
        this.threadId = threadId;
        // Only code 0 maps to the save kind, which keeps crystalInfo as the template id. Any other
        // int, such as 1 or 5, becomes the clear kind with an empty template id.
        if(type == CKCrashInfoType.CrashInfoTypeSave.getType()){
            this.type = CKCrashInfoType.CrashInfoTypeSave;
            this.templateId = crystalInfo;
        }else{
            this.type = CKCrashInfoType.CrashInfoTypeClea;
            this.templateId = "";
        }
    }

    public String getAppInstanceId() {
        return mAppInstanceId;
    }

    public String getPageInstanceId() {
        return mPageInstanceId;
    }

    public String getThreadId() {
        return threadId;
    }

    public CKCrashInfoType getType() {
        return type;
    }

    public String getTemplateId() {
        return templateId;
    }

    /**
     * Each kind holds the int code that the constructor compares against.
     */
    public enum CKCrashInfoType {
        CrashInfoTypeSave(0), CrashInfoTypeClea(1);

        CKCrashInfoType(int type) {
            this.value = type;
        }

        private int value;

        public int getType() {
            return value;
        }
    }

}
