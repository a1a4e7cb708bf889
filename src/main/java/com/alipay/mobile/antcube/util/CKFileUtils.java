/*
 * Resolves the absolute path of the storage manager's external data directory for the library file
 * category.
 */
package com.alipay.mobile.antcube.util;

import com.alipay.android.phone.mobilesdk.storagecenter.FileCategory;
import com.alipay.android.phone.mobilesdk.storagecenter.StorageApi;

public class CKFileUtils {

    public static String getExternalFilesDir() {
        return StorageApi.getInstance().getStorageManager().getExternalDataDir(FileCategory.LIBRARY).getAbsolutePath();
    }
}
