/*
 * Callback run once filter choices are saved, before the popup closes.
 */
package com.galdarix.hfapp.widget.filterpop;

public interface HaierFilterPopWindowListener {
    /**
     * 确定回调
     */
    void filterConfirm();
}
