// Stand-in for the mini-program container's com.alibaba.ariver.engine.api.RVEngine (mPaaS Mriver/Ariver/Nebula, not on Maven Central): a render engine
package com.alibaba.ariver.engine.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.ariver.engine.api.bridge.EngineRouter;
import com.alibaba.ariver.engine.api.bridge.NativeBridge;
import com.alibaba.ariver.engine.api.bridge.model.CreateParams;
import com.alibaba.ariver.engine.api.bridge.model.EngineInitCallback;
import com.alibaba.ariver.engine.api.bridge.model.EngineSetupCallback;
import com.alibaba.ariver.engine.api.bridge.model.InitParams;
import com.alibaba.ariver.kernel.api.node.Node;

/** A render engine that shows an app's pages. */
public interface RVEngine {
    String getEngineType();

    String getAppId();

    void init(InitParams initParams, EngineInitCallback callback);

    void setup(Bundle startParams, Bundle sceneParams, EngineSetupCallback callback);

    boolean isReady();

    Render createRender(Activity activity, Node parentNode, CreateParams createParams);

    Render getTopRender();

    Worker createWorker(Context context, Node node, String workerId, String workerUrl);

    Node getNode();

    void destroy();

    boolean isDestroyed();

    NativeBridge getBridge();

    Context getApplication();

    String getInstanceId();

    Bundle getStartParams();

    EngineRouter getEngineRouter();
}
