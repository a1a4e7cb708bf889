// Stand-in for the mini-program container's com.alibaba.ariver.resource.api.models.AppInfoQuery (mPaaS Mriver/Ariver/Nebula, not on Maven Central): an app-info query
package com.alibaba.ariver.resource.api.models;

/** Which app's info to look up. */
public class AppInfoQuery {
    private final String appId;

    public AppInfoQuery(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}
