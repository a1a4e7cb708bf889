/*
 * Receives CKException error reports and CKCrashInfo records.
 */
package com.dalvebex.cube.platform.handler;

public interface ICKExceptionHandler {

    void error(CKException ckException);

    void onCrashInfo(CKCrashInfo info);

}
