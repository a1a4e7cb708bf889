// Stand-in for the mini-program container's com.alibaba.ariver.resource.api.prepare.RVPrepareStateProxy (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the preparation listener
package com.alibaba.ariver.resource.api.prepare;

import com.alibaba.ariver.resource.api.models.AppModel;

/** Told the steps of preparing an app. */
public interface RVPrepareStateProxy {
    void notifyStatus(AppModel appModel, PrepareStatus status);
}
