// Stand-in for the mPaaS multimedia service's MultimediaVideoService (not on Maven Central): video URLs.
package com.alipay.android.phone.mobilecommon.multimedia.api;

import android.os.Bundle;

/** Builds a playable URL for a video id or path. */
public interface MultimediaVideoService {
    String buildUrl(String videoId, Bundle params);
}
