// Stand-in for the mini-program container's com.alibaba.ariver.integration.RVMain (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the app starter
package com.alibaba.ariver.integration;

import android.content.Context;
import android.os.Bundle;

import com.mpaas.mriver.api.integration.Mriver;

/** Starts an app (the lower-level form of Mriver.startApp). */
public class RVMain {
    public static void startApp(Context context, String appId, Bundle startParams, Bundle sceneParams) {
        Mriver.startApp(context, appId, startParams, sceneParams);
    }
}
