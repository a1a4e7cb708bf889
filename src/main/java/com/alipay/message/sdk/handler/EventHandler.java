/*
 * Strategy deciding on which thread an event runnable is executed.
 */
package com.alipay.message.sdk.handler;

public interface EventHandler {

    void handleEvent(Runnable runnable) ;
}
