package com.dalvebex.cube.cubecore.draw;

/**
 * A view's background style object as the engine builds it; the Java painter keeps it with the
 * draw command and paints the plain background colour.
 */
public class CKViewBgStyle {
}
