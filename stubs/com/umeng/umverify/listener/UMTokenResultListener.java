// Stand-in for the Umeng one-key login SDK (com.umeng.umverify, not on Maven Central): results of the environment check and of the token request, as JSON strings.
package com.umeng.umverify.listener;

public interface UMTokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
