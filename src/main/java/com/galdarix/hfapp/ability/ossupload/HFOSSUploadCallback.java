/*
 * Receives upload success, failure details, and optional progress; progress defaults to doing
 * nothing.
 */
package com.galdarix.hfapp.ability.ossupload;

public interface HFOSSUploadCallback {
    void uploadSuccess();

    void uploadFailure(String domain, String errorMsg, Integer code);

    default void uploadProgress(long currentSize, long totalSize) {
    }
}
