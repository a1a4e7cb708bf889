/*
 * Runnable that calls onDestroy on every instance currently waiting in the given pool's per-class
 * queues.
 */
package com.alipay.k.jsapi;

import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.BlockingQueue;

@MpaasClassInfo(BundleName = "android-phone-wallet-k", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-k")
final class PoolDrainTask implements Runnable {
    final JSApiPool pool;

    PoolDrainTask(JSApiPool pool) {
        this.pool = pool;
    }

    public final void run() {
        Iterator iterator;
        // The entries are copied under the map's own lock, so iterating them does not race with
        // acquire adding a new class's queue.
        synchronized (this.pool.queues) {
            iterator = new ArrayList(this.pool.queues.entrySet()).iterator();
        }

        while(iterator.hasNext()) {
            Iterator queueIterator = ((BlockingQueue)((Map.Entry)iterator.next()).getValue()).iterator();

            while(queueIterator.hasNext()) {
                RawJSApi api = (RawJSApi)queueIterator.next();
                api.onDestroy();
            }
        }

    }
}
