// Stand-in for the mini-program container's com.mpaas.mriver.base.view.ITitleEventDispatcher (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the title-bar event sink
package com.mpaas.mriver.base.view;

/** Where the title bar sends its clicks. */
public interface ITitleEventDispatcher {
    void onBackPressed();

    default void onHomeClick() {
    }

    default void onTitleClick() {
    }
}
