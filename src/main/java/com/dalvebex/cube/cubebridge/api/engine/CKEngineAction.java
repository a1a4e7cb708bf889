package com.dalvebex.cube.cubebridge.api.engine;

/**
 * An action told to the engine, e.g. that the host started or stopped scrolling.
 */
public class CKEngineAction {
    public CKEngineActionCode actionCode;

    public CKEngineAction(CKEngineActionCode actionCode) {
        this.actionCode = actionCode;
    }

    public enum CKEngineActionCode {
        ActionCodeIdle,
        ActionCodeScroll
    }
}
