// Stand-in for the mini-program container's com.mpaas.mriver.api.debug.MriverDebug (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the debug opener
package com.mpaas.mriver.api.debug;

import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.mpaas.mriver.api.integration.Mriver;

/** Opens an app from a debug/preview QR code URI (its "appId" query parameter, "page" optional). */
public class MriverDebug {
    public static boolean debugAppByUri(FragmentActivity activity, Uri uri) {
        return debugAppByUri(activity, uri, null);
    }

    public static boolean debugAppByUri(FragmentActivity activity, Uri uri, Bundle params) {
        String appId = uri == null ? null : uri.getQueryParameter("appId");
        if (appId == null || appId.isEmpty()) {
            return false;
        }
        Bundle start = params != null ? new Bundle(params) : new Bundle();
        String page = uri.getQueryParameter("page");
        if (page != null) {
            start.putString("page", page);
        }
        start.putString("debugUri", uri.toString());
        Mriver.startApp(activity, appId, start);
        return true;
    }
}
