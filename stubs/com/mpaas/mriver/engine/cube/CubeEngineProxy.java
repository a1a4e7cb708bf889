// Stand-in for the mini-program container's com.mpaas.mriver.engine.cube.CubeEngineProxy (mPaaS Mriver/Ariver/Nebula, not on Maven Central): SKELETON
package com.mpaas.mriver.engine.cube;

public interface CubeEngineProxy {
}
