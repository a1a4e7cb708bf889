/*
 * Single-method callback, rePopUpAWindow, taking and returning nothing.
 */
package com.galdarix.hfapp.design;

public interface DialogControlResponseListener {
    void rePopUpAWindow();
}
