/*
 * Contract for a resumable cloud object-storage upload backend: start an upload with credentials,
 * bucket, paths and a callback, cancel it, and query support, failure and progress.
 */
package com.galdarix.hfapp.ability.ossupload;

import android.content.Context;

public interface HFOSSUploadAbilityInterface {
    void resumableUpload(Context context, String endpoint, String accessKeyId, String accessKeySecret, String securityToken, String bucketname, String ossUploadPathNoSuffix, String localFilePath, HFOSSUploadCallback  callback);

    void cancelTask();

    boolean checkIsSupportUpload();

    boolean ossUploadIsFailure();

    int getOssUploadProgress();
}
