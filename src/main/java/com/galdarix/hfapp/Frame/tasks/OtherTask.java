/*
 * Sets two statics on Application10 that other code reads: the database and the activity manager.
 * The manager is assigned before the callbacks are registered, and the callbacks read the static
 * at each event. Only activities created after this task runs are recorded.
 */
package com.galdarix.hfapp.Frame.tasks;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.room.Room;

import com.galdarix.hfapp.Frame.Application10;
import com.galdarix.hfapp.database.HaierAppDatabase;
import com.galdarix.hfapp.local_utils.ActivityAppManager;
import com.smartzheng.launcherstarter.task.Task;

/**
 * Start task: builds the app's Room database, sets the activity manager and tracks every activity
 * (created -> ActivityAppManager.addActivity, destroyed -> destroyeActivity).
 */
public class OtherTask extends Task {
    @Override
    public void run() {
        Application application = Application10.getApplication();
        // Only the 11-to-12 migration is registered and no destructive fallback is set, so Room
        // refuses to open a database file of any other older version. allowMainThreadQueries stops
        // Room from throwing when a query runs on the main thread.
        Application10.haierAppDatabase = Room.databaseBuilder(application, HaierAppDatabase.class, "hfapp.db")
                .addMigrations(HaierAppDatabase.MIGRATION_11_12)
                .allowMainThreadQueries()
                .build();
        Application10.manager = ActivityAppManager.getInstance();
        // The application holds these callbacks for its whole lifetime.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                Application10.manager.addActivity(activity);
            }

            // The other lifecycle events are not tracked.
            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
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
                // Removes the activity from the manager when it is destroyed, pairing with
                // addActivity above.
                Application10.manager.destroyeActivity(activity);
            }
        });
    }
}
