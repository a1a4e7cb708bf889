package com.dalvebex.cube.cubecore.api;

/**
 * A JS callback a native-called method answers through; invokeAndKeepAlive keeps it usable for
 * later answers.
 */
public interface JSCallback {
    void invoke(Object ret);

    void invokeAndKeepAlive(Object ret, boolean alive);

    String getCallbackId();
}
