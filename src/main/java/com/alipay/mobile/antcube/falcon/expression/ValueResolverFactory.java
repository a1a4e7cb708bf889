/*
 * Holds a fixed list of resolvers and hands a path segment to the first one that accepts the
 * current node.
 */
package com.alipay.mobile.antcube.falcon.expression;

import java.util.ArrayList;
import java.util.List;

final class ValueResolverFactory {

    private static List<ValueResolver> valueResolvers;

    static {
        // Dispatch is first match in list order. A node matching neither JSON type, or a null
        // target or key, gives null.
        valueResolvers = new ArrayList<ValueResolver>(2);
        valueResolvers.add(new JsonObjectValueResolver());
        valueResolvers.add(new JsonArrayValueResolver());
    }

    public static Object getValue(Object target, String key) {
        if (target == null || key == null) return null;
        Class<?> targetType = target.getClass();
        for (ValueResolver valueResolver : valueResolvers) {
            if (valueResolver.canResolve(target, targetType, key)) {
                return valueResolver.resolve(target, targetType, key);
            }
        }
        return null;
    }

}
