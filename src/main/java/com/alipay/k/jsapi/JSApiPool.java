/*
 * Reuses RawJSApi instances, kept per class, so a call need not construct and initialise a new
 * object each time. acquire takes an idle instance from its class's queue or builds one and calls
 * onCreate; recycle hands it back on the dispatcher's worker, where it is queued or, if the pool
 * is closed or the queue full, destroyed. The shared counter size tracks idle instances across all
 * queues, and once it passes 10 whole queues are drained and destroyed. While closed is set,
 * acquire returns null and recycled instances are destroyed.
 */
package com.alipay.k.jsapi;

import com.alipay.k.KLogger;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

@MpaasClassInfo(BundleName = "android-phone-wallet-k", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-k")
public final class JSApiPool {
    /**
     * Count of idle instances across all queues: decremented on each pooled acquire, incremented
     * on each successful offer, and reduced by the drained count on eviction.
     */
    AtomicInteger size = new AtomicInteger();
    /**
     * A synchronized LinkedHashMap, so eviction visits queues in the order their classes were
     * first acquired.
     */
    Map<Class, BlockingQueue<RawJSApi>> queues = Collections.synchronizedMap(new LinkedHashMap());
    String poolName; ApiExecutor dispatcher;
    AtomicBoolean closed = new AtomicBoolean();

    public JSApiPool(String poolName, ApiExecutor dispatcher) {
        this.poolName = poolName;
        this.dispatcher = dispatcher;
    }

    final RawJSApi acquire(KJSApiDescription description) {
        RawJSApi api;
        if (!this.closed.get()) {
            try {
                // The class is loaded by name once and stored back on the description, so later
                // acquires for the same description skip Class.forName.
                Class apiClass = description.targetClass == null ? Class.forName(description.targetClassName) : description.targetClass;
                if (description.targetClass == null) {
                    description.targetClass = apiClass;
                }

                BlockingQueue queue = this.queues.get(apiClass);
                if (queue == null) {
                    // Each class keeps at most 2 idle instances; a third recycled one fails the
                    // offer and is destroyed.
                    queue = new ArrayBlockingQueue(2);
                    this.queues.put(apiClass, queue);
                }

                // An empty queue means a new instance from the no-arg constructor plus onCreate; a
                // pooled instance already had onCreate, so only the counter changes.
                if ((api = (RawJSApi)queue.poll()) == null) {
                    api = (RawJSApi)apiClass.newInstance();
                    KLogger.d("KJSApiPool", "acquire " + api + " from constructor");
                    api.onCreate();
                } else {
                    this.size.decrementAndGet();
                    KLogger.d("KJSApiPool", "acquire " + api + " from pool " + this.poolName);
                }

                return api;
            } catch (Exception e) {
                // Any failure, such as a missing class or a throwing constructor, is logged and
                // the caller gets null.
                KLogger.e("KJSApiPool", "acquire fail", e);
            }
        }

        return null;
    }

    final void recycle(final RawJSApi api) {
        this.dispatcher.runOnWorker(new Runnable() {
            public final void run() {
                BlockingQueue queue = JSApiPool.this.queues.get(api.getClass());
                if (!JSApiPool.this.closed.get() && queue.offer(api)) {
                    JSApiPool.this.size.getAndIncrement();
                    KLogger.d("KJSApiPool", "pool " + JSApiPool.this.poolName + " recycle " + api + " queue size:" + queue.size() + " total size:" + JSApiPool.this.size.get());
                    // Example: size goes from 10 to 11 here; draining a first queue holding 2
                    // brings it to 9, under the loop's bound of 10, so eviction stops.
                    if (JSApiPool.this.size.get() > 10) {
                        KLogger.d("KJSApiPool", "pool " + JSApiPool.this.poolName + " overflow :" + JSApiPool.this.size.get() + ":" + api);
                        Iterator entries;
                        // The entry set is copied while holding the map's lock, as iterating a
                        // synchronized map's view requires, and the copy is then walked without
                        // the lock.
                        synchronized (JSApiPool.this.queues) {
                            entries = new ArrayList(JSApiPool.this.queues.entrySet()).iterator();
                        }

                        // evict whole queues until the pool is below the limit
                        while(JSApiPool.this.size.get() >= 10 && entries.hasNext()) {
                            // Each step empties one queue entirely and calls onDestroy on every
                            // drained instance, so eviction can remove more than needed to get
                            // under the limit.
                            Map.Entry entry = (Map.Entry)entries.next();
                            LinkedList drained = new LinkedList();
                            ((BlockingQueue)entry.getValue()).drainTo(drained);
                            Iterator drainedIterator = drained.iterator();

                            while(drainedIterator.hasNext()) {
                                RawJSApi pooled = (RawJSApi)drainedIterator.next();
                                pooled.onDestroy();
                            }

                            JSApiPool.this.size.getAndAdd(-drained.size());
                        }

                        KLogger.d("KJSApiPool", "pool " + JSApiPool.this.poolName + "after evict :" + JSApiPool.this.size.get());
                        return;
                    }
                } else {
                    // Closed pool or full queue: the instance is not kept, so it is destroyed at
                    // once.
                    KLogger.d("KJSApiPool", "pool " + JSApiPool.this.poolName + "(" + JSApiPool.this.closed.get() + ") abondon :" + api);
                    api.onDestroy();
                    return;
                }

            }
        });
    }
}
