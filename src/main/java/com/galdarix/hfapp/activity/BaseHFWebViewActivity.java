/*
 * Hosts a configurable WebView screen whose URL, first title, scrollbars, options menu and
 * progress bar are set from intent extras read in initView. initData then draws a user watermark
 * and loads the URL, so it relies on initView having run first. The page reports title, progress,
 * loading, file-upload and geolocation events through the WebViewPageListener methods, which
 * update the title bar and progress bar or ask for permissions. A file upload passes from
 * onWebFileUpload through a permission check to a chooser dialog. The result launcher registered
 * in onCreate then hands the chosen result back to the same upload helper.
 */
package com.galdarix.hfapp.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import butterknife.BindView;
import butterknife.OnClick;

import com.galdarix.hfapp.Frame.BaseMvpActivity;
import com.galdarix.hfapp.R;
import com.galdarix.hfapp.design.BrowserBottomDialog;
import com.galdarix.hfapp.design.FileAndPictureChooseDialog;
import com.galdarix.hfapp.hfweb.HFUploadFileToWebViewImpl;
import com.galdarix.hfapp.hfweb.HFWebViewLongClickImpl;
import com.galdarix.hfapp.hfweb.WebViewManager;
import com.galdarix.hfapp.hfweb.WebViewPageListener;
import com.galdarix.hfapp.hfweb.webclient.WebChromeCallbackImpl;
import com.galdarix.hfapp.hfweb.webvclient.WebViewClientCallbackImpl;
import com.galdarix.hfapp.local_utils.StringUtils;
import com.galdarix.hfapp.manager.CallbackListener;
import com.galdarix.hfapp.manager.userdatamanager.UserDataStore;
import com.galdarix.hfapp.manager.userdatamanager.UserInfo;
import com.galdarix.hfapp.utils.MyLogUtil;
import com.galdarix.hfapp.utils.PermissionUtils;
import com.galdarix.hfapp.utils.StatusBarUtils;
import com.galdarix.hfapp.utils.ToastUtil;
import com.galdarix.hfapp.utils.Util;
import com.galdarix.hfapp.utils.WaterMarkUtil;

import java.util.Map;

import me.jingbin.progress.WebProgress;

public class BaseHFWebViewActivity extends BaseMvpActivity implements View.OnClickListener, WebViewPageListener {
    @BindView(R.id.webview_top_bar)
    RelativeLayout webViewTopBar;

    private String webTitle;
    private String url;
    /**
     * The defaults of these flags are overwritten in setWebViewFromParams, whose intent defaults
     * match them: false for all but readTitle, which is true.
     */
    private  Boolean enableScrollBar = false;
    private Boolean showOptionMenu = false;
    private Boolean showProgress = false;
    private Boolean readTitle = true;


    TextView tvWebViewTitleCar;
    ImageView rightIv;
    WebView hfWebView;
    WebProgress mProgress;

    private  ActivityResultLauncher activityResultLauncher;
    private WebViewClientCallbackImpl webViewClientCallbackImpl;
    private WebChromeCallbackImpl webChromeCallbackImpl;
    /**
     * Created anew for each upload request in onWebFileUpload; until then the launcher callback
     * ignores any result.
     */
    private HFUploadFileToWebViewImpl hfUploadFileToWebViewImpl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Registered before super.onCreate so the launcher exists before the activity is started,
        // as AndroidX requires of registerForActivityResult.
        activityResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {

                        if (hfUploadFileToWebViewImpl == null) {
                            return;
                        }
                        // RESULT_OK forwards the returned intent; any other code forwards null
                        // data with the same result code.
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            Intent intent = result.getData();
                            hfUploadFileToWebViewImpl.notifyWebWiewFromFile(result.getResultCode(), intent);
                        } else {
                            hfUploadFileToWebViewImpl.notifyWebWiewFromFile(result.getResultCode(), null);
                        }

                    }
                });

        // webViewTopBar is read only after super.onCreate, which must have set the layout and
        // bound it; before that the field is null.
        super.onCreate(savedInstanceState);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) webViewTopBar.getLayoutParams();
        // Pushes the top bar down by the status bar height. The cast assumes the bar's parent is a
        // LinearLayout.
        layoutParams.topMargin = StatusBarUtils.getStatusBarHeight(this);
        webViewTopBar.setLayoutParams(layoutParams);



    }

    @Override
    public void controlPageBack(boolean isShow) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_base_webview;
    }

    @Override
    public Object getModel() {
        return null;
    }

    @Override
    public void onResponse(int whichApi, Object[] t) {

    }

    @Override
    public void onError(int whichApi, Throwable e) {

    }


    @Override
    public void initView() {


        rightIv = findViewById(R.id.ivmenu);
        rightIv.setOnClickListener(this);
        rightIv.setImageDrawable(getResources().getDrawable(R.mipmap.html_menu_icon));
        Util.expandViewTouchDelegate(rightIv, 100, 30, 30, 50);
        mProgress = findViewById(R.id.wv_progress);
        hfWebView = findViewById(R.id.business_travel_web_view);

        tvWebViewTitleCar = findViewById(R.id.title_title_tv_wbv);
        // Must run before the next three calls, which read the flags it sets.
        setWebViewFromParams();
        setRightMenu();
        setWebViewScrollbar();
        setLoadProgress();
        WebViewManager.hfWebViewWebSetting(hfWebView, this);
        WebViewManager.setHFAcceptThirdPartyCookies(hfWebView, true);

        webViewClientCallbackImpl = new WebViewClientCallbackImpl(this, this);
        webChromeCallbackImpl = new WebChromeCallbackImpl(this);

        // Downloads are handed to an outside app through ACTION_VIEW on the download URL; if no
        // app can open it, the failure is only logged.
        WebViewManager.setHFWebView(hfWebView, this, webViewClientCallbackImpl, webChromeCallbackImpl, new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.w("webviewDownload", "No app can open: " + url, e);
                }
            }
        });

        hfWebView.setOnKeyListener(new View.OnKeyListener() {
                                       @Override
                                       public boolean onKey(View v, int keyCode, KeyEvent event) {
                                           // On BACK key-down the WebView steps back and consumes
                                           // the key while history allows. Otherwise the activity
                                           // finishes, but false is still returned, so the event
                                           // is not marked handled.
                                           if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                               if (keyCode == KeyEvent.KEYCODE_BACK && hfWebView.canGoBack()) {  //表示按返回键
                                                   hfWebView.goBack();   //后退
                                                   return true;
                                               }else if (keyCode == KeyEvent.KEYCODE_BACK) {
                                                   finish();
                                               }
                                           }
                                           return false;
                                       }
                                   }

        );

        hfWebView.setOnLongClickListener(new HFWebViewLongClickImpl(this));
        // The title passed in the intent is shown only if it is non-empty; onReceiveTitle may
        // replace it later when readTitle is true.
        if(StringUtils.isNotEmpty(webTitle)){

            tvWebViewTitleCar.setText(webTitle);
        }

    }

    @Override
    public void initData() {
        setWatermark();
        // Nothing is loaded when web_url was missing or empty.
        if(StringUtils.isNotEmpty(url)){
            hfWebView.loadUrl(url);

        }
        // setLoadProgress left the bar hidden, so it is shown here as loading begins.
        if(showProgress){
            mProgress.show();
        }
    }


    /**
     * 添加水印
     */
    private void setWatermark() {
        // Without stored user info no watermark is drawn.
        UserInfo userInfo = UserDataStore.getInstance().getUserInfo();
        if (null == userInfo) {
            return;
        }
        // The text is the employee name, two spaces, a label and the group employee number.
        WaterMarkUtil.showWatermarkView(this,userInfo.getEmployeeName()+"  工号" +userInfo.getGroupEmployeeNo(),false);
    }


    /**
     * The back button steps through WebView history before finishing, like the back key; the close
     * button finishes at once.
     */
    @OnClick({R.id.tv_back_wbv, R.id.tv_close_page_wbv})
    public void onViewClicked(View view) {
        switch (view.getId()) {

            case R.id.tv_back_wbv:
                if (hfWebView.canGoBack()) {
                    hfWebView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.tv_close_page_wbv:
                finish();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivmenu) {
            // Falls back to the launch URL when the WebView has no current URL yet, for example
            // before the first load.
            String cur_url = hfWebView.getUrl();
            if(StringUtils.isEmpty(cur_url)){
                cur_url = url;
            }

            BrowserBottomDialog browserBottomDialog = new BrowserBottomDialog( this, cur_url);
            browserBottomDialog.setRefreshListener(new BrowserBottomDialog.RefreshWebViewListener() {
                @Override
                public void reloadUrl() {
                    hfWebView.reload();
                }
            });
            browserBottomDialog.show();
        }
    }


    private void setWebViewFromParams() {
        url = getIntent().getStringExtra("web_url");
        webTitle = getIntent().getStringExtra("web_title");
        enableScrollBar = getIntent().getBooleanExtra("enableScrollBar", false);
        showOptionMenu = getIntent().getBooleanExtra("showOptionMenu", false);
        showProgress = getIntent().getBooleanExtra("showProgress", false);
        readTitle = getIntent().getBooleanExtra("readTitle", true);
        // Logs every parsed extra, one per line, including nulls for missing strings.
        String params = url+"\n"+webTitle+"\n"+enableScrollBar+"\n"+showOptionMenu+"\n"+showProgress+"\n"+readTitle;
        Log.i("webviewParams",params);

    }

    private void setRightMenu() {
        if(showOptionMenu){
            rightIv.setVisibility(View.VISIBLE);
        }else{
            rightIv.setVisibility(View.GONE);
        }
    }
    private void setWebViewScrollbar() {
        hfWebView.setHorizontalScrollBarEnabled(enableScrollBar);
        hfWebView.setVerticalScrollBarEnabled(enableScrollBar);
    }

    private void setLoadProgress() {
        if(showProgress){
            mProgress.setVisibility(View.VISIBLE);
            mProgress.setColor("#0845C3");
            // The colour is set, then the bar is hidden until initData shows it.
            mProgress.setColor( "#000845C3","#0845C3");
            mProgress.hide();
        }else{
            mProgress.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoading(boolean shouldShow) {
        // This only hides the bar; it is shown again only in initData.
        if (!shouldShow) {
            mProgress.hide();
        }
    }

    @Override
    public void onReceiveTitle(String title) {
        MyLogUtil.getInstance().d("商旅用车title:", title);
        if(readTitle) {
            if (StringUtils.isNotEmpty(title)) {
                // Titles longer than six characters are cut. For example, a 10-character title
                // becomes its first 6 characters plus "...", which is 9 characters.
                if (title.length() > 6) {
                    title = title.substring(0, 6) + "...";
                }

                tvWebViewTitleCar.setText(title);
            } else {
                // An empty title clears the text to a single space.
                tvWebViewTitleCar.setText(" ");
            }
        }
    }

    @Override
    public void onReceivePageProgress(int progress) {
        if(showProgress){
            mProgress.setWebProgress(progress);

        }
    }

    /**
     * Always returns true, so the WebView treats the chooser as handled. filePathCallback is
     * answered later, either through the upload helper or with null on denial.
     */
    @Override
    public boolean onWebFileUpload(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        PermissionUtils.requestCameraAndWritePermission(this, new CallbackListener() {
            @Override
            public void completeCallback(boolean isSuccess, String errorMsg, Map extr) {
                if (isSuccess) {


                    hfUploadFileToWebViewImpl = new HFUploadFileToWebViewImpl(BaseHFWebViewActivity.this, filePathCallback, fileChooserParams, activityResultLauncher);
                    FileAndPictureChooseDialog fileAndPictureChooseDialog = new FileAndPictureChooseDialog(BaseHFWebViewActivity.this,hfUploadFileToWebViewImpl);
                    fileAndPictureChooseDialog.show();



                } else {
                    // Passing null answers the page's pending request so it is not left waiting.
                    // The toast is posted to the UI thread because this code does not fix the
                    // thread the permission callback runs on.
                    filePathCallback.onReceiveValue(null);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show(BaseHFWebViewActivity.this, "请打开相机和读取相册权限", 2);
                        }
                    });
                }
            }
        });
        return true;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        PermissionUtils.hfCheckLocationPermission(this, true, true, true, new CallbackListener() {
            @Override
            public void completeCallback(boolean isSuccess, String errorMsg, Map extr) {
                // Grants or denies location to this origin according to the permission result;
                // false means the decision is not retained.
                callback.invoke(origin, isSuccess, false);
            }
        });
    }

    /**
     * Only defers to super; upload results arrive through activityResultLauncher instead.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);


    }


}
