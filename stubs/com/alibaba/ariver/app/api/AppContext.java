// Stand-in for the mini-program container's com.alibaba.ariver.app.api.AppContext (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the host of an app
package com.alibaba.ariver.app.api;

import android.content.Context;

/** The host an app shows in. */
public interface AppContext {
    Context getContext();

    default void start(Page page) {
    }

    default void destroy() {
    }
}
