/*
 * Reports the SDK version string obtained from a native method.
 */
package com.dalvebex.cube.antcrystal.api;

public class CubeVersion {
    public static String getVersion() {
        return getSDKVersion();
    }

    /**
     * Native method: its library must already be loaded, or the call throws
     * `UnsatisfiedLinkError`.
     */
    private native static String getSDKVersion();
}
