/*
 * Callback pair for a token fetch: failed receives the I/O error, and success turns the response
 * body into an OSSCredentialProvider.
 */
package com.galdarix.hfapp.js.util;

import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;

import java.io.IOException;

/**
 * 从sls获取token 失败 成功回调接口
 */
public interface SlsTokenCallBack {
     void failed(IOException e);

     OSSCredentialProvider success(String body);
}
