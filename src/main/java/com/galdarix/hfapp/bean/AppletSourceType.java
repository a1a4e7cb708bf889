package com.galdarix.hfapp.bean;

/**
 * Kinds of applet by HFAppletBean.sourceType: 10 (also when unset) a mPaaS mini-program, 20 an H5 applet
 * in the Mriver engine; other values are not supported.
 */
public enum AppletSourceType {
    MPAAS_APPLET(10),
    H5_APPLET(20),
    UNKNOWN(-1);

    private final int value;

    AppletSourceType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static AppletSourceType fromValue(Integer value) {
        if (value == null) return MPAAS_APPLET;
        for (AppletSourceType type : values()) {
            if (value != null && type.value == value && type != UNKNOWN) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
