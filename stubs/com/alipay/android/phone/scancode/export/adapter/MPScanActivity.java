// Stand-in for the mPaaS scanner's full-screen scan screen (not on Maven Central): a blank screen that
// stands open while MPScan waits for a code (there is no camera preview here); it is the context the
// scan's callback is handed, so a callback finishing "the scan screen" closes this one.
package com.alipay.android.phone.scancode.export.adapter;

import android.app.Activity;
import android.os.Bundle;

public class MPScanActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MPScan.screenOpened(this);
    }
}
