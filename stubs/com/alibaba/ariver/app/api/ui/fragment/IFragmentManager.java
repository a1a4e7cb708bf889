// Stand-in for the mini-program container's com.alibaba.ariver.app.api.ui.fragment.IFragmentManager (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the page fragment manager
package com.alibaba.ariver.app.api.ui.fragment;

import com.alibaba.ariver.app.api.Page;

/** Shows pages as fragments. */
public interface IFragmentManager {
    default void pushPage(Page page) {
    }

    default void release() {
    }
}
