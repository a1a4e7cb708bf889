// Stand-in for the mini-program container's com.alibaba.ariver.app.api.AppLoadResult (mPaaS Mriver/Ariver/Nebula, not on Maven Central): an app load result
package com.alibaba.ariver.app.api;

import com.alibaba.ariver.resource.api.models.AppModel;

/** What loading an app's package gave. */
public class AppLoadResult {
    public AppModel appModel;
    public String mainUrl;

    public AppLoadResult() {
    }

    public AppLoadResult(AppModel appModel, String mainUrl) {
        this.appModel = appModel;
        this.mainUrl = mainUrl;
    }
}
