// Stand-in for the mini-program container's com.mpaas.mriver.resource.api.MRResourceNetworkProxy (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the package info request
package com.mpaas.mriver.resource.api;

import com.mpaas.mriver.resource.api.appinfo.AppReq;

/** Asks the package server about apps (JSON text). */
public interface MRResourceNetworkProxy {
    String requestPackageInfo(String url, AppReq req);
}
