/*
 * Process-wide singleton that loads a native library, trying LoggingUtil.loadLibrary first and
 * falling back to LibraryLoadUtils with this class's class loader.
 */
package com.alipay.mobile.antcube.handler;

import android.content.Context;

import com.alipay.mobile.common.logging.util.LoggingUtil;
import com.alipay.mobile.common.utils.load.LibraryLoadUtils;
import com.dalvebex.cube.platform.handler.ICKClassLoaderHandler;
import com.dalvebex.cube.platform.util.CKLogUtil;

public class CKClassHandler implements ICKClassLoaderHandler {

    private static CKClassHandler sClassHandler = new CKClassHandler();

    private CKClassHandler() {

    }

    public static CKClassHandler getInstance() {
        return sClassHandler;
    }

    @Override
    public void doLoadLibrary(Context context, String libraryName) {
        if (!LoggingUtil.loadLibrary(context, libraryName)) {
            // The fallback runs only when the first attempt reports failure.
            final boolean loaded = LibraryLoadUtils.loadLibraryHasResult(libraryName, false, CKClassHandler.class.getClassLoader());
            // If both attempts report failure, an IllegalStateException naming the library is
            // thrown instead of returning, so callers see the failure as an exception.
            if (!loaded) {
                throw new IllegalStateException("CKClassHandler load lib " + libraryName + " fail");
            }
        } else {
            CKLogUtil.i("doLoadLibrary with quinox:" + libraryName);
        }
    }
}
