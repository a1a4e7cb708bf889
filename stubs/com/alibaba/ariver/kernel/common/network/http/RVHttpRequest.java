// Stand-in for the mini-program container's com.alibaba.ariver.kernel.common.network.http.RVHttpRequest (mPaaS Mriver/Ariver/Nebula, not on Maven Central): SKELETON
package com.alibaba.ariver.kernel.common.network.http;

public class RVHttpRequest {
}
