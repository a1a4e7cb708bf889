// Stand-in for the mini-program container's com.alibaba.ariver.kernel.common.service.executor.ExecutorType (mPaaS Mriver/Ariver/Nebula, not on Maven Central): executor kinds
package com.alibaba.ariver.kernel.common.service.executor;

/** Kinds of executors the container keeps. */
public enum ExecutorType {
    UI, URGENT_DISPLAY, URGENT, NORMAL, IO, NETWORK, IDLE
}
