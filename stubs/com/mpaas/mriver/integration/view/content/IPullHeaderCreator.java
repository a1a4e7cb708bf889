// Stand-in for the mini-program container's com.mpaas.mriver.integration.view.content.IPullHeaderCreator (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the pull header factory
package com.mpaas.mriver.integration.view.content;

import android.content.Context;
import android.view.ViewGroup;

/** Makes the pull header. */
public interface IPullHeaderCreator {
    IPullHeaderView createHeader(Context context, ViewGroup parent);
}
