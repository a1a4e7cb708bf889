// Stand-in for the mini-program container's Cube render engine of a NATIVE_CUBE (K) app (mPaaS Mriver, not on Maven Central):
// made by MRAppManager when it starts such an app and kept on EngineStack under the id of the app's CKApp until the app
// exits. It runs no JS: the CKApp comes from AntCube.createApp (the Cube native stand-in), the bridge is bare and no page has a render.
package com.mpaas.mriver.engine.cube;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.Worker;
import com.alibaba.ariver.engine.api.bridge.EngineRouter;
import com.alibaba.ariver.engine.api.bridge.NativeBridge;
import com.alibaba.ariver.engine.api.bridge.model.CreateParams;
import com.alibaba.ariver.engine.api.bridge.model.EngineInitCallback;
import com.alibaba.ariver.engine.api.bridge.model.EngineSetupCallback;
import com.alibaba.ariver.engine.api.bridge.model.InitParams;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alipay.mobile.antcube.AntCube;
import com.dalvebex.cube.cubecore.api.CKApp;

public class CubeEngineProxyImpl implements CubeEngineProxy {
    private final App app;
    private final CKApp ckApp;
    private final NativeBridge bridge = new NativeBridge() {
    };
    private boolean destroyed;

    public CubeEngineProxyImpl(App app) {
        this.app = app;
        Bundle params = new Bundle();
        params.putString(CKApp.CUBE_KEY_TINY_APP_ID, app.getAppId());
        params.putInt(CKApp.CUBE_KEY_APP_TYPE, CKApp.APP_TYPE_TINY_APP);
        ckApp = AntCube.createApp(app.getStartParams().getString("url"), params);
    }

    @Override
    public CKApp getCkapp() {
        return ckApp;
    }

    @Override
    public String getEngineType() {
        return "CUBE";
    }

    @Override
    public String getAppId() {
        return app.getAppId();
    }

    @Override
    public void init(InitParams initParams, EngineInitCallback callback) {
    }

    @Override
    public void setup(Bundle startParams, Bundle sceneParams, EngineSetupCallback callback) {
    }

    @Override
    public boolean isReady() {
        return !destroyed;
    }

    @Override
    public Render createRender(Activity activity, Node parentNode, CreateParams createParams) {
        return null;
    }

    @Override
    public Render getTopRender() {
        return null;
    }

    @Override
    public Worker createWorker(Context context, Node node, String workerId, String workerUrl) {
        return null;
    }

    @Override
    public Node getNode() {
        return app;
    }

    @Override
    public void destroy() {
        destroyed = true;
        ckApp.onDestroy();
    }

    @Override
    public boolean isDestroyed() {
        return destroyed;
    }

    @Override
    public NativeBridge getBridge() {
        return bridge;
    }

    @Override
    public Context getApplication() {
        return app.getAppContext() == null ? null : app.getAppContext().getContext().getApplicationContext();
    }

    @Override
    public String getInstanceId() {
        return ckApp.getAppInstanceId();
    }

    @Override
    public Bundle getStartParams() {
        return app.getStartParams();
    }

    @Override
    public EngineRouter getEngineRouter() {
        return renderId -> null;
    }
}
