/*
 * Implements the dialog show and dismiss callbacks with empty bodies, so registering it changes
 * nothing.
 */
package com.galdarix.hfapp.design;

import android.content.DialogInterface;

public class MsgDialogListener implements DialogInterface.OnShowListener,DialogInterface.OnDismissListener {

    @Override
    public void onShow(DialogInterface dialog) {

    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }
}
