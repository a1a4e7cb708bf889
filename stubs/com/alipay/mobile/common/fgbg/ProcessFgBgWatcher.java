// Stand-in for mPaaS's ProcessFgBgWatcher (not on Maven Central): tells callbacks when the app's
// process moves to the foreground (its first activity starts) or the background (its last started
// activity stops), from the Application's activity lifecycle; LauncherApplicationAgent.init's
// Application is watched.
package com.alipay.mobile.common.fgbg;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.alipay.mobile.framework.LauncherApplicationAgent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ProcessFgBgWatcher {

    public interface FgBgCallback {
        void onMoveToForeground(String processName);

        void onMoveToBackground(String processName);
    }

    private static final ProcessFgBgWatcher INSTANCE = new ProcessFgBgWatcher();

    private final List<FgBgCallback> callbacks = new CopyOnWriteArrayList<>();
    private Application watched;
    private int started;

    public static ProcessFgBgWatcher getInstance() {
        return INSTANCE;
    }

    public synchronized void registerCallback(FgBgCallback callback) {
        callbacks.add(callback);
        Application app = LauncherApplicationAgent.getInstance().getApplicationContext();
        if (app != null && watched != app) {
            watched = app;
            app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                public void onActivityStarted(Activity activity) {
                    if (started++ == 0) {
                        for (FgBgCallback c : callbacks) {
                            c.onMoveToForeground(Application.getProcessName());
                        }
                    }
                }

                public void onActivityResumed(Activity activity) {
                }

                public void onActivityPaused(Activity activity) {
                }

                public void onActivityStopped(Activity activity) {
                    if (started > 0 && --started == 0) {
                        for (FgBgCallback c : callbacks) {
                            c.onMoveToBackground(Application.getProcessName());
                        }
                    }
                }

                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                public void onActivityDestroyed(Activity activity) {
                }
            });
        }
    }

    public void unregisterCallback(FgBgCallback callback) {
        callbacks.remove(callback);
    }
}
