package com.dalvebex.cube.platform.handler;

import android.content.Context;

/**
 * Loads native libraries the host's way.
 */
public interface ICKClassLoaderHandler {

    void doLoadLibrary(Context context, String libraryName);
}
