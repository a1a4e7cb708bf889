// Stand-in for the mini-program container's com.alibaba.ariver.resource.api.appinfo.UpdateAppParam (mPaaS Mriver/Ariver/Nebula, not on Maven Central): What to update.
package com.alibaba.ariver.resource.api.appinfo;

import android.os.Bundle;
import com.alibaba.ariver.resource.api.models.AppInfoScene;
import com.alibaba.ariver.resource.api.prepare.UpdateMode;

/** What to update. */
public class UpdateAppParam {

    public UpdateAppParam(String appId, String version) {
        this.appId = appId;
        this.version = version;
    }

    private String appId;
    private String version;
    private boolean force;
    private UpdateMode updateMode;
    private AppInfoScene queryScene;
    private Bundle extras;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public UpdateMode getUpdateMode() {
        return updateMode;
    }

    public void setUpdateMode(UpdateMode updateMode) {
        this.updateMode = updateMode;
    }

    public AppInfoScene getQueryScene() {
        return queryScene;
    }

    public void setQueryScene(AppInfoScene queryScene) {
        this.queryScene = queryScene;
    }

    public Bundle getExtras() {
        return extras;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }
}
