// Stand-in for the mini-program container's com.mpaas.mriver.engine.cube.CubeEngineProxy (mPaaS Mriver, not on Maven Central): the Cube render engine of an app. Its getCkapp() returns the Cube card app (com.dalvebex CKApp).
package com.mpaas.mriver.engine.cube;

import com.alibaba.ariver.engine.api.RVEngine;
import com.dalvebex.cube.cubecore.api.CKApp;

/** The Cube render engine of an app. */
public interface CubeEngineProxy extends RVEngine {
    CKApp getCkapp();
}
