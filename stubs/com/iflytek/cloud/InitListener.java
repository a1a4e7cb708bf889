// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud, not on Maven Central): told when an engine is ready (0 = success).
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
