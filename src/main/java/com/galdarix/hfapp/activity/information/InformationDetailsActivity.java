/*
 * Shows a single message in detail and marks it as read when the screen was opened from a push.
 * initData reads the message id and jump source from the launching intent. It sends the mark-read
 * request (api 2) only for a push source, always sends the detail request (api 7), and draws a
 * watermark. onResponse routes each result by its api number, and a successful detail result feeds
 * setDataToUi. setDataToUi chooses between an HTML WebView and a plain text body, builds action
 * buttons from a JSON string in the message's url field, and fills the attachment list, while the
 * WebView's page-finished hook injects a script that reports image clicks back through a
 * JavaScript interface.
 */
package com.galdarix.hfapp.activity.information;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.GsonBuilder;
import com.galdarix.hfapp.Frame.BaseMvpActivity;
import com.galdarix.hfapp.R;
import com.galdarix.hfapp.adapter.information.EnclosureAdapter;
import com.galdarix.hfapp.adapter.information.EnclosureSeeListener;
import com.galdarix.hfapp.adapter.information.InformationDetailClickListAdapter;
import com.galdarix.hfapp.bean.abouteventbus.UpdateAngleMarkFromPushInformationDetail;
import com.galdarix.hfapp.bean.abouteventbus.UpdateHomeFragListFromPushInformationDetail;
import com.galdarix.hfapp.bean.abouteventbus.UpdateInformationListFromPushInformationDetail;
import com.galdarix.hfapp.bean.home.HomeInformationBean;
import com.galdarix.hfapp.bean.information.FilePathListEntity;
import com.galdarix.hfapp.bean.information.InformationDetailEntity;
import com.galdarix.hfapp.bean.login.ExamineBaseBean;
import com.galdarix.hfapp.js.ImageClickInterface;
import com.galdarix.hfapp.local_utils.SharedPrefrenceUtils;
import com.galdarix.hfapp.local_utils.StringUtils;
import com.galdarix.hfapp.local_utils.TimeUtils;
import com.galdarix.hfapp.manager.userdatamanager.UserDataStore;
import com.galdarix.hfapp.manager.userdatamanager.UserInfo;
import com.galdarix.hfapp.model.InformationModel;
import com.galdarix.hfapp.utils.NormalConfig;
import com.galdarix.hfapp.utils.ToastUtil;
import com.galdarix.hfapp.utils.WaterMarkUtil;
import com.galdarix.hfapp.utils.msgarrived.GotoAppletOrWeb;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class InformationDetailsActivity extends BaseMvpActivity<InformationModel> {
    @BindView(R.id.information_details_gmt_created)
    TextView informationDetailsTv2;
    @BindView(R.id.information_details_tv1)
    TextView informationDetailsTv1;
    @BindView(R.id.tv_detail_body)
    TextView tvInformationDetailsBody;
    @BindView(R.id.cancelTv)
    TextView cancelTv;
    @BindView(R.id.confirmTv)
    TextView confirmTv;
    @BindView(R.id.commonality_title_title_tv)
    TextView commonalityTitleTitleTv;
    @BindView(R.id.information_details_wbv)
    WebView informationDetailsAttributeBody;
    /**
     * Message id from the intent extra, or 0 when the extra is absent. The mark-read request sends
     * it as a string and the detail request as an int, and it is copied into the update events
     * posted after a successful mark-read.
     */
    private int informationId;

    @BindView(R.id.commonality_title_back_ll)
    LinearLayout commonalityTitleBackLl;
    @BindView(R.id.information_click_view_rv)
    RecyclerView clickControlRv;
    @BindView(R.id.search_ly)
    LinearLayout searchLy;
    @BindView(R.id.seenotice_ly)
    LinearLayout seeNoticeLy;

    @BindView(R.id.information_file_rv)
    RecyclerView informationFileList;

    private EnclosureAdapter enclosureAdapter;
    /**
     * Where the screen was opened from. Only a case-insensitive match of push, such as PUSH,
     * triggers the mark-read request.
     */
    private String jumpSource;

    @Override
    public void initView() {
        informationDetailsAttributeBody.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);          // 滚动条不占用空间，直接覆盖在网页上
        informationDetailsAttributeBody.getSettings().setSupportZoom(false);    //设置webview不可缩放
        informationDetailsAttributeBody.setVerticalScrollBarEnabled(false);     //垂直滚动条不显示
        informationDetailsAttributeBody.setHorizontalScrollBarEnabled(false);   //水平滚动条不显示

        // setupWebView must run before any HTML is loaded into the WebView, because
        // addJavascriptInterface only takes effect for pages loaded after it is called. The HTML
        // is loaded later, in setDataToUi.
        setupWebView();

    }
    private void setupWebView() {
        WebSettings settings = informationDetailsAttributeBody.getSettings();
        settings.setJavaScriptEnabled(true); // 启用 JavaScript

        // 设置 JavaScript 接口，用于处理点击事件
        informationDetailsAttributeBody.addJavascriptInterface(new ImageClickInterface(this), "Android");

        // 页面加载完成后注入图片点击脚本
        informationDetailsAttributeBody.setWebViewClient(new WebViewClient() {
            // Re-injects the script after every page load, because handlers attached to the images
            // of an earlier document do not carry over to a new one.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                injectImageClickScript();
            }

        });
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        informationId = intent.getIntExtra("informationId", 0);
        jumpSource = intent.getStringExtra("jumpSource");
        // getStringExtra returns null when the key is missing, so the emptiness check comes before
        // the comparison.
        if(StringUtils.isNotEmpty(jumpSource)){
            if(jumpSource.equalsIgnoreCase("push")){
                getReadInformation();
            }
        }
        // The detail request is sent whatever the source, right after the optional mark-read
        // request. Each result comes back separately through onResponse.
        getInformationDetail();
        setWatermark();

    }

    private void getReadInformation() {
        // Api 2 is the mark-read request, and case 2 of onResponse handles its result.
        mPresenter.getData(2, String.valueOf(informationId));
    }

    private void getInformationDetail(){
        // Api 7 is the detail request, and case 7 of onResponse passes its message info to
        // setDataToUi.
        mPresenter.getData(7, informationId);
    }

    /**
     * gmtCreated must be a numeric string. It is parsed by isNewOrOldInformation and again by
     * Long.valueOf, both outside the try block, so a null or non-numeric value throws
     * NumberFormatException and skips the rest of the method, including the attachment list.
     */
    private void setDataToUi(InformationDetailEntity.MessageInfo messageInfo){
        String title = messageInfo.getTitle();
        String body = messageInfo.getBody();
        String linkUrl = messageInfo.getUrl();
        String attributeBody = messageInfo.getAttributeBody();
        String gmtCreated = messageInfo.getGmtCreated();
        boolean isNewInformation = isNewOrOldInformation(gmtCreated);
        List<FilePathListEntity> filePathListEntities = messageInfo.getFilePathList();
        // A non-empty HTML body wins: the WebView is shown and the plain text view hidden.
        // Otherwise the plain body text is shown and the WebView hidden.
        if(StringUtils.isNotEmpty(attributeBody)){
            informationDetailsAttributeBody.setVisibility(View.VISIBLE);
            tvInformationDetailsBody.setVisibility(View.GONE);
            informationDetailsAttributeBody.loadDataWithBaseURL(null, attributeBody, "text/html", "UTF-8", null);
        }else {
            informationDetailsAttributeBody.setVisibility(View.GONE);
            tvInformationDetailsBody.setVisibility(View.VISIBLE);
            tvInformationDetailsBody.setText(body);
        }
        String gmtCreateToDate = TimeUtils.getDateToString(Long.valueOf(gmtCreated));
        commonalityTitleTitleTv.setText("消息");
        informationDetailsTv1.setText(title);
        informationDetailsTv2.setText(gmtCreateToDate);
        // The url field holds JSON that describes the buttons, not a web address. Any failure
        // while parsing it or filling the buttons is caught below.
        try {
            if(StringUtils.isNotEmpty(linkUrl)){
                HomeInformationBean homeInformationBean = new GsonBuilder().create().fromJson(linkUrl, HomeInformationBean.class);
                if(homeInformationBean!=null){
                    // Messages created at or after the cutoff show a list of buttons from dexBtns,
                    // each opening its own url. Older messages use the fixed cancel and confirm
                    // buttons instead.
                    if(isNewInformation){
                        searchLy.setVisibility(View.GONE);
                        seeNoticeLy.setVisibility(View.GONE);
                        clickControlRv.setVisibility(View.VISIBLE);
                        List dexBtnData = homeInformationBean.getDexBtns();
                        // This list never scrolls on its own and has nested scrolling turned off,
                        // so it moves with the surrounding content.
                        LinearLayoutManager informationDetailsLm =  new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
                            @Override
                            public boolean canScrollVertically() {
                                return false;
                            }
                        };
                        informationDetailsLm.setOrientation(LinearLayoutManager.VERTICAL);
                        clickControlRv.setNestedScrollingEnabled(false);
                        clickControlRv.setLayoutManager(informationDetailsLm);
                        // Each button in the adapter hands its web url back here, and
                        // GotoAppletOrWeb.startPage opens it.
                        InformationDetailClickListAdapter informationDetailClickListAdapter = new InformationDetailClickListAdapter(this, dexBtnData, webUrl -> {
                            GotoAppletOrWeb.startPage(this, webUrl);
                        });
                        clickControlRv.setAdapter(informationDetailClickListAdapter);
                    }else {
                        clickControlRv.setVisibility(View.GONE);
                        HomeInformationBean.CancelBtnBean cancelBtnBean = homeInformationBean.getCancelBtn();
                        HomeInformationBean.ConfirmBtnBean confirmBtnBean = homeInformationBean.getConfirmBtn();

                        // Each fixed button is shown only when its url is non-empty. A non-empty
                        // name replaces the label, and otherwise the layout's own text stays. For
                        // example, an empty name with a url present shows the button under its
                        // default label.
                        if(cancelBtnBean!=null){
                            if(StringUtils.isNotEmpty(cancelBtnBean.getName())){
                                cancelTv.setText(cancelBtnBean.getName());
                            }
                            if(StringUtils.isNotEmpty(cancelBtnBean.getUrl())){
                                searchLy.setVisibility(View.VISIBLE);
                                searchLy.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Reads the url when the button is clicked, from the
                                        // parsed bean captured when the listener was set.
                                        String cancelUrl = cancelBtnBean.getUrl();
                                        GotoAppletOrWeb.startPage(InformationDetailsActivity.this, cancelUrl);
                                    }
                                });
                            }else{
                                searchLy.setVisibility(View.GONE);
                            }
                        } else {
                            searchLy.setVisibility(View.GONE);
                        }

                        if(confirmBtnBean!=null){
                            if(StringUtils.isNotEmpty(confirmBtnBean.getName())){
                                confirmTv.setText(confirmBtnBean.getName());
                            }
                            if(StringUtils.isNotEmpty(confirmBtnBean.getUrl())){
                                seeNoticeLy.setVisibility(View.VISIBLE);
                                seeNoticeLy.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        String confirmUrl = confirmBtnBean.getUrl();
                                        GotoAppletOrWeb.startPage(InformationDetailsActivity.this, confirmUrl);
                                    }
                                });
                            }else{
                                seeNoticeLy.setVisibility(View.GONE);
                            }
                        } else {
                            seeNoticeLy.setVisibility(View.GONE);
                        }
                    }
                }
            }else{
                // With no JSON, only the two fixed buttons are hidden. The button list keeps
                // whatever visibility the layout gave it.
                searchLy.setVisibility(View.GONE);
                seeNoticeLy.setVisibility(View.GONE);
            }
        }catch (Exception e){
            // Any exception here, such as malformed JSON, hides all three button areas so no
            // partly filled buttons remain on screen.
            Log.e("InformationDetails", "消息按钮数据解析失败", e);
            clickControlRv.setVisibility(View.GONE);
            searchLy.setVisibility(View.GONE);
            seeNoticeLy.setVisibility(View.GONE);
        }


        // The attachment list is filled for every message that reaches this point, even when the
        // button section failed. The adapter receives the message's file list exactly as
        // delivered.
        LinearLayoutManager informationEnclosureLm =  new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        informationEnclosureLm.setOrientation(LinearLayoutManager.VERTICAL);
        informationFileList.setLayoutManager(informationEnclosureLm);
        informationFileList.setNestedScrollingEnabled(false);
        EnclosureSeeListener enclosureSeeListener = new EnclosureSeeListener() {
            @Override
            public void enclosureSee(String url, String suffix) {
                Log.e("后缀", suffix);
                // Opens the attachment in EnclosureSeeWebViewActivity, passing the url and the
                // file suffix as the web_url and file_suffix extras.
                Intent intent = new Intent(InformationDetailsActivity.this, EnclosureSeeWebViewActivity.class);
                intent.putExtra("web_url", url);
                intent.putExtra("file_suffix", suffix);
                startActivity(intent);
            }
        };
        enclosureAdapter = new EnclosureAdapter(this, filePathListEntities, enclosureSeeListener);
        informationFileList.setAdapter(enclosureAdapter);
    }

    private void setWatermark() {
        // Builds the watermark text from the logged-in user's employee name and group employee
        // number. For example, name N and number 123 give "N  工号123" with two spaces, and the text
        // is drawn over this activity.
        UserInfo userInfo = UserDataStore.getInstance().getUserInfo();
        final String username = userInfo.getEmployeeName();
        final String jobNumber = userInfo.getGroupEmployeeNo();
        String offlineWatermark = username +"  "+"工号"+jobNumber;
        WaterMarkUtil.showWatermarkView(InformationDetailsActivity.this, offlineWatermark, false);
    }

    @Override
    public InformationModel getModel() {
        return new InformationModel();
    }

    @Override
    public void onResponse(int whichApi, Object[] t) {
        switch (whichApi) {
            case 2://标记消息已读
                // Code 0 means the server marked the message read. If the preference flag
                // NormalConfig.INFORMATIONFRAGMENTISCREATE is true, only the information list is
                // told to update this id. Otherwise the shared unread counter is decremented by
                // one, and two events update the badge and the home list instead.
                ExamineBaseBean examineBaseBean = (ExamineBaseBean) t[0];
                if(examineBaseBean.getCode()==0){
                    if(SharedPrefrenceUtils.getBoolean(this, NormalConfig.INFORMATIONFRAGMENTISCREATE)){
                        UpdateInformationListFromPushInformationDetail updateInformationListFromPushInformationDetail = new UpdateInformationListFromPushInformationDetail();
                        updateInformationListFromPushInformationDetail.setInformationId(informationId);
                        EventBus.getDefault().post(updateInformationListFromPushInformationDetail);
                    }else {
                        NormalConfig.unreadCornerMark.getAndDecrement();
                        UpdateAngleMarkFromPushInformationDetail updateAngleMarkFromPushInformationDetail = new UpdateAngleMarkFromPushInformationDetail();
                        updateAngleMarkFromPushInformationDetail.setUpdateAngleMark(true);
                        EventBus.getDefault().post(updateAngleMarkFromPushInformationDetail);
                        UpdateHomeFragListFromPushInformationDetail updateHomeFragListFromPushInformationDetail = new UpdateHomeFragListFromPushInformationDetail();
                        updateHomeFragListFromPushInformationDetail.setInformationId(informationId);
                        EventBus.getDefault().post(updateHomeFragListFromPushInformationDetail);
                    }

                }else if (examineBaseBean.getCode() == 401) {
                    // Code 401 starts the logout flow, code -1 shows the server's message in a
                    // toast, and any other non-zero code is only logged.
                    initLogOut(whichApi);
                } else if (examineBaseBean.getCode() == -1) {
                    ToastUtil.show(InformationDetailsActivity.this, examineBaseBean.getMsg(), 2);
                } else {
                    Log.e("ErrorCodeInfo", "消息详情全阅读接口,code=" + examineBaseBean.getCode() + ",msg=" + examineBaseBean.getMsg());
                }
                break;
            case 7://消息详情
                InformationDetailEntity informationDetailEntity = (InformationDetailEntity) t[0];
                // Uses the same code handling as case 2. On code 0 the nested message info is
                // drawn.
                if(informationDetailEntity.getCode() == 0){
                    setDataToUi(informationDetailEntity.getData().getMessageInfo());
                }else if(informationDetailEntity.getCode() == 401){
                    initLogOut(whichApi);
                }else if(informationDetailEntity.getCode() == -1){
                    ToastUtil.show(this, informationDetailEntity.getMsg(), 2);
                }else{
                    Log.e("ErrorCodeInfo", "消息详情接口,code="+informationDetailEntity.getCode()+",msg="+informationDetailEntity.getMsg());
                }
                break;
        }
    }

    @Override
    public void onError(int whichApi, Throwable e) {

    }

    @OnClick({R.id.commonality_title_back_ll})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.commonality_title_back_ll://返回
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity, so the caller
        // receives RESULT_OK whether the system back or the title back button is used.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    /**
     * Returns true when the creation timestamp is at or after a fixed cutoff that
     * TimeUtils.getTimestamp converts from a date-time string. A timestamp exactly equal to the
     * cutoff counts as new. Long.parseLong throws on a null or non-numeric string.
     */
    public boolean isNewOrOldInformation(String buildTimeStr){
        Boolean isNewInformation = false;
        Long buildTimeTs = Long.parseLong(buildTimeStr);
        long seppingTs = TimeUtils.getTimestamp("2022-6-21 00:00:00");//新旧消息分界时间点的时间戳
        if(buildTimeTs >= seppingTs ){
            return true;
        }
        return isNewInformation;
    }

    /**
     * Collects every image's src into an array, then gives each image a click handler that calls
     * Android.onImageClick with its src, the whole array and its position. The position comes from
     * indexOf, so images that share a src report the first one's index. For example, sources a, b,
     * a give index 0 when the third image is clicked.
     */
    private void injectImageClickScript() {
        informationDetailsAttributeBody.evaluateJavascript(
                "javascript:(function() {" +
                        "var images = document.getElementsByTagName('img');" +
                        "var imgArray = Array.from(images).map(img => img.src);" +
                        "for (var i = 0; i < images.length; i++) {" +
                        "   images[i].onclick = function() {" +
                        "       var index = imgArray.indexOf(this.src);" +
                        "       Android.onImageClick(this.src, imgArray, index);" +
                        "       return true;" +
                        "   };" +
                        "}" +
                        "})()",
                null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_information_details;
    }
}
