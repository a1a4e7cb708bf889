// Stand-in for the mPaaS scanner's entry MPScan (not on Maven Central). There is no camera here, so
// no scan screen opens: a started scan waits for the code the camera's decoder reads, which is
// handed in through onCodeRead (the decoder's part, e.g. played by a test). A callback answering
// false, or calling restart, keeps the scan waiting for the next code.
package com.alipay.android.phone.scancode.export.adapter;

import android.app.Activity;

import com.alipay.android.phone.scancode.export.ScanRequest;

public class MPScan {
    private static Activity activity;
    private static MPScanCallbackAdapter callback;
    private static com.alipay.android.phone.scancode.export.ScanCallback scanCallback;

    /** Starts a scan whose read code comes back as onScanResult(true, intent with the code as data). */
    public static synchronized void startMPaasScanActivity(Activity activity, ScanRequest request,
                                                           com.alipay.android.phone.scancode.export.ScanCallback callback) {
        MPScan.scanCallback = callback;
    }

    public static synchronized void startMPaasScanFullScreenActivity(Activity activity, ScanRequest request, MPScanCallbackAdapter callback) {
        MPScan.activity = activity;
        MPScan.callback = callback;
    }

    /**
     * A code was read: the waiting scan's callback gets it. Returns false when no scan waits.
     */
    public static boolean onCodeRead(String text) {
        final com.alipay.android.phone.scancode.export.ScanCallback resultCallback;
        synchronized (MPScan.class) {
            resultCallback = scanCallback;
            scanCallback = null;
        }
        if (resultCallback != null) {
            resultCallback.onScanResult(true, new android.content.Intent().setData(android.net.Uri.parse(text)));
            return true;
        }
        final Activity scanActivity;
        final MPScanCallbackAdapter scanCallback;
        synchronized (MPScan.class) {
            scanActivity = activity;
            scanCallback = callback;
            activity = null;
            callback = null;
        }
        if (scanCallback == null) {
            return false;
        }
        MPScanStarter starter = new MPScanStarter() {
            @Override
            public void restart() {
                startMPaasScanFullScreenActivity(scanActivity, null, scanCallback);
            }
        };
        if (!scanCallback.onScanFinish(scanActivity, new MPScanResult(text), starter)) {
            starter.restart();
        }
        return true;
    }
}
