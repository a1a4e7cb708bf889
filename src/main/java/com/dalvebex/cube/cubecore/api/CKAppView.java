/*
 * Hosts one page of an app instance. The constructor ties the view's page instance to the
 * CKAppImpl's instance id and holder tag. bind records the url and options and adds the app's JSFM
 * content and version to the options, and load hands them to the scene. load also registers a
 * high-availability batch tag for the url path, starts memory and first-element performance
 * tracking, and notifies the view client. JS bridge calls are passed to the app.
 */
package com.dalvebex.cube.cubecore.api;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.dalvebex.cube.cubecore.ha.CKHighAvailableManager;
import com.dalvebex.cube.cubecore.jni.CKBacktraceJNI;
import com.dalvebex.cube.platform.api.CKEnvironment;
import com.dalvebex.cube.platform.handler.ICKPerformanceHandler;
import com.dalvebex.cube.platform.util.CKDataUtil;
import com.dalvebex.cube.platform.util.CKLogUtil;
import com.dalvebex.cube.platform.util.CKMonitorUtil;

import java.net.URI;

public class CKAppView extends CKBaseView {

    /**
     * Memory baseline from setMemBeginSize; load passes it to the scene as the start of memory
     * tracking, so it must be set before load or 0 is used.
     */
    private float memSize;
    private CKAppImpl app;
    private CKViewClient mCKViewClient;
    protected Bundle pageOption;

    public CKAppView(Context context, CKAppImpl app, int protocol, int runtimeFeatures, String hostAppId) {
        // app is dereferenced while building the super call, so a null app throws before any field
        // is set.
        super(app.getAppInstanceId(), context, protocol, APP_MODE_APP, runtimeFeatures, hostAppId);
        this.app = app;
        pageInstance.setAppInstanceId(this.app.getAppInstanceId());
        pageInstance.setAppId(this.app.getHolderAppTag());
    }

    @Override
    public String getAppInstanceId() {
        return pageInstance.getAppInstanceId();
    }

    @Override
    public void bind(String pageUrl, Bundle pageOption) {
        // A null option is replaced so the JSFM entries always have a Bundle; a caller-supplied
        // Bundle is stored and modified in place.
        if (pageOption == null) {
            pageOption = new Bundle();
        }
        this.pageUrl = pageUrl;
        this.pageInstance.setBundleUrl(this.pageUrl);
        this.pageInstance.setExtraAppTag(app.getHolderAppTag());
        this.pageOption = pageOption;
        this.pageOption.putString("kCubeKitAppJSFMContentKey", app.getJsfm());
        this.pageOption.putString("kCubeKitAppJSFMVersionKey", app.getJsfmVersion());
    }

    @Override
    public void load() {
        // bind must run before load, because pageUrl and pageOption are only set there.
        CKLogUtil.i(TAG, this.toString() + " loadUrl: " + pageUrl);
        registerHighAvailable();
        scene.loadAppPage(pageUrl, CKDataUtil.bundle2Map(pageOption), app.getAppInstanceId());
        // 内存监控开始
        scene.recordMemoryBeginSize(memSize);
        // 性能监控开始：首屏、首元素
        CKMonitorUtil.start(ICKPerformanceHandler.PerformanceType.CKAnalyzerPageRenderFirstElementTime, scene.getId(),
            pageUrl, app.getAppInstanceId(), scene.getId());
        // In debug builds two native backtraces are started, labelled with the scene id so each
        // page's first-screen and first-element traces can be told apart.
        if (CKEnvironment.isDebug){
            CKBacktraceJNI.backtraceStart("First Screen#"+scene.getId());
            CKBacktraceJNI.backtraceStart("First Element#"+scene.getId());
        }
        if (mCKViewClient != null) {
            mCKViewClient.onPageStarted();
        }
    }

    /**
     * Looks up a batch index keyed by "<appInstanceId>_<path>", using only the URI path, so query
     * and fragment do not matter; e.g. for instance a1 and url /x/p?q=1 the key is a1_/x/p. Only
     * positive indexes are registered. A malformed url makes URI.create throw
     * IllegalArgumentException, which is logged and skipped.
     */
    private void registerHighAvailable() {
        if (TextUtils.isEmpty(pageUrl)){
            return;
        }

        try {
            URI uri = URI.create(pageUrl);
            String path = uri.getPath();
            int highAvailableTag = CKHighAvailableManager.getBatchIndex(getAppInstanceId()+"_"+path);
            if (highAvailableTag > 0) {
                scene.registerHighAvailable(getPageInstanceId(), highAvailableTag);
            }
        }catch (Exception e){
            CKLogUtil.e(this.toString() + "register ha fail", e);
        }
    }

    @Override
    public synchronized JSONObject callJsBridge(String function, JSONObject params) {
        if (app == null) {
            return new JSONObject();
        }
        return app.callJsBridge(function, params);
    }

    @Override
    public void setCubeViewClient(CKViewClient client) {
        // The client is kept in mCKViewClient as well as given to the scene, because load notifies
        // it from there; with no scene only the reference is kept.
        super.setCubeViewClient(client);
        this.mCKViewClient = client;
        if (scene != null) {
            scene.bindCKViewClient(mCKViewClient);
        }
    }

    @Override
    public String toString() {
        return "CKAppView:{" + hashCode() + ",url:" + pageUrl + "}";
    }

    public void setMemBeginSize(float memBeginSize) {
        this.memSize = memBeginSize;
    }

}
