/*
 * Declares one callback, onHandle, for a message to run.
 */
package com.dalvebex.cube.cubecore.component.widget.canvas;

public interface CKCanvasThreadMessage
{
    void onHandle();
}
