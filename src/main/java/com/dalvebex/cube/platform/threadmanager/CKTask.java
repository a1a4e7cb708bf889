/*
 * A Runnable that passes a stored long value to a native call and marks itself running for the
 * length of that call. Afterwards it asks the pool named in poolName to drop its queued wrapper.
 */
package com.dalvebex.cube.platform.threadmanager;

public class CKTask implements Runnable {
    private long func;
    private boolean cancle = false;
    public String poolName = "";
    public volatile boolean isRunning = false;
    public String key = null;

    public CKTask() {

    }

    public CKTask(String key, long func) {
        this.func = func;
        this.key = key;
    }

    public void setParam(long func) {
        this.func = func;
    }

    @Override
    public void run() {
        isRunning = true;
        callNativeTask(func, false, 0);
        isRunning = false;
        // With the default empty poolName, removal does nothing unless some pool is registered
        // under that name.
        if (poolName != null) {
            CKThreadManager.removeFuture(poolName, this);
        }
    }

    public boolean isCancle() {
        return cancle;
    }

    public void setCancle(boolean cancle) {
        this.cancle = cancle;
    }

    public static native void callNativeTask(long func, boolean bReturnValue, Object returnDes);

    public void setKey(String key) {
        this.key = key;
    }
}
