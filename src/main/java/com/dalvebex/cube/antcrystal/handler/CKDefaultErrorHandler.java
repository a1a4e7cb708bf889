/*
 * Shares one CKErrorHandler fixed to the app engine type, so its reports carry engine_type
 * TINY_APP. getInstance is the only access.
 */
package com.dalvebex.cube.antcrystal.handler;

import com.dalvebex.cube.cubebridge.CubeKit;

public class CKDefaultErrorHandler extends CKErrorHandler {
    private static CKDefaultErrorHandler sInstance = new CKDefaultErrorHandler(CubeKit.CKEngineType.CKEngineTypeApp);

    private CKDefaultErrorHandler(CubeKit.CKEngineType type) {
        super(type);
    }

    public static CKDefaultErrorHandler getInstance() {
        return sInstance;
    }
}
