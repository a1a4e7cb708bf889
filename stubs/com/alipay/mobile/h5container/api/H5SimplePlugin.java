// Stand-in for the mini-program container's com.alipay.mobile.h5container.api.H5SimplePlugin (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the base H5 plugin
package com.alipay.mobile.h5container.api;

/** An H5 plugin with nothing to do by default. */
public class H5SimplePlugin implements H5Plugin {
    @Override
    public void onInitialize(H5CoreNode node) {
    }

    @Override
    public void onPrepare(H5EventFilter filter) {
    }

    @Override
    public boolean interceptEvent(H5Event event, H5BridgeContext context) {
        return false;
    }

    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext context) {
        return false;
    }

    @Override
    public void onRelease() {
    }
}
