// Stand-in for the mini-program container's com.alibaba.ariver.app.api.point.page.PageInitPoint (mPaaS Mriver/Ariver/Nebula, not on Maven Central): an extension point
package com.alibaba.ariver.app.api.point.page;

import com.alibaba.ariver.kernel.api.extension.Extension;
import android.os.Bundle;

/** An extension point the container fires. */
public interface PageInitPoint extends Extension {
    void onPageInit(String pageUri, Bundle startParams, Bundle sceneParams);
}
