package com.dalvebex.cube.platform.util;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Data conversions for handing options to the engine.
 */
public class CKDataUtil {

    /** The bundle's entries as a map; a null bundle gives an empty map. */
    public static Map<String, Object> bundle2Map(Bundle bundle) {
        Map<String, Object> map = new HashMap<>();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                map.put(key, bundle.get(key));
            }
        }
        return map;
    }
}
