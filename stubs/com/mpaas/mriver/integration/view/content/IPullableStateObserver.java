// Stand-in for the mini-program container's com.mpaas.mriver.integration.view.content.IPullableStateObserver (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the pull state observer
package com.mpaas.mriver.integration.view.content;

/** Told the states of a pull. */
public interface IPullableStateObserver {
    void onOpen();

    void onProgressUpdate(int progress);

    void onOver();

    void onLoading();

    void beforeCollapseAnimation(H5PullFinishListener listener);

    void onRefreshFinish();

    void onFinish();
}
