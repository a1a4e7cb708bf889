// Stand-in for the mini-program container's com.alipay.mobile.h5container.service.UcService (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the UC WebView service
package com.alipay.mobile.h5container.service;

/** Prepares the UC WebView core. */
public interface UcService {
    boolean init(boolean sync);
}
