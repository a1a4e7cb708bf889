/*
 * Turns each Cube event into an ariver behavior event under the fixed seed id cube_internal and
 * hands it to the EventTracker obtained from RVProxy. The app and page instance ids in infos
 * select the target Node through CubeUtils.getTargetNode. eventType becomes the behavior type,
 * subType its param and content the message attribute.
 */
package com.mpaas.mriver.engine.cube.adaptor;

import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.api.track.Event;
import com.alibaba.ariver.kernel.api.track.EventAttr;
import com.alibaba.ariver.kernel.api.track.EventTracker;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.dalvebex.cube.platform.handler.ICKEventListener;
import com.mpaas.mriver.engine.cube.utils.CubeUtils;

import java.util.Map;

public class EventHandlerAdapter implements ICKEventListener {

    private static final String TAG = "NebulaX.AriverEngine:EventHandlerAdapter";

    /**
     * Cube Internal
     */
    private static final String SEED_ID = "cube_internal";

    @Override
    public void event(String eventType, String subType, String content, Map<String, Object> infos) {
        RVLogger.d(TAG, "eventType " + eventType + ", subType " + subType + ", message " + content + ", params"+ infos);

        // Both ids stay null when infos is null or lacks the keys; they are still passed to
        // getTargetNode, and the event is still sent with whatever node comes back.
        String appId = null;
        String pageId = null;
        if (infos != null) {
            Object mapAppInstanceId = infos.get("PARAM_KEY_APP_INSTANCE");
            // toString lets the map hold any object type for the id, not only a String.
            appId = mapAppInstanceId != null ? mapAppInstanceId.toString() : null;
            Object mapPageInstanceId = infos.get("PARAM_KEY_PAGE_INSTANCE");
            pageId = mapPageInstanceId != null ? mapPageInstanceId.toString() : null;
        }
        Node targetNode = CubeUtils.getTargetNode(appId, pageId);
        RVLogger.d(TAG, "TargetNode: " + targetNode);
        Event.Behavior behavior = new Event.Behavior(SEED_ID);
        behavior.setType(eventType).setParam(subType).putAttr(EventAttr.Key_message, content);
        RVProxy.get(EventTracker.class).event(targetNode, behavior);
    }

}
