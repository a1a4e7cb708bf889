// Stand-in for the mini-program container's com.alibaba.ariver.app.api.permission.RVNativePermissionRequestProxy (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the permission result sink
package com.alibaba.ariver.app.api.permission;

/** Told the results of permission requests made by apps. */
public interface RVNativePermissionRequestProxy {
    void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults);
}
