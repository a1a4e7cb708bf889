/*
 * Application context for an Ariver app hosted in a FragmentActivity. It builds the default
 * fragment manager, looks up the tab bar container, and on start posts a loading-exit message to
 * the id it was created with. A listener registered under the same id, such as AriverLoadingView's
 * MESSAGE_LOADING_EXIT subscriber, can use that message to dismiss its splash. The context
 * supplies no splash view of its own.
 */
package com.alipay.k.wrapper.ui;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.ariver.app.BaseAppContext;
import com.alibaba.ariver.app.activity.DefaultFragmentManager;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.ui.fragment.IFragmentManager;
import com.alibaba.ariver.app.api.ui.loading.SplashView;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alipay.k.KLogger;
import com.alipay.message.sdk.MCenter;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName="android-phone-wallet-k", ExportJarName="unknown", Level="product", Product=":android-phone-wallet-k")
public class AriverAppContext extends BaseAppContext {

    private ViewGroup tabBarContainer;
    private long contextId;

    public AriverAppContext(App app, FragmentActivity activity, int fragmentContainerId, int tabBarContainerId, long contextId) {
        super(app, activity, fragmentContainerId, tabBarContainerId);
        this.contextId = contextId;
    }

    @Override
    protected IFragmentManager createFragmentManager(int fragmentContainerId) {
        return new DefaultFragmentManager(getApp(), fragmentContainerId, getActivity());
    }

    @Override
    protected ViewGroup getTabBarContainer(int tabBarContainerId) {
        // The container is looked up once and cached, so later calls return the first result
        // whatever id they pass; a null lookup is tried again on the next call.
        if (tabBarContainer == null) {
            tabBarContainer = (ViewGroup) getActivity().findViewById(tabBarContainerId);
        }
        return tabBarContainer;
    }


    @Override
    public void start(Page page) {
        super.start(page);
        KLogger.d("AriverAppContext", "start:" + contextId);
        // The page's defaultTitle start parameter, possibly null, becomes the payload of the
        // message.
        String title = BundleUtils.getString(page.getStartParams(),"defaultTitle");
        MCenter.getInstance().postTo(contextId, "MESSAGE_LOADING_EXIT", title);
    }

    @Override
    public SplashView getSplashView() {
        return null;
    }
}
