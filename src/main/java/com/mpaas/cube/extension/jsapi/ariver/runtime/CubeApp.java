/*
 * Builds an AppNode for one appId under a MockAppManager, starting it with params that carry only
 * that appId and empty scene params.
 */
package com.mpaas.cube.extension.jsapi.ariver.runtime;

import android.os.Bundle;

import com.alibaba.ariver.app.AppNode;

public class CubeApp extends AppNode {

    public CubeApp(MockAppManager mockAppManager, String appId) {
        super(mockAppManager);

        Bundle startParams = new Bundle();
        startParams.putString("appId", appId);

        init(appId, startParams, new Bundle());
    }


}
