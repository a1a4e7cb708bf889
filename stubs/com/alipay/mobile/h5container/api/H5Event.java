// Stand-in for the mini-program container's com.alipay.mobile.h5container.api.H5Event (mPaaS Mriver/Ariver/Nebula, not on Maven Central): an H5 call
package com.alipay.mobile.h5container.api;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;

/** A call from an H5 page: the action, its params, the page and its activity. */
public class H5Event {
    private final String action;
    private final JSONObject param;
    private final H5Page h5page;
    private final Activity activity;

    public H5Event(String action, JSONObject param, H5Page h5page, Activity activity) {
        this.action = action;
        this.param = param != null ? param : new JSONObject();
        this.h5page = h5page;
        this.activity = activity;
    }

    public String getAction() {
        return action;
    }

    public JSONObject getParam() {
        return param;
    }

    public H5Page getH5page() {
        return h5page;
    }

    public Activity getActivity() {
        return activity;
    }
}
