/*
 * Wraps a Cube app around an ariver Node, a start Bundle and an app instance id, so the Cube
 * runtime can create pages and ask for the instance id. Page creation goes to
 * AntCube.createSinglePage with the stored bundle. The lifecycle callbacks, evalJs, getJsfmError
 * and the JS-bridge call only log or return null, and onPause and the callback form of
 * callJsBridge have empty bodies.
 */
package com.mpaas.mriver.engine.cube;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.antcube.AntCube;
import com.dalvebex.cube.cubecore.api.CKApp;
import com.dalvebex.cube.cubecore.api.CKAppImpl;
import com.dalvebex.cube.cubecore.api.CKView;

/**
 * @Description：简单包装CKApp类
 */
public class SPACKApp implements CKApp {

    private static final String TAG = "NebulaX.AriverEngine:CubeSpa:SPACKApp";
    private String appInstanceId = null;

    private Node node;
    private Bundle bundle;

    public SPACKApp(Node node, Bundle param, String appInstanceId) {
        this.node = node;
        this.bundle = param;
        // The bundle is changed in place, so the caller's Bundle also carries the id under
        // PARAM_KEY_APP_INSTANCE, the same key the HTTP and event adapters look up; a null param
        // throws NullPointerException here.
        param.putString("PARAM_KEY_APP_INSTANCE", appInstanceId);
        this.appInstanceId = appInstanceId;
    }

    @Override
    public CKView createPage(Activity activity, String url, int width, int height, Bundle param) {
        // Builds the page from the bundle given at construction, so the instance id travels with
        // it; the param bundle and url are not used here.
        return AntCube.createSinglePage(activity.getBaseContext(), null, width, height, bundle);
    }

    @Override
    public String getAppInstanceId() {
        return appInstanceId;
    }

    @Override
    public String getJsfmError() {
        RVLogger.d(TAG, "getJsfmError");
        return null;
    }

    @Override
    public void onCreate() {
        RVLogger.d(TAG, "onCreate");
    }

    @Override
    public void evalJs(String script) {
        RVLogger.d(TAG, "evalJs do nothing");
    }

    @Override
    public void onResume() {
        RVLogger.d(TAG, "onResume");
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
        RVLogger.d(TAG, "onDestroy");
    }

    @Override
    public JSONObject callJsBridge(String funName, JSONObject jsonObject) {
        RVLogger.d(TAG, "ckview callJsBridge do nothing");
        return null;
    }

    public void callJsBridge(String funName, JSONObject jsonObject, CKAppImpl.Callback iCubeJSBridgeCallback) {

    }
}
