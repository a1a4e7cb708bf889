/*
 * Threads are named poolName-n, where n counts up from 1 for each factory instance.
 */
package com.dalvebex.cube.platform.threadmanager;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names the pool's threads after the pool and gives them the role's priority.
 */
public class CKThreadFactory implements ThreadFactory {
    private final String poolName;
    private final int priority;
    /**
     * Atomic, so threads made at the same time still get distinct numbers.
     */
    private final AtomicInteger count = new AtomicInteger();

    public CKThreadFactory(String poolName, int priority) {
        this.poolName = poolName;
        this.priority = priority;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r, poolName + "-" + count.incrementAndGet());
        // A priority outside 1..10 is skipped, which leaves the default priority instead of
        // letting setPriority throw IllegalArgumentException.
        if (priority >= Thread.MIN_PRIORITY && priority <= Thread.MAX_PRIORITY) {
            thread.setPriority(priority);
        }
        return thread;
    }
}
