/*
 * Meets the RVEngine contract with fixed answers and keeps no state of its own. Every getter
 * returns null, isReady and isDestroyed return false, and init, setup and destroy do nothing. So
 * callers get no render, worker, node, bridge or router from it, and must handle null on every
 * lookup.
 */
package com.mpaas.cube.extension.jsapi.ariver.runtime;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.ariver.engine.api.RVEngine;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.Worker;
import com.alibaba.ariver.engine.api.bridge.EngineRouter;
import com.alibaba.ariver.engine.api.bridge.NativeBridge;
import com.alibaba.ariver.engine.api.bridge.model.CreateParams;
import com.alibaba.ariver.engine.api.bridge.model.EngineInitCallback;
import com.alibaba.ariver.engine.api.bridge.model.EngineSetupCallback;
import com.alibaba.ariver.engine.api.bridge.model.InitParams;
import com.alibaba.ariver.kernel.api.node.Node;

public class CubeEngine implements RVEngine {
    @Override
    public String getEngineType() {
        return null;
    }

    @Override
    public String getAppId() {
        return null;
    }

    @Override
    public void init(InitParams initParams, EngineInitCallback engineInitCallback) {

    }

    @Override
    public void setup(Bundle startParams, Bundle sceneParams, EngineSetupCallback engineSetupCallback) {

    }

    @Override
    public boolean isReady() {
        // No field exists for isReady to report, so it returns false on every call, including
        // after init or setup.
        return false;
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
        return null;
    }

    @Override
    public void destroy() {

    }

    @Override
    public boolean isDestroyed() {
        // destroy records nothing, so this still returns false after it has been called.
        return false;
    }

    @Override
    public NativeBridge getBridge() {
        return null;
    }

    @Override
    public Context getApplication() {
        return null;
    }

    @Override
    public String getInstanceId() {
        return null;
    }

    @Override
    public Bundle getStartParams() {
        // Returns null rather than an empty Bundle, unlike CubeRender.getStartParams, so callers
        // must null-check here.
        return null;
    }

    @Override
    public EngineRouter getEngineRouter() {
        return null;
    }
}
