/*
 * Describes one UI event from a rendered card: the element reference, event name, bound data,
 * element parameters and the node it came from.
 */
package com.dalvebex.cube.antcrystal.api;

import com.dalvebex.cube.cubecore.api.CKNode;

import java.util.Map;

public class CubeEvent {

    /**
     * Known values for `eventName`.
     */
    public static final String CK_MINI_EVENT_NAME_CLICK = "click";
    public static final String CK_MINI_EVENT_NAME_DOUBLE_CLICK = "doubleclick";
    public static final String CK_MINI_EVENT_NAME_LONG_PRESS = "longpress";
    public static final String CK_MINI_EVENT_NAME_LINK_CLICK = "clicklink";

    /**
     * Public fields can be reassigned directly, so the getters return whatever value they
     * currently hold.
     */
    public String elementRef;
    public String eventName;
    public String bindData;
    public Map<String, Object> elementParams;
    /**
     * Kept private, unlike the other fields, and set only by the constructor.
     */
    private CKNode node;

    public CubeEvent(String elementRef, String eventName, String bindData, Map<String, Object> elementParams, CKNode node) {
        this.elementRef = elementRef;
        this.eventName = eventName;
        this.bindData = bindData;
        this.elementParams = elementParams;
        this.node = node;
    }


    public String getEventName() {
        return eventName;
    }

    public String getBindData() {
        return bindData;
    }

    public String getElementRef() {
        return elementRef;
    }

    public Map<String, Object> getElementParams() {
        return elementParams;
    }

    public CKNode getNode() {
        return node;
    }
}
