/*
 * Runs CKTask objects on a named thread pool and queues a wrapper for each submitted task, so
 * tasks can later be cancelled, counted or removed. The constructor picks a thread priority from
 * the role, builds the executor and registers the agent with CKThreadManager under its pool name.
 * Each submitted task is tagged with that name, and when it finishes it calls back through
 * CKThreadManager.removeFuture into removeFutrue to drop its wrapper.
 */
package com.dalvebex.cube.platform.threadmanager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class CKExecutorAgent {
    /**
     * A wrapper stays here until its task removes itself after running, a cancel call drops it, or
     * shutdownNow clears the queue. The concurrent queue lets worker threads remove entries while
     * other threads iterate.
     */
    private ConcurrentLinkedQueue<CKRunnableFuture> futures = new ConcurrentLinkedQueue<>();
    private ExecutorService service;
    private String poolName;

    public CKExecutorAgent(int role, String poolName, int poolSize) {
        this.poolName = poolName;
        int priority = priorityByRole(role);
        CKThreadFactory threadFactory = new CKThreadFactory(poolName, priority);
        // A pool size of 1 gives a single-thread executor, and 2 up to Integer.MAX_VALUE - 1 gives
        // a fixed pool. A zero, negative or MAX_VALUE size leaves service null.
        if (poolSize == 1) {
            service = Executors.newSingleThreadExecutor(threadFactory);
        } else if (poolSize > 1 && poolSize < Integer.MAX_VALUE) {
            service = Executors.newFixedThreadPool(poolSize, threadFactory);
        }
        CKThreadManager.put(this.poolName, this);
    }

    public void shutdownNow() {
        for (CKRunnableFuture runnableFuture : futures) {
            runnableFuture.cancel(true);
        }
        futures.clear();
        if (service != null) {
            service.shutdownNow();
        }
    }

    /**
     * This is synchronized together with removeFutrue, so a task that finishes before add runs
     * still waits in removeFutrue until its wrapper is queued. A Runnable that is not a CKTask
     * fails the cast, the exception is printed, and the returned wrapper is never queued.
     */
    public synchronized Future<?> submit(Runnable task) {
        CKRunnableFuture ckRunnableFuture = new CKRunnableFuture();
        try {
            ckRunnableFuture.task = (CKTask) task;
            ckRunnableFuture.task.poolName = poolName;
            ckRunnableFuture.future = service.submit(task);
            futures.add(ckRunnableFuture);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ckRunnableFuture;
    }

    /**
     * cancel(false) succeeds only for tasks that have not started; those are flagged and dropped.
     * A running task is flagged and kept, so it can remove itself when done. A task that is
     * neither has already finished and is dropped. The return value reflects only the last wrapper
     * examined.
     */
    boolean cancleAll() {
        boolean cancelled = false;
        List<CKRunnableFuture> deleteList = new ArrayList<>();
        for (CKRunnableFuture future : futures) {
            cancelled = future.cancel(false);
            if (cancelled) {
                future.task.setCancle(true);
                deleteList.add(future);
            } else {
                if (future.isRunning()) {
                    future.task.setCancle(true);
                } else {
                    deleteList.add(future);
                }
            }
        }
        for (CKRunnableFuture done : deleteList) {
            futures.remove(done);
        }
        return cancelled;
    }

    /**
     * Applies the cancleAll rules only to wrappers whose task key equals key, which must not be
     * null.
     */
    boolean cancelTaskWithKey(String key) {
        List<CKRunnableFuture> deleteList = new ArrayList<>();
        boolean cancelled = false;
        for (CKRunnableFuture future : futures) {
            if (key.equals(future.task.key)) {
                cancelled = future.cancel(false);
                if (cancelled) {
                    future.task.setCancle(true);
                    deleteList.add(future);
                } else {
                    if (future.isRunning()) {
                        future.task.setCancle(true);
                    } else {
                        deleteList.add(future);
                    }
                }
            }
        }
        for (CKRunnableFuture done : deleteList) {
            futures.remove(done);
        }
        return cancelled;
    }

    public boolean isRunning() {
        for (CKRunnableFuture future : futures) {
            // An entry counts as active when its task flag says running or its executor future is
            // not done. For example, a queued task has isRunning false and isDone false, so it
            // counts.
            if (!(!future.isRunning() && future.isDone())) {
                return true;
            }
        }
        return false;
    }

    int unfinishedRunnable() {
        int i = 0;
        for (CKRunnableFuture future : futures) {
            if (!(!future.isRunning() && future.isDone())) {
                i++;
            }
        }
        return i;
    }

    public synchronized boolean removeFutrue(CKTask task) {
        boolean removed = false;
        CKRunnableFuture futureTask = null;
        for (CKRunnableFuture future : futures) {
            if (future.task == task) {
                futureTask = future;
                break;
            }
        }
        if (futureTask != null) {
            removed = futures.remove(futureTask);
        }
        return removed;
    }


    /**
     * Roles with no case here, such as Role_TPL_Bridge and Role_Canvas, keep NORM_PRIORITY.
     */
    private int priorityByRole(int role) {
        int rolePriority = Thread.NORM_PRIORITY;
        switch (role) {
            case CKThreadManager.Role_Layout:
            case CKThreadManager.Role_Render:
            case CKThreadManager.Role_Paint: {
                rolePriority = Thread.MAX_PRIORITY;
                break;
            }
            case CKThreadManager.Role_NETWORK:
            case CKThreadManager.Role_Background: {
                rolePriority = Thread.NORM_PRIORITY;
                break;
            }
            case CKThreadManager.Role_IDLE: {
                rolePriority = Thread.MIN_PRIORITY;
                break;
            }

        }
        return rolePriority;
    }
}
