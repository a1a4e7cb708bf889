// Stand-in for the mini-program container's com.alipay.mobile.nebula.process.ProcessLock (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the inter-process lock
package com.alipay.mobile.nebula.process;

/** A lock shared between processes, on a file. */
public class ProcessLock extends com.alibaba.ariver.kernel.common.io.ProcessLock {
    public ProcessLock(String path) {
        super(path);
    }
}
