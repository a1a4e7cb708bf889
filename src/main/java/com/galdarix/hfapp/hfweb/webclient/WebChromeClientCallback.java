/*
 * Events HFWebChromeClient reports outward, as wired in WebViewManager.setHFWebView;
 * WebChromeCallbackImpl is the implementation that forwards them to a WebViewPageListener. Unlike
 * the listener, progress carries the WebView itself so the receiver can read the current URL.
 */
package com.galdarix.hfapp.hfweb.webclient;

import android.net.Uri;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public interface WebChromeClientCallback {

    //页面加载状态
    void onReceivePageProgress(WebView webView, int newProgress);

    //接收页面Title
    void onReceiveTitle(String strTitle);

    //页面文件上传操作
    boolean onFileUploadAbout(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);

    //申请定位权限返回处理
    void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback);

    //视频显示开始
    void onShowCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback);

    //视频显示结束
    void onHideCustomView();

}
