/*
 * Shares a small pool of handler threads among instances by load. acquireThread counts one more
 * user on the least-loaded slot and starts that slot's thread if needed. releaseThread counts one
 * down on the slot named by the instance's thread id, and when the total reaches zero it quits
 * every thread and empties its slot, so the next acquire starts fresh threads. Both entry points
 * are synchronized on the singleton.
 */
package com.dalvebex.cube.cubecore.thread;

import com.dalvebex.cube.cubecore.api.CKFalconInstance;

public class CKFalconThreadManager {
    private final int[] threadPayload;
    private int totalPayload = 0;
    private final CKFalconHandlerThread[] threads;

    private static final int MAX_THREAD_COUNT = 5;
    private static final String THREAD_NAME = "CubeWorkerThread_";

    private CKFalconThreadManager() {

        int processorCount = Runtime.getRuntime().availableProcessors();
        // Pool size is the processor count capped at MAX_THREAD_COUNT; for example, 8 cores give 5
        // slots and 2 cores give 2.
        threads = new CKFalconHandlerThread[processorCount > MAX_THREAD_COUNT ? MAX_THREAD_COUNT : processorCount];
        threadPayload = new int[threads.length];
    }

    public synchronized CKFalconHandlerThread acquireThread(CKFalconInstance instance) {
        int min = threadPayload[0];
        int index = 0;
        // Ties go to the lowest index, because only a strictly smaller count moves the choice;
        // loads [2,1,1] pick slot 1.
        for (int i = 0, length = threadPayload.length; i < length; ++i) {
            if (threadPayload[i] < min) {
                min = threadPayload[i];
                index = i;
            }
        }
        ++threadPayload[index];
        ++totalPayload;

        return ensureThread(index);
    }

    public synchronized void releaseThread(CKFalconInstance instance) {
        int threadId = instance.getThreadId();
        // Ids outside the pool are ignored, and both counters stay unchanged.
        if (threadId < 0 || threadId >= threadPayload.length) {
            return;
        }

        --threadPayload[threadId];
        --totalPayload;

        if (totalPayload == 0) {
            releasePool();
        }
    }

    private void releasePool() {
        for (int i = 0; i < threads.length; ++i) {
            CKFalconHandlerThread thread = threads[i];
            if (thread != null) {

                try {
                    thread.quitSafely();
                } catch (Exception e) {
                    // the thread is dropped either way
                }

                threads[i] = null;
            }
        }
    }

    private CKFalconHandlerThread ensureThread(int index) {
        CKFalconHandlerThread thread = threads[index];
        if (thread != null) {
            return thread;
        }

        thread = new CKFalconHandlerThread(THREAD_NAME + index);
        thread.setThreadId(index);
        thread.start();
        threads[index] = thread;
        return thread;
    }


    private static final class Holder {
        private static final CKFalconThreadManager INSTANCE = new CKFalconThreadManager();
    }

    public static CKFalconThreadManager getInstance() {
        return Holder.INSTANCE;
    }

}
