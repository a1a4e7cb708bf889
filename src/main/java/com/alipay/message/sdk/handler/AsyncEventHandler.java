/*
 * Runs each event runnable on a pooled background thread instead of the caller's.
 */
package com.alipay.message.sdk.handler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AsyncEventHandler implements EventHandler {

    /**
     * A SynchronousQueue holds no tasks, so each runnable goes to an idle thread or a new one;
     * threads beyond one end after 60 idle seconds.
     */
    ExecutorService service = new ThreadPoolExecutor(1, Integer.MAX_VALUE,
            60L, TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>());

    @Override
    public void handleEvent(Runnable runnable) {
        service.execute(runnable);
    }
}
