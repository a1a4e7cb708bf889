// Stand-in for the mini-program container's com.alipay.mobile.h5container.api.H5Bridge (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the H5 bridge
package com.alipay.mobile.h5container.api;

import com.alibaba.fastjson.JSONObject;

/** Sends events to an H5 page's JavaScript. */
public interface H5Bridge {
    void sendDataWarpToWeb(String name, JSONObject data, H5CallBack callBack);
}
