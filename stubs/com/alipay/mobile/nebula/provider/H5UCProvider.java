// Stand-in for the mini-program container's com.alipay.mobile.nebula.provider.H5UCProvider (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the UC core provider
package com.alipay.mobile.nebula.provider;

/** Where the UC WebView core library is. */
public interface H5UCProvider {
    String getWebViewCoreSoPath();
}
