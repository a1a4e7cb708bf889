/*
 * Queues distinct objects and drains them on the Android main thread in batches, passing each one
 * to a callback.
 */
package com.dalvebex.cube.cubecore.runloop;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.LinkedBlockingQueue;

public class CRMainRunloop {
    private Handler mHandler;
    private Callback callback;
    private LinkedBlockingQueue queue = new LinkedBlockingQueue() {};

    public int batch = 5;

    public CRMainRunloop(Callback callback) {
        this.callback = callback;
    }

    public void sendMsg(Object object) {
        // Duplicates by equals are dropped, and no extra drain is posted for them.
        if (!queue.contains(object)) {
            if (mHandler == null) {
                mHandler = new Handler(Looper.getMainLooper());
            }
            commitloop();
            queue.add(object);
        }
    }

    public void commitloop() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // batch is read when the runnable runs; with batch 5 and 12 queued items, the
                // posted runnables take 5, then 5, then 2, and any later ones find the queue
                // empty.
                int batchSize = batch;
                int count = Math.min(batchSize, queue.size());
                for (int i = 0; i < count; i++) {
                    Object o = queue.poll();
                    if (callback != null) {
                        callback.onDone(o);
                    }
                }
            }
        });
    }

    public interface Callback {
        void onDone(Object data);
    }
}
