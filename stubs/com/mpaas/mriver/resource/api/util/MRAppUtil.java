// Stand-in for the mini-program container's com.mpaas.mriver.resource.api.util.MRAppUtil (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the app context holder
package com.mpaas.mriver.resource.api.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/** The application context the container was started with, and the activity on top. */
public class MRAppUtil {
    private static volatile Context appContext;
    private static volatile WeakReference<Activity> topActivity = new WeakReference<>(null);

    public static synchronized void setAppContext(Context context) {
        Context app = context == null ? null : context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (app == appContext) {
            return;
        }
        appContext = app;
        // Top-activity tracking starts only once an Application context is set. Until then,
        // getTopActivity returns null.
        if (app instanceof Application) {
            ((Application) app).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    topActivity = new WeakReference<>(activity);
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    topActivity = new WeakReference<>(activity);
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    if (topActivity.get() == activity) {
                        topActivity = new WeakReference<>(null);
                    }
                }
            });
        }
    }

    public static Context getAppContext() {
        return appContext;
    }

    /** The activity last created or resumed, while it lives. */
    public static Activity getTopActivity() {
        return topActivity.get();
    }
}
