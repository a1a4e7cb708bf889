/*
 * Wraps a node's event map and reads an event's action as a string through CKComponentUtils,
 * returning null when the map is null, empty or lacks the key.
 */
package com.dalvebex.cube.cubecore.api;

import com.dalvebex.cube.cubecore.component.CKComponentUtils;

import java.util.HashMap;
import java.util.Map;

public class CKNodeEvent {
    // 事件响应
    private Map<String, Object> events = new HashMap<String, Object>();

    public CKNodeEvent(Map<String, Object> events) {
        this.events = events;
    }

    public String getEventAction(String key) {
        if (!containsEvent(key)) {
            return null;
        }

        return CKComponentUtils.getStringValue(key, events);
    }

    public boolean containsEvent(String key) {
        if (events == null || events.isEmpty()) {
            return false;
        }
        return events.containsKey(key);
    }
}
