/*
 * Configures a WebView for the app's hybrid pages in three independent static steps:
 * hfWebViewWebSetting tunes WebSettings, setHFWebView attaches the client wrappers, the JavaScript
 * bridge and the download listener, and setHFAcceptThirdPartyCookies sets third-party cookie
 * acceptance for that one view. The callback objects passed to setHFWebView are wrapped by
 * HFWebViewClient and HFWebChromeClient, which is how page events reach the rest of the app.
 * Calling these before the first load makes that load use them.
 */
package com.galdarix.hfapp.hfweb;

import android.content.Context;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.galdarix.hfapp.hfweb.webclient.HFWebChromeClient;
import com.galdarix.hfapp.hfweb.webclient.WebChromeClientCallback;
import com.galdarix.hfapp.hfweb.webvclient.HFWebViewClient;
import com.galdarix.hfapp.hfweb.webvclient.WebViewClientCallback;

public class WebViewManager {

    /**
     * Appended to the system user agent so pages can tell they run inside the app.
     */
    private static final String HF_UA = "hairongyunfuapp/1.4.1";
    private static String LOG_TAG = "DEMO_WebViewManager";

    //设置WebSetting
    public static void hfWebViewWebSetting(WebView webView, Context context){

        WebSettings setting = webView.getSettings();

        String ua = setting.getUserAgentString();

        // Appends rather than replaces, so each call adds the token again; calling this twice on
        // one WebView repeats it.
        setting.setUserAgentString(ua + " " + HF_UA);

        Log.e(LOG_TAG, setting.getUserAgentString());

        //允许使用js
        setting.setJavaScriptEnabled(true);

        //设置自适应屏幕
        setting.setUseWideViewPort(true);//将图片调整到适合webView的大小
        setting.setSupportZoom(true);//支持缩放，默认为true。是下面那个的前提。
        setting.setBuiltInZoomControls(true);//设置内置的缩放控件。若为false，则该WebView不可缩放
        setting.setDisplayZoomControls(false);//隐藏原生的缩放控件

        //其它细节操作
        //不允许file协议页面跨源访问
        setting.setAllowUniversalAccessFromFileURLs(false);

        setting.setDomStorageEnabled(true);   //设置适应Html5 //重点是这个设置

        //缓存
        setting.setDatabaseEnabled(true);

        //支持定位
        setting.setGeolocationEnabled(true);  //启用地理定位
        setting.setGeolocationDatabasePath(context.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());  //设置定位的数据库路径

        //支持通过JS打开新窗口
        setting.setJavaScriptCanOpenWindowsAutomatically(true);

        //用户输入的数据缓存
        setting.setSaveFormData(true);

        setting.setAllowFileAccessFromFileURLs(false);//设置是否允许file协议访问文件

        // Every load goes to the network, ignoring any cached copy.
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE); // 表示加载的时候都不使用缓存
        setting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);//把http和https混合使用

        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 缩放至屏幕的大小
        webView.getSettings().setLoadWithOverviewMode(true);

    }

    //设置WebViewClient和WebChromeClient
    public static void setHFWebView(WebView webView, Context context, WebViewClientCallback viewClientCallback, WebChromeClientCallback chromeClientCallback, DownloadListener downloadListener){

        //隐藏滚动条
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        //设置WebViewClient
        webView.setWebViewClient(new HFWebViewClient(viewClientCallback));

        //设置WebChromeClient
        webView.setWebChromeClient(new HFWebChromeClient(chromeClientCallback));

        // Page scripts reach HFReceiveOnlineJs through the name HFJsBridge, so this name must
        // match what the pages call.
        webView.addJavascriptInterface(new HFReceiveOnlineJs(context), "HFJsBridge");

        //Set download
        webView.setDownloadListener(downloadListener);

    }

    //设置是否接受第三方Cookie
    public static void setHFAcceptThirdPartyCookies(WebView webView,boolean isLoad){
        // The setting is kept per WebView, so each view that needs third-party cookies has to be
        // passed here itself.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptThirdPartyCookies(webView,isLoad);

    }


}
