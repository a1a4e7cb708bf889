/*
 * Resolves a path segment as a key of a JSONObject; opt gives null for an absent key, which ends
 * the walk in Expression.
 */
package com.alipay.mobile.antcube.falcon.expression;

import org.json.JSONObject;

public final class JsonObjectValueResolver implements ValueResolver {

    @Override
    public boolean canResolve(Object target, Class<?> targetType, String key) {
        return target instanceof JSONObject;
    }

    @Override
    public Object resolve(Object target, Class<?> targetType, String key) {
        return ((JSONObject) target).opt(key);
    }

}
