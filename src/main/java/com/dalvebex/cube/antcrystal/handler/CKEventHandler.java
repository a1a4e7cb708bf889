/*
 * Forwards engine events to the AntEvent logger. Each call to event builds one event under a fixed
 * event id and biz type "cubeengine" at logger level 2, records the engine version plus the
 * caller's type, subtype and message, and sends it at once.
 */
package com.dalvebex.cube.antcrystal.handler;

import com.alipay.mobile.common.logging.api.antevent.AntEvent;
import com.dalvebex.cube.cubebridge.CubeKit;
import com.dalvebex.cube.platform.handler.ICKEventListener;

import java.util.Map;

public class CKEventHandler implements ICKEventListener {
    private static final String EVENT_ACTION_ID = "1010106";
    private static CKEventHandler sEventHandler = new CKEventHandler();

    public static CKEventHandler getInstance() {
        return sEventHandler;
    }

    private CKEventHandler() {

    }

    @Override
    public void event(String type, String subType, String message, Map<String, Object> extraParameters) {
        AntEvent.Builder builder = new AntEvent.Builder();
        builder.setEventID(EVENT_ACTION_ID);
        builder.setBizType("cubeengine");
        builder.setLoggerLevel(2);
        builder.addExtParam("version", CubeKit.getVersion());
        builder.addExtParam("biz_name", type);
        builder.addExtParam("sub_name", subType);
        builder.addExtParam("message", message);
        // The extra map is flattened with toString into the single param1 value; a null map leaves
        // param1 out.
        if (extraParameters != null)
            builder.addExtParam("param1", extraParameters.toString());
        builder.build().send();
    }
}
