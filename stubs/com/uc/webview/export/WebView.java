// Stand-in for the UC WebView SDK's WebView (com.uc.webview.export, not on Maven Central): the
// platform android.webkit.WebView, whose settings come as the UC WebSettings type.
package com.uc.webview.export;

import android.content.Context;
import android.util.AttributeSet;

public class WebView extends android.webkit.WebView {
    private WebSettings settings;

    public WebView(Context context) {
        super(context);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public WebSettings getSettings() {
        if (settings == null) {
            settings = new WebSettings(super.getSettings());
        }
        return settings;
    }
}
