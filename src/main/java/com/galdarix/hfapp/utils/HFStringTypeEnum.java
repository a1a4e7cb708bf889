/*
 * Two string kinds, JSON and URI, tagged with fixed integer codes 1 and 2.
 */
package com.galdarix.hfapp.utils;

public enum HFStringTypeEnum{

    HFJSON(1),
    HFURI(2);

    private final int index;

    HFStringTypeEnum(int index) {
        this.index = index;
    }

    public int index() {
        return index;
    }
}
