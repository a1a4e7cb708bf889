// Stand-in for the mini-program container's com.alibaba.ariver.engine.api.Worker (mPaaS Mriver/Ariver/Nebula, not on Maven Central): a JS worker
package com.alibaba.ariver.engine.api;

public interface Worker {
}
