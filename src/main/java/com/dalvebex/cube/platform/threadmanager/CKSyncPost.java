package com.dalvebex.cube.platform.threadmanager;

/**
 * Runs a task posted to another thread and lets the poster wait until it has run.
 */
public class CKSyncPost {
    private final Runnable runnable;
    private boolean done = false;

    public CKSyncPost(Runnable runnable) {
        this.runnable = runnable;
    }

    public void run() {
        try {
            runnable.run();
        } finally {
            synchronized (this) {
                done = true;
                notifyAll();
            }
        }
    }

    public synchronized void waitRun() {
        while (!done) {
            try {
                wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
