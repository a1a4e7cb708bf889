/*
 * Implemented by form controls that can be given focus from code.
 */
package com.dalvebex.cube.platform.component;

public interface ICKFormControlProtocol {
    void simulateFocus();
}
