/*
 * Singleton access point that returns the Application held by Application10; it stores nothing
 * itself.
 */
package com.galdarix.hfapp.manager.application;

import android.app.Application;

import com.galdarix.hfapp.Frame.Application10;

/**
 * The running Application.
 */
public class ApplicationUtils {
    private static final ApplicationUtils instance = new ApplicationUtils();

    public static ApplicationUtils getInstance() {
        return instance;
    }

    public Application getApplication() {
        // Each call asks Application10 again.
        return Application10.getApplication();
    }
}
