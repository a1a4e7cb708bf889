// Stand-in for the mini-program container's com.alibaba.ariver.resource.api.models.AppInfoModel (mPaaS Mriver/Ariver/Nebula, not on Maven Central): An app's name, version, logo and package description.
package com.alibaba.ariver.resource.api.models;

import com.alibaba.fastjson.JSONObject;
import java.util.List;

/** An app's name, version, logo and package description. */
public class AppInfoModel {
    private String appId;
    private String name;
    private String version;
    private String logo;
    private String alias;
    private String appKey;
    private String cubePackageSize;
    private String cubePackageUrl;
    private String desc;
    private String developerVersion;
    private String fallbackBaseUrl;
    private String mainUrl;
    private String newFallbackBaseUrl;
    private String newPackageSize;
    private String newPackageUrl;
    private JSONObject newSubPackages;
    private String origin;
    private String packageSize;
    private String packageUrl;
    private List<PluginModel> plugins;
    private String reqmode;
    private String slogan;
    private String status;
    private JSONObject subPackages;
    private int subType;
    private TemplateConfigModel templateConfig;
    private String vhost;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getCubePackageSize() {
        return cubePackageSize;
    }

    public void setCubePackageSize(String cubePackageSize) {
        this.cubePackageSize = cubePackageSize;
    }

    public String getCubePackageUrl() {
        return cubePackageUrl;
    }

    public void setCubePackageUrl(String cubePackageUrl) {
        this.cubePackageUrl = cubePackageUrl;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDeveloperVersion() {
        return developerVersion;
    }

    public void setDeveloperVersion(String developerVersion) {
        this.developerVersion = developerVersion;
    }

    public String getFallbackBaseUrl() {
        return fallbackBaseUrl;
    }

    public void setFallbackBaseUrl(String fallbackBaseUrl) {
        this.fallbackBaseUrl = fallbackBaseUrl;
    }

    public String getMainUrl() {
        return mainUrl;
    }

    public void setMainUrl(String mainUrl) {
        this.mainUrl = mainUrl;
    }

    public String getNewFallbackBaseUrl() {
        return newFallbackBaseUrl;
    }

    public void setNewFallbackBaseUrl(String newFallbackBaseUrl) {
        this.newFallbackBaseUrl = newFallbackBaseUrl;
    }

    public String getNewPackageSize() {
        return newPackageSize;
    }

    public void setNewPackageSize(String newPackageSize) {
        this.newPackageSize = newPackageSize;
    }

    public String getNewPackageUrl() {
        return newPackageUrl;
    }

    public void setNewPackageUrl(String newPackageUrl) {
        this.newPackageUrl = newPackageUrl;
    }

    public JSONObject getNewSubPackages() {
        return newSubPackages;
    }

    public void setNewSubPackages(JSONObject newSubPackages) {
        this.newSubPackages = newSubPackages;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getPackageSize() {
        return packageSize;
    }

    public void setPackageSize(String packageSize) {
        this.packageSize = packageSize;
    }

    public String getPackageUrl() {
        return packageUrl;
    }

    public void setPackageUrl(String packageUrl) {
        this.packageUrl = packageUrl;
    }

    public List<PluginModel> getPlugins() {
        return plugins;
    }

    public void setPlugins(List<PluginModel> plugins) {
        this.plugins = plugins;
    }

    public String getReqmode() {
        return reqmode;
    }

    public void setReqmode(String reqmode) {
        this.reqmode = reqmode;
    }

    public String getSlogan() {
        return slogan;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public JSONObject getSubPackages() {
        return subPackages;
    }

    public void setSubPackages(JSONObject subPackages) {
        this.subPackages = subPackages;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public TemplateConfigModel getTemplateConfig() {
        return templateConfig;
    }

    public void setTemplateConfig(TemplateConfigModel templateConfig) {
        this.templateConfig = templateConfig;
    }

    public String getVhost() {
        return vhost;
    }

    public void setVhost(String vhost) {
        this.vhost = vhost;
    }
}
