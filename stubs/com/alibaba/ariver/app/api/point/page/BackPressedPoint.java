// Stand-in for the mini-program container's com.alibaba.ariver.app.api.point.page.BackPressedPoint (mPaaS Mriver/Ariver/Nebula, not on Maven Central): an extension point
package com.alibaba.ariver.app.api.point.page;

import com.alibaba.ariver.kernel.api.extension.Extension;
import com.alibaba.ariver.app.api.Page;

/** An extension point the container fires. */
public interface BackPressedPoint extends Extension {
    boolean onBackPressed(Page page);
}
