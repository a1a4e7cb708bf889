// Stand-in for the mini-program container's com.mpaas.mriver.integration.app.MRApp (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the mini-program app
package com.mpaas.mriver.integration.app;

import com.alibaba.ariver.app.AppNode;
import com.alibaba.ariver.app.api.AppManager;

/** The container's app class. */
public class MRApp extends AppNode {
    public MRApp(AppManager appManager) {
        super(appManager);
    }
}
