/*
 * A contract for objects that carry a checked flag that can be read and set.
 */
package com.galdarix.hfapp.widget.flowtag;

public interface OptionCheck {
    public boolean isChecked();
    public void setChecked(boolean checked);
}
