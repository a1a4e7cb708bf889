/*
 * Holds one public mutable double that can be set and reset to zero.
 */
package com.dalvebex.cube.cubecore.component.widget.canvas;

class DoubleReturn
{ 
    public double value;

    public DoubleReturn(double value) {
        this.value = value;
    }

    public void reset() {
        value = 0;
    }
}
