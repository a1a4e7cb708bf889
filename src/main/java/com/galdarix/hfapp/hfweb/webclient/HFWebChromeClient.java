/*
 * Relays a WebView's chrome events to the one WebChromeClientCallback given at construction, so
 * the screen that owns the WebView handles them without subclassing. Progress and title changes
 * call the base class first, then forward. The file chooser, location prompt and custom-view show
 * and hide go only to the callback, which then decides the outcome.
 */
package com.galdarix.hfapp.hfweb.webclient;

import android.net.Uri;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * WebChromeClient that hands the page's progress, title, file chooser, location prompt and
 * full-screen video to a WebChromeClientCallback.
 */
public class HFWebChromeClient extends WebChromeClient {

    private final WebChromeClientCallback callback;

    public HFWebChromeClient(WebChromeClientCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // newProgress runs from 0 to 100 and is forwarded on every change, including the final
        // 100.
        callback.onReceivePageProgress(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        callback.onReceiveTitle(title);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // The callback's boolean is returned to WebView as is; true tells WebView that the app
        // will answer filePathCallback itself.
        return callback.onFileUploadAbout(filePathCallback, fileChooserParams);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback geoCallback) {
        // super is not called, so the prompt is answered only when the callback invokes
        // geoCallback.
        callback.onGeolocationPermissionsShowPrompt(origin, geoCallback);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback customViewCallback) {
        // customViewCallback is passed on so the callback can end full screen later.
        callback.onShowCustomView(view, customViewCallback);
    }

    @Override
    public void onHideCustomView() {
        callback.onHideCustomView();
    }
}
