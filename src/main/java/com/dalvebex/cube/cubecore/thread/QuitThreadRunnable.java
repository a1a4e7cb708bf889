/*
 * Runnable that, when run, calls quit on the handler thread it was built with, stopping that
 * thread's looper.
 */
package com.dalvebex.cube.cubecore.thread;

class QuitThreadRunnable implements Runnable {
    final CKFalconThreadManager manager;
    final CKFalconHandlerThread thread;

    QuitThreadRunnable(CKFalconThreadManager manager, CKFalconHandlerThread thread) {
        this.manager = manager;
        this.thread = thread;
    }

    @Override
    public void run() {
        thread.quit();
    }
}
