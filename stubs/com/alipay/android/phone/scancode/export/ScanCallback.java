// Stand-in for the mPaaS scanner's ScanCallback (not on Maven Central): the result of a scan started
// with MPScan.startMPaasScanActivity; isCustom is true when a code was read, its text being the
// intent's data.
package com.alipay.android.phone.scancode.export;

import android.content.Intent;

public interface ScanCallback {
    void onScanResult(boolean isCustom, Intent resultIntent);
}
