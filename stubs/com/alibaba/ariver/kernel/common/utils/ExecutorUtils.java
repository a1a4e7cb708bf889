// Stand-in for the mini-program container's com.alibaba.ariver.kernel.common.utils.ExecutorUtils (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the executor helpers
package com.alibaba.ariver.kernel.common.utils;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs work on the main thread (UI kinds) or on a background pool (the other kinds). */
public class ExecutorUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    private static final Executor MAIN_EXECUTOR = r -> MAIN.post(r);

    public static final RVExecutorService SERVICE = type -> type == ExecutorType.UI ? MAIN_EXECUTOR : POOL;

    public static void runOnMain(Runnable r) {
        MAIN.post(r);
    }

    public static void runOnMain(Runnable r, long delayMillis) {
        MAIN.postDelayed(r, delayMillis);
    }

    public static void execute(ExecutorType type, Runnable r) {
        SERVICE.getExecutor(type).execute(r);
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
