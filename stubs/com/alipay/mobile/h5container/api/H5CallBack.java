// Stand-in for the mini-program container's com.alipay.mobile.h5container.api.H5CallBack (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the H5 event answer callback
package com.alipay.mobile.h5container.api;

import com.alibaba.fastjson.JSONObject;

/** Told the page's answer to an event sent to it. */
public interface H5CallBack {
    void onCallBack(JSONObject result);
}
