// Stand-in for the mini-program container's com.alibaba.ariver.engine.api.bridge.NativeBridge (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the native side of the bridge
package com.alibaba.ariver.engine.api.bridge;

public interface NativeBridge {
}
