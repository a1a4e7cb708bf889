/*
 * Relays page lifecycle, load errors and navigation decisions from a WebView to one
 * WebViewClientCallback. Start and finish call the base class before forwarding. onPageFinished
 * passes no arguments, so the callback must itself track which page has finished.
 */
package com.galdarix.hfapp.hfweb.webvclient;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient that hands page start/finish, main-frame load errors and URL overrides to a
 * WebViewClientCallback.
 */
public class HFWebViewClient extends WebViewClient {

    private final WebViewClientCallback callback;

    public HFWebViewClient(WebViewClientCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        callback.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        callback.onPageFinished();
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Only main-frame failures are forwarded, so a failed image or script inside a loaded page
        // does not report the whole page as broken.
        if (request.isForMainFrame()) {
            callback.onWebViewError(error.getErrorCode(), request.getUrl().toString());
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri url = request.getUrl();
        // The callback gets both the Uri and its string form; returning true stops WebView from
        // loading the URL itself.
        return callback.shouldOverrideUrlLoading(url, url.toString());
    }
}
