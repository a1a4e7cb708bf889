/*
 * Receives each location result as success flag, location JSON, code and message.
 */
package com.galdarix.hfapp.manager.hflocationmanager;

public interface LocationManagerListener {
    void backLocationMsg(boolean resultState, String locationMsg, int errorCode, String message);
}
