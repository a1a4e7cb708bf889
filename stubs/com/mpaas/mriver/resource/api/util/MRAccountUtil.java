// Stand-in for the mini-program container's com.mpaas.mriver.resource.api.util.MRAccountUtil (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the user id
package com.mpaas.mriver.resource.api.util;

/** The signed-in user id the container was told (config "mriver_user_id"). */
public class MRAccountUtil {
    public static String getUserId() {
        return com.mpaas.mriver.api.integration.Mriver.getConfig("mriver_user_id", null);
    }
}
