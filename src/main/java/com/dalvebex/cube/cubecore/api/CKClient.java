package com.dalvebex.cube.cubecore.api;

/**
 * Told whether a single view's page loaded.
 */
public interface CKClient {
    void onViewLoadSucceed(CKSingleView view);

    void onViewLoadError(CKSingleView view, int errorCode, String errorMessage);
}
