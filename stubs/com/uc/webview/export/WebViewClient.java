// Stand-in for the UC WebView SDK's WebViewClient (com.uc.webview.export, not on Maven Central):
// a platform WebViewClient whose page callbacks arrive with the UC WebView type.
package com.uc.webview.export;

public class WebViewClient extends android.webkit.WebViewClient {

    public void onPageFinished(WebView view, String url) {
    }

    @Override
    public void onPageFinished(android.webkit.WebView view, String url) {
        onPageFinished((WebView) view, url);
    }
}
