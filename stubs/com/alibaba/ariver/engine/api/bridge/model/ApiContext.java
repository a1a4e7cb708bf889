// Stand-in for the mini-program container's com.alibaba.ariver.engine.api.bridge.model.ApiContext (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the JS-API call context
package com.alibaba.ariver.engine.api.bridge.model;

import android.app.Activity;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;

/** Where a JS-API call comes from: the page's activity and app. */
public class ApiContext {
    private final Activity activity;
    private final App app;
    private final Page page;

    public ApiContext(Activity activity, App app, Page page) {
        this.activity = activity;
        this.app = app;
        this.page = page;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getAppId() {
        return app == null ? null : app.getAppId();
    }

    public App getApp() {
        return app;
    }

    public Page getPage() {
        return page;
    }
}
