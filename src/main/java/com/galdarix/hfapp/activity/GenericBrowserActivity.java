/*
 * Generic in-app browser. initView first copies intent extras into fields (url, title and flags
 * for scrollbars, option menu, progress bar and title following), and the menu, scrollbar and
 * progress helpers then read those fields, so that order matters. It then configures the WebView
 * and installs a chrome client and a web view client. The chrome client truncates page titles,
 * drives the progress bar, answers geolocation prompts and attaches fullscreen video to the decor
 * view. The web view client opens tel, weixin and alipays links in outside apps. Back handling
 * walks page history before closing, the menu opens BrowserBottomDialog with a reload hook, and
 * initData adds a user watermark.
 */
package com.galdarix.hfapp.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.OnClick;

import com.galdarix.hfapp.Frame.BaseMvpActivity;
import com.galdarix.hfapp.R;
import com.galdarix.hfapp.design.BrowserBottomDialog;
import com.galdarix.hfapp.local_utils.DeviceUtils;
import com.galdarix.hfapp.local_utils.StringUtils;
import com.galdarix.hfapp.manager.CallbackListener;
import com.galdarix.hfapp.manager.userdatamanager.UserDataStore;
import com.galdarix.hfapp.manager.userdatamanager.UserInfo;
import com.galdarix.hfapp.utils.MyLogUtil;
import com.galdarix.hfapp.utils.PermissionUtils;
import com.galdarix.hfapp.utils.ToastUtil;
import com.galdarix.hfapp.utils.Util;
import com.galdarix.hfapp.utils.WaterMarkUtil;

import java.util.Map;

import me.jingbin.progress.WebProgress;

public class GenericBrowserActivity extends BaseMvpActivity implements View.OnClickListener {
    //旅游用车wenview
    WebView carWebView;
    TextView tvWebViewTitleCar;

    //视频
    private int mOriginalSystemUiVisibility;
    /**
     * Non-null exactly while a fullscreen video view is attached to the decor view; both
     * custom-view callbacks use it as the "in fullscreen" test.
     */
    private View mCustomView;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    /**
     * Filled once, at the first fullscreen request, from the initial url; only the value
     * "Landscape" changes the layout and rotation.
     */
    private String videoOrientation;


    private RelativeLayout genericBrowserTopbar;
    ImageView rightIv;

    private String url;
    private String webTitle;
    /**
     * These defaults are overwritten by setWebViewFromParams and match the getBooleanExtra
     * defaults used there.
     */
    private Boolean enableScrollBar = false;
    private Boolean showOptionMenu = false;
    private Boolean showProgress = false;
    private Boolean readTitle = true;


    @Override
    public void initView() {
        // These views are looked up directly by id; the ButterKnife binding class only wires the
        // back and close buttons.
        genericBrowserTopbar = findViewById(R.id.generic_browser_topbar);
        rightIv = findViewById(R.id.ivmenu);
        rightIv.setOnClickListener(this);
        rightIv.setImageDrawable(getResources().getDrawable(R.mipmap.html_menu_icon));
        Util.expandViewTouchDelegate(rightIv, 100, 30, 30, 50);

        // All lookups must come before the helper calls below: setRightMenu, setWebViewScrollbar
        // and setLoadProgress dereference rightIv, carWebView and mProgress, and read flags that
        // setWebViewFromParams sets first.
        mProgress = findViewById(R.id.wv_progress);
        carWebView = findViewById(R.id.business_travel_web_view);
        tvWebViewTitleCar = findViewById(R.id.title_title_tv_wbv);

        //获取intent参数
        setWebViewFromParams();

        //设置右上角菜单
        setRightMenu();

        //设置webviewscrollbar
        setWebViewScrollbar();

        //设置进度条
        setLoadProgress();

        carWebView.getSettings().setJavaScriptEnabled(true);//支持js
        carWebView.getSettings().setUseWideViewPort(true);
        carWebView.getSettings().setSupportZoom(true);
        carWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//这句代码表示在webview自适应屏幕。
        carWebView.getSettings().setLoadWithOverviewMode(true);
        carWebView.getSettings().setBuiltInZoomControls(true);// 支持缩放
        carWebView.getSettings().setDisplayZoomControls(false);
        carWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);//不允许文件页面跨源访问
        carWebView.getSettings().setDomStorageEnabled(true);
        carWebView.getSettings().setDatabaseEnabled(true);
        carWebView.getSettings().setGeolocationEnabled(true);
        carWebView.getSettings().setGeolocationDatabasePath(getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());
        carWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);//这个属性设置了JS是否可以通过window.open自动打开窗口，默认值为false。这个只对js有效。
        carWebView.getSettings().setSaveFormData(true);
        carWebView.getSettings().setAllowFileAccessFromFileURLs(false);


        //这个属性设置了WebView的缓存模式。这个方法接收一个整数作为参数，可用的值有以下几种：
        // LOAD_CACHE_ONLY: 不使用网络，只读取本地缓存数据
        //LOAD_DEFAULT: 根据cache-control决定是否从网络上取数据。
        // LOAD_NO_CACHE: 不使用缓存，只从网络获取数据.
        //LOAD_CACHE_ELSE_NETWORK，
        //只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据。
        carWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        CookieManager.getInstance().setAcceptThirdPartyCookies(carWebView, true);

        //为了能够显示HTTP图片，你需要接受WebView加载混合内容。
        carWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        CookieManager.getInstance().setAcceptThirdPartyCookies(carWebView, true);

        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                MyLogUtil.getInstance().d("商旅用车title:", title);
                // With readTitle false, page titles are ignored and the header keeps the intent
                // title set at the end of initView.
                if (readTitle) {
                    if (StringUtils.isNotEmpty(title)) {
                        String substring = "";
                        // Titles longer than six characters are cut: "Hello World" becomes "Hello
                        // " plus "...", giving "Hello ...".
                        if (title.length() > 6) {
                            substring = title.substring(0, 6) + "...";
                        } else {
                            substring = title;
                        }
                        tvWebViewTitleCar.setText(substring);
                    } else {
                        // An empty or null title clears the header instead of keeping the previous
                        // text.
                        tvWebViewTitleCar.setText("");
                    }
                }

            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                Log.e("商旅用车", newProgress + "");
                // When progress is off, the bar was set to GONE in setLoadProgress and is not
                // updated here.
                if (showProgress) {
                    mProgress.setWebProgress(newProgress);

                }
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                super.onGeolocationPermissionsShowPrompt(origin, callback);
                // The WebView prompt is answered with the permission check's result, and retain is
                // false, so each later request asks again.
                PermissionUtils.hfCheckLocationPermission(GenericBrowserActivity.this, true, true, true, new CallbackListener() {
                    @Override
                    public void completeCallback(boolean isSuccess, String errorMsg, Map resultData) {
                        callback.invoke(origin, isSuccess, false);
                    }
                });
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                Log.i("videoInWebView", "onShowCustomView-->" + view.getHeight() + "宽" + view.getWidth());
                // A show request that arrives while a video is already fullscreen tears that one
                // down and returns; the new view and its callback are not kept.
                if (mCustomView != null) {
                    onHideCustomView();
                    return;
                }
                // The orientation is derived from the url the activity opened with, not from the
                // page now shown, and is cached for the rest of the activity.
                if (StringUtils.isEmpty(videoOrientation)) {
                    videoOrientation = DeviceUtils.checkVideoOrientation(url);
                }

                //全屏播放时隐藏顶部导航栏
                genericBrowserTopbar.setVisibility(View.GONE);

                mCustomViewCallback = callback;
                final int screenHeight = DeviceUtils.getScreenHeight(GenericBrowserActivity.this);
                final int screenWidth = DeviceUtils.getScreenWidth(GenericBrowserActivity.this);

                // The flags must be saved before they are overwritten, because onHideCustomView
                // restores exactly this value.
                mOriginalSystemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

                mCustomView = view;

                //视频横屏显示
                if (videoOrientation.equals("Landscape")) {
                    // Width and height are passed in swapped order for the coming rotation: with
                    // screenHeight 2340 and screenWidth 1080, the view is laid out 2340 wide and
                    // 1080 high.
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenHeight, screenWidth);
                    // The decor view is cast to FrameLayout so the video can be laid over the
                    // whole window, top bar included.
                    FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
                    decorView.addView(mCustomView, params);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenWidth, screenHeight);
                    FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
                    decorView.addView(mCustomView, params);
                }


            }

            @Override
            public void onHideCustomView() {
                Log.i("videoInWebView", "onHideCustomView");
                // Nothing is attached, so there is nothing to hide or restore.
                if (mCustomView == null) return;


                genericBrowserTopbar.setVisibility(View.VISIBLE);

                FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
                decorView.removeView(mCustomView);
                mCustomView = null;
                getWindow().getDecorView().setSystemUiVisibility(mOriginalSystemUiVisibility);
                // Portrait is requested on every exit, including after a non-landscape video that
                // never changed the orientation.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                // WebView is told the custom view is gone only after it has been removed; clearing
                // the callback afterwards lets the next fullscreen request start fresh.
                mCustomViewCallback.onCustomViewHidden();
                mCustomViewCallback = null;

            }


        };


        carWebView.setWebChromeClient(webChromeClient);
        carWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // Hides the bar on every finished page; when progress is off the bar is already
                // GONE.
                mProgress.hide();
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri uri = Uri.parse(request.getUrl().toString());
                String scheme = uri.getScheme().toLowerCase();
                // Each handled scheme returns true so WebView does not try to load the non-web URL
                // itself, even when launching the outside app fails.
                switch (scheme) {
                    case "tel": {
                        if (!processUri(uri)) {
                            ToastUtil.show(GenericBrowserActivity.this, "无法拨打电话！", 2);
                        }
                        return true;
                    }
                    case "weixin": {
                        //隐式调用微信
                        Intent wechatIntent = new Intent(Intent.ACTION_VIEW, uri);
                        // resolveActivity returns null when no installed app can handle the uri,
                        // so a toast is shown instead of calling startActivity.
                        if (wechatIntent.resolveActivity(getPackageManager()) == null) {
                            ToastUtil.shows(GenericBrowserActivity.this, "手机未安装微信！");
                        } else {
                            startActivity(wechatIntent);
                        }
                        return true;
                    }
                    case "alipays": {
                        //隐式调用支付宝
                        Intent alipayIntent = new Intent(Intent.ACTION_VIEW, uri);
                        if (alipayIntent.resolveActivity(getPackageManager()) == null) {
                            ToastUtil.shows(GenericBrowserActivity.this, "手机未安装支付宝！");
                        } else {
                            startActivity(alipayIntent);
                        }
                        return true;
                    }

                    default:
                        break;
                }

                // Every other scheme, http and https included, returns false and loads inside the
                // WebView.
                return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme().toLowerCase();
                switch (scheme) {
                    case "tel": {
                        if (!processUri(uri)) {
                            ToastUtil.show(GenericBrowserActivity.this, "无法拨打电话！", 2);
                        }
                        return true;
                    }
                    case "weixin": {
                        //隐式调用微信
                        Intent wechatIntent = new Intent(Intent.ACTION_VIEW, uri);
                        if (wechatIntent.resolveActivity(getPackageManager()) == null) {
                            ToastUtil.shows(GenericBrowserActivity.this, "手机未安装微信！");
                        } else {
                            startActivity(wechatIntent);
                        }
                        return true;
                    }
                    case "alipays": {
                        //隐式调用支付宝
                        Intent alipayIntent = new Intent(Intent.ACTION_VIEW, uri);
                        if (alipayIntent.resolveActivity(getPackageManager()) == null) {
                            ToastUtil.shows(GenericBrowserActivity.this, "手机未安装支付宝！");
                        } else {
                            startActivity(alipayIntent);
                        }
                        return true;
                    }

                    default:
                        break;
                }

                return false;
            }


            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }


        });
        carWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back on key-down steps back through history and consumes the key; on the first
                // page it finishes and returns false, so default back handling also runs.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (carWebView.canGoBack()) {
                            carWebView.goBack();
                            return true;
                        } else {
                            finish();
                        }

                    }
                }
                return false;
            }
        });


        // The intent title is shown first; with readTitle on, the first received page title
        // replaces it.
        if (StringUtils.isNotEmpty(webTitle)) {
            tvWebViewTitleCar.setText(webTitle);
        }
        // With no url from either extra, nothing is loaded.
        if (StringUtils.isNotEmpty(url)) {
            carWebView.loadUrl(url);
        }

        // The bar is shown as loading starts and hidden again by onPageFinished.
        if (showProgress) {
            mProgress.show();
        }

    }


    @Override
    public void initData() {
        setWatermark();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_generic_browser_web_view;
    }

    @Override
    public Object getModel() {
        return null;
    }

    @Override
    public void onResponse(int whichApi, Object[] response) {

    }

    @Override
    public void onError(int whichApi, Throwable throwable) {

    }

    /**
     * 判断是否有Activity处理intent
     *
     * @param uri
     */
    private boolean processUri(Uri uri) {
        // Returns false when startActivity throws, for example when no activity handles
        // ACTION_VIEW for the uri; the tel branch then shows a toast.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    private void setWatermark() {
        UserInfo userInfo = UserDataStore.getInstance().getUserInfo();
        // Without user info no watermark is drawn; otherwise the text is the employee name, two
        // spaces, a label and the group employee number.
        if (userInfo != null) {
            WaterMarkUtil.showWatermarkView(this, userInfo.getEmployeeName() + "  工号" + userInfo.getGroupEmployeeNo(), false);
        }
    }


    @OnClick({R.id.iv_back_wbv, R.id.iv_close_page_wbv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back_wbv:
                // The on-screen back button behaves like the hardware back key, while the close
                // button below leaves at once, whatever the history.
                if (carWebView.canGoBack()) {
                    carWebView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.iv_close_page_wbv:

                finish();


                break;
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ivmenu) {

            // The dialog gets the page currently shown, which can differ from the url the activity
            // opened with; its reload hook reloads that page.
            BrowserBottomDialog browserBottomDialog = new BrowserBottomDialog(this, carWebView.getUrl());
            browserBottomDialog.setRefreshListener(new BrowserBottomDialog.RefreshWebViewListener() {
                @Override
                public void reloadUrl() {
                    carWebView.reload();

                }
            });
            browserBottomDialog.show();

        }

    }

    private void setWebViewFromParams() {
        // "web_url" is read first and "url" is read only when it is empty; titles likewise fall
        // back from "web_title" to "name".
        url = getIntent().getStringExtra("web_url");
        if (StringUtils.isEmpty(url)) {
            url = getIntent().getStringExtra("url");
        }

        webTitle = getIntent().getStringExtra("web_title");
        if (StringUtils.isEmpty(webTitle)) {
            webTitle = getIntent().getStringExtra("name");
        }

//        true: 显示横向和纵向滚动条           false: 不显示横向和纵向滚动条
        enableScrollBar = getIntent().getBooleanExtra("enableScrollBar", false);

//        true: 显示右上角菜单       false: 不显示
        showOptionMenu = getIntent().getBooleanExtra("showOptionMenu", false);

//        true： 显示加载进度条    false： 不显示进度条（默认）
        showProgress = getIntent().getBooleanExtra("showProgress", false);

//        true： 跟随网页加载显示标题title（默认）   false： 取指定的标题作为顶部标题
        readTitle = getIntent().getBooleanExtra("readTitle", true);

        Log.i("webviewParams", url + "\n" + webTitle + "\n" + enableScrollBar + "\n" + showOptionMenu + "\n" + showProgress + "\n" + readTitle);


    }

    private void setRightMenu() {
        // The menu icon is visible only when the showOptionMenu extra was true.
        if (showOptionMenu) {
            rightIv.setVisibility(View.VISIBLE);
        } else {
            rightIv.setVisibility(View.GONE);
        }
    }

    private void setWebViewScrollbar() {
        carWebView.setHorizontalScrollBarEnabled(enableScrollBar);//水平滚动条
        carWebView.setVerticalScrollBarEnabled(enableScrollBar); //垂直滚动条
    }

    WebProgress mProgress;

    /**
     * When progress is on, the bar is made visible and colored and then hidden; initView calls
     * show() after loading starts.
     */
    private void setLoadProgress() {
        if (showProgress) {
            mProgress.setVisibility(View.VISIBLE);
            mProgress.setColor("#0845C3");
            mProgress.setColor("#000845C3", "#0845C3");
            mProgress.hide();
        } else {
            mProgress.setVisibility(View.GONE);
        }
    }

}
