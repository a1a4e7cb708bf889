package com.dalvebex.cube.platform.handler;

import java.util.Map;

/**
 * Receives engine events (type, sub type, message, extra parameters).
 */
public interface ICKEventListener {

    void event(String type, String subType, String message, Map<String, Object> extraParameters);
}
