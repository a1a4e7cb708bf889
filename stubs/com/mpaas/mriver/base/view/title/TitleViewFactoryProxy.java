// Stand-in for the mini-program container's com.mpaas.mriver.base.view.title.TitleViewFactoryProxy (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the title view factory
package com.mpaas.mriver.base.view.title;

import android.content.Context;

import com.alibaba.ariver.app.api.App;

/** Makes the title view of an app's pages. */
public interface TitleViewFactoryProxy {
    ITitleView createTitle(Context context, App app);
}
