/*
 * Event payload that carries one boolean flag. The constructor sets it, and the setter can
 * overwrite it.
 */
package com.galdarix.hfapp.bean.login;

public class WeChatBindEvenBus {
    private boolean whether;

    public boolean isWhether() {
        return whether;
    }

    public void setWhether(boolean whether) {
        this.whether = whether;
    }

    public WeChatBindEvenBus(boolean whether) {
        this.whether = whether;
    }
}
