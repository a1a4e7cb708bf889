// Stand-in for the mini-program container's com.alibaba.ariver.app.api.point.app.AppResumePoint (mPaaS Mriver/Ariver/Nebula, not on Maven Central): an extension point
package com.alibaba.ariver.app.api.point.app;

import com.alibaba.ariver.kernel.api.extension.Extension;
import com.alibaba.ariver.app.api.App;

/** An extension point the container fires. */
public interface AppResumePoint extends Extension {
    void onAppResume(App app);
}
