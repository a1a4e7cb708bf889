// Stand-in for the mPaaS scanner's MPScanStarter (not on Maven Central): lets a callback scan again.
package com.alipay.android.phone.scancode.export.adapter;

public interface MPScanStarter {
    void restart();
}
