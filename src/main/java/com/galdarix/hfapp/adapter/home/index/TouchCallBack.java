/*
 * Callbacks for moving, deleting, selecting and clearing list items, each identified by position.
 */
package com.galdarix.hfapp.adapter.home.index;

public interface TouchCallBack {
    void onItemMove(int fromPosition,int toPosition);
    void onItemDelete(int position);
    void onItemSelected(int position);
    void onItemClear(int position);
}
