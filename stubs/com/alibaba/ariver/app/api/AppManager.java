// Stand-in for the mini-program container's com.alibaba.ariver.app.api.AppManager (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the app manager
package com.alibaba.ariver.app.api;

import android.os.Bundle;

import com.alibaba.ariver.kernel.api.extension.Extension;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.common.multiinstance.InstanceType;

import java.util.Stack;

/** Starts apps and keeps the stack of running ones. */
public interface AppManager extends Node, Extension {
    Stack<App> getAppStack();

    App preCreateApp(String appId, Bundle startParams, Bundle sceneParams);

    App startApp(String appId, Bundle startParams, Bundle sceneParams);

    App findApp(long nodeId);

    App findAppByToken(long startToken);

    App findAppByAppId(String appId);

    App findTopApp();

    App findTopAppById(String appId);

    void exitApp(long nodeId);

    InstanceType getInstanceType();
}
