/*
 * A static hub for choosing where a task runs: the Android main thread, a lazily created
 * low-priority background HandlerThread, a lazily created owned bridge HandlerThread, per-context
 * JSI handlers registered from outside, named executor pools, or native threads reached through
 * JNI. JSI routing takes two lookups: jsContexts maps a JS context ID to a thread ID, and
 * jsiPosters maps that thread ID to a Handler, with the owned bridge thread as fallback. Executor
 * agents register themselves through put, and tasks that finish in a pool come back through
 * removeFuture. Lazy handler creation and map updates share the class lock.
 */
package com.dalvebex.cube.platform.threadmanager;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.dalvebex.cube.platform.common.CKJNIObjectAllocate;
import com.dalvebex.cube.platform.common.CKLocalCache;
import com.dalvebex.cube.platform.util.CKLogUtil;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public class CKThreadManager {

    private static CKHandlerPoster mainPoster = null;

    private static Handler ownedJSIPoster = null;
    private static Map<Integer, Handler> falconJsiPosters = new ConcurrentHashMap<>();
    private static Map<Integer, Integer> falconBizCount = new ConcurrentHashMap<>();

    private static Map<Long, Handler> jsiPosters = new ConcurrentHashMap<>();
    private static Map<Long, Long> jsContexts = new ConcurrentHashMap<>();

    private static Handler backgroundPoster = null;

    /**
     * Keyed by pool name; registering a second agent under the same name replaces the first.
     */
    private static ConcurrentHashMap<String, CKExecutorAgent> executorServices = new ConcurrentHashMap<>();

    private static native void submitOnThread(int threadId, Runnable runnable);

    public static void runOnNativeThread(int nativeThreadID, Runnable runnable) {
        submitOnThread(nativeThreadID, runnable);
    }

    /**
     * run on Main thread(UI Thread).
     */
    public static void runOnUI(Runnable runnable) {
        // On the main thread the runnable runs inline before this returns; from any other thread
        // it is queued on the main Looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            getMainPoster().post(runnable);
        }
    }

    public static void put(String poolName, CKExecutorAgent executor) {
        executorServices.put(poolName, executor);
    }

    public static CKExecutorAgent get(String poolName) {
        return executorServices.get(poolName);
    }

    public static boolean removeFuture(String poolName, CKTask task) {
        // Returns false when the name is null, no agent is registered under it, or the task has no
        // queued wrapper.
        if (poolName == null) return false;
        boolean removed = false;
        CKExecutorAgent executor = get(poolName);
        if (executor != null) {
            removed = executor.removeFutrue(task);
        }
        return removed;
    }

    private static CKHandlerPoster getMainPoster() {
        // The second null check under the class lock stops two threads that both saw null from
        // each creating a poster.
        if (mainPoster == null) {
            synchronized (CKThreadManager.class) {
                if (mainPoster == null) {
                    mainPoster = new CKHandlerPoster(Looper.getMainLooper());
                }
            }
        }
        return mainPoster;
    }

    /**
     * 后台低优先级线程，用于跑后台任务
     */
    private static Handler getBackgroundPoster() {
        if (backgroundPoster == null) {
            synchronized (CKThreadManager.class) {
                if (backgroundPoster == null) {
                    // The process-level priority passed here and the Java thread priority are both
                    // set to their lowest values before the thread starts.
                    HandlerThread backgroundThread = new HandlerThread("com.cube.android.background", android.os.Process.THREAD_PRIORITY_LOWEST);
                    backgroundThread.setPriority(Thread.MIN_PRIORITY);
                    backgroundThread.start();
                    backgroundPoster = new Handler(backgroundThread.getLooper());
                }
            }
        }
        return backgroundPoster;
    }

    private static synchronized Handler getJSIPoster(long contextID) {
        return jsiPosters.get(contextID);
    }

    private static synchronized Handler getFalconJSIPoster(long instanceID) {
        return falconJsiPosters.get(instanceID);
    }

    public static synchronized void setJSIPoster(long contextId, Handler handler) {
        if (jsiPosters.get(contextId) == handler) {
            return;
        }
        jsiPosters.put(contextId, handler);
    }

    public static synchronized void removeJSIPoster(long contextID) {
        jsiPosters.remove(contextID);
    }

    public static synchronized void clearJSIPoster() {
        jsiPosters.clear();
    }

    public static synchronized void setJSContext(long jsContextID, long threadID) {
        CKLogUtil.i("init", "setJSContext contextID = " + jsContextID + " threadID = " + threadID);
        // Every call is logged, but the map is written only for a new context or a changed thread
        // ID.
        if (jsContexts.containsKey(jsContextID)
            && jsContexts.get(jsContextID) == threadID) {
            return;
        }
        jsContexts.put(jsContextID, threadID);
    }

    public static synchronized void removeJSContext(long jsContextID) {
        jsContexts.remove(jsContextID);
    }

    public static synchronized long getThreadID(long jsContextID) {
        // -1 marks an unmapped context; getJSIHandler checks for it before looking up a handler.
        long threadID = -1;
        if (jsContexts.containsKey(jsContextID)) {
            threadID = jsContexts.get(jsContextID);
        }
        CKLogUtil.d("init", "getThreadID contextID = " + jsContextID + " threadID = " + threadID);
        return threadID;
    }

    /**
     * For example, after setJSContext(5, 42) and setJSIPoster(42, h), context 5 resolves to thread
     * 42 and then to h. An unknown context gives -1 and then null.
     */
    private static synchronized Handler getJSIHandler(long jsContextID) {
        long threadID = getThreadID(jsContextID);
        Handler handler = null;
        if (threadID != -1) {
            handler = getJSIPoster(threadID);
        }
        return handler;
    }

    public static Handler getBridgePoster(long jsContextID) {
        // A context without both mappings falls back to the owned bridge thread, so this never
        // returns null.
        Handler handler = getJSIHandler(jsContextID);
        if (handler != null) {
            return handler;
        }

        CKLogUtil.d("CKJSBridge getBridgePoster jsContextID = " + jsContextID);
        return getOwnedJSIPoster();
    }


    public static Handler getOwnedJSIPoster() {
        if (ownedJSIPoster == null) {
            synchronized (CKThreadManager.class) {
                if (ownedJSIPoster == null) {
                    //创建一个拥有所有权的jsi线程
                    HandlerThread bridgeThread = new HandlerThread("cube.thread.bridge", android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY);
                    // The thread runs at urgent-display priority and is started before its Looper
                    // is read, because HandlerThread.getLooper returns null for a thread that is
                    // not alive.
                    bridgeThread.start();
                    ownedJSIPoster = new Handler(bridgeThread.getLooper());
                }
            }
        }

        return ownedJSIPoster;
    }


    /**
     * get a poster for js invoke.
     * others using getBridgePoster(long jsContextID)
     */
    public static Handler getBridgePoster() {
        return getOwnedJSIPoster();
    }

    /**
     * delayMillis > 0 时通过 Timer 延迟提交到线程池。
     */
    public static boolean runOnThreadAsync(final CKExecutorAgent executor, final CKTask task, final long delayMillis) {
        // A positive delay creates one daemon Timer per call. Its single job submits the task and
        // then cancels the timer, which ends the timer's thread. A zero or negative delay submits
        // the task at once. The method returns true in every case.
        if (delayMillis > 0) {
            final Timer timer = new Timer(true);
            timer.schedule(new TimerTask() {
                               @Override
                               public void run() {
                                   try {
                                       executor.submit(task);
                                   } finally {
                                       timer.cancel();
                                   }
                               }
                           },
                delayMillis);
        } else {
            executor.submit(task);
        }
        return true;
    }

    public static boolean runOnMainThreadAsync(final CKTask task, final long delayMillis, boolean isContinousTask) {
        // A positive delay is always posted. With no delay, the task runs inline on the main
        // thread; from other threads, a continuous task goes to the front of the queue and any
        // other task goes to the back.
        if (delayMillis > 0) {
            getMainPoster().async(task, delayMillis);
        } else {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                task.run();
            } else {
                if (isContinousTask) {
                    getMainPoster().asyncFront(task);
                } else {
                    getMainPoster().async(task, delayMillis);
                }
            }
        }
        return true;
    }

    public static boolean runOnBridgeThreadAsync(final long contextID, final CKTask task, final long delayMillis) {
        Handler handler = null;
        // A Handler registered in jsiPosters under contextID takes the task and ends the call.
        if ((handler = getJSIPoster(contextID)) != null) {
            handler.postDelayed(task,delayMillis);
            return true;
        } else {
            CKLogUtil.d("CKJSBridge runOnBridgeThreadAsync getJSIPoster is null.");
        }
        if ((handler = getFalconJSIPoster(contextID)) != null) {
            handler.postDelayed(task,delayMillis);
        }

        CKLogUtil.d("CKJSBridge runOnBridgeThreadAsync use getOwnedJSIPoster");
        // Reached whenever jsiPosters has no Handler under contextID; the owned bridge thread is
        // created here if it does not exist yet.
        getOwnedJSIPoster().postDelayed(task,delayMillis);

        return true;
    }

    public static boolean runOnBackgroundThread(final CKTask task) {
        return getBackgroundPoster().post(task);
    }

    public static boolean runOnMainThreadForceAsync(final CKTask task, final long delayMillis) {
        // Always queues, even when called from the main thread, so the caller returns before the
        // task runs.
        getMainPoster().async(task, delayMillis);
        return true;
    }

    public static boolean runOnMainThreadSync(final CKTask task) {
        // On the main thread the task runs inline. From any other thread it is wrapped in a
        // CKSyncPost, sent as a SYNC message, and then waitRun is called on that post.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
            return true;
        }
        final CKSyncPost post = new CKSyncPost(task);
        getMainPoster().sync(post);
        post.waitRun();
        return true;
    }

    public static boolean cancleTaskQueue(CKExecutorAgent executor) {
        return executor.cancleAll();
    }

    public static boolean cancelTaskWithKey(CKExecutorAgent executor, String key) {
        return executor.cancelTaskWithKey(key);
    }

    public static int unfinishedRunnableCount(CKExecutorAgent executor) {
        return executor.unfinishedRunnable();
    }

    public static void callFromNativeThreadExit(CKLocalCache localCache) {
        CKJNIObjectAllocate.callFromNativeThreadExit(localCache);
    }

    public static native long nativeRandomBridgeThread();

    public static native void nativeExitBridgeThread(long threadID);

    public static long randomBridgeThread() {
        return nativeRandomBridgeThread();
    }

    public static void exitBridgeThread(long threadID) {
        nativeExitBridgeThread(threadID);
    }

    public static boolean isMainThread() {
        // A thread without a Looper gets null from myLooper, so it reports false.
        return (Looper.getMainLooper() == Looper.myLooper() ? true : false);
    }

    public static int activeProcessorCount() {
        // Caps the count at 8: a 12-core device gives 8, and a 4-core device gives 4.
        return Runtime.getRuntime().availableProcessors() <= 8
            ? Runtime.getRuntime().availableProcessors()
            : 8;
    }




    /**
     * Roles passed to CKExecutorAgent. Layout, Render and Paint raise thread priority to the
     * maximum, IDLE lowers it to the minimum, and every other role gets normal priority.
     */
    public static final int Role_TPL_Bridge = 1;
    public static final int Role_Layout = 2;
    public static final int Role_Render = 3;
    public static final int Role_Paint = 4;
    public static final int Role_NETWORK = 5;
    public static final int Role_Background = 6;
    public static final int Role_Canvas = 7;
    public static final int Role_IDLE = 8;
}
