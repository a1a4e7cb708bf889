// Stand-in for the mini-program container's com.alibaba.ariver.kernel.common.network.RVTransportService (mPaaS Mriver/Ariver/Nebula, not on Maven Central): SKELETON
package com.alibaba.ariver.kernel.common.network;

public interface RVTransportService {
}
