// Stand-in for the mini-program container's com.alipay.mobile.nebula.resourcehandler.H5ResourceHandlerUtil (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the local-id URL helper
package com.alipay.mobile.nebula.resourcehandler;

import java.io.File;

/** Turns a local id of the H5 container into a URL its pages can load. */
public class H5ResourceHandlerUtil {
    private static final String PREFIX = "https://resource/";

    public static String localIdToUrl(String localId, String type) {
        if (localId == null) {
            return null;
        }
        if (localId.startsWith(File.separator)) {
            return "file://" + localId;
        }
        return PREFIX + localId + "." + type;
    }
}
