// Stand-in for the mPaaS multimedia service's APMToolService (not on Maven Central): local id <-> path.
package com.alipay.android.phone.mobilecommon.multimedia.api;

/** Maps between the multimedia service's local ids and file paths. */
public interface APMToolService {
    String decodeToPath(String localId);

    String encodeToLocalId(String path);
}
