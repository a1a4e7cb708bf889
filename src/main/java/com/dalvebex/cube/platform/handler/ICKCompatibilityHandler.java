package com.dalvebex.cube.platform.handler;

/**
 * Host hook kept by CKHandlerManager; the engine's Java side calls no member of it.
 */
public interface ICKCompatibilityHandler {
}
