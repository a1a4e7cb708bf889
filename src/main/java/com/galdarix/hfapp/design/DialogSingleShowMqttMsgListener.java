package com.galdarix.hfapp.design;

/**
 * Single-button callback shared by DialogSingleShowMqttMsg and HFPermissionsDescription.
 */
public interface DialogSingleShowMqttMsgListener {
    /**
     * View listener.
     * button click to do something
     */
    void buttonClick();

}
