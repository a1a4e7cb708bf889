// Stand-in for the mini-program container's com.mpaas.mriver.integration.view.content.H5PullFinishListener (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the pull-collapse callback
package com.mpaas.mriver.integration.view.content;

public interface H5PullFinishListener {
    void onPullFinish();
}
