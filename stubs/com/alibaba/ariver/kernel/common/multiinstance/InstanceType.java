// Stand-in for the mini-program container's com.alibaba.ariver.kernel.common.multiinstance.InstanceType (mPaaS Mriver/Ariver/Nebula, not on Maven Central): instance kinds
package com.alibaba.ariver.kernel.common.multiinstance;

/** Which host an instance runs for. */
public enum InstanceType {
    ALIPAY, MPAAS
}
