/*
 * Runs a login screen with three routes: account and password, one-key phone-number login through
 * the UMVerify helper, and WeChat authorization, and sends each result to the home screen or to a
 * follow-up screen. Password login takes two requests: startHFLogin checks the input and the
 * agreement, request 0 fetches an AES key, and onResponse stores it so initLogin can encrypt the
 * password and send request 6. One-key login starts in initOnekey, whose listener either asks for
 * a token or forwards one as request 12. WeChat login returns as an EventBus event that reads the
 * stored code and chains request 90, then request 9 with the returned openid. The preference flag
 * "hide_onekeypopview" records whether the one-key auth page has been raised and gates
 * getLoginToken and onResume; it is reset on entry, after a one-key result and in onDestroy.
 */
package com.galdarix.hfapp.activity.login;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.LinkedTreeMap;
import com.galdarix.hfapp.Frame.Application10;
import com.galdarix.hfapp.Frame.BaseMvpActivity;
import com.galdarix.hfapp.Frame.NetConfig;
import com.galdarix.hfapp.HomeActivity;
import com.galdarix.hfapp.LoginType;
import com.galdarix.hfapp.R;
import com.galdarix.hfapp.activity.GenericBrowserActivity;
import com.galdarix.hfapp.bean.WeChatLoginEntity;
import com.galdarix.hfapp.bean.login.LoginSucceedBean;
import com.galdarix.hfapp.bean.login.MessageLoginEventBus;
import com.galdarix.hfapp.bean.login.ReceptionBaseBean;
import com.galdarix.hfapp.bean.login.WXTokenResponseData;
import com.galdarix.hfapp.bean.login.WXTokenResponseEntity;
import com.galdarix.hfapp.bean.login.WeChatLoginBean;
import com.galdarix.hfapp.bean.onekey.OneKeyLoginErrorInfo;
import com.galdarix.hfapp.boradcast.ReceiveBroadCastOfWechatLogin;
import com.galdarix.hfapp.design.AgreementDialog;
import com.galdarix.hfapp.design.DialogControlCallback;
import com.galdarix.hfapp.design.SelectLoginMethodCallback;
import com.galdarix.hfapp.design.SelectLoginMethodDialog;
import com.galdarix.hfapp.local_utils.AES128Util;
import com.galdarix.hfapp.local_utils.SharedPrefrenceUtils;
import com.galdarix.hfapp.local_utils.StringUtils;
import com.galdarix.hfapp.model.LoginModel;
import com.galdarix.hfapp.utils.FastClickCheckUtil;
import com.galdarix.hfapp.utils.GsonUtil;
import com.galdarix.hfapp.utils.NormalConfig;
import com.galdarix.hfapp.utils.SoftKeyboardUtils;
import com.galdarix.hfapp.utils.ToastUtil;
import com.galdarix.hfapp.utils.Util;
import com.galdarix.hfapp.utils.login.LoginUtil;
import com.galdarix.hfapp.widget.EyeEditText;
import com.galdarix.hfapp.widget.authConfig.AuthPageConfig;
import com.galdarix.hfapp.widget.authConfig.BaseUIConfig;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.umeng.umverify.UMVerifyHelper;
import com.umeng.umverify.listener.UMTokenResultListener;
import com.umeng.umverify.model.UMTokenRet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 账户密码登录
 */
public class PasswordLoginActivity extends BaseMvpActivity<LoginModel> {
    public static final String TAG = "PasswordLoginActivity";

    @BindView(R.id.login_back_iv)
    ImageView loginBackIv;
    @BindView(R.id.login_username_et)
    EditText loginUsernameEt;
    @BindView(R.id.login_password_et)
    EyeEditText loginPasswordEt;
    @BindView(R.id.login_password_login_tv)
    TextView loginPasswordLoginTv;
    @BindView(R.id.login_remember_password_cb)
    CheckBox loginRememberPasswordCb;
    @BindView(R.id.login_forget_password_tv)
    TextView loginForgetPasswordTv;
    @BindView(R.id.login_register_no_open_tv)
    TextView loginRegisterNoOpenTv;
    @BindView(R.id.tv_phone_login)
    TextView tvPhoneLogin;
    @BindView(R.id.tv_app_agreement)
    TextView tvAgreement;
    @BindView(R.id.tv_app_registration_numb)
    TextView tvAppRegistrationNumb;
    @BindView(R.id.check_agreement)
    CheckBox checkAgreement;

    /**
     * Time in milliseconds of the last back press that showed the exit toast; starting at 0 means
     * the first press always shows the toast, because currentTime - 0 is far above 2000.
     */
    private long touchTime = 0;
    //微信相关
    private String openid;
    //一键登录
    private boolean isSupportTerminalAuth;
    /**
     * 秘钥
     */
    private String acquire_aeskey = "";
    /**
     * Aes加密后的密码
     */
    private String encrypt = "";
    /**
     * Registered on the application context in initView and unregistered on that same context in
     * onDestroy; it is set to null afterwards so the unregister runs at most once.
     */
    private ReceiveBroadCastOfWechatLogin receiveBroadCast;
    /**
     * Null whenever no one-key session is active; pullOnOneKeyLogin creates a new one and
     * releaseOneKeyLogin drops it.
     */
    private UMVerifyHelper mPhoneNumberAuthHelper;
    /**
     * Built from the current helper in pullOnOneKeyLogin and released together with it in
     * releaseOneKeyLogin.
     */
    private AuthPageConfig mUIConfig;
    private GsonUtil gsonUtil;

    /**
     * Left empty; all setup happens in initView.
     */
    @Override
    public void initData() {

    }

    /**
     * Registers for EventBus events and the "authlogin" broadcast before anything else, so WeChat
     * results can reach this screen, then fills the form and starts one-key login.
     */
    @Override
    public void initView() {
        //EventBus 注册
        EventBus.getDefault().register(this);
        //动态注册广播
        receiveBroadCast = new ReceiveBroadCastOfWechatLogin();
        IntentFilter filter = new IntentFilter();
        filter.addAction("authlogin");
        // Because the receiver is held by the application context, it would outlive this activity
        // if onDestroy did not unregister it.
        getApplicationContext().registerReceiver(receiveBroadCast, filter);

        // Clears any true value left by an earlier session; otherwise getLoginToken would skip its
        // request and onResume would forward to a stale UI config.
        SharedPrefrenceUtils.saveBoolean(this, "hide_onekeypopview", false);
        Intent intent = getIntent();
        // A missing extra yields 1, which selects the branch that restores stored credentials.
        int type = intent.getIntExtra("type", 1);
        String registerUsername = intent.getStringExtra("registerUsername");
        String registerPassword = intent.getStringExtra("registerPassword");

        String userName = SharedPrefrenceUtils.getString(this, "userName");
        String passWord = SharedPrefrenceUtils.getString(this, "passWord");
        boolean rememberPassword = SharedPrefrenceUtils.getBoolean(this, "rememberPassword");
        // With type 1 the fields and the remember box come from stored preferences, skipping empty
        // values; any other type shows the username and password passed as extras, and a missing
        // extra leaves the field empty.
        if (type == 1) {
            if (!TextUtils.isEmpty(userName)) {
                loginUsernameEt.setText(userName);
            }
            if (!TextUtils.isEmpty(passWord)) {
                loginPasswordEt.setText(passWord);
            }
            if (loginRememberPasswordCb != null) {
                loginRememberPasswordCb.setChecked(rememberPassword);
            }
        } else {
            loginUsernameEt.setText(registerUsername);
            loginPasswordEt.setText(registerPassword);
        }

        /**
         * 扩大忘记密码的点击区域
         */
        Util.expandViewTouchDelegate(loginForgetPasswordTv, 100, 100, 100, 100);

        /**
         * 初始化事件
         */
        initListener();
        /**
         * 初始化一键登录
         *
         */
        initOnekey();
        gsonUtil = new GsonUtil();
        initAgreementTextView();
    }

    /**
     * 初始化textView
     */
    private void initAgreementTextView() {
        // Each bracketed title is found by searching from index 1 and given a span of 6
        // characters, the title's length including both brackets; for a title starting at index 10
        // the span covers 10 to 16. The resource text must contain both titles after its first
        // character, because indexOf returns -1 otherwise and setSpan rejects a negative start.
        String mApp_agreementContent = getResources().getString(R.string.app_agreement_content);
        SpannableString mSpannableString = new SpannableString(mApp_agreementContent);
        //《隐私政策》在内容中出现的位置
        int privacyPolicyIndex = mApp_agreementContent.indexOf("《隐私政策》", 1);
        // Tapping the privacy title opens GenericBrowserActivity on NetConfig.BaseUrl followed by
        // the privacy_policy path string.
        mSpannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(PasswordLoginActivity.this, GenericBrowserActivity.class);
                intent.putExtra("web_url", NetConfig.BaseUrl + getResources().getString(R.string.privacy_policy));
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Only the color is set; since the base updateDrawState is not called, the link
                // text is drawn blue without an underline.
                ds.setColor(Color.BLUE);
            }
        }, privacyPolicyIndex, privacyPolicyIndex + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Same span as above for the user agreement title, opening the user_policy path.
        int userPolicyIndex = mApp_agreementContent.indexOf("《用户协议》", 1);
        mSpannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(PasswordLoginActivity.this, GenericBrowserActivity.class);
                intent.putExtra("web_url", NetConfig.BaseUrl + getResources().getString(R.string.user_policy));
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.BLUE);
            }
        }, userPolicyIndex, userPolicyIndex + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // ClickableSpan taps are only delivered when LinkMovementMethod is set; the transparent
        // highlight keeps the tapped text from showing a selection background.
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        tvAgreement.setHighlightColor(Color.TRANSPARENT);
        tvAgreement.setText(mSpannableString);
    }

    /**
     * Each call tears down any previous one-key session and builds a new one with this listener;
     * the phone-login button calls it again to restart the flow.
     */
    private void initOnekey() {
        pullOnOneKeyLogin(new UMTokenResultListener() {
            @Override
            public void onTokenSuccess(String resultJson) {
                try {
                    UMTokenRet umTokenRet = UMTokenRet.fromJson(resultJson);
                    String umTokenRetCode = umTokenRet.getCode();


                    // A success code leads to requestLogin only when the token is non-empty; other
                    // codes only update state or show a toast, and unknown codes are ignored.
                    if (umTokenRetCode.equals("600000")) {//获取token成功
                        String token = umTokenRet.getToken();
                        if (StringUtils.isNotEmpty(token)) {
                            requestLogin(token);
                        }
                    } else if (umTokenRetCode.equals("600001")) {//唤起授权页
                        // Marks the auth page as raised, so onResume forwards to mUIConfig and
                        // later getLoginToken calls send nothing.
                        SharedPrefrenceUtils.saveBoolean(PasswordLoginActivity.this, "hide_onekeypopview", true);
                    } else if (umTokenRetCode.equals("600002")) {//唤起授权页失败，不做处理

                    } else if (umTokenRetCode.equals("600024")) {//终端支持认证
                        isSupportTerminalAuth = true;
                        // 5000 is passed to getLoginToken as the helper's timeout.
                        final int TIME_OUT = 5000;
                        getLoginToken(TIME_OUT);
                    } else if (umTokenRetCode.equals("600013")) {// 系统维护，功能不可用
                        ToastUtil.show(PasswordLoginActivity.this, "系统维护，功能不可用", 2);
                    }
                } catch (Exception e) {
                    // A parse failure or a null code ends here with only a stack trace, leaving
                    // the password form as it is.
                    e.printStackTrace();
                }
            }

            @Override
            public void onTokenFailed(String resultJson) {
                // The failure JSON is parsed into OneKeyLoginErrorInfo; an empty string or a null
                // parse result does nothing at all.
                if (StringUtils.isNotEmpty(resultJson)) {
                    Gson gson = new GsonBuilder().create();
                    OneKeyLoginErrorInfo oneKeyLoginErrorInfo = gson.fromJson(resultJson, OneKeyLoginErrorInfo.class);
                    if (oneKeyLoginErrorInfo != null) {
                        // Both branches release the session; code "700000" also clears the flag
                        // without a message, while any other code shows a toast with the code and
                        // message.
                        if ("700000".equals(oneKeyLoginErrorInfo.getCode())) {
                            releaseOneKeyLogin();
                            SharedPrefrenceUtils.saveBoolean(PasswordLoginActivity.this, "hide_onekeypopview", false);
                        } else {
                            releaseOneKeyLogin();
                            ToastUtil.show(PasswordLoginActivity.this, "一键登录失败-->" + oneKeyLoginErrorInfo.getCode() + "-->msg:-->" + oneKeyLoginErrorInfo.getMsg(), 1);
                        }
                    }
                }
            }
        });
    }

    /**
     * Steps run in this order: release the old session, create the helper bound to the listener,
     * set the SDK info, check the environment, then configure the auth page. The listener's
     * onTokenSuccess handles the support code and then calls getLoginToken.
     */
    private void pullOnOneKeyLogin(UMTokenResultListener tokenResultListener) {
        releaseOneKeyLogin();
        mPhoneNumberAuthHelper = UMVerifyHelper.getInstance(this, tokenResultListener);
        String sdkInfo = "YOUR_UMVERIFY_SDK_INFO";
        mPhoneNumberAuthHelper.setAuthSDKInfo(sdkInfo);

        //check SIM card
        mPhoneNumberAuthHelper.checkEnvAvailable(2);
        //config page
        mUIConfig = BaseUIConfig.init(this, mPhoneNumberAuthHelper);
        //拉起一键登录页面
        mUIConfig.configAuthPage();
    }


    /**
     * 释放一键登录相关信息
     */
    private void releaseOneKeyLogin() {
        // Hides loading, closes the auth page, drops listeners and custom view configs and
        // releases the UI config; nulling the helper makes later calls do nothing, so this can run
        // many times.
        if (mPhoneNumberAuthHelper != null) {
            mPhoneNumberAuthHelper.hideLoginLoading();
            mPhoneNumberAuthHelper.quitLoginPage();
            mPhoneNumberAuthHelper.releasePreLoginResultListener();
            mPhoneNumberAuthHelper.removeAuthRegisterViewConfig();
            mPhoneNumberAuthHelper.removeAuthRegisterXmlConfig();
            if (null != mUIConfig) {
                mUIConfig.release();
            }
            mPhoneNumberAuthHelper = null;
        }
    }

    /**
     * Each field becomes text-selectable the first time it gains focus.
     */
    private void initListener() {
        loginUsernameEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    loginUsernameEt.setTextIsSelectable(true);
                }
            }
        });
        loginPasswordEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    loginPasswordEt.setTextIsSelectable(true);
                }
            }
        });
    }

    /**
     * Sends nothing while the flag is true, so a second token request is not made while the auth
     * page is already raised.
     */
    public void getLoginToken(int timeOut) {
        if (!SharedPrefrenceUtils.getBoolean(PasswordLoginActivity.this, "hide_onekeypopview")) {
            mPhoneNumberAuthHelper.getLoginToken(this, timeOut);
        }

    }

    /**
     * The loading dialog shown here is hidden by dealUseOneKeyLoginAfterNet on a response or by
     * onError case 12 on a failure.
     */
    private void requestLogin(String token) {
        showLoadingDialog();
        mPresenter.getData(12, true, token);
        mPhoneNumberAuthHelper.quitLoginPage();


    }

    /**
     * Gives the presenter a new LoginModel on each call.
     */
    @Override
    public LoginModel getModel() {
        return new LoginModel();
    }

    /**
     * Request 12 also releases the one-key session; request 90 only shows a toast because
     * getAccessTokenFromServer shows no loading dialog; any other id, such as 0 or 6, hides the
     * dialog shown by getAesKeyUseLogin.
     */
    @Override
    public void onError(int whichApi, Throwable error) {
        switch (whichApi) {
            case 12:
                hideLoadingDialog();
                releaseOneKeyLogin();
                break;
            case 90:
                ToastUtil.show(this, "获取微信token:" + error.toString(), 2);
                break;
            default:
                hideLoadingDialog();
                break;
        }

    }

    /**
     * Each request id is paired with the payload type its case casts responseResult[0] to; a
     * different type would throw ClassCastException.
     */
    @Override
    public void onResponse(int whichApi, Object[] responseResult) {
        switch (whichApi) {
            case 0://秘钥信息
                ReceptionBaseBean receptionBaseBean = (ReceptionBaseBean) responseResult[0];
                acquire_aeskey = receptionBaseBean.getData();
                // The key must be stored before initLogin runs, because initLogin encrypts the
                // password with acquire_aeskey.
                initLogin();
                break;
            case 6://普通登录
                dealUsePwdLoginAfterNet(responseResult[0]);
                break;
            case 9://微信登录
                WeChatLoginBean weChatLoginBean = (WeChatLoginBean) responseResult[0];
                Object wx_data = weChatLoginBean.getData();
                // Success needs code 0 and map data; code 0 with any other data type fails the
                // checks for -1, 100 and 200 and ends in the final toast.
                if (wx_data != null && weChatLoginBean.getCode() == 0 && wx_data instanceof LinkedTreeMap) {
                    LoginUtil.loginSuccessDeal(wx_data);
                    startActivity(new Intent(PasswordLoginActivity.this, HomeActivity.class));
                    finish();
                } else if (weChatLoginBean.getCode() == -1) {
                    ToastUtil.show(this, weChatLoginBean.getMsg(), 2);
                } else if (weChatLoginBean.getCode() == 100) {
                    // Code 100 opens SetNewPasswordActivity only when the data is a String key;
                    // other data types do nothing.
                    if (wx_data instanceof String) {
                        //去设置密码
                        Intent intentKey = new Intent(this, SetNewPasswordActivity.class);
                        intentKey.putExtra("key", (String) wx_data);
                        intentKey.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(intentKey);
                    }
                } else if (weChatLoginBean.getCode() == 200) {
                    //跳转去绑定页面
                    Intent intent = new Intent(this, WeChatBindActivity.class);
                    // openid was stored by the request 90 response that led to this request.
                    intent.putExtra("openId", openid);
                    startActivity(intent);
                } else {
                    ToastUtil.show(this, weChatLoginBean.getMsg(), 2);
                    // Any code not handled above is shown to the user and logged with its message.
                    Log.e("ErrorCodeInfo", "判断是否微信登录过接口,code=" + weChatLoginBean.getCode() + ",msg=" + weChatLoginBean.getMsg());
                }
                break;
            case 12://一键登录
                dealUseOneKeyLoginAfterNet(responseResult[0]);
                break;
            case 90://获取微信token
                // Only code 0 with a non-empty openid continues to request 9; the openid is kept
                // in the field for the code 200 bind route.
                WXTokenResponseEntity wxTokenResponseEntity = (WXTokenResponseEntity) responseResult[0];
                if (wxTokenResponseEntity != null) {
                    if (wxTokenResponseEntity.getCode() == 0) {
                        WXTokenResponseData wxTokenResponseData = wxTokenResponseEntity.getData();
                        if (wxTokenResponseData != null) {
                            openid = wxTokenResponseData.getOpenid();
                            if (StringUtils.isNotEmpty(openid)) {
                                mPresenter.getData(9, true, openid);
                            }
                        }
                    } else {
                        ToastUtil.show(this, wxTokenResponseEntity.getMsg(), 2);
                    }
                } else {
                    ToastUtil.show(this, "获取微信token失败", 2);
                }
                break;
            default:
                break;

        }


    }

    /**
     * A message containing the expired-password text opens VerificationCodeLoginActivity with type
     * 1 whatever the code is, and skips the shared handler; any other response goes to
     * dealLoginUseCodeAfterNet.
     */
    private void dealUsePwdLoginAfterNet(Object pwdLoginResponseResult) {
        hideLoadingDialog();
        LoginSucceedBean loginSucceedBean = (LoginSucceedBean) pwdLoginResponseResult;

        Object data = loginSucceedBean.getData();
        int code = loginSucceedBean.getCode();
        String msg = loginSucceedBean.getMsg();

        if (StringUtils.isNotEmpty(msg)) {
            if (msg.contains("密码已过期")) {
                Intent intent = new Intent(PasswordLoginActivity.this, VerificationCodeLoginActivity.class);
                intent.putExtra("type", 1);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                return;
            }
        }
        dealLoginUseCodeAfterNet(data, code, msg);
    }

    /**
     * The session is released and the flag cleared before the result is handled, so a later
     * initOnekey starts from a clean state.
     */
    private void dealUseOneKeyLoginAfterNet(Object onKeyLoginResponseResult) {
        hideLoadingDialog();
        releaseOneKeyLogin();
        SharedPrefrenceUtils.saveBoolean(PasswordLoginActivity.this, "hide_onekeypopview", false);
        LoginSucceedBean loginSucceedBean = (LoginSucceedBean) onKeyLoginResponseResult;
        Object data = loginSucceedBean.getData();
        int code = loginSucceedBean.getCode();
        String msg = loginSucceedBean.getMsg();
        dealLoginUseCodeAfterNet(data, code, msg);
    }

    /**
     * Code 0 with non-map data does nothing and shows no message. On success the username field is
     * always saved, and the password is saved only when the remember box is checked; otherwise an
     * empty string replaces any stored one. This also runs on the one-key path, where the fields
     * hold whatever was typed or restored.
     */
    private void dealLoginUseCodeAfterNet(Object loginResultData, int code, String msg) {
        if (code == 0) {
            if (loginResultData != null && loginResultData instanceof LinkedTreeMap) {
                //保存用户名
                String userName = loginUsernameEt.getText().toString();
                SharedPrefrenceUtils.saveString(Application10.getAppContext(), "userName", userName);
                //保存密码
                String passWord = loginPasswordEt.getText().toString();
                if (loginRememberPasswordCb.isChecked()) {
                    SharedPrefrenceUtils.saveString(this, "passWord", passWord);
                } else {
                    SharedPrefrenceUtils.saveString(this, "passWord", "");
                }
                LoginUtil.loginSuccessDeal(loginResultData);
                startActivity(new Intent(PasswordLoginActivity.this, HomeActivity.class));
                finish();
            }
        } else if (code == -1) {
            Log.e("ErrorCodeInfo", "一键登录接口,code=" + code + ",msg=" + msg);
            ToastUtil.show(this, msg, 2);
        } else if (code == 100) {
            if (loginResultData instanceof String) {
                //去设置密码
                Intent intentKey = new Intent(this, SetNewPasswordActivity.class);
                intentKey.putExtra("key", (String) loginResultData);
                intentKey.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intentKey);
            }
        } else {
            ToastUtil.show(this, msg, 2);
        }
    }


    /**
     * Single click handler for all listed views, dispatched on view id.
     */
    @OnClick({R.id.login_password_login_tv, R.id.ll_select_other_login, R.id.login_forget_password_tv, R.id.login_register_no_open_tv, R.id.tv_app_registration_numb, R.id.tv_phone_login, R.id.login_back_iv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.login_password_login_tv:
                // Returns early when the click check reports a repeat within the 1000 window, so
                // one tap cannot send two key requests.
                if (FastClickCheckUtil.isFastClick(view, 1000)) return;
                SoftKeyboardUtils.hideSystemSoftKeyboard(this);
                startHFLogin();
                break;
            case R.id.ll_select_other_login:
                // The callback acts only on WECHAT_LOGIN and VERIFICATION_CODE_LOGIN; any other
                // type leaves the screen unchanged.
                SelectLoginMethodDialog selectLoginMethodDialog = new SelectLoginMethodDialog(this, LoginType.VERIFICATION_CODE_LOGIN);
                selectLoginMethodDialog.setSelectLoginMethodListener(new SelectLoginMethodCallback() {
                    @Override
                    public void selectLoginMethodComplete(LoginType loginType, boolean isCheckAgreement) {
                        switch (loginType) {
                            case WECHAT_LOGIN:
                                // WeChat must be installed; after that, either the agreement box
                                // ticked in the dialog or confirming the agreement dialog leads to
                                // initWeChatLogin, and cancelling does nothing.
                                boolean wxAppInstalled = getWXApi().isWXAppInstalled();
                                if (!wxAppInstalled) {
                                    Toast.makeText(PasswordLoginActivity.this, "请安装微信后再选择微信登录", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                if (isCheckAgreement) {
                                    initWeChatLogin();
                                } else {
                                    showAgreementDialog(new DialogControlCallback() {
                                        @Override
                                        public void sure() {
                                            initWeChatLogin();
                                        }

                                        @Override
                                        public void cancel() {

                                        }
                                    });
                                }
                                break;
                            case VERIFICATION_CODE_LOGIN:
                                Intent intent = new Intent(PasswordLoginActivity.this, VerificationCodeLoginActivity.class);
                                // The type extra sets the VerificationCodeLoginActivity mode: 3
                                // from this dialog, 1 from forget-password and expired password, 2
                                // from register.
                                intent.putExtra("type", 3);
                                // REORDER_TO_FRONT brings an existing instance of the activity to
                                // the front instead of stacking a new one.
                                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                startActivity(intent);
                                break;
                        }
                    }
                });
                selectLoginMethodDialog.show();
                break;
            case R.id.login_forget_password_tv://忘记密码
                Intent intent_forget_password = new Intent(this, VerificationCodeLoginActivity.class);
                intent_forget_password.putExtra("type", 1);
                intent_forget_password.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent_forget_password);
                break;
            case R.id.login_register_no_open_tv://注册账号
                Intent intent_register = new Intent(this, VerificationCodeLoginActivity.class);
                intent_register.putExtra("type", 2);
                intent_register.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent_register);
                break;
            case R.id.tv_app_registration_numb:
                //跳转备案页面
                Intent intentBeiAn = new Intent(this, GenericBrowserActivity.class);
                intentBeiAn.putExtra("web_url", "https://beian.miit.gov.cn/");
                startActivity(intentBeiAn);
                break;
            case R.id.tv_phone_login:
                if (FastClickCheckUtil.isFastClick(view, 1000)) return;
                // Restarts one-key login; initOnekey releases the current session before building
                // a new one.
                initOnekey();
                break;
            case R.id.login_back_iv:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Empty username is checked before empty password, so only one toast shows; the agreement
     * check comes last, and cancelling the agreement dialog sends no request.
     */
    private void startHFLogin() {
        String userName = loginUsernameEt.getText().toString();
        String passWord = loginPasswordEt.getText().toString();
        if (TextUtils.isEmpty(userName)) {
            ToastUtil.show(this, "请输入您的用户名或手机号", 2);
            return;
        }
        if (TextUtils.isEmpty(passWord)) {
            ToastUtil.show(this, "请输入您的密码", 2);
            return;
        }
        if (checkAgreement.isChecked()) {
            getAesKeyUseLogin();
        } else {
            showAgreementDialog(new DialogControlCallback() {
                @Override
                public void sure() {
                    getAesKeyUseLogin();
                }

                @Override
                public void cancel() {

                }
            });
        }
    }

    /**
     * The loading dialog stays up through two requests, key then login, until
     * dealUsePwdLoginAfterNet, onError or an encryption failure in initLogin hides it.
     */
    private void getAesKeyUseLogin() {
        showLoadingDialog();
        mPresenter.getData(0);
    }


    /**
     * sure() on the callback continues the pending login; the dialog can also be dismissed by
     * tapping outside it.
     */
    private void showAgreementDialog(DialogControlCallback dialogControlCallback) {
        AgreementDialog agreementDialog = new AgreementDialog(this, R.style.PermissionDialogStyle, dialogControlCallback);
        agreementDialog.setDialogWidthAndHeight(0.8f, 0.5f);
        agreementDialog.setDialogGravity(Gravity.CENTER);
        agreementDialog.setConfigShowCancel(true);
        agreementDialog.setDialogOutAmountValue(0.3f);
        agreementDialog.setButtonContent("不同意", "同意并登录");
        agreementDialog.setDialogTitleAndBody("服务协议与隐私政策", getResources().getString(R.string.app_agreement_content_dialog));
        agreementDialog.setDialogCanceledOnTouchOutside(true);
        agreementDialog.show();
    }

    /**
     * Records this screen under STARTWECHATPAGE before sending the authorization request;
     * event(WeChatLoginEntity) clears the entry once the result arrives.
     */
    private void initWeChatLogin() {
        SharedPrefrenceUtils.saveString(PasswordLoginActivity.this, NormalConfig.STARTWECHATPAGE, "PasswordLoginActivity");
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wx_login_duzun";
        getWXApi().sendReq(req);
    }


    /**
     * Focus must be requested before showSoftInput, since the input method only shows for the view
     * that holds focus.
     */
    public void showSoftInputFromWindow(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    /**
     * 通过微信提供的code去服务器请求accessToken，用于微信登录
     */
    public void getAccessTokenFromServer() {
        // With no stored code the user gets a toast and no request is sent; otherwise request 90
        // starts the openid and WeChat login chain.
        String wx_code = SharedPrefrenceUtils.getString(this, "wx_code");
        if (StringUtils.isNotEmpty(wx_code)) {
            mPresenter.getData(90, wx_code);
        } else {
            ToastUtil.show(this, "获取登录微信用户授权失败！", 2);
        }

    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_password_login;
    }


    /**
     * Stores the remember-password choice, encrypts the typed password with the fetched key and
     * sends request 6; if encryption throws, the loading dialog is hidden and nothing is sent.
     */
    private void initLogin() {

        String userName = loginUsernameEt.getText().toString();
        String password = loginPasswordEt.getText().toString();


        // Equivalent to saving loginRememberPasswordCb.isChecked(); dealLoginUseCodeAfterNet reads
        // the same box to decide whether to keep the password.
        if (loginRememberPasswordCb.isChecked()) {
            SharedPrefrenceUtils.saveBoolean(this, "rememberPassword", true);
        } else {
            SharedPrefrenceUtils.saveBoolean(this, "rememberPassword", false);
        }

        try {
            encrypt = AES128Util.encrypt(password, acquire_aeskey);
        } catch (Exception e) {
            e.printStackTrace();
            hideLoadingDialog();
            return;
        }

        // whetherStaff is set to true before the login request is sent, whatever the result turns
        // out to be.
        SharedPrefrenceUtils.saveBoolean(this, "whetherStaff", true);
        mPresenter.getData(6, true, userName, encrypt);


    }

    /**
     * Closes this screen when a login event arrives with whether set to true; false is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(MessageLoginEventBus messageLoginEventBus) {
        boolean whether = messageLoginEventBus.isWhether();
        if (whether) {
            finish();
        }
    }

    /**
     * Forwards onResume to the UI config only while the auth page is marked as raised.
     */
    @Override
    public void onResume() {
        super.onResume();
        boolean hideOneKeyPopView = SharedPrefrenceUtils.getBoolean(this, "hide_onekeypopview");
        if (!hideOneKeyPopView) return;
        if (null != mUIConfig) {
            mUIConfig.onResume();
        }
    }

    /**
     * Clears the flag, releases the one-key session and unregisters the EventBus subscriber and
     * the receiver before calling super.
     */
    @Override
    protected void onDestroy() {
        SharedPrefrenceUtils.saveBoolean(this, "hide_onekeypopview", false);
        releaseOneKeyLogin();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (receiveBroadCast != null) {
            getApplicationContext().unregisterReceiver(receiveBroadCast);
            receiveBroadCast = null;
        }
        super.onDestroy();
    }


    /**
     * Exit needs two presses within 2000 ms: a press at 10000 shows the toast and sets touchTime,
     * a press at 11500 (gap 1500) exits, while a press at 12500 (gap 2500) would only show the
     * toast again.
     */
    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        if ((currentTime - touchTime) > 2000) {
            showToast(getString(R.string.press_again_to_exit_process));
            touchTime = currentTime;
        } else {
            super.onBackPressed();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Clears the STARTWECHATPAGE entry, then asks the server for the token through
     * getAccessTokenFromServer, which chains requests 90 and 9.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(WeChatLoginEntity weChatLoginEntity) {
        //清除
        SharedPrefrenceUtils.saveString(PasswordLoginActivity.this, NormalConfig.STARTWECHATPAGE, "");
        //再去请求服务器
        getAccessTokenFromServer();
    }
}
