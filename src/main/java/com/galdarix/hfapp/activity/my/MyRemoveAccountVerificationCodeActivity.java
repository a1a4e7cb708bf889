/*
 * Second step of removing an account. The phone number from the "phone" extra is shown masked. The
 * send button asks request 3 for an SMS code for that number, and the submit button sends the
 * phone with the typed code as request 16. Both replies arrive in onResponse, keyed by their
 * request number: code 0 means success, -1 carries a message for the user, and any other code is
 * only logged. A successful removal ends with a logout.
 */
package com.galdarix.hfapp.activity.my;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galdarix.hfapp.Frame.BaseMvpActivity;
import com.galdarix.hfapp.R;
import com.galdarix.hfapp.bean.login.ExamineBaseBean;
import com.galdarix.hfapp.local_utils.StringUtils;
import com.galdarix.hfapp.model.LoginModel;
import com.galdarix.hfapp.utils.ToastUtil;

/**
 * 注销账号-短信验证：向当前登录手机号发送验证码(3)，验证码提交注销(16)，成功后退出登录
 */
public class MyRemoveAccountVerificationCodeActivity extends BaseMvpActivity<LoginModel> implements View.OnClickListener {

    private EditText verificationCodeEt;
    private TextView acquireVerificationCodeTv;
    /**
     * Created on each successful send and cancelled in onDestroy. While it runs, the send button
     * stays disabled.
     */
    private CountDownTimer timer;
    /**
     * Read once in initView; it is null when the extra is missing.
     */
    private String employeePhone;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_verifymsgcode;
    }

    @Override
    public void initView() {
        employeePhone = getIntent().getStringExtra("phone");
        ((TextView) findViewById(R.id.commonality_title_title_tv)).setText("注销账号");
        verificationCodeEt = findViewById(R.id.login_verification_code_et);
        acquireVerificationCodeTv = findViewById(R.id.login_acquire_verification_code_tv);
        TextView phoneTv = findViewById(R.id.getPhoneNum_tv);
        // Masks an 11-digit run: the first 3 and last 4 digits stay and the 4 between become
        // asterisks. A value with no such run is shown unchanged, and null is shown as an empty
        // string.
        phoneTv.setText("验证当前登录手机号码：" + (employeePhone == null ? "" : employeePhone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2")));
        findViewById(R.id.commonality_title_back_ll).setOnClickListener(this);
        acquireVerificationCodeTv.setOnClickListener(this);
        findViewById(R.id.my_verify_oldpassword_tv).setOnClickListener(this);
    }

    @Override
    public void initData() {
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
    public void onResponse(int whichApi, Object[] t) {
        switch (whichApi) {
            case 3:
                hideLoadingDialog();
                ExamineBaseBean bean = (ExamineBaseBean) t[0];
                if (bean.getCode() == 0) {
                    // A 60-second cooldown that ticks once a second. Integer division drops the
                    // fraction, so 59600 ms left shows "已发送(59s)".
                    timer = new CountDownTimer(60000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            acquireVerificationCodeTv.setText("已发送(" + millisUntilFinished / 1000 + "s)");
                            acquireVerificationCodeTv.setBackgroundResource(R.drawable.login_acquire_verification_code_shape2);
                            acquireVerificationCodeTv.setTextColor(getResources().getColor(R.color.grey_second));
                            // Disabled again on every tick, so no new code can be requested until
                            // onFinish turns it back on.
                            acquireVerificationCodeTv.setClickable(false);
                        }

                        @Override
                        public void onFinish() {
                            acquireVerificationCodeTv.setText("重新获取");
                            acquireVerificationCodeTv.setBackgroundResource(R.drawable.login_acquire_verification_code_shape1);
                            acquireVerificationCodeTv.setTextColor(getResources().getColor(R.color.blue));
                            acquireVerificationCodeTv.setClickable(true);
                        }
                    }.start();
                } else if (bean.getCode() == -1) {
                    // A -1 reply with an empty message shows nothing.
                    if (StringUtils.isNotEmpty(bean.getMsg())) {
                        ToastUtil.show(this, bean.getMsg(), 2);
                    }
                } else {
                    // Codes other than 0 and -1 reach only the log, not the user.
                    Log.e("ErrorCodeInfo", "发送验证码接口,code=" + bean.getCode() + ",msg=" + bean.getMsg());
                }
                break;
            case 16:
                hideLoadingDialog();
                ExamineBaseBean result = (ExamineBaseBean) t[0];
                if (result.getCode() == 0) {
                    ToastUtil.show(this, "账号已注销", 0);
                    // 清除本地会话并回到密码登录
                    initLogOut(whichApi);
                } else if (result.getCode() == -1) {
                    if (StringUtils.isNotEmpty(result.getMsg())) {
                        ToastUtil.show(this, result.getMsg(), 2);
                    }
                } else {
                    Log.e("ErrorCodeInfo", "注销账号接口,code=" + result.getCode() + ",msg=" + result.getMsg());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.commonality_title_back_ll:
                finish();
                break;
            case R.id.login_acquire_verification_code_tv:
                // The number comes only from the intent extra; without it no request is sent.
                if (TextUtils.isEmpty(employeePhone)) {
                    ToastUtil.show(this, "请输入您的手机号", 2);
                    return;
                }
                showLoadingDialog();
                // Request 3 with the phone number; its reply lands in case 3 of onResponse.
                mPresenter.getData(3, 1, employeePhone);
                break;
            case R.id.my_verify_oldpassword_tv:
                // Trimmed, so a code made only of spaces counts as empty.
                String code = verificationCodeEt.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.show(this, "请输入您的短信验证码", 2);
                    return;
                }
                showLoadingDialog();
                // Request 16 sends the phone together with the code; its reply lands in case 16.
                mPresenter.getData(16, 1, employeePhone, code);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so its callbacks do not touch this screen's views after it is
        // destroyed.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
