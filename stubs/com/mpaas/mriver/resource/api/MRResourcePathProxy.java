// Stand-in for the mini-program container's com.mpaas.mriver.resource.api.MRResourcePathProxy (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the package path provider
package com.mpaas.mriver.resource.api;

import android.content.Context;

/** Where packages are downloaded and installed. */
public interface MRResourcePathProxy {
    String getInstallRootPath(Context context);

    String getDownloadRootPath(Context context);
}
