/*
 * Page-load and navigation events HFWebViewClient passes out, implemented by
 * WebViewClientCallbackImpl.
 */
package com.galdarix.hfapp.hfweb.webvclient;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;

public interface WebViewClientCallback {

    //页面开始加载
    void onPageStarted(WebView view, String url, Bitmap favicon);

    //页面加载结束
    void onPageFinished();

    //加载错误信息回调
    void onWebViewError(int errorCode, String failingUrl);

    /**
     * Returning true means the app handled the link itself.
     */
    boolean shouldOverrideUrlLoading(Uri url, String urlStr);

}
