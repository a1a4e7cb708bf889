// Stand-in for the mini-program container's com.mpaas.mriver.base.proxy.MiniAppNavigatorCreatorProxy (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the navigator factory
package com.mpaas.mriver.base.proxy;

import android.content.Context;

import com.mpaas.mriver.base.other.BaseMiniAppNavigator;

/** Makes the navigator for a jump from one app to another. */
public interface MiniAppNavigatorCreatorProxy {
    BaseMiniAppNavigator create(Context context, String fromAppId, String toAppId);
}
