// Stand-in for the mini-program container's com.mpaas.mriver.integration.view.content.IPullHeaderView (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the pull header
package com.mpaas.mriver.integration.view.content;

import android.view.View;

/** The header shown while pulling. */
public interface IPullHeaderView {
    View getContentView();
}
