package com.galdarix.hfapp.widget.switchicon;

import android.app.Application;

/**
 * Holder of the launcher-icon setting, registered with the application at start. The app
 * switches no icon (SwitchIconTask is empty), so it keeps only the application.
 */
public class LauncherIconManager {
    public static final LauncherIconManager INSTANCE = new LauncherIconManager();

    private Application application;

    private LauncherIconManager() {
    }

    public void register(Application application) {
        this.application = application;
    }
}
