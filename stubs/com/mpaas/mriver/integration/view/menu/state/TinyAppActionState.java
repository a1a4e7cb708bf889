// Stand-in for the mini-program container's com.mpaas.mriver.integration.view.menu.state.TinyAppActionState (mPaaS Mriver/Ariver/Nebula, not on Maven Central): an app action state
package com.mpaas.mriver.integration.view.menu.state;

import android.content.res.Resources;

/** What an app is doing in the background (e.g. using location), with its tip. */
public class TinyAppActionState {
    private final String tips;

    public TinyAppActionState(String tips) {
        this.tips = tips;
    }

    public String getTips(Resources resources) {
        return tips;
    }
}
