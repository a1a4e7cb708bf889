/*
 * Extends the component contract with hooks for frame updates, adapter lookup by integer tag and
 * base property updates, and adds two reserved data keys.
 */
package com.dalvebex.cube.platform.component;

public interface ICKComponentProtocolInternal extends ICKComponentProtocol {

    public static final String KEY_WIDGET_EVENT = "ckPrivateComEvent";
    public static final String KEY_ACCESSIBILITY = "ckAccessibility";

    void didFrameUpdated();

    public Object getAdapter(int tag);

    void updateBaseProperty(String key, Object value);
}
