// Stand-in for the mPaaS framework's LauncherApplicationAgent (not on Maven Central): holds the
// Application and the MicroApplicationContext (service registry). The app's start calls
// LauncherApplicationAgent.init(application) once, then starts meta-info services with
// getMicroApplicationContext().loadMetaInfo("<class name of a MetaInfoCfg>").
package com.alipay.mobile.framework;

import android.app.Application;
import android.content.Context;

public class LauncherApplicationAgent {

    private static final LauncherApplicationAgent INSTANCE = new LauncherApplicationAgent();

    private volatile Application application;
    private final MicroApplicationContext microApplicationContext = new MicroApplicationContext(this);

    public static LauncherApplicationAgent getInstance() {
        return INSTANCE;
    }

    /** Binds the framework to the app; later calls with another Application replace it. */
    public static LauncherApplicationAgent init(Application application) {
        INSTANCE.application = application;
        return INSTANCE;
    }

    public Application getApplicationContext() {
        return application;
    }

    public Context getBaseContext() {
        return application == null ? null : application.getBaseContext();
    }

    public MicroApplicationContext getMicroApplicationContext() {
        return microApplicationContext;
    }
}
