/*
 * Shows the privacy policy in a WebView with agree and decline buttons, and records the user's
 * choice. onCreate sets the status bar and layout, then runs initView, initViewData and initEvent
 * in that order, because the later two use the views found by initView. Agreeing with the checkbox
 * ticked stores consent, starts the SDK startup tasks and routes through initSkip. Declining
 * stores refusal and closes the screen.
 */
package com.galdarix.hfapp.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alipay.mobile.framework.quinoxless.QuinoxlessPrivacyUtil;
import com.galdarix.hfapp.Frame.NetConfig;
import com.galdarix.hfapp.Frame.tasks.PushTask;
import com.galdarix.hfapp.Frame.tasks.UmengTask;
import com.galdarix.hfapp.Frame.tasks.WxSdkInitTask;
import com.galdarix.hfapp.R;
import com.galdarix.hfapp.SplashActivity;
import com.galdarix.hfapp.activity.login.PasswordLoginActivity;
import com.galdarix.hfapp.local_utils.SharedPrefrenceUtils;
import com.galdarix.hfapp.manager.userdatamanager.UserDataStore;
import com.galdarix.hfapp.manager.userdatamanager.UserInfo;
import com.galdarix.hfapp.utils.StatusBarUtils;
import com.galdarix.hfapp.utils.ToastUtil;
import com.smartzheng.launcherstarter.LauncherStarter;

public class AgreeMentActivity extends AppCompatActivity {

    private TextView negtiveBn;
    private TextView positiveBn;
    /**
     * The constructor sets both labels; initViewData falls back to the same texts if they are
     * empty.
     */
    private String positive;
    private String negtive;
    private CheckBox checkBox;
    private TextView privacyTv;
    private TextView titleTv;

    private WebView privacyWebView;

    //协议地址
    private String agreementUrl = NetConfig.BaseUrl + "staticpage/privacy.html";
    /**
     * An empty title hides titleTv instead of showing it.
     */
    private String title = "阅读隐私政策";




    public AgreeMentActivity() {
        this.positive = "同意";
        this.negtive = "不同意,退出";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //透明状态栏
        StatusBarUtils.transparencyBar(this);
        //状态栏字体颜色改为黑色
        StatusBarUtils.StatusBarLightMode(this);

        //设置布局
        setContentView(R.layout.activity_hf_privacyprolicy);
        //初始化View
        initView();
        //初始化View数据
        initViewData();
        //设置点击事件
        initEvent();

    }

    //初始化view
    private void initView() {
        negtiveBn = findViewById(R.id.noagree_tv);
        positiveBn = findViewById(R.id.agree_tv);
        privacyTv = findViewById(R.id.privacy_tv);
        titleTv = findViewById(R.id.privacyProlicyTitle);
        checkBox = findViewById(R.id.checkbox);
        privacyWebView = findViewById(R.id.privacyProlicyContent);
        // The WebView uses a hardware layer while the page loads; onPageFinished switches it to a
        // software layer.
        privacyWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

    }

    //初始化view的数据
    private void initViewData() {
        //设置标题
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
            titleTv.setVisibility(View.VISIBLE);
        } else {
            titleTv.setVisibility(View.GONE);
        }

        //设置协议链接
        if (!TextUtils.isEmpty(agreementUrl)) {
            // If the URL is empty, the WebView is neither configured nor loaded.
            configWebViewPrivacyPolicyContent(privacyWebView, agreementUrl);
        }

        //按钮文字有值则使用，无值则使用默认文字
        if (!TextUtils.isEmpty(positive)) {
            positiveBn.setText(positive);
        } else {
            positiveBn.setText("同意");
        }

        if (!TextUtils.isEmpty(negtive)) {
            negtiveBn.setText(negtive);
        } else {
            negtiveBn.setText("不同意,退出");
        }

        //直接用html显示链接
        privacyTv.setText(Html.fromHtml("点击“同意”，即表示您同意本服务条款并已阅读<font color='#0845C3'>上述隐私政策</font>"
        ));


    }

    /**
     * This mixes the webView parameter with the privacyWebView field, so it behaves as written
     * only when both are the same view, as in initViewData.
     */
    private void configWebViewPrivacyPolicyContent(WebView webView, String filePath) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); //支持通过JS打开新窗口
        webSettings.setLoadWithOverviewMode(true); //将图片调整到适合webView大小
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); //支持内容重新布局
        webSettings.setSupportZoom(false); //不支持缩放
        webSettings.setTextSize(WebSettings.TextSize.SMALLER);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(true); //将图片调整到适合webview的大小
        webSettings.setSupportMultipleWindows(false); //多窗口
        webSettings.setTextZoom(100);
        webSettings.setDatabaseEnabled(true); // 开启数据库
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        privacyWebView.setVerticalScrollBarEnabled(true);  //竖直滚动条可用
        //设置滚动条的样式
        privacyWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webSettings.setGeolocationEnabled(true);
        // The database and geolocation paths come from app-private directories that getDir creates
        // under those names.
        webSettings.setDatabasePath(this.getDir("databases", Context.MODE_PRIVATE).getPath());
        webSettings.setGeolocationDatabasePath(this.getDir("geolocation", Context.MODE_PRIVATE).getPath());              // 启用地理定位
        // An alpha of 1 out of 255 makes the background nearly transparent during loading;
        // onPageFinished then makes it fully transparent.
        webView.setBackgroundColor(Color.argb(1, 0, 0, 0));  //background
        webView.loadUrl(filePath);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                //设置默认透明加载
                webView.setBackgroundColor(Color.TRANSPARENT);
                //加载完成后切换为软件层
                privacyWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                // This sets visibility to VISIBLE each time a page in this WebView finishes
                // loading.
                privacyWebView.setVisibility(View.VISIBLE);
            }

        });
    }

    //点击事件
    private void initEvent() {
        positiveBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("initEvent", "positiveBn------");
                // Unless the box is ticked, nothing is stored, started or opened; the user only
                // gets a toast.
                if (checkBox.isChecked()) {
                    //第一步先设置用户状态已同意
                    QuinoxlessPrivacyUtil.setUserAgreedState(AgreeMentActivity.this, true);
                    //第二步主动发送隐私协议已同意的广播
                    QuinoxlessPrivacyUtil.sendPrivacyAgreedBroadcast(AgreeMentActivity.this);

                    //记录用户已不是初次使用
                    SharedPrefrenceUtils.saveBoolean(AgreeMentActivity.this,"isFirstPrivacyPolicyContent",false);

                    // The tasks run only after the consent state, the broadcast and the first-use
                    // flag are saved above, so they never start before agreement.
                    LauncherStarter launcherStarter = LauncherStarter.createInstance();
                    launcherStarter.addTask(new UmengTask());
                    launcherStarter.addTask(new PushTask());
                    launcherStarter.addTask(new WxSdkInitTask());
                    // Tasks must be added before start() to take part in this launch.
                    launcherStarter.start();


                    // No user info or no token opens the login; with a token, the start screen
                    // routes on to the unlock or home screen.
                    initSkip();

                } else {
                    ToastUtil.show(AgreeMentActivity.this, "请勾选并同意已阅读上述隐私政策", 1);
                }
            }
        });



        // Declining starts no SDK tasks and opens no screen. It stores false consent, keeps
        // isFirstPrivacyPolicyContent true, and only closes this screen.
        negtiveBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //第一步还是先设置状态,但状态变为false
                QuinoxlessPrivacyUtil.setUserAgreedState(AgreeMentActivity.this, false);

                //记录用户仍为初次使用
                SharedPrefrenceUtils.saveBoolean(AgreeMentActivity.this,"isFirstPrivacyPolicyContent",true);

                //关闭当前页面
                finish();
            }
        });



    }

    /**
     * Without user info or token, opens the password login with type 1 and empty registration
     * fields; with a token, opens SplashActivity, which routes to the unlock or home screen. Both
     * go with no transition animation and finish this screen so back does not return here.
     */
    private void initSkip() {
        //获取用户信息
        UserInfo userInfo = UserDataStore.getInstance().getUserInfo();

        if (userInfo != null) {
            // TextUtils.isEmpty treats a null token as empty, so a null token also leads to login.
            if (TextUtils.isEmpty(userInfo.getToken())) {//没token返回 login
                Intent intent = new Intent(AgreeMentActivity.this, PasswordLoginActivity.class);
                // These are the same three extras as in the null-userInfo branch below; keep the
                // two branches in step when changing either one.
                intent.putExtra("type", 1);
                intent.putExtra("registerUsername", "");
                intent.putExtra("registerPassword", "");
                startActivity(intent);
                // This must follow startActivity for the zero animations to apply to this
                // transition.
                overridePendingTransition(0, 0);
                // Finishing here keeps the policy screen out of the back stack after routing.
                finish();
            } else {
                // Only a non-empty token reaches SplashActivity, and this branch passes no extras.
                startActivity(new Intent(AgreeMentActivity.this, SplashActivity.class));
                overridePendingTransition(0, 0);
                finish();
            }
        } else {//userInfo为空， 返回 login
            // A missing userInfo is handled like an empty token and sends the user to the password
            // login.
            Intent intent = new Intent(AgreeMentActivity.this, PasswordLoginActivity.class);
            intent.putExtra("type", 1);
            intent.putExtra("registerUsername", "");
            intent.putExtra("registerPassword", "");
            startActivity(intent);
            overridePendingTransition(0, 0);
            finish();
        }


    }












}
