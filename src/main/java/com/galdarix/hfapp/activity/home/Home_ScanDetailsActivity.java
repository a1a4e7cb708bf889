/*
 * Shows a scanned code's text and, when it is a web address, loads it in an embedded WebView.
 * Everything happens in initView from the "url" extra; the activity makes no requests, so its
 * model and callbacks are empty.
 */
package com.galdarix.hfapp.activity.home;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.galdarix.hfapp.Frame.BaseMvpActivity;
import com.galdarix.hfapp.R;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;

/**
 * 首页扫一扫-扫码结果：显示扫到的内容，是网址时在页面中打开
 */
public class Home_ScanDetailsActivity extends BaseMvpActivity {
    @BindView(R.id.home_scan_details_webview)
    WebView homeScanDetailsWebview;
    @BindView(R.id.home_scan_details_tv)
    TextView homeScanDetailsTv;

    @Override
    public int getLayoutId() {
        return R.layout.activity_home_scan_details;
    }

    @Override
    public Object getModel() {
        return null;
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.commonality_title_title_tv)).setText("扫描结果");
        findViewById(R.id.commonality_title_back_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String url = getIntent().getStringExtra("url");
        // The raw text is always shown, even when it also loads as a page; a missing extra shows
        // an empty label.
        homeScanDetailsTv.setText(url);
        if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            homeScanDetailsWebview.getSettings().setJavaScriptEnabled(true);
            homeScanDetailsWebview.getSettings().setDomStorageEnabled(true);
            // A plain WebViewClient keeps followed links inside this WebView instead of handing
            // them to another app.
            homeScanDetailsWebview.setWebViewClient(new WebViewClient());
            homeScanDetailsWebview.loadUrl(url);
        } else {
            homeScanDetailsWebview.setVisibility(View.GONE);
        }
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
        // Back first walks the page history; a hidden WebView has none, so Back closes the screen.
        if (homeScanDetailsWebview.canGoBack()) {
            homeScanDetailsWebview.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
