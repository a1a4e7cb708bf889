// Stand-in for the mini-program container's com.alibaba.ariver.resource.api.models.PermissionModel (mPaaS Mriver/Ariver/Nebula, not on Maven Central): What an app may use.
package com.alibaba.ariver.resource.api.models;

import com.alibaba.fastjson.JSONObject;
import java.util.Set;

/** What an app may use. */
public class PermissionModel {
    private String enableProxy;
    private Set<String> eventList;
    private String forceUseSsl;
    private Set<String> httpLinkSubResMimeList;
    private Set<String> ignorePermissionCheck;
    private Set<String> jsapiList;
    private JSONObject nativeApiScopeConfig;
    private JSONObject nativeApiUserAuth;
    private JSONObject specialConfigs;
    private Set<String> validDomains;
    private Set<String> validSubResMimeList;
    private JSONObject webviewConfigs;

    public String getEnableProxy() {
        return enableProxy;
    }

    public void setEnableProxy(String enableProxy) {
        this.enableProxy = enableProxy;
    }

    public Set<String> getEventList() {
        return eventList;
    }

    public void setEventList(Set<String> eventList) {
        this.eventList = eventList;
    }

    public String getForceUseSsl() {
        return forceUseSsl;
    }

    public void setForceUseSsl(String forceUseSsl) {
        this.forceUseSsl = forceUseSsl;
    }

    public Set<String> getHttpLinkSubResMimeList() {
        return httpLinkSubResMimeList;
    }

    public void setHttpLinkSubResMimeList(Set<String> httpLinkSubResMimeList) {
        this.httpLinkSubResMimeList = httpLinkSubResMimeList;
    }

    public Set<String> getIgnorePermissionCheck() {
        return ignorePermissionCheck;
    }

    public void setIgnorePermissionCheck(Set<String> ignorePermissionCheck) {
        this.ignorePermissionCheck = ignorePermissionCheck;
    }

    public Set<String> getJsapiList() {
        return jsapiList;
    }

    public void setJsapiList(Set<String> jsapiList) {
        this.jsapiList = jsapiList;
    }

    public JSONObject getNativeApiScopeConfig() {
        return nativeApiScopeConfig;
    }

    public void setNativeApiScopeConfig(JSONObject nativeApiScopeConfig) {
        this.nativeApiScopeConfig = nativeApiScopeConfig;
    }

    public JSONObject getNativeApiUserAuth() {
        return nativeApiUserAuth;
    }

    public void setNativeApiUserAuth(JSONObject nativeApiUserAuth) {
        this.nativeApiUserAuth = nativeApiUserAuth;
    }

    public JSONObject getSpecialConfigs() {
        return specialConfigs;
    }

    public void setSpecialConfigs(JSONObject specialConfigs) {
        this.specialConfigs = specialConfigs;
    }

    public Set<String> getValidDomains() {
        return validDomains;
    }

    public void setValidDomains(Set<String> validDomains) {
        this.validDomains = validDomains;
    }

    public Set<String> getValidSubResMimeList() {
        return validSubResMimeList;
    }

    public void setValidSubResMimeList(Set<String> validSubResMimeList) {
        this.validSubResMimeList = validSubResMimeList;
    }

    public JSONObject getWebviewConfigs() {
        return webviewConfigs;
    }

    public void setWebviewConfigs(JSONObject webviewConfigs) {
        this.webviewConfigs = webviewConfigs;
    }
}
