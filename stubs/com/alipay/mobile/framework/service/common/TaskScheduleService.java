// Stand-in for the mPaaS TaskScheduleService (not on Maven Central): thread pools by schedule type
// and idle tasks run on the main looper's idle handler; an ordered executor (tasks of one key run
// one after another), a worker thread and a scheduled executor.
package com.alipay.mobile.framework.service.common;

import android.os.Looper;
import android.os.MessageQueue;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskScheduleService {
    public enum ScheduleType {
        URGENT_DISPLAY, URGENT, NORMAL, IO, RPC, SYNC, MMS_HTTP, MMS_DJANGO, ORDERED
    }

    private final ThreadPoolExecutor[] executors = new ThreadPoolExecutor[ScheduleType.values().length];

    public synchronized ThreadPoolExecutor acquireExecutor(ScheduleType type) {
        int i = type.ordinal();
        if (executors[i] == null) {
            int size = type == ScheduleType.ORDERED ? 1 : 4;
            executors[i] = new ThreadPoolExecutor(size, size, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
            executors[i].allowCoreThreadTimeOut(true);
        }
        return executors[i];
    }

    private final ScheduledThreadPoolExecutor scheduledExecutor = new ScheduledThreadPoolExecutor(1);
    private final ScheduledThreadPoolExecutor worker = new ScheduledThreadPoolExecutor(1);
    private final OrderedExecutor orderedExecutor = new OrderedExecutor();

    public OrderedExecutor acquireOrderedExecutor() {
        return orderedExecutor;
    }

    public ScheduledThreadPoolExecutor acquireScheduledExecutor() {
        return scheduledExecutor;
    }

    public boolean postToWorkerHandler(Runnable task, String name, long delayMillis) {
        worker.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
        return true;
    }

    /** Runs the tasks submitted under one key one after another, in order. */
    public static class OrderedExecutor {
        private final Map<String, ExecutorService> lanes = new ConcurrentHashMap<>();

        public synchronized Future<?> submit(String key, Runnable task) {
            ExecutorService lane = lanes.get(key);
            if (lane == null) {
                lane = Executors.newSingleThreadExecutor();
                lanes.put(key, lane);
            }
            return lane.submit(task);
        }
    }

    public boolean addIdleTask(final Runnable task, String name, int priority) {
        Looper.getMainLooper().getQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                task.run();
                return false;
            }
        });
        return true;
    }
}
