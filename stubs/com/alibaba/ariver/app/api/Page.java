// Stand-in for the mini-program container's com.alibaba.ariver.app.api.Page (mPaaS Mriver/Ariver/Nebula, not on Maven Central): a page of a mini-program
package com.alibaba.ariver.app.api;

import android.os.Bundle;

import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.kernel.api.node.DataNode;

/** One page of an app. */
public interface Page extends DataNode {
    App getApp();

    String getPageURI();

    Bundle getStartParams();

    Bundle getSceneParams();

    PageContext getPageContext();

    void bindContext(PageContext pageContext);

    Render getRender();

    boolean backPressed();

    void exit(boolean withAnim);

    boolean isExited();
}
