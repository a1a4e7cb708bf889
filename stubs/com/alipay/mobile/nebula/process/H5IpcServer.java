// Stand-in for the mini-program container's com.alipay.mobile.nebula.process.H5IpcServer (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the H5 IPC file services
package com.alipay.mobile.nebula.process;

/** Main-process file services for tiny-app processes. */
public interface H5IpcServer {
    String decodeToPath(String localId);

    String encodeToLocalId(String path);
}
