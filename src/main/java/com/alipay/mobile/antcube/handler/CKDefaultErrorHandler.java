/*
 * Shared error handler fixed to the app engine type, so its monitoring events report engine_type
 * as TINY_APP.
 */
package com.alipay.mobile.antcube.handler;

import com.dalvebex.cube.cubebridge.CubeKit;

public class CKDefaultErrorHandler extends CKErrorHandler {

    private static CKDefaultErrorHandler sInstance = new CKDefaultErrorHandler(CubeKit.CKEngineType.CKEngineTypeApp);

    private CKDefaultErrorHandler(CubeKit.CKEngineType engineType) {
        super(engineType);
    }

    public static CKDefaultErrorHandler getInstance() {
        return sInstance;
    }
}
