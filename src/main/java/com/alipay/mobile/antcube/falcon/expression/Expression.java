/*
 * Walks a JSON tree along a path expression, looking up each path segment in turn through
 * ValueResolverFactory and returning the last value found, or null.
 */
package com.alipay.mobile.antcube.falcon.expression;

import android.text.TextUtils;

import java.util.StringTokenizer;

/**
 * 支持表达式
 */
public final class Expression {

    private static final String DELIMITER = "$.[]";

    public static Object getValue(Object element, String expression) {
        if (element == null || TextUtils.isEmpty(expression)) return null;
        // With delimiters returned as tokens, "$.a[0]" yields $ . a [ 0 ], so only a and 0 reach
        // the resolvers.
        StringTokenizer st = new StringTokenizer(expression, DELIMITER, true);
        while (st.hasMoreTokens()) {
            final String token = st.nextToken();
            if (token.length() == 1 && DELIMITER.indexOf(token.charAt(0)) >= 0)
                continue;
            element = ValueResolverFactory.getValue(element, token);
            if (element == null) {
                break;
            }
        }
        return element;
    }

}
