/*
 * Shows the server's common-problems page, problem.html under NetConfig.BaseUrl, in a UC WebView
 * with JavaScript and DOM storage on. The views are ButterKnife-bound fields, and initView uses
 * them, so the binding must have run first. Tapping the image closes the screen, and Back walks
 * the page history before leaving.
 */
package com.galdarix.hfapp.activity.my;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galdarix.hfapp.Frame.BaseMvpActivity;
import com.galdarix.hfapp.Frame.NetConfig;
import com.galdarix.hfapp.R;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;

/**
 * 我的-常见问题：在页面中打开服务端的常见问题页
 */
public class My_CommonProblemActivity extends BaseMvpActivity {
    @BindView(R.id.my_common_problem_tv)
    TextView myCommonProblemTv;
    @BindView(R.id.my_common_problem_iv)
    ImageView myCommonProblemIv;
    @BindView(R.id.my_common_problem_webview)
    WebView myCommonProblemWebview;

    private final String problemUrl = NetConfig.BaseUrl + "staticpage/problem.html";

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_common_problem;
    }

    @Override
    public Object getModel() {
        return null;
    }

    @Override
    public void initView() {
        // The title goes into this screen's own text view rather than a shared title bar.
        myCommonProblemTv.setText("常见问题");
        myCommonProblemWebview.getSettings().setJavaScriptEnabled(true);
        myCommonProblemWebview.getSettings().setDomStorageEnabled(true);
        myCommonProblemWebview.setWebViewClient(new WebViewClient());
        myCommonProblemWebview.loadUrl(problemUrl);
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

    /**
     * Bound only to the image; the view argument is not used.
     */
    @OnClick(R.id.my_common_problem_iv)
    public void onViewClicked(View view) {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back first returns to earlier pages opened inside the WebView; with no history it leaves
        // the screen.
        if (myCommonProblemWebview.canGoBack()) {
            myCommonProblemWebview.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
