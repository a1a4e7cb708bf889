/*
 * Gets tapped row positions, split by whether edit mode is off or on.
 */
package com.galdarix.hfapp.adapter.information;

public interface InformationItemClickedListener {

    void clickedWhenEditModeClose(int position);

    void clickedWhenEditModeOpen(int position);
}
