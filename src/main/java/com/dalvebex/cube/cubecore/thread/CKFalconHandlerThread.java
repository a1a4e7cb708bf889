package com.dalvebex.cube.cubecore.thread;

import android.os.HandlerThread;

public class CKFalconHandlerThread extends HandlerThread {

    private int threadId;


    public CKFalconHandlerThread(String name) {
        super(name);
    }

    /**
     * Constructs a new CKFalconHandlerThread with a specified priority.
     *
     * @param name     Used to identify this thread.
     * @param priority Priority value for this thread. See {@link android.os.Process}.
     */
    public CKFalconHandlerThread(String name, int priority) {
        super(name, priority);
    }

    /**
     * Returns the pool slot index assigned by the manager instead of the OS thread id; 0 until
     * set.
     */
    @Override
    public int getThreadId() {
        return threadId;
    }

    /**
     * Package-private, so only classes in this package can assign the slot.
     */
    void setThreadId(int threadId) {
        this.threadId = threadId;
    }
}
