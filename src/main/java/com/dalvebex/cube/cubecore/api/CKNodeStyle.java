/*
 * Wraps a node's style map with typed reads: each returns null or the given default when the map
 * is null, empty or lacks the key, and otherwise delegates conversion to CKComponentUtils.
 */
package com.dalvebex.cube.cubecore.api;

import com.dalvebex.cube.cubecore.component.CKComponentUtils;

import java.util.HashMap;
import java.util.Map;

public class CKNodeStyle {
    // 样式信息
    private Map<String, Object> styles = new HashMap<String, Object>();

    public CKNodeStyle(Map<String, Object> styles) {
        // Stores the given map as is, replacing the initial empty map; a null map makes every
        // lookup treat the key as absent.
        this.styles = styles;
    }

    public String getStringStyle(String key) {
        if (!containsStyle(key)) {
            return null;
        }
        return CKComponentUtils.getStringValue(key, styles);
    }

    public boolean getBoolStyle(String key, boolean defValue) {
        if (!containsStyle(key)) {
            return defValue;
        }
        return CKComponentUtils.parseBooleanValue(key, defValue, styles);
    }

    public int getIntStyle(String key, int defValue) {
        if (!containsStyle(key)) {
            return defValue;
        }
        return CKComponentUtils.getIntValue(key, defValue, styles);
    }

    public Object getStyle(String key) {
        if (!containsStyle(key)) {
            return null;
        }
        // A key mapped to null yields null, just like a missing key.
        return styles.get(key);
    }

    public boolean containsStyle(String key) {
        if (styles == null || styles.isEmpty()) {
            return false;
        }
        return styles.containsKey(key);
    }
}
