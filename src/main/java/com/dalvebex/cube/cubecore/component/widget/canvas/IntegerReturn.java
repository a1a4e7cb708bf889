package com.dalvebex.cube.cubecore.component.widget.canvas;

/**
 * Mutable holder so a callee can hand back an int through a parameter; reset sets it to 0 or to the given value.
 */
class IntegerReturn
{ 
    public int value;

    public IntegerReturn(int value) {
        this.value = value;
    }

    public void reset() {
        value = 0;
    }

    public void reset(int value) {
        this.value = value;
    }
}
