package com.alipay.message.sdk.dynamic;

import com.alipay.message.annotations.ThreadMode;

import java.lang.reflect.Method;

/**
 * One @Subscribe method of a subscriber class: the event it takes, its thread mode and whether it
 * also takes sticky events posted before its subscriber registered.
 */
public class InvokeMethodInfo {
    private final Method method;
    private final String event;
    private final ThreadMode threadMode;
    private final boolean sticky;

    public InvokeMethodInfo(Method method, String event, ThreadMode threadMode, boolean sticky) {
        this.method = method;
        this.event = event;
        this.threadMode = threadMode;
        this.sticky = sticky;
    }

    public Method getMethod() {
        return method;
    }

    public String getEvent() {
        return event;
    }

    public ThreadMode getThreadMode() {
        return threadMode;
    }

    public boolean isSticky() {
        return sticky;
    }

    @Override
    public String toString() {
        return event + "->" + method.getDeclaringClass().getSimpleName() + "." + method.getName()
                + "(" + threadMode + (sticky ? ",sticky" : "") + ")";
    }
}
