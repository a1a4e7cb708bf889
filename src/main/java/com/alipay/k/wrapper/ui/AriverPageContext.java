package com.alipay.k.wrapper.ui;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.ariver.app.api.App;
import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * The context of an app shown inside a host's fragment (KMinpFragment) rather than in its own
 * KMinpActivity: the same views and token, bound to the host's activity.
 */
@MpaasClassInfo(BundleName="android-phone-wallet-k", ExportJarName="unknown", Level="product", Product=":android-phone-wallet-k")
public class AriverPageContext extends AriverAppContext {

    public AriverPageContext(App app, FragmentActivity activity, int fragmentContainerId, int tabBarContainerId, long contextId) {
        super(app, activity, fragmentContainerId, tabBarContainerId, contextId);
    }
}
