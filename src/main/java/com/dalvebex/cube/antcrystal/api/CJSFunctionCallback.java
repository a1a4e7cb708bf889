/*
 * Receives the result object of a card JS function call.
 */
package com.dalvebex.cube.antcrystal.api;

public interface CJSFunctionCallback {
    void onJsFunctionCallback(Object rst);
}
