package com.galdarix.hfapp.js;

import android.net.Uri;
import android.os.Build;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.nebula.provider.H5NebulaFileProvider;
import com.alipay.mobile.nebula.util.H5Log;

import java.io.File;

public class H5NebulaFileProviderImpl implements H5NebulaFileProvider {
    private static final String TAG = "H5FileProviderImpl";

    @Override
    public Uri getUriForFile(File file) {
        Uri uri = null;
        try {
            uri = getUriForFileImpl(file);
        } catch (Exception e) {
            H5Log.e(TAG, e);
        }
        return uri;
    }

    private static Uri getUriForFileImpl(File file) {
        // FileProvider requires this authority to match the provider declared in the manifest;
        // otherwise it throws and getUriForFile returns null.
        String authority = "com.galdarix.hfapp.js.provider";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return NebulaHaierFileProvider.getUriForFile(LauncherApplicationAgent.getInstance().getApplicationContext(), authority, file);
        } else {
            return Uri.fromFile(file);
        }
    }
}
