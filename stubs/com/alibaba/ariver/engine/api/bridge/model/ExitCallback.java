// Stand-in for the mini-program container's com.alibaba.ariver.engine.api.bridge.model.ExitCallback (mPaaS Mriver/Ariver/Nebula, not on Maven Central): an engine callback
package com.alibaba.ariver.engine.api.bridge.model;

public interface ExitCallback {
    void onExit();
}
