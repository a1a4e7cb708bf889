/*
 * Event payload that carries one boolean flag. The constructor sets it, and the setter can
 * overwrite it later.
 */
package com.galdarix.hfapp.bean.my;

public class MessageMyChangePasswordEvenBus {
    private boolean whether;

    public boolean isWhether() {
        return whether;
    }

    public void setWhether(boolean whether) {
        this.whether = whether;
    }

    public MessageMyChangePasswordEvenBus(boolean whether) {
        this.whether = whether;
    }
}
