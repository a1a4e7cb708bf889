/*
 * Holds one mutable boolean so a callee can hand a result back to its caller.
 */
package com.dalvebex.cube.cubecore.component.widget.canvas;

class BooleanReturn {
    public boolean value;

    public BooleanReturn(boolean init) {
        this.value = init;
    }

    public void reset(boolean value) {
        this.value = value;

    }
}
