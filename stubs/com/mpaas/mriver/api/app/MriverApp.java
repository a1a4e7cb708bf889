// Stand-in for the mini-program container's com.mpaas.mriver.api.app.MriverApp (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the app stack
package com.mpaas.mriver.api.app;

import android.app.Activity;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.mpaas.mriver.integration.app.MRAppManager;

import java.lang.ref.WeakReference;
import java.util.Stack;

/** The running apps. */
public class MriverApp {
    private static final MRAppManager MANAGER = new MRAppManager();

    /** The top page's activity. */
    public static final RVEnvironmentService ENVIRONMENT = () -> {
        App top = MANAGER.findTopApp();
        Page page = top == null ? null : top.getActivePage();
        Activity activity = page == null || page.getPageContext() == null ? null : page.getPageContext().getActivity();
        return new WeakReference<>(activity);
    };

    /** The running apps, oldest first (a copy: exiting apps while going through it is safe). */
    public static Stack<App> getAppStack() {
        Stack<App> copy = new Stack<>();
        copy.addAll(MANAGER.getAppStack());
        return copy;
    }

    public static MRAppManager getAppManager() {
        return MANAGER;
    }
}
