/*
 * Loads a native library through LibraryLoadUtils with this class's own class loader and turns a
 * failed load into an IllegalStateException. The one eagerly created instance is reached through
 * getInstance.
 */
package com.dalvebex.cube.antcrystal.handler;

import android.content.Context;

import com.alipay.mobile.common.utils.load.LibraryLoadUtils;
import com.dalvebex.cube.platform.handler.ICKClassLoaderHandler;

public class CKClassHandler implements ICKClassLoaderHandler {

    private static CKClassHandler sClassHandler = new CKClassHandler();

    private CKClassHandler() {
    }

    public static CKClassHandler getInstance() {
        return sClassHandler;
    }

    @Override
    public void doLoadLibrary(Context context, String libraryName) {
        // The Context argument is not used, and only the boolean result decides whether the load
        // counts as failed.
        boolean loadLibrary = LibraryLoadUtils.loadLibraryHasResult(libraryName, false, CKClassHandler.class.getClassLoader());
        if (!loadLibrary) {
            throw new IllegalStateException("CKClassHandler load lib " + libraryName + " fail");
        }
    }

}
