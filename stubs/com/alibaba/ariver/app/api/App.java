// Stand-in for the mini-program container's com.alibaba.ariver.app.api.App (mPaaS Mriver/Ariver/Nebula, not on Maven Central): a running mini-program
package com.alibaba.ariver.app.api;

import android.os.Bundle;

import com.alibaba.ariver.engine.api.RVEngine;
import com.alibaba.ariver.kernel.api.node.DataNode;
import com.alibaba.ariver.kernel.common.multiinstance.InstanceType;

/** A running mini-program: its id, start data, pages and context. */
public interface App extends DataNode {
    String getAppId();

    String getAppVersion();

    String getAppType();

    long getStartToken();

    Bundle getStartParams();

    Bundle getSceneParams();

    AppContext getAppContext();

    void bindContext(AppContext appContext);

    Page getActivePage();

    int getAlivePageCount();

    void popPage(Bundle params);

    RVEngine getEngineProxy();

    InstanceType getInstanceType();

    boolean isTinyApp();

    void start();

    void pause();

    void resume();

    boolean backPressed();

    void exit();

    boolean isExited();

    boolean isDestroyed();
}
