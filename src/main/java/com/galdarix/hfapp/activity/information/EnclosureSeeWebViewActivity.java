/*
 * Shows an attachment in an embedded WebView. initView sets the title, reads the "web_url" intent
 * extra, enables JavaScript and pinch zoom, and loads that URL. initData overlays a watermark
 * naming the signed-in employee. The back item in the title bar closes the screen. getModel
 * returns null and both network callbacks are empty, so all content comes from the WebView.
 */
package com.galdarix.hfapp.activity.information;

import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galdarix.hfapp.Frame.BaseMvpActivity;
import com.galdarix.hfapp.R;
import com.galdarix.hfapp.manager.userdatamanager.UserDataStore;
import com.galdarix.hfapp.manager.userdatamanager.UserInfo;
import com.galdarix.hfapp.utils.WaterMarkUtil;

/**
 * 通过网页查看附件
 */
public class EnclosureSeeWebViewActivity extends BaseMvpActivity {

    @BindView(R.id.top_layout_use_of_enclosure)
    RelativeLayout linearLayoutTop;
    @BindView(R.id.ll_enclosure_pdf)
    LinearLayout rootView;
    @BindView(R.id.enclosure_web_view)
    WebView enclosureWebView;
    @BindView(R.id.commonality_title_back_ll)
    LinearLayout commonalityTitleBackLl;
    @BindView(R.id.commonality_title_title_tv)
    TextView commonalityTitleTitleTv;

    public EnclosureSeeWebViewActivity() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_enclosure_see_web_view;
    }

    @Override
    public Object getModel() {
        return null;
    }

    @Override
    public void initView() {
        commonalityTitleTitleTv.setText("附件查看");
        String web_url = getIntent().getStringExtra("web_url");
        getIntent().getStringExtra("file_suffix");
        enclosureWebView.getSettings().setJavaScriptEnabled(true);
        // Wide viewport lets pages lay out at their full width, and built-in zoom allows pinching;
        // turning off display zoom controls hides the on-screen buttons while keeping the
        // gestures.
        enclosureWebView.getSettings().setUseWideViewPort(true);
        enclosureWebView.getSettings().setSupportZoom(true);
        enclosureWebView.getSettings().setBuiltInZoomControls(true);
        enclosureWebView.getSettings().setDisplayZoomControls(false);
        // Pages loaded from file URLs are denied access to other file content and to cross-origin
        // content.
        enclosureWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        enclosureWebView.getSettings().setAllowFileAccessFromFileURLs(false);
        // Setting any WebViewClient keeps link navigation inside this WebView rather than passing
        // it to a browser; each override defers to the default, which returns false, so the
        // WebView loads the URL itself.
        enclosureWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
        enclosureWebView.loadUrl(web_url);
    }

    @Override
    public void initData() {
        setWatermark();
    }

    @Override
    public void onResponse(int whichApi, Object[] t) {

    }

    @Override
    public void onError(int whichApi, Throwable e) {

    }

    /**
     * Only the back item is bound to this handler, so the switch has a single case; finish returns
     * to the previous screen.
     */
    @OnClick(R.id.commonality_title_back_ll)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.commonality_title_back_ll:
                finish();
                break;
        }
    }

    /**
     * Builds the watermark text from the stored user as the employee name, two spaces, the label
     * 工号, then the group employee number. For example, name "A" and number "7" give "A  工号7".
     */
    private void setWatermark() {
        UserInfo userInfo = UserDataStore.getInstance().getUserInfo();
        WaterMarkUtil.showWatermarkView(EnclosureSeeWebViewActivity.this, userInfo.getEmployeeName() + "  工号" + userInfo.getGroupEmployeeNo(), false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
