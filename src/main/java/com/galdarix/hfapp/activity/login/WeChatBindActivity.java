/*
 * Links a phone number to the account identified by the intent's "openId". Requests travel through
 * mPresenter under integer ids, and their results come back to onResponse under the same id. Id 1
 * loads a picture captcha, 2 checks the typed captcha, 3 sends an SMS code and 10 performs the
 * bind. The code button chains 2 into 3 and starts a 60-second countdown. The bind button sends
 * 10, and on success the login settings are stored and HomeActivity opens. onDestroy undoes the
 * EventBus registration and the timer that initView and case 3 set up.
 */
package com.galdarix.hfapp.activity.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.internal.LinkedTreeMap;
import com.galdarix.hfapp.Frame.BaseMvpActivity;
import com.galdarix.hfapp.HomeActivity;
import com.galdarix.hfapp.R;
import com.galdarix.hfapp.bean.login.ExamineBaseBean;
import com.galdarix.hfapp.bean.login.LoginSucceedBean;
import com.galdarix.hfapp.bean.login.WeChatBindEvenBus;
import com.galdarix.hfapp.local_utils.SharedPrefrenceUtils;
import com.galdarix.hfapp.model.LoginModel;
import com.galdarix.hfapp.utils.EventBusManager;
import com.galdarix.hfapp.utils.GsonUtil;
import com.galdarix.hfapp.utils.ToastUtil;
import com.galdarix.hfapp.utils.login.LoginUtil;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WeChatBindActivity extends BaseMvpActivity<LoginModel> {
    @BindView(R.id.wechat_bind_phone_et)
    EditText wechatBindPhoneEt;
    @BindView(R.id.wechat_bind_verification_code_et)
    EditText wechatBindVerificationCodeEt;
    @BindView(R.id.wechat_bind_acquire_verification_code_tv)
    TextView wechatBindAcquireVerificationCodeTv;
    @BindView(R.id.wechat_bind_code_et)
    EditText wechatBindCodeEt;
    @BindView(R.id.wechat_bind_code_tv)
    ImageView wechatBindCodeTv;
    @BindView(R.id.wechat_bind_login_tv)
    TextView wechatBindLoginTv;
    @BindView(R.id.wechat_bind_other_login_tv)
    TextView wechatBindOtherLoginTv;

    /**
     * Created only after a successful SMS send and replaced on each later success; it stays null
     * until then, hence the null checks before cancel.
     */
    private CountDownTimer timer;
    private String openId;
    private long touchTime = 0;//连续点击时间间隔
    private GsonUtil gsonUtil;


    @Override
    public void initView() {
        // Must pair with the unregister in onDestroy, and it is needed for the event subscriber
        // below to receive anything.
        EventBusManager.register(this);
        // Read once and sent unchanged with the bind request. If the extra is absent this is null.
        openId = getIntent().getStringExtra("openId");
        // Before each edit the watcher disables the code button, and during the edit it enables it
        // again. After the edit it disables the button once more if the field is empty. For
        // example, deleting the last digit passes through disabled, enabled and then disabled, so
        // the button stays enabled only while the phone field has text. Before the first edit the
        // layout's own state applies.
        TextWatcher verificationCodeWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                wechatBindAcquireVerificationCodeTv.setEnabled(false);
                wechatBindAcquireVerificationCodeTv.setTextColor(getResources().getColor(R.color.grey_second));
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                wechatBindAcquireVerificationCodeTv.setEnabled(true);
                wechatBindAcquireVerificationCodeTv.setTextColor(getResources().getColor(R.color.blue));
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    wechatBindAcquireVerificationCodeTv.setEnabled(false);
                    wechatBindAcquireVerificationCodeTv.setTextColor(getResources().getColor(R.color.grey_second));
                }
            }
        };
        wechatBindPhoneEt.addTextChangedListener(verificationCodeWatcher);
        gsonUtil = new GsonUtil();
    }

    @Override
    public void initData() {
        // Loads the first captcha image. Its result arrives in onResponse as case 1.
        mPresenter.getData(1);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_wechat_bind;
    }


    @Override
    public LoginModel getModel() {
        return new LoginModel();
    }


    @Override
    public void onError(int whichApi, Throwable e) {
        hideLoadingDialog();
    }

    @Override
    public void onResponse(int whichApi, Object[] result) {
        switch (whichApi) {
            case 1:
                // The raw response body is decoded straight into a Bitmap and closed once decoding
                // is done. If the bytes do not decode, decodeStream yields null and the image view
                // is cleared.
                ResponseBody body = (ResponseBody) result[0];
                Bitmap bitmap = BitmapFactory.decodeStream(body.byteStream());
                body.close();
                wechatBindCodeTv.setImageBitmap(bitmap);
                break;
            case 2:
                // Hides the dialog shown by initGetVerfiy. The chained send in case 3 runs without
                // a dialog.
                hideLoadingDialog();
                ExamineBaseBean examineBaseBean = (ExamineBaseBean) result[0];
                // A code of 0 means the captcha was accepted and the SMS request follows. A code
                // of -1 shows the server message to the user, and any other code is only logged.
                if (examineBaseBean.getCode() == 0) {
                    // The phone field is read again when the result arrives, so an edit made after
                    // tapping changes which number the code is sent to.
                    String phone = wechatBindPhoneEt.getText().toString();
                    mPresenter.getData(3, 2, phone);
                } else if (examineBaseBean.getCode() == -1) {
                    ToastUtil.show(this, examineBaseBean.getMsg(), 2);
                } else {
                    Log.e("ErrorCodeInfo", "检验图片验证码接口,code=" + examineBaseBean.getCode() + ",msg=" + examineBaseBean.getMsg());
                }
                break;
            case 3:
                ExamineBaseBean sendCodeBean = (ExamineBaseBean) result[0];
                if (sendCodeBean.getCode() == 0) {
                    // Counts down 60000 ms and ticks every 1000 ms. The label shows the remaining
                    // time divided by 1000 with integer division, so 59999 ms shows 59. onFinish
                    // restores the label, the background and a clickable button.
                    timer = new CountDownTimer(60000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            wechatBindAcquireVerificationCodeTv.setText("已发送(" + millisUntilFinished / 1000 + "s)");
                            wechatBindAcquireVerificationCodeTv.setBackgroundResource(R.drawable.login_acquire_verification_code_shape2);
                            wechatBindAcquireVerificationCodeTv.setTextColor(getResources().getColor(R.color.grey_second));
                            // setClickable, not setEnabled, blocks taps during the countdown,
                            // because the phone watcher also changes the enabled state.
                            wechatBindAcquireVerificationCodeTv.setClickable(false);
                        }

                        @Override
                        public void onFinish() {
                            wechatBindAcquireVerificationCodeTv.setText("重新获取");
                            wechatBindAcquireVerificationCodeTv.setBackgroundResource(R.drawable.login_acquire_verification_code_shape1);
                            wechatBindAcquireVerificationCodeTv.setTextColor(getResources().getColor(R.color.blue));
                            wechatBindAcquireVerificationCodeTv.setClickable(true);
                        }
                    }.start();
                } else if (sendCodeBean.getCode() == -1) {
                    ToastUtil.show(this, sendCodeBean.getMsg(), 2);
                } else {
                    Log.e("ErrorCodeInfo", "发送验证码接口,code=" + sendCodeBean.getCode() + ",msg=" + sendCodeBean.getMsg());
                }
                break;
            case 10:
                hideLoadingDialog();
                LoginSucceedBean bindResultBean = (LoginSucceedBean) result[0];
                Object responseData = bindResultBean.getData();
                // Success needs all three checks: non-null data, code 0, and data that Gson parsed
                // as a JSON object (LinkedTreeMap). Code 0 with any other data falls through to
                // the final else, which shows a toast and logs.
                if (responseData != null && bindResultBean.getCode() == 0 && responseData instanceof LinkedTreeMap) {
                    String phone = wechatBindPhoneEt.getText().toString();
                    // Turns off saved-password login, blanks the stored password and stores the
                    // phone as the user name before LoginUtil handles the returned data.
                    SharedPrefrenceUtils.saveBoolean(WeChatBindActivity.this, "rememberPassword", false);
                    SharedPrefrenceUtils.saveString(this, "passWord", "");
                    SharedPrefrenceUtils.saveString(this, "userName", phone);
                    LoginUtil.loginSuccessDeal(responseData);
                    ToastUtil.show(this, "绑定成功", 0);
                    startActivity(new Intent(this, HomeActivity.class));
                    finish();
                } else if (bindResultBean.getCode() == -1) {
                    ToastUtil.show(this, bindResultBean.getMsg(), 2);
                } else if (bindResultBean.getCode() == 100) {
                    // data 为字符串时跳转至设置新密码的界面，而不是忘记密码
                    if (responseData instanceof String) {
                        // Only runs when code 100 comes with string data, which is passed on as
                        // the "key" extra. REORDER_TO_FRONT brings an existing
                        // SetNewPasswordActivity forward instead of stacking a new one, and this
                        // screen stays open behind it.
                        Intent intent = new Intent(this, SetNewPasswordActivity.class);
                        intent.putExtra("key", (String) responseData);
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(intent);
                    }
                } else {
                    ToastUtil.show(this, bindResultBean.getMsg(), 2);
                    Log.e("ErrorCodeInfo", "绑定手机号接口,code=" + bindResultBean.getCode() + ",msg=" + bindResultBean.getMsg());
                }
                break;
            default:
                break;
        }
    }


    @OnClick({R.id.wechat_bind_acquire_verification_code_tv, R.id.wechat_bind_code_tv, R.id.wechat_bind_login_tv, R.id.wechat_bind_other_login_tv})
    public void onViewClicked(View view) {
        // One handler serves all four clicks, so the ids here must match the ones listed in
        // @OnClick and in the binding class.
        switch (view.getId()) {
            case R.id.wechat_bind_acquire_verification_code_tv:
                initGetVerfiy();
                break;
            case R.id.wechat_bind_code_tv:
                // Tapping the captcha image loads a fresh one through the same case 1 path.
                mPresenter.getData(1);
                break;
            case R.id.wechat_bind_login_tv:
                initWeChatBind();
                break;
            case R.id.wechat_bind_other_login_tv:
                // Leaves for password login and closes this screen, so back does not return here.
                startActivity(new Intent(this, PasswordLoginActivity.class));
                finish();
                break;

        }
    }

    /**
     * Checks the phone first and then the picture code; the SMS code is not needed yet. Only the
     * picture code is sent to request 2, and the phone is read later in case 2.
     */
    private void initGetVerfiy() {
        String phone = wechatBindPhoneEt.getText().toString();
        String code = wechatBindCodeEt.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show(this, "请输入您的手机号", 2);
        } else if (TextUtils.isEmpty(code)) {
            ToastUtil.show(this, "请输入您的图片验证码", 2);
        } else {
            showLoadingDialog();
            mPresenter.getData(2, code);
        }
    }

    /**
     * Requires the phone, the SMS code and the picture code, in that order, and stops at the first
     * empty field with its own toast. The picture code is checked but not sent with request 10.
     */
    private void initWeChatBind() {
        String phone = wechatBindPhoneEt.getText().toString();//手机号
        String message = wechatBindVerificationCodeEt.getText().toString();//短信验证码
        String code = wechatBindCodeEt.getText().toString();//图片验证码
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show(this, "请输入您的手机号", 2);
        } else if (TextUtils.isEmpty(message)) {
            ToastUtil.show(this, "请输入您的短信验证码", 2);
        } else if (TextUtils.isEmpty(code)) {
            ToastUtil.show(this, "请输入您的图片验证码", 2);
        } else {
            showLoadingDialog();
            mPresenter.getData(10, true, openId, phone, message);
        }
    }

    /**
     * 加载EventBus消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(WeChatBindEvenBus weChatBindEvenBus) {
        // Runs on the main thread. It finishes this screen only when the posted event's flag is
        // true and ignores the event otherwise.
        if (weChatBindEvenBus.isWhether()){
            finish();
        }
    }
    @Override
    protected void onDestroy() {
        // Stops the countdown so no further ticks or finish callback update views after the
        // activity is destroyed.
        if (timer != null) {
            timer.cancel();
        }
        EventBusManager.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Cancels early when the user leaves by the back key. onDestroy cancels the same timer
        // again.
        if (timer != null) {
            timer.cancel();
        }
        super.onBackPressed();
    }


}
