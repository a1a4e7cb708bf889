/*
 * Runs JS API tasks on the kind of thread that a filter's thread type names. IO, urgent, network
 * and ordered work go to the framework's task scheduling service, UI work to the main looper, idle
 * work to the service's worker handler, and sync work runs on the calling thread. The scheduling
 * service is looked up once in the constructor and shared by every dispatch. RunApiTask wraps each
 * task, so an exception thrown inside it is logged and reported to the API's response instead of
 * escaping onto the executing thread.
 */
package com.alipay.k.jsapi;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.alipay.k.KLogger;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.framework.service.common.TaskScheduleService;

import java.util.concurrent.ExecutionException;

/**
 * 在不同的线程上执行代码块的类
 */
@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-k", BundleName = "android-phone-wallet-k")
final class ApiExecutor {
    private Handler mainHandler;
    private TaskScheduleService scheduleService;
    private boolean initialized = false;

    public ApiExecutor() {
        mainHandler = new Handler(Looper.getMainLooper());
        scheduleService = (TaskScheduleService) LauncherApplicationAgent
                .getInstance().getMicroApplicationContext().findServiceByInterface(TaskScheduleService.class.getName());
        initialized = true;
    }

    /**
     * Hands the task off and returns, and only the SYNC case runs it before returning. A
     * threadType that matches no case runs nothing. A null threadType makes the switch throw, and
     * that exception is wrapped in an ExecutionException like any other scheduling failure.
     */
    final void execute2(String threadType, RunApiTask task) throws ExecutionException {
        try {
            switch (threadType) {
                case RawJSApi.THREAD_TYPE_IO:
                    //IO
                    scheduleService.acquireExecutor(TaskScheduleService.ScheduleType.IO).execute(task);
                    break;
                case RawJSApi.THREAD_TYPE_UI:
                    //UI
                    mainHandler.post(task);
                    break;
                case RawJSApi.THREAD_TYPE_IDLE:
                    //IDLE
                    runOnWorker(task);
                    break;
                case RawJSApi.THREAD_TYPE_SYNC:
                    //SYNC
                    task.run();
                    break;
                case RawJSApi.THREAD_TYPE_URGENT:
                    scheduleService.acquireExecutor(TaskScheduleService.ScheduleType.URGENT).execute(task);
                    break;
                case RawJSApi.THREAD_TYPE_NETWORK:
                    scheduleService.acquireExecutor(TaskScheduleService.ScheduleType.RPC).execute(task);
                    break;
                case RawJSApi.THREAD_TYPE_ORDERED:
                    // The ordered executor receives the API name as a key along with the task.
                    scheduleService.acquireOrderedExecutor().submit(task.name, task);
                    break;
            }
        } catch (Exception e) {
            throw new ExecutionException("KJSApiExecutor run error", e);
        }
    }

    final void runOnWorker(Runnable runnable) {
        scheduleService.postToWorkerHandler(runnable, "KJSApiExecutor", 0);
    }

    @MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-k", BundleName = "android-phone-wallet-k")
    static final class RunApiTask implements Runnable {
        /**
         * One object is shared by all instances and built once in the static block, so every
         * failing task passes this same instance to onError.
         */
        private static final JSONObject errorResult = new JSONObject();
        private String name;
        private Runnable task;
        private RawJSApi.ApiResponse callback;

        static {
            errorResult.put("error", "rndb");
        }

        public RunApiTask(String name, RawJSApi.ApiResponse callback, Runnable task) {
            this.name = name;
            this.callback = callback;
            this.task = task;
        }

        @Override
        public final void run() {
            try {
                task.run();
            } catch (Exception e) {
                KLogger.e("RunApiTask", "run fail", e);
                callback.onError(errorResult);
            }
        }
    }
}
