// Stand-in for the mini-program container's com.alipay.mobile.nebula.provider.H5UaProvider (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the user-agent provider
package com.alipay.mobile.nebula.provider;

/** Gives the user agent of H5 pages. */
public interface H5UaProvider {
    String getUa(String defaultUa);
}
