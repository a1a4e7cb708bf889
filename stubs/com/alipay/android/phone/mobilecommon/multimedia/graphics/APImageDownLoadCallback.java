// Stand-in for mPaaS multimedia's APImageDownLoadCallback (not on Maven Central): load progress and outcome.
package com.alipay.android.phone.mobilecommon.multimedia.graphics;

import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageDownloadRsp;

public interface APImageDownLoadCallback {
    void onProcess(String url, int progress);

    void onSucc(APImageDownloadRsp rsp);

    void onError(APImageDownloadRsp rsp, Exception e);
}
