package com.dalvebex.cube.cubecore.component.widget.canvas;

import com.dalvebex.cube.platform.util.CKLogUtil;

/**
 * Receives the engine's binary (Cap'n Proto) canvas frames for one canvas element. Their schema
 * belongs to the native engine and is not part of this tree, so a frame is logged and dropped; the
 * text command path (CKCanvasComponentView.draw) paints without it.
 */
public class CKCanvasCapnpCommandParser {

    private final CKCanvasElementManager.ICanvasElement element;

    public CKCanvasCapnpCommandParser(CKCanvasElementManager.ICanvasElement element) {
        this.element = element;
    }

    public void parseCapnpCommands(byte[] buffer) {
        CKLogUtil.e("CKCanvasCapnp", "binary canvas frame of " + (buffer == null ? 0 : buffer.length)
                + " bytes for " + (element == null ? null : element.elementId()) + " dropped: no decoder for the engine's schema");
    }
}
