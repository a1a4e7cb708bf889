/*
 * Shows the server's company profile page, company.html under NetConfig.BaseUrl, in a UC WebView
 * with JavaScript and DOM storage on. The title bar's views and the WebView are ButterKnife-bound
 * fields that initView uses, so the binding must have run first. Back is not overridden here, so
 * it leaves the screen even after links were followed in the page.
 */
package com.galdarix.hfapp.activity.my;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galdarix.hfapp.Frame.BaseMvpActivity;
import com.galdarix.hfapp.Frame.NetConfig;
import com.galdarix.hfapp.R;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;

/**
 * 我的-公司简介：在页面中打开服务端的公司简介页
 */
public class My_CompanyProfileActivity extends BaseMvpActivity {
    @BindView(R.id.commonality_title_back_ll)
    LinearLayout commonalityTitleBackLl;
    @BindView(R.id.commonality_title_title_tv)
    TextView commonalityTitleTitleTv;
    @BindView(R.id.my_company_profile_webview)
    WebView myCompanyProfileWebview;

    /**
     * Built from BaseUrl when the activity instance is created.
     */
    private final String profileUrl = NetConfig.BaseUrl + "staticpage/company.html";

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_company_profile;
    }

    @Override
    public Object getModel() {
        return null;
    }

    @Override
    public void initView() {
        commonalityTitleTitleTv.setText("公司简介");
        myCompanyProfileWebview.getSettings().setJavaScriptEnabled(true);
        myCompanyProfileWebview.getSettings().setDomStorageEnabled(true);
        myCompanyProfileWebview.setWebViewClient(new WebViewClient());
        myCompanyProfileWebview.loadUrl(profileUrl);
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
     * Bound to the title bar's back area; it closes the screen whatever view is passed.
     */
    @OnClick(R.id.commonality_title_back_ll)
    public void onViewClicked(View view) {
        finish();
    }
}
