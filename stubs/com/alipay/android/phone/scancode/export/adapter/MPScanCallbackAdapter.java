// Stand-in for the mPaaS scanner's MPScanCallbackAdapter (not on Maven Central): told when a scan
// reads a code, fails or is cancelled; returning true ends the scan.
package com.alipay.android.phone.scancode.export.adapter;

import android.content.Context;

public class MPScanCallbackAdapter {
    public boolean onScanFinish(Context context, MPScanResult result, MPScanStarter starter) {
        return true;
    }

    public boolean onScanError(Context context, MPScanError error) {
        return true;
    }

    public boolean onScanCancel(Context context) {
        return true;
    }
}
