// Stand-in for the mini-program container's com.mpaas.mriver.engine.cube.CubeSetup (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the Cube engine setup
package com.mpaas.mriver.engine.cube;

/** Prepares the Cube render engine for mini-programs (done once). */
public class CubeSetup {
    private static volatile boolean preInited;

    public static void cubePreInit(Object config) {
        preInited = true;
    }

    public static boolean isPreInited() {
        return preInited;
    }
}
