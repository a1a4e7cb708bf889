package com.dalvebex.cube.platform.api;

import com.dalvebex.cube.platform.handler.CKException;

/**
 * The CubeKit SDK entry; its load listener hears whether the engine libraries came up.
 */
public interface ICubeKitSDK {

    interface CubeKitLoadListener {
        void onCubeLoaded();

        void onCubeLoadError(CKException exception);
    }
}
