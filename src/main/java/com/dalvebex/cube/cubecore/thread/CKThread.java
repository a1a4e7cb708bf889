/*
 * Starts a new Java thread that passes the callback value, thName and context to
 * CKRunLoopJNI.callNativeFunc. Each thread is named from thName plus a shared counter, so the
 * first two calls with "render" give render0 and render1.
 */
package com.dalvebex.cube.cubecore.thread;

import com.dalvebex.cube.cubecore.jni.CKRunLoopJNI;

import java.util.concurrent.atomic.AtomicInteger;

public class CKThread {
    static AtomicInteger counter = new AtomicInteger();

    public static void start(String thName, Object context, long callback, int defType) {

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                CKRunLoopJNI.callNativeFunc(callback, thName, context);
            }
        }, thName + counter.getAndIncrement());
        // defType values other than 0, 1 and 2 keep the priority inherited from the calling
        // thread.
        if (defType == 0) {
            //NORMAL
            thread.setPriority(Thread.NORM_PRIORITY);
        } else if (defType == 1) {
            //THREAD_PRIORITY_MIN
            thread.setPriority(Thread.MIN_PRIORITY);
        } else if (defType == 2) {
            //THREAD_PRIORITY_MAX
            thread.setPriority(Thread.MAX_PRIORITY);
        }
        thread.start();
    }

}
