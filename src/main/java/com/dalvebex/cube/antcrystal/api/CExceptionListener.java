/*
 * Receives each card error report as one CExceptionInfo.
 */
package com.dalvebex.cube.antcrystal.api;

public interface CExceptionListener {
    public void onException(CExceptionInfo crystalExceptionInfo);
}
