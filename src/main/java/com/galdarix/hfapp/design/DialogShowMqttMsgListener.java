package com.galdarix.hfapp.design;

/**
 * Click callbacks for DialogShowMqttMsg. The dialog stays open after either call.
 */
public interface DialogShowMqttMsgListener {
    /**
     * View listener.
     * confirm button click
     */
    void confirm();

    /**
     * View listener.
     * cancel button click
     */
    void cancel();
}
