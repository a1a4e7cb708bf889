/*
 * Callback that receives CKCrashInfo records as they are reported.
 */
package com.dalvebex.cube.platform.handler;

/**
 * 异常回调
 */

public interface ICKCrashInfoHandler {
    void onCrashInfo(CKCrashInfo info);
}
