/*
 * Resolves a numeric path segment as an index into a JSONArray.
 */
package com.alipay.mobile.antcube.falcon.expression;

import com.dalvebex.cube.antcrystal.util.AntCubeLog;

import org.json.JSONArray;

public class JsonArrayValueResolver implements ValueResolver {

    @Override
    public boolean canResolve(Object target, Class<?> targetType, String key) {
        return target instanceof JSONArray;
    }

    @Override
    public Object resolve(Object target, Class<?> targetType, String key) {
        JSONArray jsonArray = (JSONArray) target;
        try {
            // A non-numeric key such as "a" throws NumberFormatException, which is logged and
            // gives null. An out-of-range index, like 3 in a three-element array, also gives null.
            int index = Integer.valueOf(key);
            if (index >= 0 && index < jsonArray.length()) {
                return jsonArray.opt(index);
            }
        } catch (Throwable e) {
            AntCubeLog.e("parse expression failed:", e);
        }
        return null;
    }
}
