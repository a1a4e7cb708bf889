/*
 * Two-method callback with no arguments: sure and cancel.
 */
package com.galdarix.hfapp.design;

public interface DialogControlCallback {
    void sure();
    void cancel();
}
