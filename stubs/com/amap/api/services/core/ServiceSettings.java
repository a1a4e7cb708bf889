// Stand-in for the AMap search SDK (com.amap.api.services, not on Maven Central): the privacy consent the search SDK wants
// before it is used; searches refuse until both are given.
package com.amap.api.services.core;

import android.content.Context;

public class ServiceSettings {
    private static boolean privacyShown;
    private static boolean privacyAgreed;

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyShown = isContains && isShow;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgreed = isAgree;
    }

    /** Throws as the SDK does when a search object is built before the consent. */
    public static void checkPrivacy() throws AMapException {
        if (!privacyShown || !privacyAgreed) {
            throw new AMapException("隐私合规校验失败", 555570);
        }
    }
}
