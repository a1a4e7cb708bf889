/*
 * Adapts WebChromeClientCallback events to a WebViewPageListener, passing title, file chooser,
 * geolocation and fullscreen-video events straight through. Progress is not forwarded as a number;
 * it is only used to decide, once a page finishes, whether back navigation should be enabled.
 */
package com.galdarix.hfapp.hfweb.webclient;

import android.net.Uri;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.galdarix.hfapp.hfweb.WebViewPageListener;

public class WebChromeCallbackImpl implements WebChromeClientCallback{

    private WebViewPageListener webViewPageListener;

    public WebChromeCallbackImpl(WebViewPageListener webViewPageListener) {
        this.webViewPageListener = webViewPageListener;
    }

    @Override
    public void onReceiveTitle(String strTitle) {
        webViewPageListener.onReceiveTitle(strTitle);
    }

    @Override
    public void onReceivePageProgress(WebView webView, int newProgress) {
        // Only the 100% report acts; e.g. progress 40 or 80 does nothing. The URL match is exact,
        // so the fixed home address with a query or trailing slash counts as another page and
        // enables back.
        if (newProgress == 100) {
            //判断URL，对地址进行判断是否支持返回
            if(webView.getUrl().equals("https://app.example/kdrive/m")){
                webViewPageListener.controlPageBack(false);
            }else {
                webViewPageListener.controlPageBack(true);
            }
        }
    }

    @Override
    public boolean onFileUploadAbout(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        return webViewPageListener.onWebFileUpload(filePathCallback, fileChooserParams);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        webViewPageListener.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback) {
        webViewPageListener.onShowCustomView(view, customViewCallback);
    }

    @Override
    public void onHideCustomView() {
        webViewPageListener.onHideCustomView();
    }
}
