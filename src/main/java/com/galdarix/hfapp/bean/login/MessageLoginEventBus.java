/*
 * Event payload that carries a single boolean flag. The constructor sets it, and the setter can
 * change it later.
 */
package com.galdarix.hfapp.bean.login;

public class MessageLoginEventBus {

    private boolean whether;

    public MessageLoginEventBus(boolean whether) {
        this.whether = whether;
    }

    public boolean isWhether() {
        return whether;
    }

    public void setWhether(boolean whether) {
        this.whether = whether;
    }
}
