/*
 * Callback contract reporting fragment visibility changes as an int value.
 */
package com.galdarix.hfapp.Frame;

public interface FragmentState {
    /**
     * fragment 可见不可见回调
     */
    void fragmentVisible(int visible);
}
