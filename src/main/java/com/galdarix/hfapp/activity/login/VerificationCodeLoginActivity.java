/*
 * Drives one phone-number page that has three modes, picked by the "type" extra: 1 resets a
 * forgotten password, 2 registers, and any other value shows the login layout, where only 3 starts
 * a code login. Every server call goes through mPresenter.getData with an api number as its first
 * argument, and onResponse and onError switch on that same number. So each flow is a chain of
 * numbers: 1 loads the picture captcha, 2 checks it and chains into 3 to send the SMS code, and 4
 * or 7 submits that code. WeChat login sends an auth request, waits for a WeChatLoginToCodeEntity
 * event, then runs 90 and 9; one-key login drives a UMVerifyHelper whose token leads to 12. Fields
 * such as type, openid, timer and mPhoneNumberAuthHelper carry state between these callbacks, and
 * onDestroy undoes the EventBus, receiver, timer and helper set up along the way.
 */
package com.galdarix.hfapp.activity.login;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.GsonBuilder;
import com.google.gson.internal.LinkedTreeMap;
import com.galdarix.hfapp.Frame.BaseMvpActivity;
import com.galdarix.hfapp.Frame.NetConfig;
import com.galdarix.hfapp.HomeActivity;
import com.galdarix.hfapp.LoginType;
import com.galdarix.hfapp.R;
import com.galdarix.hfapp.activity.GenericBrowserActivity;
import com.galdarix.hfapp.bean.WeChatLoginToCodeEntity;
import com.galdarix.hfapp.bean.login.ExamineBaseBean;
import com.galdarix.hfapp.bean.login.LoginSucceedBean;
import com.galdarix.hfapp.bean.login.MessageLoginEventBus;
import com.galdarix.hfapp.bean.login.MessageVerifiCodeLoginEventBus;
import com.galdarix.hfapp.bean.login.WXTokenResponseData;
import com.galdarix.hfapp.bean.login.WXTokenResponseEntity;
import com.galdarix.hfapp.bean.login.WeChatLoginBean;
import com.galdarix.hfapp.bean.onekey.OneKeyLoginErrorInfo;
import com.galdarix.hfapp.boradcast.ReceiveBroadCastOfWechatLogin;
import com.galdarix.hfapp.design.AgreementDialog;
import com.galdarix.hfapp.design.DialogControlCallback;
import com.galdarix.hfapp.design.SelectLoginMethodCallback;
import com.galdarix.hfapp.design.SelectLoginMethodDialog;
import com.galdarix.hfapp.local_utils.SharedPrefrenceUtils;
import com.galdarix.hfapp.local_utils.StringUtils;
import com.galdarix.hfapp.model.LoginModel;
import com.galdarix.hfapp.utils.FastClickCheckUtil;
import com.galdarix.hfapp.utils.GsonUtil;
import com.galdarix.hfapp.utils.NormalConfig;
import com.galdarix.hfapp.utils.ToastUtil;
import com.galdarix.hfapp.utils.Util;
import com.galdarix.hfapp.utils.login.LoginUtil;
import com.galdarix.hfapp.widget.authConfig.AuthPageConfig;
import com.galdarix.hfapp.widget.authConfig.BaseUIConfig;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.umeng.umverify.UMVerifyHelper;
import com.umeng.umverify.listener.UMTokenResultListener;
import com.umeng.umverify.model.UMTokenRet;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Relies on BaseMvpActivity for mPresenter, showLoadingDialog, hideLoadingDialog, getWXApi and the
 * onResponse/onError dispatch, none of which are declared in this class.
 */
public class VerificationCodeLoginActivity extends BaseMvpActivity<LoginModel> {
    @BindView(R.id.ll_hryf_information)
    LinearLayout llHFInformation;
    @BindView(R.id.ll_hryf_tips)
    RelativeLayout llHFTips;
    @BindView(R.id.login_phone_et)
    EditText loginPhoneEt;
    @BindView(R.id.login_code_et)
    EditText loginCodeEt;
    @BindView(R.id.login_code_tv)
    ImageView loginCodeTv;
    @BindView(R.id.login_verification_code_et)
    EditText loginVerificationCodeEt;
    @BindView(R.id.login_acquire_verification_code_tv)
    TextView loginAcquireVerificationCodeTv;
    @BindView(R.id.login_verification_code_login_tv)
    TextView loginVerificationCodeLoginTv;
    @BindView(R.id.login_read_agree_cb)
    CheckBox loginReadAgreeCb;
    @BindView(R.id.login_no_id_tv)
    TextView loginNoIdTv;
    @BindView(R.id.login_register_no_open_tv)
    TextView loginRegisterNoOpenTv;
    @BindView(R.id.login_back_iv)
    ImageView loginBackIv;
    @BindView(R.id.tv_phone_login_codepage)
    TextView tvOneKeyLogin;
    @BindView(R.id.ll_select_other_login_in_codepage)
    LinearLayout llOtherLoginCodepage;

    /**
     * Page mode read from the launching intent in initView, defaulting to 1 when absent; it picks
     * the layout and button text, decides whether the back icon closes the page and which flow
     * checkEtContentAndStartNextStep starts, and is sent to the server with api 3 and 4 and on to
     * FindPasswordActivity.
     */
    private int type;
    /**
     * Countdown for the resend button, created anew each time api 3 reports success; onDestroy and
     * onBackPressed cancel it so ticks stop updating the label.
     */
    private CountDownTimer timer;
    /**
     * Receiver for the "authlogin" action, registered on the application context in initView;
     * onDestroy must unregister it on that same context, and nulls the field afterwards so it is
     * unregistered only once.
     */
    private ReceiveBroadCastOfWechatLogin receiveBroadCast;
    private GsonUtil gsonUtil;
    /**
     * One-key login helper: pullOnOneKeyLogin creates it, and releaseOneKeyLogin tears it down and
     * sets it to null. getLoginToken and requestLogin dereference it without a null check, and in
     * this class they are reached only from the token listener attached to it.
     */
    private UMVerifyHelper mPhoneNumberAuthHelper;
    /**
     * UI configuration bound to the current helper; it is released together with the helper in
     * releaseOneKeyLogin.
     */
    private AuthPageConfig mUIConfig;
    /**
     * WeChat openid taken from the api 90 answer; it is sent with api 9 and, when that answer's
     * code is 200, passed on to WeChatBindActivity.
     */
    private String openid;
    private boolean isSupportTerminalAuth;
    @BindView(R.id.login_privacy_agreement_ll)
    LinearLayout loginPrivacyAgreementLl;
    @BindView(R.id.tv_read_agree_content_form_code)
    TextView tvAgreeContentFormCode;
    @BindView(R.id.tv_app_registration_numb_form_code)
    TextView tvAppRegistrationNumbFormCode;
    private long touchTime = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_verification_code_login;
    }

    @Override
    public void initView() {
        EventBus.getDefault().register(this);
        // A missing extra gives 1. Mode 1 swaps the information block for the tips block and hides
        // the agreement row and the one-key and other-login entries; mode 2 keeps them; every
        // other value is treated as login, which hides the back icon and labels the button
        // differently.
        type = getIntent().getIntExtra("type", 1);
        if (type == 1) {
            loginVerificationCodeLoginTv.setText("下一步");

            llHFInformation.setVisibility(View.GONE);
            llHFTips.setVisibility(View.VISIBLE);

            loginBackIv.setVisibility(View.VISIBLE);
            loginNoIdTv.setVisibility(View.GONE);
            loginRegisterNoOpenTv.setVisibility(View.GONE);
            loginPrivacyAgreementLl.setVisibility(View.GONE);
            tvOneKeyLogin.setVisibility(View.GONE);
            llOtherLoginCodepage.setVisibility(View.GONE);

        } else if (type == 2) {
            loginVerificationCodeLoginTv.setText("下一步");

            loginBackIv.setVisibility(View.VISIBLE);
            loginNoIdTv.setVisibility(View.GONE);
            loginRegisterNoOpenTv.setVisibility(View.GONE);
            loginPrivacyAgreementLl.setVisibility(View.VISIBLE);
            //一键登录入口默认展示
            tvOneKeyLogin.setVisibility(View.VISIBLE);
            //其他登录方式入口默认展示
            llOtherLoginCodepage.setVisibility(View.VISIBLE);
        } else {
            loginVerificationCodeLoginTv.setText("登录");

            llHFInformation.setVisibility(View.VISIBLE);
            llHFTips.setVisibility(View.GONE);

            loginBackIv.setVisibility(View.GONE);
            loginNoIdTv.setVisibility(View.GONE);
            loginRegisterNoOpenTv.setVisibility(View.GONE);
            loginPrivacyAgreementLl.setVisibility(View.VISIBLE);
            //一键登录入口默认展示
            tvOneKeyLogin.setVisibility(View.VISIBLE);
            //其他登录方式入口默认展示
            llOtherLoginCodepage.setVisibility(View.VISIBLE);
        }


        // Keeps the send-code button enabled exactly when the phone field is not empty: each edit
        // first disables it, onTextChanged enables it, and afterTextChanged disables it again if
        // the text ends up empty, so deleting the last digit leaves it disabled and grey. The
        // countdown blocks clicks separately through setClickable.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                loginAcquireVerificationCodeTv.setEnabled(false);
                loginAcquireVerificationCodeTv.setTextColor(getResources().getColor(R.color.grey_second));
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                loginAcquireVerificationCodeTv.setEnabled(true);
                loginAcquireVerificationCodeTv.setTextColor(getResources().getColor(R.color.blue));
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    loginAcquireVerificationCodeTv.setEnabled(false);
                    loginAcquireVerificationCodeTv.setTextColor(getResources().getColor(R.color.grey_second));
                }

            }
        };
        loginPhoneEt.addTextChangedListener(watcher);

        //返回键触摸事件
        Util.expandViewTouchDelegate(loginBackIv, 100, 100, 100, 100);

        gsonUtil = new GsonUtil();
        //广播初始化 动态注册广播接口
        receiveBroadCast = new ReceiveBroadCastOfWechatLogin();
        IntentFilter filter = new IntentFilter();
        filter.addAction("authlogin");
        getApplicationContext().registerReceiver(receiveBroadCast, filter);

        //注册同意内容设置
        initAgreementTextView();
    }


    /**
     * Turns the two bracketed titles in the agreement string into blue links that open
     * NetConfig.BaseUrl plus the privacy-policy or user-policy path resource in
     * GenericBrowserActivity.
     */
    private void initAgreementTextView() {
        //拿到文字
        String appAgreement = getResources().getString(R.string.app_agreement_content);
        //设置富文本
        SpannableString spannableString = new SpannableString(appAgreement);
        // The search starts at index 1, so the title must appear after the first character;
        // otherwise indexOf gives -1 and setSpan rejects the negative start. The end is start + 6
        // because the bracketed title is six characters: 《, four characters, 》.
        int startIndexPrivate = appAgreement.indexOf("《隐私政策》", 1);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intentAgreement = new Intent(VerificationCodeLoginActivity.this, GenericBrowserActivity.class);
                intentAgreement.putExtra("web_url", NetConfig.BaseUrl + getResources().getString(R.string.privacy_policy));
                startActivity(intentAgreement);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.BLUE);
            }
        }, startIndexPrivate, startIndexPrivate + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        int startIndexUser = appAgreement.indexOf("《用户协议》", 1);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intentAgreement = new Intent(VerificationCodeLoginActivity.this, GenericBrowserActivity.class);
                intentAgreement.putExtra("web_url", NetConfig.BaseUrl + getResources().getString(R.string.user_policy));
                startActivity(intentAgreement);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.BLUE);
            }
        }, startIndexUser, startIndexUser + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置可点击的协议文本段落
        tvAgreeContentFormCode.setMovementMethod(LinkMovementMethod.getInstance());
        // The transparent highlight stops a coloured block from showing behind a link while it is
        // tapped.
        tvAgreeContentFormCode.setHighlightColor(Color.TRANSPARENT);
        tvAgreeContentFormCode.setText(spannableString);
    }


    @Override
    public void initData() {
        //获取图片验证码
        mPresenter.getData(1);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest extras; type is read
        // only in initView, so a new intent does not change the mode of a page that already
        // exists.
        setIntent(intent);
    }

    @Override
    public LoginModel getModel() {
        return new LoginModel();
    }

    /**
     * Tears the helper down in order: it hides the loading view, closes the auth page, drops the
     * pre-login listener and custom views, releases the UI config and nulls the field. When the
     * helper is already null nothing happens, which is why pullOnOneKeyLogin, onError and
     * onDestroy can call it without checking first.
     */
    private void releaseOneKeyLogin() {
        if (null != mPhoneNumberAuthHelper) {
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

    @Override
    public void onError(int whichApi, Throwable e) {
        // Case 12 is the one-key login request, so its failure also closes the auth page through
        // releaseOneKeyLogin. Case 90 only shows the error text and leaves the loading dialog as
        // it is, and every other api just hides the loading dialog.
        switch (whichApi) {
            case 12:
                hideLoadingDialog();
                releaseOneKeyLogin();
                break;
            case 90:
                ToastUtil.show(this, "获取微信token:" + e.toString(), 2);
                break;
            default:
                hideLoadingDialog();
                break;
        }

    }

    @Override
    public void onResponse(int whichApi, Object[] t) {
        // The payload is in t[0]. In the server beans, code 0 means success and -1 means a message
        // to show to the user; other codes are either logged or handled case by case.
        switch (whichApi) {
            case 1:
                //图片验证码的展示
                ResponseBody body = (ResponseBody) t[0];
                // The body is closed once the stream has been read; decodeStream returns null for
                // data it cannot decode, and that clears the image view.
                Bitmap bitmap = BitmapFactory.decodeStream(body.byteStream());
                body.close();
                loginCodeTv.setImageBitmap(bitmap);
                break;
            case 2:
                hideLoadingDialog();
                ExamineBaseBean captchaCheckBean = (ExamineBaseBean) t[0];
                // A correct picture captcha chains straight into api 3, which sends an SMS code to
                // the phone field's current text for this page mode; the loading dialog was
                // already hidden above.
                if (captchaCheckBean.getCode() == 0) {
                    String phone = loginPhoneEt.getText().toString();
                    mPresenter.getData(3, type, phone);
                } else if (captchaCheckBean.getCode() == -1) {
                    if (StringUtils.isNotEmpty(captchaCheckBean.getMsg())) {
                        ToastUtil.show(this, captchaCheckBean.getMsg(), 2);
                    }
                } else {
                    Log.e("ErrorCodeInfo", "检验图片验证码接口,code=" + captchaCheckBean.getCode() + ",msg=" + captchaCheckBean.getMsg());
                }
                break;
            case 3:
                ExamineBaseBean verificationCodeBean = (ExamineBaseBean) t[0];
                if (verificationCodeBean.getCode() == 0) {
                    //表示短信验证码已经发送成功
                    timer = new CountDownTimer(60 * 1000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            if (null != loginAcquireVerificationCodeTv) {
                                loginAcquireVerificationCodeTv.setText("已发送(" + millisUntilFinished / 1000 + "s)");
                                loginAcquireVerificationCodeTv.setBackgroundResource(R.drawable.login_acquire_verification_code_shape2);
                                loginAcquireVerificationCodeTv.setTextColor(getResources().getColor(R.color.grey_second));
                                loginAcquireVerificationCodeTv.setClickable(false);
                            }
                        }

                        @Override
                        public void onFinish() {
                            if (null != loginAcquireVerificationCodeTv) {
                                loginAcquireVerificationCodeTv.setText("重新获取");
                                loginAcquireVerificationCodeTv.setBackgroundResource(R.drawable.login_acquire_verification_code_shape1);
                                loginAcquireVerificationCodeTv.setTextColor(getResources().getColor(R.color.blue));
                                loginAcquireVerificationCodeTv.setClickable(true);
                            }
                        }
                    };
                    timer.start();
                } else if (verificationCodeBean.getCode() == -1) {
                    if (StringUtils.isNotEmpty(verificationCodeBean.getMsg())) {
                        ToastUtil.show(this, verificationCodeBean.getMsg(), 2);
                    }
                } else {
                    Log.e("ErrorCodeInfo", "发送验证码接口,code=" + verificationCodeBean.getCode() + ",msg=" + verificationCodeBean.getMsg());
                }
                break;
            case 4:
                hideLoadingDialog();
                ExamineBaseBean verificationLoginBean = (ExamineBaseBean) t[0];
                // Code 0 means the server accepted the SMS code for this phone; the mode, the
                // phone and the code go on to FindPasswordActivity. REORDER_TO_FRONT brings an
                // existing instance of it forward instead of stacking a new one.
                if (verificationLoginBean.getCode() == 0) {
                    String phone = loginPhoneEt.getText().toString();
                    Intent intent = new Intent(VerificationCodeLoginActivity.this, FindPasswordActivity.class);
                    intent.putExtra("type", type);
                    intent.putExtra("phone", phone);
                    intent.putExtra("verification", loginVerificationCodeEt.getText().toString());
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                } else if (verificationLoginBean.getCode() == -1) {
                    if (StringUtils.isNotEmpty(verificationLoginBean.getMsg())) {
                        ToastUtil.show(this, verificationLoginBean.getMsg(), 2);
                    }
                } else {
                    Log.e("ErrorCodeInfo", "发送验证码接口,code=" + verificationLoginBean.getCode() + ",msg=" + verificationLoginBean.getMsg());
                }
                break;
            case 7:
                // SMS-code login shares its result handling with one-key login in case 12.
                dealLoginUseCodeAfterNet(t[0]);
                break;
            case 9:
                //微信登录结果
                WeChatLoginBean loginCheckBean = (WeChatLoginBean) t[0];
                Object weChatData = loginCheckBean.getData();
                // Success needs code 0 and a JSON object that Gson parsed into a LinkedTreeMap,
                // which LoginUtil.loginSuccessDeal consumes; the page then opens HomeActivity and
                // finishes.
                if (weChatData != null && loginCheckBean.getCode() == 0 && weChatData instanceof LinkedTreeMap) {
                    SharedPrefrenceUtils.saveBoolean(VerificationCodeLoginActivity.this, "whetherStaff", true);
                    LoginUtil.loginSuccessDeal(weChatData);
                    Intent intentHome = new Intent(this, HomeActivity.class);
                    startActivity(intentHome);
                    finish();
                } else if (loginCheckBean.getCode() == 200) {
                    Intent wecaht = new Intent(this, WeChatBindActivity.class);
                    wecaht.putExtra("openId", openid);
                    startActivity(wecaht);
                } else if (loginCheckBean.getCode() == -1) {
                    ToastUtil.show(this, loginCheckBean.getMsg(), 2);
                } else if (loginCheckBean.getCode() == 100) {
                    if (weChatData instanceof String) {
                        Intent intentToSet = new Intent(this, SetNewPasswordActivity.class);
                        intentToSet.putExtra("key", (String) weChatData);
                        intentToSet.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(intentToSet);
                    }
                } else {
                    ToastUtil.show(this, loginCheckBean.getMsg(), 2);
                    Log.e("ErrorCodeInfo", "判断是否微信登录过接口,code=" + loginCheckBean.getCode() + ",msg=" + loginCheckBean.getMsg());
                }
                break;
            case 12:
                //手机一键登录
                //先清除掉之前保存的将隐藏一键登录的标志位数据
                SharedPrefrenceUtils.saveBoolean(VerificationCodeLoginActivity.this, "hide_onekeypopview", false);
                // The flag is reset before the result is handled, so it is false whatever the
                // outcome.
                dealLoginUseCodeAfterNet(t[0]);
                break;
            case 90:
                //微信登录
                WXTokenResponseEntity entity = (WXTokenResponseEntity) t[0];
                // A null payload ends onResponse here with a toast, and a non-zero code shows the
                // server message. Code 0 with missing data or an empty openid does nothing.
                if (entity == null) {
                    ToastUtil.show(this, "获取微信token失败", 2);
                    return;
                }
                if (entity.getCode() == 0) {
                    WXTokenResponseData data = entity.getData();
                    if (data != null) {
                        openid = data.getOpenid();
                        if (StringUtils.isNotEmpty(openid)) {
                            //查询该微信用户是否登录过
                            mPresenter.getData(9, true, openid);
                        }
                    }
                } else {
                    ToastUtil.show(this, entity.getMsg(), 2);
                }
                break;
        }
    }

    /**
     * Shared by SMS-code login (api 7) and one-key login (api 12). On success it stores whatever
     * the phone field holds as userName, clears the saved password and its remember flag, passes
     * the data to LoginUtil.loginSuccessDeal, opens HomeActivity and finishes. Codes -1 and 100
     * and the rest follow the same rules as the WeChat result in onResponse.
     */
    private void dealLoginUseCodeAfterNet(Object loginResultData) {
        hideLoadingDialog();
        LoginSucceedBean loginSucceedBean = (LoginSucceedBean) loginResultData;
        Object datas = loginSucceedBean.getData();
        if (datas != null && loginSucceedBean.getCode() == 0 && datas instanceof LinkedTreeMap) {
            String phone = loginPhoneEt.getText().toString();
            SharedPrefrenceUtils.saveBoolean(VerificationCodeLoginActivity.this, "rememberPassword", false);
            SharedPrefrenceUtils.saveString(VerificationCodeLoginActivity.this, "userName", phone);
            SharedPrefrenceUtils.saveString(VerificationCodeLoginActivity.this, "passWord", "");
            LoginUtil.loginSuccessDeal(datas);
            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
            //销毁本页
            finish();
        } else if (loginSucceedBean.getCode() == -1) {
            if (StringUtils.isNotEmpty(loginSucceedBean.getMsg())) {
                ToastUtil.show(VerificationCodeLoginActivity.this, loginSucceedBean.getMsg(), 2);
            }
        } else if (loginSucceedBean.getCode() == 100) {
            if (datas instanceof String) {//code=100的时候，往下传递string类型的key，用于修改密码的验证
                Intent setNewPass = new Intent(this, SetNewPasswordActivity.class);
                setNewPass.putExtra("key", (String) datas);
                setNewPass.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(setNewPass);
            }
        } else {
            ToastUtil.show(VerificationCodeLoginActivity.this, loginSucceedBean.getMsg(), 2);
            Log.e("ErrorCodeInfo", "验证码登录接口,code=" + loginSucceedBean.getCode() + ",msg=" + loginSucceedBean.getMsg());
        }
    }


    /**
     * 服务协议弹窗
     */
    private void showAgreementDialog(DialogControlCallback dialogControlCallback) {
        // The callback's sure() resumes whichever action was waiting for consent; every caller in
        // this class leaves cancel() empty, so declining only closes the dialog.
        AgreementDialog dialog = new AgreementDialog(VerificationCodeLoginActivity.this,
                R.style.PermissionDialogStyle, dialogControlCallback);
        dialog.setDialogWidthAndHeight(0.8f, 0.5f);//根据布局中的内容，展示的弹窗的宽高
        dialog.setDialogGravity(Gravity.CENTER);
        dialog.setConfigShowCancel(true);//控制展示取消按钮
        dialog.setDialogOutAmountValue(0.3f);
        dialog.setButtonContent("不同意", "同意并登录");
        dialog.setDialogTitleAndBody("服务协议与隐私政策",
                getResources().getString(R.string.app_agreement_content_dialog));
        dialog.setDialogCanceledOnTouchOutside(true);//是否可以通过在外部点击取消
        dialog.show();
    }

    @OnClick({R.id.login_code_tv, R.id.login_acquire_verification_code_tv, R.id.login_verification_code_login_tv,
            R.id.login_register_no_open_tv, R.id.login_back_iv, R.id.tv_phone_login_codepage, R.id.ll_select_other_login_in_codepage
            , R.id.tv_app_registration_numb_form_code})
    public void onViewClicked(View view) {
        // One handler serves every view listed in the annotation, switching on the view id.
        switch (view.getId()) {
            case R.id.tv_app_registration_numb_form_code:
                Intent intent = new Intent(this, GenericBrowserActivity.class);
                intent.putExtra("web_url", "https://beian.miit.gov.cn/");
                startActivity(intent);
                break;
            case R.id.ll_select_other_login_in_codepage:
                SelectLoginMethodDialog dialog = new SelectLoginMethodDialog(this, LoginType.PASSWORD_LOGIN);
                // The dialog reports back the chosen LoginType and whether the agreement was
                // accepted inside it.
                dialog.setSelectLoginMethodListener(new SelectLoginMethodCallback() {
                    @Override
                    public void selectLoginMethodComplete(LoginType type, boolean isAgreeAgreement) {
                        switch (type) {
                            case WECHAT_LOGIN:
                                //微信登录
                                if (!getWXApi().isWXAppInstalled()) {
                                    Toast.makeText(VerificationCodeLoginActivity.this, "请安装微信后再选择微信登录", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // Accepted consent sends the auth request at once; otherwise the
                                // request waits for the consent dialog's sure().
                                if (isAgreeAgreement) {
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
                            case PASSWORD_LOGIN:
                                //账号密码登录
                                Intent intent = new Intent(VerificationCodeLoginActivity.this, PasswordLoginActivity.class);
                                // REORDER_TO_FRONT brings an existing PasswordLoginActivity
                                // forward rather than creating another.
                                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                startActivity(intent);
                                break;
                            default:
                                break;
                        }
                    }
                });
                dialog.show();
                break;
            case R.id.tv_phone_login_codepage:
                // A second tap inside the 1000 window is ignored, so a double tap cannot start two
                // one-key sessions.
                if (FastClickCheckUtil.isFastClick(view, 1000)) {
                    return;
                }
                //一键登录
                initOnekey();
                break;
            case R.id.login_back_iv:
                // Only modes 1 and 2 close the page here; every other mode hides this icon in
                // initView.
                if (type == 1 || type == 2) {
                    finish();
                }
                break;
            case R.id.login_code_tv:
                // Requests a new picture captcha, which replaces the image when onResponse case 1
                // runs.
                mPresenter.getData(1);
                break;
            case R.id.login_acquire_verification_code_tv:
                initGetVerfiy(view);
                break;
            case R.id.login_verification_code_login_tv:
                if (FastClickCheckUtil.isFastClick(view, 1000)) {
                    return;
                }
                checkEtContentAndStartNextStep();
                break;
            case R.id.login_register_no_open_tv:
                // Opens a second instance of this page in register mode (type 2).
                Intent registerIntent = new Intent(VerificationCodeLoginActivity.this, VerificationCodeLoginActivity.class);
                registerIntent.putExtra("type", 2);
                startActivity(registerIntent);
                break;
        }
    }

    /**
     * 校验输入内容是否为空，再按页面类型进入下一步
     */
    private void checkEtContentAndStartNextStep() {
        // The checks run in the order phone, SMS code, picture code, and only the first empty
        // field is reported. Mode 1 goes straight to verification, mode 2 first needs agreement
        // consent, and mode 3 needs consent and then logs in. Inputs are trimmed here, unlike in
        // initGetVerfiy.
        String loginPhone = loginPhoneEt.getText().toString().trim();
        String loginCode = loginCodeEt.getText().toString().trim();
        String loginVerificationCode = loginVerificationCodeEt.getText().toString().trim();
        if (TextUtils.isEmpty(loginPhone)) {
            ToastUtil.show(this, "请输入您的手机号", 2);
            return;
        }
        if (TextUtils.isEmpty(loginVerificationCode)) {
            ToastUtil.show(this, "请输入您的短信验证码", 2);
            return;
        }
        if (TextUtils.isEmpty(loginCode)) {
            ToastUtil.show(this, "请输入您的图片验证码", 2);
            return;
        }
        switch (type) {
            case 1:
                dealForgotPassword(type, loginPhone, loginVerificationCode);
                break;
            case 2:
                startRegister(type, loginPhone, loginVerificationCode);
                break;
            case 3:
                startLoginUseCode(type, loginPhone, loginVerificationCode);
                break;
        }
    }

    private void dealForgotPassword(final int type, final String loginPhone, final String loginVerificationCode) {
        SharedPrefrenceUtils.saveBoolean(VerificationCodeLoginActivity.this, "whetherStaff", true);
        //不管用户是否同意了服务协议，都进行验证码验证
        checkCodeFromServer(type, loginPhone, loginVerificationCode);
    }

    /**
     * With the agreement box ticked, the login starts at once; otherwise the consent dialog's
     * sure() starts the same call with the phone and code captured here.
     */
    private void startLoginUseCode(final int type, final String loginPhone, final String loginVerificationCode) {
        if (loginReadAgreeCb.isChecked()) {
            loginFromServer(loginPhone, loginVerificationCode);
        } else {
            showAgreementDialog(new DialogControlCallback() {
                @Override
                public void sure() {
                    //发起验证码登录
                    loginFromServer(loginPhone, loginVerificationCode);
                }

                @Override
                public void cancel() {

                }
            });
        }
    }

    /**
     * Register mode uses the same consent gate but submits through api 4 like forgot-password, so
     * only the type argument separates the two requests.
     */
    private void startRegister(final int type, final String loginPhone, final String loginVerificationCode) {
        if (loginReadAgreeCb.isChecked()) {
            //发起注册
            checkCodeFromServer(type, loginPhone, loginVerificationCode);
        } else {
            showAgreementDialog(new DialogControlCallback() {
                @Override
                public void sure() {
                    //发起注册
                    checkCodeFromServer(type, loginPhone, loginVerificationCode);
                }

                @Override
                public void cancel() {

                }
            });
        }
    }


    /**
     * The loading dialog shown here is hidden by onResponse case 4 or by onError; api 4 carries
     * the mode, the phone and the SMS code.
     */
    private void checkCodeFromServer(final int type, final String loginPhone, final String loginVerificationCode) {
        SharedPrefrenceUtils.saveBoolean(VerificationCodeLoginActivity.this, "whetherStaff", true);
        showLoadingDialog();
        //进行数据请求
        mPresenter.getData(4, type, loginPhone, loginVerificationCode);
    }


    /**
     * Api 7 passes true ahead of phone and code, as api 9 and 12 do; its answer goes to
     * dealLoginUseCodeAfterNet, which hides the loading dialog.
     */
    private void loginFromServer(final String loginPhone, final String loginVerificationCode) {
        SharedPrefrenceUtils.saveBoolean(VerificationCodeLoginActivity.this, "whetherStaff", true);
        showLoadingDialog();
        mPresenter.getData(7, true, loginPhone, loginVerificationCode);
    }


    /**
     * 校验图片验证码后获取短信验证码
     *
     * @param view
     */
    private void initGetVerfiy(View view) {
        //加入提前检查，进行响应
        String loginPhone = loginPhoneEt.getText().toString();
        // These values are not trimmed, so here a field holding only spaces passes the empty
        // check.
        String loginCode = loginCodeEt.getText().toString();
        if (TextUtils.isEmpty(loginPhone)) {
            ToastUtil.show(this, "请输入您的手机号", 2);
            return;
        }
        if (TextUtils.isEmpty(loginCode)) {
            ToastUtil.show(this, "请输入您的图片验证码", 2);
            return;
        }
        // The loading dialog is hidden by onResponse case 2 or by onError; a correct captcha then
        // goes on to api 3.
        showLoadingDialog();
        mPresenter.getData(2, loginCode);
    }


    /**
     * Both subscribers run on the main thread and finish the page when the posted event's flag is
     * true; they receive events only while registered, from initView until onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(MessageLoginEventBus messageEventBus) {
        if (messageEventBus.isWhether()) {
            //收到通知后结束当前页面
            finish();
        }
    }


    //验证码登录用
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(MessageVerifiCodeLoginEventBus messageEventBus) {
        if (messageEventBus.isWhether()) {
            //收到通知后结束当前页面
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes what initView and the flows registered; without this, EventBus and the
        // application context would keep references to the finished activity, and the countdown
        // and helper would outlive it.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (timer != null) {
            timer.cancel();
        }
        if (null != receiveBroadCast) {
            getApplicationContext().unregisterReceiver(receiveBroadCast);
            receiveBroadCast = null;
        }
        releaseOneKeyLogin();
        super.onDestroy();
    }


    @Override
    public void onBackPressed() {
        // Stops the countdown before leaving, so it does not keep updating the label of a page
        // that is closing.
        if (timer != null) {
            timer.cancel();
        }
        super.onBackPressed();
    }


    private void initWeChatLogin() {
        // Records this page under STARTWECHATPAGE before sending the request; the
        // WeChatLoginToCodeEntity handler clears the marker once the code arrives. The state
        // string goes out with the request and comes back with the auth response.
        SharedPrefrenceUtils.saveString(this, NormalConfig.STARTWECHATPAGE, "VerificationCodeLoginActivity");
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wx_login_duzun";
        getWXApi().sendReq(req);
    }

    private void initOnekey() {
        // The listener receives each SDK status as JSON. 600024 requests a token, 600000 passes a
        // non-empty token to requestLogin, 600001 sets the flag that hides the one-key popup, and
        // 600013 shows a maintenance toast; other codes are ignored, as are parse errors, which
        // are caught here.
        pullOnOneKeyLogin(new UMTokenResultListener() {
            //通过UMTokenRet 对象内容，获取令牌的操作结果和SDK的内部错误码
            @Override
            public void onTokenSuccess(String resultJson) {
                try {
                    UMTokenRet tokenRet = UMTokenRet.fromJson(resultJson);
                    String code = tokenRet.getCode();
                    if (code.equals("600000")) {//表示获取token成功
                        if (StringUtils.isNotEmpty(tokenRet.getToken())) {
                            requestLogin(tokenRet.getToken());
                        }
                    } else if (code.equals("600001")) {//表示唤起授权页
                        SharedPrefrenceUtils.saveBoolean(VerificationCodeLoginActivity.this, "hide_onekeypopview", true);
                    } else if (code.equals("600002")) {//表示进入页面
                    } else if (code.equals("600024")) {//终端检测通过，获取登录token
                        isSupportTerminalAuth = true;
                        // Asks the helper for a login token with a timeout of 5000; the token
                        // comes back to this listener with code 600000.
                        getLoginToken(5000);
                    } else if (code.equals("600013")) {//当前运营商，功能处于维护状态，不可用
                        ToastUtil.show(VerificationCodeLoginActivity.this, "系统维护，功能不可用", 2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTokenFailed(final String resultJson) {
                if (StringUtils.isNotEmpty(resultJson)) {
                    // Code 700000 releases the helper and clears the hide flag without a message;
                    // every other failure code also releases it, then shows the code and message.
                    // An empty result string does nothing.
                    OneKeyLoginErrorInfo errorInfo = new GsonBuilder().create().fromJson(resultJson, OneKeyLoginErrorInfo.class);
                    if (null != errorInfo) {
                        if ("700000".equals(errorInfo.getCode())) {
                            releaseOneKeyLogin();
                            SharedPrefrenceUtils.saveBoolean(VerificationCodeLoginActivity.this, "hide_onekeypopview", false);
                        } else {
                            releaseOneKeyLogin();
                            ToastUtil.show(VerificationCodeLoginActivity.this, "一键登录失败-->" + errorInfo.getCode() + "-->msg:-->" + errorInfo.getMsg(), 1);
                        }
                    }
                }
            }
        });
    }


    /**
     * 终端检测通过后获取登录token
     */
    public void getLoginToken(int timeOut) {
        // It needs the helper created by pullOnOneKeyLogin, because mPhoneNumberAuthHelper is null
        // again after any release.
        mPhoneNumberAuthHelper.getLoginToken(this, timeOut);
    }


    //可以对认证页面的文字内容等进行操作
    private void pullOnOneKeyLogin(UMTokenResultListener tokenResultListener) {
        // Releasing first gives each tap a fresh helper bound to the new listener.
        releaseOneKeyLogin();//先释放上一次的一键登录实例
        mPhoneNumberAuthHelper = UMVerifyHelper.getInstance(this, tokenResultListener);
        mPhoneNumberAuthHelper.setAuthSDKInfo("YOUR_UMVERIFY_AUTH_SDK_INFO");
        // The result of this check arrives asynchronously through tokenResultListener, not as a return
        // value.
        mPhoneNumberAuthHelper.checkEnvAvailable(2);
        //设置当前授权页面UI 布局
        mUIConfig = BaseUIConfig.init(this, mPhoneNumberAuthHelper);
        // Applies the auth page layout to the helper created above.
        mUIConfig.configAuthPage();
    }


    //一键登录用
    private void requestLogin(String token) {
        // The loading dialog is hidden by dealLoginUseCodeAfterNet or by onError case 12.
        showLoadingDialog();
        mPresenter.getData(12, true, token);
        //此处的关闭授权页面是UI布局中的界面,
        mPhoneNumberAuthHelper.quitLoginPage();//授权页面才会全部消失
    }


    //微信登录后，将code传递到自己服务器，换取微信token
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(WeChatLoginToCodeEntity weChatLoginToCodeEntity) {
        // Clears the STARTWECHATPAGE marker set in initWeChatLogin; the event object itself is not
        // read, because the code comes from preferences.
        SharedPrefrenceUtils.saveString(this, NormalConfig.STARTWECHATPAGE, "");
        getAccessTokenFromServer();
    }

    /**
     * 微信登录的请求
     */
    public void getAccessTokenFromServer() {
        // The WeChat auth code is read from the wx_code preference. An empty value stops the flow
        // with a toast; otherwise api 90 exchanges it for the token data whose openid then drives
        // api 9.
        String wxCode = SharedPrefrenceUtils.getString(this, "wx_code");
        if (StringUtils.isNotEmpty(wxCode)) {
            mPresenter.getData(90, wxCode);
        } else {
            ToastUtil.show(this, "获取登录微信用户授权失败！", 2);
        }
    }


}
