// Stand-in for the mini-program container's com.alipay.mobile.h5container.api.H5Plugin (mPaaS Mriver/Ariver/Nebula, not on Maven Central): an H5 plugin
package com.alipay.mobile.h5container.api;

/** A plugin of the H5 container. */
public interface H5Plugin {
    void onInitialize(H5CoreNode node);

    void onPrepare(H5EventFilter filter);

    boolean interceptEvent(H5Event event, H5BridgeContext context);

    boolean handleEvent(H5Event event, H5BridgeContext context);

    void onRelease();
}
