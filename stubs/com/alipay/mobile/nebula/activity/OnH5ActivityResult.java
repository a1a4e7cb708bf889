// Stand-in for the mini-program container's com.alipay.mobile.nebula.activity.OnH5ActivityResult (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the H5 activity-result listener
package com.alipay.mobile.nebula.activity;

import android.content.Intent;

/** Told an activity result of the H5 page's activity. */
public interface OnH5ActivityResult {
    void onGetResult(int requestCode, int resultCode, Intent data);
}
