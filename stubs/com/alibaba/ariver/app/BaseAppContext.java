// Stand-in for the mini-program container's com.alibaba.ariver.app.BaseAppContext (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the activity-hosted app context
package com.alibaba.ariver.app;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppContext;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.ui.fragment.IFragmentManager;
import com.alibaba.ariver.app.api.ui.loading.SplashView;

/** An app shown in an activity: pages go to its fragment manager, the tab bar to its container. */
public abstract class BaseAppContext implements AppContext {
    private final App app;
    private final FragmentActivity activity;
    private final int fragmentContainerId;
    private final int tabBarContainerId;
    private IFragmentManager fragmentManager;

    public BaseAppContext(App app, FragmentActivity activity, int fragmentContainerId, int tabBarContainerId) {
        this.app = app;
        this.activity = activity;
        this.fragmentContainerId = fragmentContainerId;
        this.tabBarContainerId = tabBarContainerId;
    }

    protected abstract IFragmentManager createFragmentManager(int fragmentContainerId);

    protected abstract ViewGroup getTabBarContainer(int tabBarContainerId);

    public App getApp() {
        return app;
    }

    public FragmentActivity getActivity() {
        return activity;
    }

    @Override
    public Context getContext() {
        return activity;
    }

    public IFragmentManager getFragmentManager() {
        if (fragmentManager == null) {
            fragmentManager = createFragmentManager(fragmentContainerId);
        }
        return fragmentManager;
    }

    public ViewGroup getTabBar() {
        return getTabBarContainer(tabBarContainerId);
    }

    /** Shows the page; on the activity's main thread, as views and fragments need. */
    @Override
    public void start(final Page page) {
        if (activity == null) {
            getFragmentManager().pushPage(page);
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getFragmentManager().pushPage(page);
            }
        });
    }

    public abstract SplashView getSplashView();

    @Override
    public void destroy() {
        if (fragmentManager != null) {
            fragmentManager.release();
        }
    }
}
