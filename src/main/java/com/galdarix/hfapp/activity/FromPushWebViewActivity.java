/*
 * Hands a pushed web link over to GenericBrowserActivity, copying the url, title and four display
 * flags from the incoming intent, and then asks to finish itself. The rest of initView still runs
 * on this instance: it configures its own WebView with JavaScript, zoom, DOM storage and
 * geolocation, routes geolocation prompts through PermissionUtils, and loads the same url under
 * the given title. FromPushWebViewActivity_ViewBinding fills the view fields and routes the header
 * back area to onViewClicked.
 */
package com.galdarix.hfapp.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galdarix.hfapp.Frame.BaseMvpActivity;
import com.galdarix.hfapp.R;
import com.galdarix.hfapp.manager.CallbackListener;
import com.galdarix.hfapp.manager.userdatamanager.UserDataStore;
import com.galdarix.hfapp.manager.userdatamanager.UserInfo;
import com.galdarix.hfapp.utils.PermissionUtils;
import com.galdarix.hfapp.utils.WaterMarkUtil;

import java.util.Map;

public class FromPushWebViewActivity extends BaseMvpActivity {
    @BindView(R.id.from_push_web_view)
    WebView fromPushWebView;
    @BindView(R.id.commonality_title_title_tv)
    TextView tvWebViewTitle;



    @Override
    public void initView() {
        // getStringExtra yields null for a missing extra, and that null is forwarded unchanged to
        // the browser activity.
        String url = getIntent().getStringExtra("web_url");
        String web_title = getIntent().getStringExtra("web_title");
        Intent intent = new Intent(FromPushWebViewActivity.this, GenericBrowserActivity.class);
        intent.putExtra("web_url", url);
        intent.putExtra("web_title", web_title);
        // Each flag is re-read with the same default GenericBrowserActivity applies when reading
        // it, so an absent extra keeps its meaning after forwarding: scrollbar, menu and progress
        // off, readTitle on.
        intent.putExtra("enableScrollBar", getIntent().getBooleanExtra("enableScrollBar", false));
        intent.putExtra("showOptionMenu", getIntent().getBooleanExtra("showOptionMenu", false));
        intent.putExtra("showProgress", getIntent().getBooleanExtra("showProgress", false));
        intent.putExtra("readTitle", getIntent().getBooleanExtra("readTitle", true));
        startActivity(intent);

        // finish() only marks this activity to close and does not return from initView, so all the
        // WebView setup below still executes.
        finish();

        fromPushWebView.getSettings().setJavaScriptEnabled(true);//支持js
        fromPushWebView.getSettings().setUseWideViewPort(true);
        fromPushWebView.getSettings().setSupportZoom(true);
        fromPushWebView.getSettings().setBuiltInZoomControls(true);// 支持缩放
        fromPushWebView.getSettings().setDisplayZoomControls(false);
        fromPushWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        fromPushWebView.getSettings().setDomStorageEnabled(true);
        fromPushWebView.getSettings().setDatabaseEnabled(true);
        fromPushWebView.getSettings().setGeolocationEnabled(true);
        // Geolocation permission data is kept in the app-private directory "database" obtained
        // from the application context.
        fromPushWebView.getSettings().setGeolocationDatabasePath(getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());

        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                super.onGeolocationPermissionsShowPrompt(origin, callback);
                // The WebView prompt is answered from the permission listener with that check's
                // result, and retain is false, so the origin is asked again on its next request.
                PermissionUtils.hfCheckLocationPermission(FromPushWebViewActivity.this, true, true, true, new CallbackListener() {
                    @Override
                    public void completeCallback(boolean isSuccess, String errorMsg, Map resultData) {
                        callback.invoke(origin, isSuccess, false);
                    }
                });
            }
        };
        fromPushWebView.setWebChromeClient(webChromeClient);
        fromPushWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Logs the request and returns false, so WebView loads every navigation in place
                // without interception.
                Log.e("商旅用车", request.toString());
                return false;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            // Pre-API-24 overload; it also returns false, so behavior matches the request-based
            // overload above.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });

        tvWebViewTitle.setText(web_title);
        fromPushWebView.loadUrl(url);

    }


    private void setWatermark() {
        UserInfo userInfo = UserDataStore.getInstance().getUserInfo();
        WaterMarkUtil.showWatermarkView(this, userInfo.getEmployeeName() + "  工号" + userInfo.getGroupEmployeeNo(), false);
    }


    @Override
    public void initData() {

    }

    @Override
    public Object getModel() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_from_push_web_view;
    }

    @Override
    public void onResponse(int whichApi, Object[] response) {

    }

    @Override
    public void onError(int whichApi, Throwable throwable) {

    }

    /**
     * The back area only closes this activity; unlike GenericBrowserActivity, it does not step
     * back through the page history first.
     */
    @OnClick({R.id.commonality_title_back_ll})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.commonality_title_back_ll:
                finish();
                break;
        }
    }

}
