// Stand-in for the mini-program container's com.alipay.mobile.h5container.service.H5EventHandlerService (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the H5 IPC service
package com.alipay.mobile.h5container.service;

/** Calls into the main process from a tiny-app process. */
public interface H5EventHandlerService {
    <T> T getIpcProxy(Class<T> type);
}
