// Stand-in for the mPaaS scanner's entry MPScan (not on Maven Central). There is no camera here: a
// started scan waits for the code the camera's decoder reads, which is handed in through onCodeRead
// (the decoder's part, e.g. played by a test). The full-screen scan opens a blank scan screen
// (MPScanActivity), handed to the callback as its context once open. A callback answering false, or
// calling restart, keeps the scan waiting for the next code.
package com.alipay.android.phone.scancode.export.adapter;

import android.app.Activity;

import com.alipay.android.phone.scancode.export.ScanRequest;

public class MPScan {
    private static Activity activity;
    private static MPScanCallbackAdapter callback;
    /** the open full-screen scan screen, or null */
    private static Activity screen;
    private static com.alipay.android.phone.scancode.export.ScanCallback scanCallback;

    /** Starts a scan whose read code comes back as onScanResult(true, intent with the code as data). */
    public static synchronized void startMPaasScanActivity(Activity activity, ScanRequest request,
                                                           com.alipay.android.phone.scancode.export.ScanCallback callback) {
        MPScan.scanCallback = callback;
    }

    public static synchronized void startMPaasScanFullScreenActivity(Activity activity, ScanRequest request, MPScanCallbackAdapter callback) {
        MPScan.activity = activity;
        MPScan.callback = callback;
        if (activity != null && (screen == null || screen.isFinishing())) {
            screen = null;
            activity.startActivity(new android.content.Intent(activity, MPScanActivity.class));
        }
    }

    /** The full-screen scan screen has opened: a code read from now on is handed to the callback with it. */
    static synchronized void screenOpened(Activity scanScreen) {
        screen = scanScreen;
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
            scanActivity = screen != null && !screen.isFinishing() ? screen : activity;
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
        } else if (scanActivity instanceof MPScanActivity) {
            // the scan has ended: its screen closes
            scanActivity.finish();
        }
        return true;
    }
}
