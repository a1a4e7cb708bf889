// Stand-in for the mini-program container's com.alibaba.ariver.engine.api.bridge.RenderBridge (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the render side of the bridge
package com.alibaba.ariver.engine.api.bridge;

public interface RenderBridge {
}
