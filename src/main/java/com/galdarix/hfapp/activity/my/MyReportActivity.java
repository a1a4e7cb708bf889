/*
 * Shows the server's personal report page, report.html under NetConfig.BaseUrl, in a UC WebView
 * with JavaScript and DOM storage turned on. Back first steps through the page history and leaves
 * the screen only when there is none. The screen has no model and makes no requests, so the
 * request callbacks are empty.
 */
package com.galdarix.hfapp.activity.my;

import android.view.View;
import android.widget.TextView;

import com.galdarix.hfapp.Frame.BaseMvpActivity;
import com.galdarix.hfapp.Frame.NetConfig;
import com.galdarix.hfapp.R;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;

/**
 * 工作台-个人报表：在页面中打开服务端的个人报表页
 */
public class MyReportActivity extends BaseMvpActivity {

    private WebView reportWebView;
    /**
     * Built from BaseUrl when the activity instance is created.
     */
    private final String reportUrl = NetConfig.BaseUrl + "staticpage/report.html";

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_report;
    }

    @Override
    public Object getModel() {
        return null;
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.commonality_title_title_tv)).setText("个人报表");
        findViewById(R.id.commonality_title_back_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        reportWebView = findViewById(R.id.my_report_webview);
        reportWebView.getSettings().setJavaScriptEnabled(true);
        reportWebView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps links followed in the page inside this view instead of
        // handing them to another app.
        reportWebView.setWebViewClient(new WebViewClient());
        reportWebView.loadUrl(reportUrl);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onResponse(int whichApi, Object[] t) {
    }

    @Override
    public void onError(int whichApi, Throwable t) {
    }

    @Override
    public void onBackPressed() {
        // With no earlier page in the WebView, Back falls through to the normal finish.
        if (reportWebView.canGoBack()) {
            reportWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
