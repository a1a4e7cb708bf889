/*
 * Receives ShareDialog's taps: one method for the chat row, one for the timeline row.
 */
package com.galdarix.hfapp.ability.share;

public interface ClickShareDialogListener {
    void callBackShareSession();
    void callBackShareTimeline();
}
