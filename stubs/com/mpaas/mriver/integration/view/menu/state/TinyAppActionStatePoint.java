// Stand-in for the mini-program container's com.mpaas.mriver.integration.view.menu.state.TinyAppActionStatePoint (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the action state point
package com.mpaas.mriver.integration.view.menu.state;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.api.extension.Extension;

/** Tells an app's current action state (null: none). */
public interface TinyAppActionStatePoint extends Extension {
    TinyAppActionState getCurrentState(Page page);
}
