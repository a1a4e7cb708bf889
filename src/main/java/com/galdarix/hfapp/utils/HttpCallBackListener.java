/*
 * Callback pair for a request: onFinish gets the response as a string, onError the exception.
 */
package com.galdarix.hfapp.utils;

public interface HttpCallBackListener {

    void onFinish(String response);

    void onError(Exception e);
}
