/*
 * Exposes one mini-program bridge action, videoPlayCallback, registered through
 * SimpleBridgeExtension and @ActionFilter so the mini-program engine can call it by name. The
 * engine fills each parameter from its binding annotation; only the request JSON and the API
 * context are used. The video path from the request goes to MyOSSUtils.upDecodePath together with
 * the host activity of the page.
 */
package com.galdarix.hfapp.mpaasmriver.customapi;

import android.util.Log;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingId;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.extension.bridge.SimpleBridgeExtension;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.oss.ClientException;
import com.galdarix.hfapp.oss.MyOSSUtils;

/**
 * 小程序视频播放回调：与H5的videoPlayCallback相同，按视频的OSS路径签出播放地址
 */
public class HFCustomApiUseOfVideoPlay extends SimpleBridgeExtension {

    /**
     * Signs the OSS path given as "video" (MyOSSUtils.upDecodePath), as the H5 videoPlayCallback
     * does. Like that action it sends no response.
     */
    @ActionFilter
    public void videoPlayCallback(@BindingCallback BridgeCallback callback, @BindingId String id,
                                  @BindingNode(App.class) App app, @BindingNode(Page.class) Page page,
                                  @BindingApiContext ApiContext apiContext, @BindingRequest JSONObject params) {
        // fastjson returns null when "video" is absent; the value is passed on without a check.
        String videoPath = params.getString("video");
        try {
            MyOSSUtils.getInstance().upDecodePath(apiContext.getActivity(), videoPath);
        } catch (ClientException e) {
            // An OSS ClientException is logged with its message and not rethrown.
            Log.e("videoPlayCallback", "upDecodePath:" + e.getMessage());
        }
    }
}
