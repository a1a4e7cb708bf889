// Stand-in for the mini-program container's com.alibaba.ariver.engine.api.bridge.EngineRouter (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the engine router
package com.alibaba.ariver.engine.api.bridge;

import com.alibaba.ariver.engine.api.Render;

/** Finds an engine's renders. */
public interface EngineRouter {
    Render getRenderById(String renderId);
}
