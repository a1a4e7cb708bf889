// Stand-in for the mPaaS LibraryLoadUtils (not on Maven Central): loads a native library with
// System.loadLibrary.
package com.alipay.mobile.common.utils.load;

public class LibraryLoadUtils {
    public static void loadLibrary(String libraryName, boolean mainProcessOnly) {
        System.loadLibrary(libraryName);
    }

    public static boolean loadLibraryHasResult(String libraryName, boolean mainProcessOnly, ClassLoader classLoader) {
        try {
            System.loadLibrary(libraryName);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }
}
