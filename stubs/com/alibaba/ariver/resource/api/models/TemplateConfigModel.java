// Stand-in for the mini-program container's com.alibaba.ariver.resource.api.models.TemplateConfigModel (mPaaS Mriver/Ariver/Nebula, not on Maven Central): A template app configuration.
package com.alibaba.ariver.resource.api.models;

/** A template app configuration. */
public class TemplateConfigModel {
    private String appKey;
    private TemplateExtModel extModel;
    private String extUrl;
    private String templateId;
    private String templateVersion;

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public TemplateExtModel getExtModel() {
        return extModel;
    }

    public void setExtModel(TemplateExtModel extModel) {
        this.extModel = extModel;
    }

    public String getExtUrl() {
        return extUrl;
    }

    public void setExtUrl(String extUrl) {
        this.extUrl = extUrl;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getTemplateVersion() {
        return templateVersion;
    }

    public void setTemplateVersion(String templateVersion) {
        this.templateVersion = templateVersion;
    }
}
