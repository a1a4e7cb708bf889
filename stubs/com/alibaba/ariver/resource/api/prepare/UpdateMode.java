// Stand-in for the mini-program container's com.alibaba.ariver.resource.api.prepare.UpdateMode (mPaaS Mriver/Ariver/Nebula, not on Maven Central): update modes
package com.alibaba.ariver.resource.api.prepare;

/** When an app's package is updated before it starts. */
public enum UpdateMode {
    SYNC_FORCE, SYNC_TRY, ASYNC
}
