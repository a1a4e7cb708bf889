/*
 * Runs timer callbacks for the native bridge on a shared scheduled executor. One-shot timers go
 * either straight to the executor (dispatch) or through sTimerTask so that cancelTimerTask can
 * pull them from the queue before they fire. Repeating timers are listed in futureTaskMap.
 * cancelDispatch only removes the map entry. The next tick sees the entry gone, calls
 * cancelDispatchCallback to release the native callback and cancels its own future. Every callback
 * reaches native code through dispatchCallbackOnBridge, on an executor thread.
 */
package com.dalvebex.cube.platform.timer;

import com.dalvebex.cube.platform.util.CKLogUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class CKTimerManager {

    public static String TAG = "CKTimerManager";
    // 使用一个线程进行调度
    private static ScheduledThreadPoolExecutor dispatchService = new ScheduledThreadPoolExecutor(0, new ThreadFactory() {
        private final AtomicInteger nextSerialNumber = new AtomicInteger(0);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "Cube-Timer"
                    + nextSerialNumber.incrementAndGet());
        }
    });
    /**
     * Keyed appId_id. An entry means the repeating timer should keep firing, so removing it is how
     * the timer is stopped.
     */
    private static Map<String, CKTimerTask> futureTaskMap = new ConcurrentHashMap<>();
    /**
     * Keyed timer_appId_id. After scheduling, the value is the executor's future rather than the
     * original Runnable.
     */
    private static Map<String, Runnable> sTimerTask = new ConcurrentHashMap<>();

    static {
        dispatchService.setKeepAliveTime(60000, TimeUnit.MILLISECONDS);
    }

    static class CKTimerTask {
        ScheduledFuture<?> task;
        /**
         * Set to 0 once the native reference has been released, so cancelDispatchCallback runs
         * once per timer. Volatile because the executor thread reads and writes it.
         */
        volatile long callback;

        CKTimerTask() {
        }
    }

    public static void cancelTimerTask(String appId, final String id) {
        String timerId = "timer_" + appId + "_" + id;
        Runnable task = sTimerTask.remove(timerId);
        if (task != null) {
            // Removing the future from the executor queue keeps it from firing. Removing only the
            // map entry would still let it run, but its run() would then find no entry and skip.
            dispatchService.remove(task);
            CKLogUtil.i(TAG, "cancelTimerTask id=" + timerId);
        }
    }

    public static void dispatch(final String appId, final String id, final int time, final boolean repeat, final long callback) {
        if (!repeat) {
            // Not put in any map, so neither cancelTimerTask nor cancelDispatch can stop it.
            // threadId is passed as -1.
            CKTimerManager.dispatchService.schedule(new Runnable() {
                @Override
                public void run() {
                    dispatchCallbackOnBridge(appId, id, false, -1, callback, true);
                }
            }, time, TimeUnit.MILLISECONDS);
        } else {
            final String mapKey = appId + "_" + id;
            final CKTimerTask timerTask = new CKTimerTask();
            timerTask.callback = callback;
            // Registered before scheduling, so the first tick finds the entry.
            futureTaskMap.put(mapKey, timerTask);
            CKLogUtil.d("create TimerTask:" + mapKey + "->" + time);
            // The first tick comes after time ms and then every time ms. For example, time=500
            // fires at 500, 1000, 1500 ms. A time of 0 or less makes scheduleAtFixedRate throw
            // IllegalArgumentException.
            ScheduledFuture<?> scheduledFuture = CKTimerManager.dispatchService.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    if (futureTaskMap.get(mapKey) != null) {
                        dispatchCallbackOnBridge(appId, id, true, -1, callback, true);
                    } else {
                        if (timerTask.callback != 0) {// 清除native环境下，该次定时回调保持的引用
                            cancelDispatchCallback(-1, callback);
                            timerTask.callback = 0;
                        }
                        if (timerTask.task != null) {
                            CKLogUtil.d("cancelTimerTask:" + mapKey);
                            // Cancelling from inside its own run() stops later ticks. false means
                            // the running tick is not interrupted.
                            timerTask.task.cancel(false);
                            timerTask.task = null;
                        }
                    }
                }
            }, time, time, TimeUnit.MILLISECONDS);
            timerTask.task = scheduledFuture;
        }
    }


    public static void dispatchOnBridge(final String appId, final String callbackId, final int time, boolean repeat, final long threadId, final long callback) {
        if (!repeat) {
            final String timerId = "timer_" + appId + "_" + callbackId;
            final Runnable timerTask = new Runnable() {
                @Override
                public void run() {
                    // Removing the entry both claims the run and detects a cancel. If
                    // cancelTimerTask took the entry first, the callback is skipped.
                    if (sTimerTask.remove(timerId) == null) {
                        CKLogUtil.e(TAG, "execute canceled task id=" + timerId);
                        return;
                    }
                    dispatchCallbackOnBridge(appId, callbackId, false, threadId, callback, false);
                }
            };
            sTimerTask.put(timerId, timerTask);
            ScheduledFuture<?> future = CKTimerManager.dispatchService.schedule(timerTask, time, TimeUnit.MILLISECONDS);
            if (future instanceof Runnable) {
                // The executor queues a wrapping future, so dispatchService.remove needs that
                // object and not timerTask. replace only swaps if the entry is still timerTask, in
                // case the task already ran or was cancelled.
                sTimerTask.replace(timerId, timerTask, (Runnable) future);
            }
        } else {
            final String mapKey = appId + "_" + callbackId;
            final CKTimerTask timerTask = new CKTimerTask();
            timerTask.callback = callback;
            futureTaskMap.put(mapKey, timerTask); // 加入等待的map中
            CKLogUtil.d("create TimerTask:" + mapKey + "->" + time);

            ScheduledFuture<?> scheduledFuture = CKTimerManager.dispatchService.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    if (futureTaskMap.get(mapKey) != null) {
                        dispatchCallbackOnBridge(appId, callbackId, true, threadId, callback, false);
                    } else {
                        if (timerTask.callback != 0) {// 清除native环境下保持的引用
                            cancelDispatchCallback(threadId, callback);
                            timerTask.callback = 0;
                        }
                        if (timerTask.task != null) { // 清除定时器
                            CKLogUtil.d("cancelTimerTask:" + mapKey);
                            timerTask.task.cancel(false);
                            timerTask.task = null;
                        }
                    }
                }
            }, time, time, TimeUnit.MILLISECONDS);
            timerTask.task = scheduledFuture;
        }
    }

    public static void cancelDispatch(String appId, String callbackId) {
        // Only takes the entry away. The timer itself stops and frees its native callback on its
        // next tick.
        CKTimerTask removed = futureTaskMap.remove(appId + "_" + callbackId); // 从等待的map中移除
        if (removed != null) {
            CKLogUtil.d("cancelDispatch:" + appId + "," + callbackId);
        }
    }

    /**
     * 回调到JNI
     */
    private static native void dispatchCallbackOnBridge(String appId, String callbackId, boolean repeat, long threadId, long callback, boolean immediately);
    private static native void cancelDispatchCallback(long threadId, long callback);
}
