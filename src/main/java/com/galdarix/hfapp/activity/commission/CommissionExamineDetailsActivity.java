/*
 * Shows an item's detail page in an embedded web view and tells the caller whether a review
 * happened there. initData empties the reviewEvent flag. After each page load the page's
 * refreshScheduleList function is run, and any result other than "null" stores clickReview under
 * that key. Leaving by the title-bar back button or the system back key returns RESULT_OK only
 * when that flag holds clickReview.
 */
package com.galdarix.hfapp.activity.commission;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galdarix.hfapp.Frame.BaseMvpActivity;
import com.galdarix.hfapp.R;
import com.galdarix.hfapp.local_utils.SharedPrefrenceUtils;
import com.galdarix.hfapp.model.CommissionModel;
import com.uc.webview.export.WebSettings;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;

public class CommissionExamineDetailsActivity extends BaseMvpActivity<CommissionModel> {
    @BindView(R.id.commonality_title_title_tv)
    TextView commonalityTitleTitleTv;
    @BindView(R.id.commissionExamine_details_webview)
    WebView commissionExamineDetailsWebview;
    @BindView(R.id.commonality_title_back_ll)
    LinearLayout commonalityTitleBackLl;

    @Override
    public void initView() {
        Intent intent = getIntent();
        // A missing type extra falls back to 0, so only an explicit non-zero value selects the
        // approved-details title.
        String pathUrl = intent.getStringExtra("pathUrl");
        int type = intent.getIntExtra("type", 0);
        if (type == 0) {
            commonalityTitleTitleTv.setText("待办事项详情");
        } else {
            commonalityTitleTitleTv.setText("已审批详情");
        }

        initWebview(pathUrl);
    }

    /**
     * 初始化Webview，页面加载完成后调用页面的 refreshScheduleList 并记录审核事件
     *
     * @param pathUrl 要加载的页面地址
     */
    private void initWebview(String pathUrl) {
        // JavaScript, DOM storage and the app cache are switched on so the loaded page can run its
        // scripts and keep local state. Cache, database and geolocation data go under private app
        // directories from getDir.
        WebSettings webSettings = commissionExamineDetailsWebview.getSettings();

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setTextZoom(100);
        // 开启缓存的功能
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);

        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);
        // 设置缓存的总大小
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        // 设置Application Caches缓存目录
        webSettings.setAppCachePath(getDir("appcache", Context.MODE_PRIVATE).getPath());
        // 设置数据库路径
        webSettings.setDatabasePath(getDir("databases", Context.MODE_PRIVATE).getPath());
        webSettings.setGeolocationDatabasePath(getDir("geolocation", Context.MODE_PRIVATE).getPath());

        commissionExamineDetailsWebview.loadUrl(pathUrl);
        // onPageFinished runs for every page this view finishes loading, including pages reached
        // through goBack, so refreshScheduleList is called again each time.
        commissionExamineDetailsWebview.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                // Posting defers the script call to the view's message queue, so it runs after
                // this callback returns.
                commissionExamineDetailsWebview.post(new Runnable() {
                    @Override
                    public void run() {
                        commissionExamineDetailsWebview.evaluateJavascript("javascript:refreshScheduleList()", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                // The script's result arrives as a string, and the literal "null"
                                // means the function gave no value. For example, a result of
                                // "true" sets the flag to clickReview, while no value leaves the
                                // flag as it was.
                                Log.e("CommissionDetail","点击审核按钮:-"+value);
                                if (!"null".equals(value)){
                                    SharedPrefrenceUtils.saveString(CommissionExamineDetailsActivity.this, "reviewEvent", "clickReview");
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void initData() {
        // Empties the flag so that a value left from an earlier visit cannot make this screen
        // report RESULT_OK.
        SharedPrefrenceUtils.saveString(CommissionExamineDetailsActivity.this, "reviewEvent", "");
    }

    @Override
    public CommissionModel getModel() {
        return new CommissionModel();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_commission_examine_details;
    }

    @Override
    public void onResponse(int whichApi, Object[] t) {

    }

    @Override
    public void onError(int whichApi, Throwable t) {

    }

    @OnClick({R.id.commonality_title_back_ll})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.commonality_title_back_ll:
                // The empty default makes a missing key count as no review. RESULT_OK is set
                // before finish so that it reaches the caller.
                if ("clickReview".equals(SharedPrefrenceUtils.getString(CommissionExamineDetailsActivity.this, "reviewEvent", ""))) {
                    setResult(RESULT_OK);
                }
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {

        // The back key first steps back through the web view's own history. Only when there is no
        // earlier page does it apply the same review check as the title-bar button and close the
        // screen.
        if (commissionExamineDetailsWebview.canGoBack()) {
            commissionExamineDetailsWebview.goBack();
        } else {
            if ("clickReview".equals(SharedPrefrenceUtils.getString(CommissionExamineDetailsActivity.this, "reviewEvent", ""))) {
                setResult(RESULT_OK);
            }
            super.onBackPressed();
        }
    }
}
