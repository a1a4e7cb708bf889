// Stand-in for the mini-program container's com.alibaba.ariver.engine.api.bridge.model.ScrollChangedCallback (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the scroll callback
package com.alibaba.ariver.engine.api.bridge.model;

public interface ScrollChangedCallback {
    void onScroll(int dx, int dy);
}
