/*
 * Logs each Cube exception, then resolves the app and page instance ids it carries to a Node
 * through CubeUtils.getTargetNode, and logs a second error when no node is found.
 */
package com.mpaas.mriver.engine.cube.adaptor;

import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.api.track.EventTracker;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.dalvebex.cube.platform.handler.CKException;
import com.dalvebex.cube.platform.handler.ICKExceptionHandler;
import com.mpaas.mriver.engine.cube.utils.CubeUtils;

/**
 * @Description：监听 Exception 信息上报
 */
public class ExceptionHandlerAdapter implements ICKExceptionHandler {

    private static final String TAG = "NebulaX.AriverEngine:ExceptionHandlerAdapter";

    @Override
    public void error(CKException exception) {
        RVLogger.e(TAG, "cube error  " + exception);
        // The first log runs before this check, so a null exception produces both the "cube error
        // null" line and this one, then returns without a lookup.
        if (null == exception) {
            RVLogger.e(TAG, "cube null exception ");
            return;
        }
        Node node = null;
        String appId = exception.getAppInstanceId();
        String pageId = exception.getPageInstanceId();
        node = CubeUtils.getTargetNode(appId, pageId);
        EventTracker eventTracker = RVProxy.get(EventTracker.class);
        if (null == node) {
            RVLogger.e(TAG, "cube error  not exist node ");
        }
    }
}
