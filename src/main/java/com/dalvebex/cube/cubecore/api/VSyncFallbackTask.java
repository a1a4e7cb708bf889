/*
 * Runnable that calls the monitor's weakly held listener and reschedules the monitor's runnable on
 * its handler after 62 ms. Even when OnVSync throws UnsatisfiedLinkError it keeps rescheduling,
 * stopping only once the listener is gone.
 */
package com.dalvebex.cube.cubecore.api;

class VSyncFallbackTask implements Runnable {

    final CKVSyncMonitor monitor;

    VSyncFallbackTask(CKVSyncMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void run() {
        if (this.monitor.mListener != null) {
            CKVSyncMonitor.Listener listener = this.monitor.mListener.get();
            if (listener != null) {
                try {
                    listener.OnVSync();
                } catch (UnsatisfiedLinkError e) {
                }
                this.monitor.handler.postDelayed(this.monitor.runnable, 62);
            }
        }
    }
}
