// Stand-in for the mPaaS SimpleRpcService (not on Maven Central): an RPC by operation type with a
// JSON-array request string, answering the gateway's JSON string.
package com.alipay.mobile.framework.service.ext;

import java.util.Map;

public interface SimpleRpcService {
    String executeRPC(String operationType, String requestData, Map<String, String> headers);
}
