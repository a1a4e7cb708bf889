/*
 * Runs each event runnable on the caller's thread and ignores null.
 */
package com.alipay.message.sdk.handler;

public class DefaultEventHandler implements EventHandler {
    @Override
    public void handleEvent(Runnable runnable) {
        if(runnable == null)
            return;

        runnable.run();
    }


}
