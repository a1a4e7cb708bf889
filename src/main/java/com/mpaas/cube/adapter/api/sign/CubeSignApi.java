/*
 * Checks a file's signature through the CubeSignProxy that MPProxy supplies; a missing proxy, or a
 * path that needNeedSign rejects, counts as passing and returns true.
 */
package com.mpaas.cube.adapter.api.sign;

import com.mpaas.cube.adapter.api.util.MPCubeLogger;
import com.mpaas.kernel.common.MPProxy;

/**
 * Sign Api
 */
public class CubeSignApi {

    public static final String TAG = "MPCube_Sign";

    public static boolean sign(String filePath) {
        CubeSignProxy proxy = MPProxy.get(CubeSignProxy.class,true);
        if (proxy != null) {
            if (proxy.needSign(filePath)) {

                return proxy.sign(filePath);
            }
        } else {
            MPCubeLogger.e(TAG, "proxy is null");
        }

        return true;
    }
}
