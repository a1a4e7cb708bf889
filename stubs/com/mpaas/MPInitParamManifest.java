// Stand-in for the mini-program container's com.mpaas.MPInitParamManifest (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the init-parameter provider
package com.mpaas;

import android.content.Context;

import com.mpaas.core.MPInitParam;

/** The app's class that hands its components' start parameters to mPaaS. */
public interface MPInitParamManifest {
    MPInitParam initParam(Context context);
}
