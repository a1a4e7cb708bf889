// Stand-in for the mini-program container's com.mpaas.mriver.resource.api.MRResourceBizProxy (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the configured-version provider
package com.mpaas.mriver.resource.api;

/** The app version configured for the wallet. */
public interface MRResourceBizProxy {
    String getWalletConfigVersion(String appId);
}
