/*
 * Callbacks the screen hosting a WebView implements to receive page events; WebChromeCallbackImpl
 * and WebViewClientCallbackImpl translate client events into these calls. The two fullscreen-video
 * methods default to doing nothing, so implementers only override them when needed.
 */
package com.galdarix.hfapp.hfweb;

import android.net.Uri;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

public interface WebViewPageListener {

    //判断是否是第一级页面是否能使用返回操作
    // available：true：页面可返回使用、false：页面不可用返回使用
    void controlPageBack(boolean available);

    //返回页面的Title
    void onReceiveTitle(String strTitle);

    //接收页面加载进度
    void onReceivePageProgress(int newProgress);

    //文件上传点击
    boolean onWebFileUpload(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);

    //地理位置权限
    void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback);

    //页面正在加载、加载完成
    void onLoading(boolean isLoading);

    //视频全屏
    default void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {

    }

    //隐藏视频
    default void onHideCustomView() {

    }

}
