// Stand-in for mPaaS multimedia's CutScaleType (not on Maven Central): how a loaded image is fitted
// to the requested size.
package com.alipay.android.phone.mobilecommon.multimedia.graphics.data;

public enum CutScaleType {
    KEEP_RATIO,
    CENTER_CROP,
    NONE
}
