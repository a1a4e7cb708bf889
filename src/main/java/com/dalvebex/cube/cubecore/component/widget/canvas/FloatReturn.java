/*
 * Holds one public mutable float that can be set and reset to zero.
 */
package com.dalvebex.cube.cubecore.component.widget.canvas;

class FloatReturn
{ 
    public float value;

    public FloatReturn(float value) {
        this.value = value;
    }

    public void reset() {
        value = 0;
    }
}
