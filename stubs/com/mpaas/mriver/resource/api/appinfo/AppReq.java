// Stand-in for the mini-program container's com.mpaas.mriver.resource.api.appinfo.AppReq (mPaaS Mriver/Ariver/Nebula, not on Maven Central): A package info request.
package com.mpaas.mriver.resource.api.appinfo;

import android.os.Bundle;
import com.alibaba.ariver.resource.api.models.AppInfoScene;
import java.util.Map;

/** A package info request. */
public class AppReq {
    private boolean requestAll;
    private AppInfoScene scene;
    private Map<String, String> requestAppIds;
    private Bundle extras;

    public boolean isRequestAll() {
        return requestAll;
    }

    public void setRequestAll(boolean requestAll) {
        this.requestAll = requestAll;
    }

    public AppInfoScene getScene() {
        return scene;
    }

    public void setScene(AppInfoScene scene) {
        this.scene = scene;
    }

    public Map<String, String> getRequestAppIds() {
        return requestAppIds;
    }

    public void setRequestAppIds(Map<String, String> requestAppIds) {
        this.requestAppIds = requestAppIds;
    }

    public Bundle getExtras() {
        return extras;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    @Override
    public String toString() {
        // The extras bundle is left out of this text.
        return "AppReq{all=" + requestAll + ", scene=" + scene + ", apps=" + requestAppIds + "}";
    }
}
