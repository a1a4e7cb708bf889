/*
 * Shows one notice passed in by the caller as a serialized NoticeBean. The notice's HTML body is
 * rendered in a WebView, or its plain body in a TextView, together with its title, creation time
 * and an attachment list. initView reads the intent and sets up the views and the WebView's
 * JavaScript bridge. initData then draws the passed bean and, when the notice has a non-zero id,
 * asks the presenter for api 16; that reply only closes the loading dialog and handles error
 * codes. Both the title bar back link and the system back set RESULT_OK, which the list screen
 * uses to mark the notice as read.
 */
package com.galdarix.hfapp.activity.home;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galdarix.hfapp.Frame.BaseMvpActivity;
import com.galdarix.hfapp.R;
import com.galdarix.hfapp.activity.information.EnclosureSeeWebViewActivity;
import com.galdarix.hfapp.adapter.information.EnclosureAdapter;
import com.galdarix.hfapp.adapter.information.EnclosureSeeListener;
import com.galdarix.hfapp.bean.home.NoticeBean;
import com.galdarix.hfapp.bean.home.NoticeDetailRootBean;
import com.galdarix.hfapp.bean.information.FilePathListEntity;
import com.galdarix.hfapp.js.ImageClickInterface;
import com.galdarix.hfapp.local_utils.StringUtils;
import com.galdarix.hfapp.local_utils.TimeUtils;
import com.galdarix.hfapp.manager.userdatamanager.UserDataStore;
import com.galdarix.hfapp.manager.userdatamanager.UserInfo;
import com.galdarix.hfapp.model.HomeModel;
import com.galdarix.hfapp.utils.ToastUtil;
import com.galdarix.hfapp.utils.WaterMarkUtil;

import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * 首页-公告列表-公告详情
 */
public class Home_NoticeDetailsActivity extends BaseMvpActivity<HomeModel> {


    @BindView(R.id.commonality_title_back_ll)
    LinearLayout commonalityTitleBackLl;
    @BindView(R.id.commonality_title_title_tv)
    TextView commonalityTitleTitleTv;
    @BindView(R.id.notice_details_tv1)
    TextView noticeDetailsTv1;
    @BindView(R.id.tv_notice_details_time)
    TextView tvNoticeDetailsTime;
    @BindView(R.id.notice_details_body_webv)
    WebView webViewNoticeDetailsBody;
    //公告正文（纯文本）
    @BindView(R.id.notice_details_body_tv)
    TextView tvnNoticeDetailsBody;
    @BindView(R.id.seenotice_ly)
    LinearLayout seeNoticeLy;
    //公文附件列表
    @BindView(R.id.notice_file_rv)
    RecyclerView noticeEnclosureList;
    //公文附件列表适配器
    private EnclosureAdapter enclosureAdapter;
    //公文数据
    private NoticeBean noticeBean;
    //线程池
    private ExecutorService threadPool;
    private int mNoticeId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_home_noticedetails;
    }

    @Override
    public void initView() {
        //获取上页传递过来的公告信息
        Intent intent = getIntent();
        // The "noticeEntity" extra is required: without it noticeBean is null and reading its id
        // throws.
        noticeBean = (NoticeBean) intent.getSerializableExtra("noticeEntity");
        mNoticeId = noticeBean.getNoticeId();
        //是否显示查看公告按钮
        boolean isMain = intent.getBooleanExtra("isMain", false);
        if (isMain) {
            seeNoticeLy.setVisibility(View.VISIBLE);
        } else {
            seeNoticeLy.setVisibility(View.GONE);
        }

        String body = noticeBean.getBody();
        //判断带HTML的正文字段是否为空
        //不为空：用webview展示HTML正文，为空：用文本展示body
        if (StringUtils.isNotEmpty(noticeBean.getAttributeBody())) {
            webViewNoticeDetailsBody.setVisibility(View.VISIBLE);
            tvnNoticeDetailsBody.setVisibility(View.GONE);
        } else {
            webViewNoticeDetailsBody.setVisibility(View.GONE);
            tvnNoticeDetailsBody.setVisibility(View.VISIBLE);
            //为空，则展示纯文本正文
            tvnNoticeDetailsBody.setText(body);
        }
        commonalityTitleTitleTv.setText("公告");
        webViewNoticeDetailsBody.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webViewNoticeDetailsBody.getSettings().setSupportZoom(false);
        webViewNoticeDetailsBody.setVerticalScrollBarEnabled(false);
        webViewNoticeDetailsBody.setHorizontalScrollBarEnabled(false);
        // Runs here, before initData loads the HTML, so the JavaScript bridge and the
        // page-finished hook are already in place when the first page finishes loading.
        setupWebView();
        //公文附件列表
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        noticeEnclosureList.setLayoutManager(layoutManager);
        noticeEnclosureList.setNestedScrollingEnabled(false);
    }

    @Override
    public void initData() {
        setWatermark();
        // A notice id of 0 is treated as missing, so neither the api 16 request nor the loading
        // dialog happens; the details below are still drawn from the passed bean.
        if (mNoticeId != 0) {
            showLoadingDialog();
            mPresenter.getData(16, mNoticeId);
        }
        //设置详情内容
        setDetailData(noticeBean);
    }

    //附件列表数据
    private List<FilePathListEntity> filePathList;

    @Override
    protected void onResume() {
        super.onResume();
        whether_quit = false;
    }

    private boolean whether_quit = true;

    //设置水印
    private void setWatermark() {
        UserInfo userInfo = UserDataStore.getInstance().getUserInfo();
        // The watermark text is the employee name, two spaces, the label 工号 and the group employee
        // number; for example, name A and number 1001 give "A  工号1001".
        WaterMarkUtil.showWatermarkView(this, userInfo.getEmployeeName() + "  工号" + userInfo.getGroupEmployeeNo(), false);
    }

    @Override
    public HomeModel getModel() {
        return new HomeModel();
    }

    @Override
    public void onError(int whichApi, Throwable e) {
        // Any failure only closes the loading dialog; the content drawn from the intent stays on
        // screen.
        hideLoadingDialog();
    }

    @Override
    public void onResponse(int whichApi, Object[] t) {
        // Only api 16 replies are handled, and the dialog is hidden before the code is checked so
        // it closes on every outcome. Code 401 starts the base class logout flow, -1 shows the
        // server message as a toast, and any other code is only logged.
        if (whichApi == 16) {
            hideLoadingDialog();
            NoticeDetailRootBean res = (NoticeDetailRootBean) t[0];
            if (res.getCode() == 0) {
                res.getData();
            } else if (res.getCode() == 401) {
                initLogOut(whichApi);
            } else if (res.getCode() == -1) {
                ToastUtil.show(Home_NoticeDetailsActivity.this, res.getMsg(), 2);
            } else {
                Log.e("ErrorCodeInfo", "获取公告详情/代表已读接口,code=" + res.getCode() + ",msg=" + res.getMsg());
            }
        }
    }

    //设置详情内容
    private void setDetailData(NoticeBean data) {
        // An empty title leaves whatever text the layout already holds.
        if (StringUtils.isNotEmpty(data.getTitle())) {
            noticeDetailsTv1.setText(data.getTitle());
        }
        String attributeBody = data.getAttributeBody();
        if (StringUtils.isNotEmpty(attributeBody)) {
            // The HTML is wrapped with the content policy meta tag before it is loaded, and the
            // page is loaded without a base URL.
            webViewNoticeDetailsBody.loadDataWithBaseURL(null, withContentPolicy(attributeBody), "text/html", "UTF-8", null);
        }
        // A creation time of 0 or less is treated as unset and is not shown.
        if (data.getGmtCreated() > 0) {
            //时间戳转时间
            tvNoticeDetailsTime.setText(TimeUtils.getDateToString(Long.valueOf(data.getGmtCreated())));
        }

        //更新附件列表
        if (this.filePathList != null) {
            this.filePathList.clear();
            this.filePathList.addAll(data.getFilePathList());
        } else {
            this.filePathList = data.getFilePathList();
        }

        // Tapping an attachment opens EnclosureSeeWebViewActivity with the attachment URL in
        // "web_url" and its file suffix in "file_suffix".
        EnclosureSeeListener enclosureSeeListener = new EnclosureSeeListener() {
            @Override
            public void enclosureSee(String shareUrl, String fileSuffix) {
                Intent intent = new Intent(Home_NoticeDetailsActivity.this, EnclosureSeeWebViewActivity.class);
                intent.putExtra("web_url", shareUrl);
                intent.putExtra("file_suffix", fileSuffix);
                startActivity(intent);
            }
        };
        //公文附件列表适配器
        enclosureAdapter = new EnclosureAdapter(Home_NoticeDetailsActivity.this, filePathList, enclosureSeeListener);
        noticeEnclosureList.setAdapter(enclosureAdapter);
    }


    //正文内容策略：正文自带脚本与内嵌框架不执行，图片点击由页面加载后注入的脚本处理
    private static final String CONTENT_POLICY = "<meta http-equiv=\"Content-Security-Policy\" content=\"script-src 'none'; object-src 'none'; frame-src 'none'\">";

    /**
     * Places the meta tag at the front of the body, but after a leading doctype so the doctype
     * stays first. For example, "  <!DOCTYPE html><p>x</p>" is trimmed and matched
     * case-insensitively. Its first '>' is at index 14, so it becomes "<!DOCTYPE html>" + tag +
     * "<p>x</p>". The index can't be 0 because the text starts with "<!DOCTYPE". With no doctype,
     * or no '>' at all, the tag is put in front of the untrimmed input.
     */
    private static String withContentPolicy(String html) {
        String trimmed = html.trim();
        if (trimmed.regionMatches(true, 0, "<!DOCTYPE", 0, 9)) {
            int end = trimmed.indexOf('>');
            if (end > 0) {
                return trimmed.substring(0, end + 1) + CONTENT_POLICY + trimmed.substring(end + 1);
            }
        }
        return CONTENT_POLICY + html;
    }

    @OnClick({R.id.commonality_title_back_ll, R.id.seenotice_ly})
    public void onViewClicked(View view) {
        // Back reports RESULT_OK before finishing so the list marks this notice read. The
        // see-notice link opens the full list as a new screen without finishing this one.
        switch (view.getId()) {
            case R.id.commonality_title_back_ll:
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.seenotice_ly:
                //首页-公告列表
                startActivity(new Intent(Home_NoticeDetailsActivity.this, Home_NoticeListActivity.class));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // System back also reports RESULT_OK, so both ways out look the same to the calling
        // screen.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 注入点击事件
     */
    private void injectImageClickScript() {
        // Collects every img src into an array. Each image then gets a click handler that calls
        // the "Android" bridge with the clicked src, the whole array and its index. indexOf
        // returns the first match, so two images with the same src both report the first one's
        // index. Running the script again replaces the handlers rather than adding more.
        String script = "javascript:(function() {" +
                "var images = document.getElementsByTagName('img');" +
                "var imgArray = Array.from(images).map(img => img.src);" +
                "for (var i = 0; i < images.length; i++) {" +
                "   images[i].onclick = function() {" +
                "       var index = imgArray.indexOf(this.src);" +
                "       Android.onImageClick(this.src, imgArray, index);" +
                "       return true;" +
                "   };" +
                "}})()";
        webViewNoticeDetailsBody.evaluateJavascript(script, null);
    }

    /**
     * 点击webview内容，触发点击事件
     */
    private void setupWebView() {
        WebSettings settings = webViewNoticeDetailsBody.getSettings();
        // JavaScript is enabled so the injected click script can run. The bridge object is exposed
        // to page scripts as "Android", the name that script calls. The script is injected each
        // time a page finishes loading, so the images exist when their handlers are attached.
        settings.setJavaScriptEnabled(true);
        webViewNoticeDetailsBody.addJavascriptInterface(new ImageClickInterface(this), "Android");
        webViewNoticeDetailsBody.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                injectImageClickScript();
            }
        });


    }
}
