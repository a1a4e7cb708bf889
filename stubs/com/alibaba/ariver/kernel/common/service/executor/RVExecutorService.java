// Stand-in for the mini-program container's com.alibaba.ariver.kernel.common.service.executor.RVExecutorService (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the executor service
package com.alibaba.ariver.kernel.common.service.executor;

import java.util.concurrent.Executor;

/** Hands out an executor of a kind: UI runs on the main thread, the rest on a background pool. */
public interface RVExecutorService {
    Executor getExecutor(ExecutorType type);
}
