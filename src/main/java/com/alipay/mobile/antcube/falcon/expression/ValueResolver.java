/*
 * Contract for resolvers that each handle one kind of node in an expression walk.
 */
package com.alipay.mobile.antcube.falcon.expression;

/**
 * 用于解析表达式中的每一项
 */
interface ValueResolver {

    boolean canResolve(Object target, Class<?> targetType, String key);

    Object resolve(Object target, Class<?> targetType, String key);
}
