// Stand-in for the mini-program container's com.alibaba.ariver.kernel.api.extension.bridge.SimpleBridgeExtension (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the base class of the app JS-API classes
package com.alibaba.ariver.kernel.api.extension.bridge;

/** A bridge with nothing to do when loaded or unloaded. */
public class SimpleBridgeExtension implements BridgeExtension {
    @Override
    public void onInitialized() {
    }

    @Override
    public void onFinalized() {
    }
}
