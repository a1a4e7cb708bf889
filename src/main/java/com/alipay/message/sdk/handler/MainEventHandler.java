package com.alipay.message.sdk.handler;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the task on the main thread: at once when called there, otherwise posted to the main
 * looper.
 */
public class MainEventHandler implements EventHandler {
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void handleEvent(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }
}
