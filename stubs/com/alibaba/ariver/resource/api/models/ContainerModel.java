// Stand-in for the mini-program container's com.alibaba.ariver.resource.api.models.ContainerModel (mPaaS Mriver/Ariver/Nebula, not on Maven Central): How an app is launched.
package com.alibaba.ariver.resource.api.models;

import com.alibaba.fastjson.JSONObject;

/** How an app is launched. */
public class ContainerModel {
    private int downloadType;
    private JSONObject launchParams;

    public int getDownloadType() {
        return downloadType;
    }

    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    public JSONObject getLaunchParams() {
        return launchParams;
    }

    public void setLaunchParams(JSONObject launchParams) {
        this.launchParams = launchParams;
    }
}
