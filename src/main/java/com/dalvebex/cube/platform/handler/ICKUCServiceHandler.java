package com.dalvebex.cube.platform.handler;

/**
 * Access to the host's JSI (UC) library files.
 */
public interface ICKUCServiceHandler {

    boolean removeJSILibrary();

    String getWebViewUCLibraryPath();

    int verifyJSILibrary(String path);

    boolean unzipJSILibrary();
}
