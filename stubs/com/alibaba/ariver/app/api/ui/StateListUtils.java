// Stand-in for the mini-program container's com.alibaba.ariver.app.api.ui.StateListUtils (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the colour state helper
package com.alibaba.ariver.app.api.ui;

import android.content.res.ColorStateList;

/** A colour list: the colour, dimmed when pressed. */
public class StateListUtils {
    public static ColorStateList getStateColor(int color) {
        int pressed = (color & 0x00FFFFFF) | 0x80000000;
        return new ColorStateList(new int[][]{{android.R.attr.state_pressed}, {}}, new int[]{pressed, color});
    }
}
