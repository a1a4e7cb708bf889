// Stand-in for mPaaS storage center's StorageApi (not on Maven Central): the app's storage
// directories by file category, under the app's external files directory (internal files
// directory when there is none), from LauncherApplicationAgent's Application.
package com.alipay.android.phone.mobilesdk.storagecenter;

import android.app.Application;

import com.alipay.mobile.framework.LauncherApplicationAgent;

import java.io.File;

public class StorageApi {
    private static final StorageApi INSTANCE = new StorageApi();
    private final StorageManager storageManager = new StorageManager();

    public static StorageApi getInstance() {
        return INSTANCE;
    }

    public StorageManager getStorageManager() {
        return storageManager;
    }

    public static class StorageManager {
        public File getExternalDataDir(FileCategory category) {
            Application app = LauncherApplicationAgent.getInstance().getApplicationContext();
            File base = app.getExternalFilesDir(null);
            if (base == null) {
                base = app.getFilesDir();
            }
            File dir = new File(base, category.name().toLowerCase());
            dir.mkdirs();
            return dir;
        }
    }
}
