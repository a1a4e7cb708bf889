/*
 * Pairs a submitted CKTask with the executor's Future. The agent cancels tasks and checks
 * completion through the Future, and reads the task's running flag directly.
 */
package com.dalvebex.cube.platform.threadmanager;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class CKRunnableFuture implements Future {
    public Future future = null;
    public CKTask task = null;
    private long runnableID;

    @Override
    public Object get() {
        return null;
    }

    @Override
    public Object get(long timeout, TimeUnit unit) {
        return null;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning){
        return future.cancel(mayInterruptIfRunning);
    }

    @Override
    public boolean isDone() {
        return future.isDone();
    }

    /**
     * Reads the volatile flag that CKTask sets around its native call; it can disagree with isDone
     * while the task is finishing.
     */
    public boolean isRunning() {
        return task.isRunning;
    }

    public void setRunnableID(int runnableID) {
        this.runnableID = runnableID;
    }

    public long getRunnableID(){
        return runnableID;
    }
}
