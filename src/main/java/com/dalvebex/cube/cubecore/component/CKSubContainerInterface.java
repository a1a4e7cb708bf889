package com.dalvebex.cube.cubecore.component;

/**
 * Marks a view that lays out its own children, so the factory leaves them alone.
 */
public interface CKSubContainerInterface {
}
