/*
 * Refresh modes with fixed integer codes 0, 1 and 2, read through value or getValue.
 */
package com.dalvebex.cube.cubecore.api;

public enum REFRESH_TYPE {
    REFRESH(0),
    UPDATE(1),
    REPLACE(2);

    public int value;
    REFRESH_TYPE(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
