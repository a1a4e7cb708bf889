/*
 * Listener that is given an app instance id when that instance is recycled.
 */
package com.dalvebex.cube.platform.handler;

/**
 * 容器生命周期回调
 */

public interface ICKHandlerLifeCircleListener {
    public void onInstanceRecycle(String appInstanceId);
}
