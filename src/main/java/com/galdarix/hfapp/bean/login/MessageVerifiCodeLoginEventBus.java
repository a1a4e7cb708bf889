/*
 * Event payload that carries a single boolean flag. The constructor sets it, and the setter can
 * change it later on.
 */
package com.galdarix.hfapp.bean.login;

public class MessageVerifiCodeLoginEventBus {
    
    private boolean whether;

    public MessageVerifiCodeLoginEventBus(boolean whether) {
        this.whether = whether;
    }

    public boolean isWhether() {
        return whether;
    }

    public void setWhether(boolean whether) {
        this.whether = whether;
    }
}
