package com.dalvebex.cube.cubecore.component;

/**
 * Gestures a container reports to the engine, by their int code.
 */
public enum CKGestureType {
    MFContainerView_tap(0),
    MFContainerView_longPress(1);

    private final int i;

    CKGestureType(int i) {
        this.i = i;
    }

    public int getI() {
        return i;
    }
}
