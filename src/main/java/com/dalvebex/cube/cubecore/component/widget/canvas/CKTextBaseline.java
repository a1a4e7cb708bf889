/*
 * Lists the six text-baseline modes a canvas text draw can select.
 */
package com.dalvebex.cube.cubecore.component.widget.canvas;

enum CKTextBaseline {
    kAlphabeticTextBaseline,
    kTopTextBaseline,
    kMiddleTextBaseline,
    kBottomTextBaseline,
    kIdeographicTextBaseline,
    kHangingTextBaseline
}
