/*
 * Holds one node's data: id, optional offsets, frame rectangle, and wrappers for its attribute,
 * event and style maps. Each map setter wraps the given map in a new wrapper; attributes start as
 * an empty wrapper over an immutable map, while events and styles stay null until set.
 */
package com.dalvebex.cube.cubecore.api;

import android.graphics.RectF;

import com.dalvebex.cube.cubecore.component.CKComponentUtils;

import java.util.Collections;
import java.util.Map;

// Node/Component Data
public class CKNode {
    private String nodeId = "";

    /**
     * Boxed offsets stay null until set.
     */
    private Float offsetX;

    private Float offsetY;

    private RectF rect = new RectF();

    // Node 属性
    private CKNodeAttributes attributes = new CKNodeAttributes(Collections.<String, Object>emptyMap());

    // 事件响应
    private CKNodeEvent events;

    // 样式信息
    private CKNodeStyle styles;

    public void setAttributes(Map<String, Object> attributes) {
        this.attributes = new CKNodeAttributes(attributes);
    }

    public CKNodeAttributes getAttributes() {
        return this.attributes;
    }

    public CKNodeEvent getEvents() {
        return events;
    }

    public void setEvents(Map<String, Object> events) {
        this.events = new CKNodeEvent(events);
    }

    public void setRect(Map<String, Object> frame) {
        // Writes into the current RectF rather than replacing it; after setRect(RectF) that is the
        // caller's object, which changes too. Missing keys become 0.
        this.rect.left = CKComponentUtils.getFloatValue("left", 0, frame);
        this.rect.right = CKComponentUtils.getFloatValue("right", 0, frame);
        this.rect.top = CKComponentUtils.getFloatValue("top", 0, frame);
        this.rect.bottom = CKComponentUtils.getFloatValue("bottom", 0, frame);
    }

    public void setRect(RectF rect) {
        this.rect = rect;
    }

    public CKNodeStyle getStyles() {
        return this.styles;
    }

    public RectF getRect() {
        return this.rect;
    }

    public void setStyles(Map<String, Object> styles) {
        this.styles = new CKNodeStyle(styles);
    }

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public void setOffsetX(Float offsetX){
        this.offsetX = offsetX;
    }
    public void setOffsetY(Float offsetY){
        this.offsetY = offsetY;
    }

    public Float getOffsetX() {
        return offsetX;
    }

    public Float getOffsetY() {
        return offsetY;
    }
}
