/*
 * Shared single-thread executor with a bounded queue. It is created in the static initializer and
 * again on the next submit after destroy. All three methods are synchronized on the class, so
 * submit cannot race with destroy.
 */
package com.galdarix.hfapp.utils;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MsgArrivedExecutorUtils {
    private static ExecutorService service;
    private static LinkedBlockingDeque deque;

    static {
        init();
    }

    public static synchronized void submit(Callable callable) {
        init();
        service.submit(callable);
    }

    public static synchronized void init() {
        if (service != null) {
            return;
        }
        deque = new LinkedBlockingDeque(100);
        // One worker and room for 100 waiting tasks. Under AbortPolicy, a submit made while the
        // worker is busy and 100 tasks are queued throws RejectedExecutionException instead of
        // blocking.
        service = new ThreadPoolExecutor(1, 1, Long.MAX_VALUE, TimeUnit.SECONDS,
                deque, new ThreadPoolExecutor.AbortPolicy());
    }

    public static synchronized void destroy() {
        if (service != null) {
            if (!service.isShutdown()) {
                // Queued tasks are dropped before shutdown, so only a task already running gets to
                // finish.
                deque.clear();
                service.shutdown();
            }
            service = null;
            deque = null;
        }
    }
}
