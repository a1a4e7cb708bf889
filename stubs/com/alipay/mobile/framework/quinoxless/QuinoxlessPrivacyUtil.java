// Stand-in for the mPaaS framework's QuinoxlessPrivacyUtil (not on Maven Central): keeps whether
// the user agreed to the privacy policy (in the app's preferences) and tells the app's own
// receivers by a broadcast that they did.
package com.alipay.mobile.framework.quinoxless;

import android.content.Context;
import android.content.Intent;

public class QuinoxlessPrivacyUtil {
    public static final String ACTION_PRIVACY_AGREED = "com.alipay.mobile.framework.quinoxless.PRIVACY_AGREED";
    private static final String PREFS = "mpaas_quinoxless_privacy";

    public static void setUserAgreedState(Context context, boolean agreed) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("agreed", agreed).apply();
    }

    public static void sendPrivacyAgreedBroadcast(Context context) {
        Intent intent = new Intent(ACTION_PRIVACY_AGREED);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
