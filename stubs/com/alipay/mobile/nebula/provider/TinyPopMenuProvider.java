// Stand-in for the mini-program container's com.alipay.mobile.nebula.provider.TinyPopMenuProvider (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the pop-menu item provider
package com.alipay.mobile.nebula.provider;

import java.util.List;

/** Gives extra items of an app's pop menu. */
public interface TinyPopMenuProvider {
    List<TinyPopMenuItem> fetchMenuItems(String appId);
}
