/*
 * Forwards engine events to the client logging framework under one fixed event id with biz type
 * "cubeengine", through a process-wide singleton.
 */
package com.alipay.mobile.antcube.handler;

import com.alipay.mobile.common.logging.api.antevent.AntEvent;
import com.dalvebex.cube.cubebridge.CubeKit;
import com.dalvebex.cube.platform.handler.ICKEventListener;

import java.util.Map;

public class CKEventHandler implements ICKEventListener {

    private static final String EVENT_ACTION_ID = "1010106";
    private static CKEventHandler sEventHandler = new CKEventHandler();

    private CKEventHandler() {

    }

    public static CKEventHandler getInstance() {
        return sEventHandler;
    }

    @Override
    public void event(String bizName, String subName, String message, Map<String, Object> param) {

        AntEvent.Builder builder = new AntEvent.Builder();

        builder.setEventID(EVENT_ACTION_ID);
        builder.setBizType("cubeengine");
        builder.setLoggerLevel(2);

        // Every event carries the engine version plus the caller's biz name, sub name and message
        // as ext params.
        builder.addExtParam("version", CubeKit.getVersion());
        builder.addExtParam("biz_name", bizName);
        builder.addExtParam("sub_name", subName);
        builder.addExtParam("message", message);
        // The whole param map is flattened with toString into a single param1 value, so its
        // entries arrive as one string rather than separate params. A null map just omits param1.
        if (param != null) {
            builder.addExtParam("param1", param.toString());
        }
        builder.build().send();
    }
}
