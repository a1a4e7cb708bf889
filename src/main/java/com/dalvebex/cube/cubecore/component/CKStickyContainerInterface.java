package com.dalvebex.cube.cubecore.component;

/**
 * A scrolling container that keeps sticky children pinned; sticky controllers attach to it.
 */
public interface CKStickyContainerInterface {
    void attachStickyController(CKStickyController controller);

    void detachStickyController(CKStickyController controller);
}
