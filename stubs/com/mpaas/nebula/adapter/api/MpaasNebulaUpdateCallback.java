// Stand-in for the mini-program container's com.mpaas.nebula.adapter.api.MpaasNebulaUpdateCallback (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the H5 package update callback
package com.mpaas.nebula.adapter.api;

/** Told the result of an H5 package update. */
public class MpaasNebulaUpdateCallback {
    public void onResult(boolean isSuccess, boolean isOnlyWifi) {
    }
}
