// Stand-in for mPaaS multimedia's APImageDownloadRsp (not on Maven Central): the url a load was for
// and, on success, its bitmap.
package com.alipay.android.phone.mobilecommon.multimedia.graphics.data;

import android.graphics.Bitmap;

public class APImageDownloadRsp {
    private final String sourcePath;
    private final Bitmap bitmap;

    public APImageDownloadRsp(String sourcePath, Bitmap bitmap) {
        this.sourcePath = sourcePath;
        this.bitmap = bitmap;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
