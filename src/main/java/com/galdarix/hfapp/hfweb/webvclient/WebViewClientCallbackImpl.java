/*
 * Implements WebViewClientCallback for an Activity: a finished page turns the listener's loading
 * state off, and navigation requests are checked by scheme. tel, weixin and alipays links are
 * opened in outside apps with ACTION_VIEW intents and reported as handled, while every other
 * scheme returns false so the WebView loads it itself.
 */
package com.galdarix.hfapp.hfweb.webvclient;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;

import com.galdarix.hfapp.hfweb.WebViewPageListener;
import com.galdarix.hfapp.utils.ToastUtil;

public class WebViewClientCallbackImpl implements WebViewClientCallback {

    private Activity mActivity;
    private WebViewPageListener webViewPageListener;

    public WebViewClientCallbackImpl(Activity activity, WebViewPageListener webViewPageListener) {
        mActivity=activity;
        this.webViewPageListener = webViewPageListener;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

    }

    @Override
    public void onPageFinished() {
        webViewPageListener.onLoading(false);
    }

    @Override
    public void onWebViewError(int errorCode, String failingUrl) {

    }

    @Override
    public boolean shouldOverrideUrlLoading(Uri url, String urlStr) {
        return dealUri(url, urlStr);
    }

    /**
     * Any exception from startActivity, such as no app able to handle the URI, becomes false so
     * the caller can show a toast.
     */
    private boolean processUri(Context context, Uri uri) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private boolean dealUri(Uri uri, String urlStr) {
        // The scheme is lowercased first, so 'TEL:10086' still matches the tel case.
        switch (uri.getScheme().toLowerCase()) {
            case "tel":
                // The dialer intent is started on the UI thread via runOnUiThread, and true is
                // returned at once without waiting for it.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!processUri(mActivity, uri)) {
                            ToastUtil.show(mActivity, "无法拨打电话！", 2);
                        }
                    }
                });
                return true;
            case "weixin":
                Intent intentWx = new Intent(Intent.ACTION_VIEW, uri);
                // resolveActivity returns null when no installed app handles the scheme; true is
                // still returned so the WebView never tries to load the unknown scheme as a page.
                if (intentWx.resolveActivity(mActivity.getPackageManager()) == null) {
                    ToastUtil.shows(mActivity, "手机未安装微信！");
                } else {
                    mActivity.startActivity(intentWx);
                }
                return true;
            case "alipays": // 支付宝
                Intent intentAlP = new Intent(Intent.ACTION_VIEW, uri);
                if (intentAlP.resolveActivity(mActivity.getPackageManager()) == null) {
                    ToastUtil.shows(mActivity, "手机未安装支付宝！");
                } else {
                    mActivity.startActivity(intentAlP);
                }
                return true;
            default:
                break;
        }
        return false;
    }

}
