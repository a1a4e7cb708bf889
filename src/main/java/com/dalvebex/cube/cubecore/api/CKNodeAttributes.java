/*
 * Wraps a node's attribute map with typed reads, returning null or the caller's default when the
 * key is absent and delegating conversion to CKComponentUtils when it is present.
 */
package com.dalvebex.cube.cubecore.api;

import com.dalvebex.cube.cubecore.component.CKComponentUtils;

import java.util.HashMap;
import java.util.Map;

public class CKNodeAttributes {
    // Node 属性
    private Map<String, Object> attributes = new HashMap<String, Object>();

    public CKNodeAttributes(Map<String, Object> attributes) {
        // Stores the given map as is, replacing the initial empty map; a null map is kept, so
        // getAttributes can return null while the lookups treat it as empty.
        this.attributes = attributes;
    }

    public String getStringAttr(String key) {
        if (!containsAttr(key)) {
            return null;
        }
        return CKComponentUtils.getStringValue(key, attributes);
    }

    public boolean getBoolAttr(String key, boolean defValue) {
        if (!containsAttr(key)) {
            return defValue;
        }
        return CKComponentUtils.parseBooleanValue(key, defValue, attributes);
    }

    public int getIntAttr(String key, int defValue) {
        if (!containsAttr(key)) {
            return defValue;
        }
        return CKComponentUtils.getIntValue(key, defValue, attributes);
    }

    public Object getAttr(String key) {
        if (!containsAttr(key)) {
            return null;
        }
        // A key mapped to null returns null, the same as an absent key.
        return attributes.get(key);
    }

    public boolean containsAttr(String key) {
        if (attributes == null || attributes.isEmpty()) {
            return false;
        }
        return attributes.containsKey(key);
    }

    public Map<String, Object> getAttributes() {
        return attributes;
    }
}
