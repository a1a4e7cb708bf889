/*
 * Event payload that carries a single boolean flag. The constructor sets it, and the setter can
 * change it later.
 */
package com.galdarix.hfapp.bean.information;

public class MessageInformationReadEventBus {

    private boolean whether;

    public MessageInformationReadEventBus(boolean whether) {
        this.whether = whether;
    }

    public boolean isWhether() {
        return whether;
    }

    public void setWhether(boolean whether) {
        this.whether = whether;
    }
}
