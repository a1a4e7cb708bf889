/*
 * Second step of a password change: shows the logged-in phone number with its middle digits
 * masked, lets the user request an SMS code for it and checks the code they type. Both requests go
 * through mPresenter.getData with request ids 3 and 4, and their results come back to onResponse,
 * which switches on that id. A successful send starts a 60-second countdown that disables the
 * resend button, and a successful check opens My_ChangePasswordActivity. The page stays on the
 * stack and closes itself when an EventBus MessageMyChangePasswordEvenBus with a true flag is
 * delivered, so it registers in initView and unregisters in onDestroy.
 */
package com.galdarix.hfapp.activity.my;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galdarix.hfapp.Frame.BaseMvpActivity;
import com.galdarix.hfapp.R;
import com.galdarix.hfapp.bean.login.ExamineBaseBean;
import com.galdarix.hfapp.bean.my.MessageMyChangePasswordEvenBus;
import com.galdarix.hfapp.local_utils.StringUtils;
import com.galdarix.hfapp.model.LoginModel;
import com.galdarix.hfapp.utils.EventBusManager;
import com.galdarix.hfapp.utils.ToastUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 修改密码验证码页面
 */

public class My_ChangePwdVerificationCodeActivity extends BaseMvpActivity<LoginModel> {


    @BindView(R.id.commonality_title_back_ll)
    LinearLayout commonalityTitleBackLl;
    @BindView(R.id.commonality_title_title_tv)
    TextView commonalityTitleTitleTv;
    @BindView(R.id.login_verification_code_et)
    EditText loginVerificationCodeEt;
    @BindView(R.id.login_acquire_verification_code_tv)
    TextView loginAcquireVerificationCodeTv;
    @BindView(R.id.getPhoneNum_tv)
    TextView getPhoneNumTv;
    /**
     * Countdown started after a successful send; kept so onDestroy and onBackPressed can cancel it
     * and stop its callbacks from touching the views.
     */
    private CountDownTimer timer;
    /**
     * Phone number taken from the launching Intent's "phone" extra; used for the masked label and
     * as the target of both requests.
     */
    private String employeePhone;
    private int type;

    @Override
    public void initView() {
        // Registered here and unregistered in onDestroy, so the close event handled below reaches
        // this page only while it exists.
        EventBusManager.register(this);
        Intent intent = getIntent();
        type =intent.getIntExtra("type",1) ;
        employeePhone = intent.getStringExtra("phone");
        commonalityTitleTitleTv.setText("修改密码");
        // Only the label shows the masked form; the requests still send the full number held in
        // employeePhone.
        String maskedPhone = settingphone(employeePhone);
        getPhoneNumTv.setText("验证当前登录手机号码："+maskedPhone);

    }


    @Override
    public void initData() {
    }

    @Override
    public LoginModel getModel() {
        return new LoginModel();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_verifymsgcode;
    }

    @Override
    public void onError(int whichApi, Throwable e) {
        // Hides the loading dialog shown by either request, whichever one failed.
        hideLoadingDialog();
    }

    @Override
    public void onResponse(int whichApi, Object[] t) {
        switch (whichApi) {
            case 3:
                hideLoadingDialog();
                //获取验证码
                ExamineBaseBean bean = (ExamineBaseBean) t[0];
                // Code 0 means the SMS was sent, -1 carries a message for the user, and any other
                // code is only logged.
                if (bean.getCode() == 0){
                    // 60000 ms in total with a 1000 ms step: the button reads roughly 59s, 58s and
                    // so on down to 0s, then onFinish restores it.
                    timer = new CountDownTimer(60000, 1000) {

                        @Override
                        public void onTick(long millisUntilFinished) {
                            // The field becomes null once unbind() clears the bindings, so each
                            // callback checks it before touching the view.
                            if (loginAcquireVerificationCodeTv != null) {
                                loginAcquireVerificationCodeTv.setText("已发送(" + millisUntilFinished / 1000 + "s)");
                                loginAcquireVerificationCodeTv.setBackgroundResource(R.drawable.login_acquire_verification_code_shape2);
                                loginAcquireVerificationCodeTv.setTextColor(getResources().getColor(R.color.grey_second));
                                // Unclickable while counting, so another code cannot be requested
                                // until the minute is up.
                                loginAcquireVerificationCodeTv.setClickable(false);
                            }
                        }

                        @Override
                        public void onFinish() {
                            if (loginAcquireVerificationCodeTv != null) {
                                loginAcquireVerificationCodeTv.setText("重新获取");
                                loginAcquireVerificationCodeTv.setBackgroundResource(R.drawable.login_acquire_verification_code_shape1);
                                loginAcquireVerificationCodeTv.setTextColor(getResources().getColor(R.color.blue));
                                // Clickable again so the user can ask for a new code.
                                loginAcquireVerificationCodeTv.setClickable(true);
                            }
                        }
                    }.start();
                }else if (bean.getCode() == -1){
                    // A blank message shows nothing rather than an empty toast.
                    if (StringUtils.isNotEmpty(bean.getMsg())) {
                        ToastUtil.show(My_ChangePwdVerificationCodeActivity.this, bean.getMsg(),2);
                    }
                }else {
                    Log.e("ErrorCodeInfo","发送验证码接口,code="+bean.getCode()+",msg="+bean.getMsg());
                }
                break;
            case 4:
                //校验验证码
                hideLoadingDialog();
                ExamineBaseBean examineBaseBean = (ExamineBaseBean) t[0];
                if (examineBaseBean.getCode() == 0){
                    Intent intent = new Intent(My_ChangePwdVerificationCodeActivity.this, My_ChangePasswordActivity.class);
                    // REORDER_TO_FRONT brings an existing My_ChangePasswordActivity in this task
                    // to the front instead of stacking a second copy.
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                }else if (examineBaseBean.getCode() == -1){
                    if (StringUtils.isNotEmpty(examineBaseBean.getMsg())) {
                        ToastUtil.show(this,examineBaseBean.getMsg(),2);
                    }
                }else {
                    Log.e("ErrorCodeInfo","发送验证码接口,code="+examineBaseBean.getCode()+",msg="+examineBaseBean.getMsg());
                }
                break;
            default:
                break;
        }

    }

    @OnClick({R.id.commonality_title_back_ll, R.id.login_acquire_verification_code_tv, R.id.my_verify_oldpassword_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.commonality_title_back_ll:
                finish();
                break;
            case R.id.login_acquire_verification_code_tv:
                initgetverfiy();
                break;
            case R.id.my_verify_oldpassword_tv:
                initNextStep();
                break;
            default:
                break;
        }

    }

    private void initgetverfiy() {

        // Without a phone number no request is made; the method returns before the loading dialog
        // appears.
        if (TextUtils.isEmpty(employeePhone)) {
            ToastUtil.show(this, "请输入您的手机号", 2);
            return;
        }
        // The dialog is hidden again in onResponse or onError for request 3.
        showLoadingDialog();
        mPresenter.getData(3,1, employeePhone);
    }

    private String settingphone(String phone) {
        // The first run of 11 consecutive digits becomes its first three digits, four asterisks
        // and its last four, e.g. 13812345678 gives 138****5678; a string without 11 consecutive
        // digits is returned unchanged.
        return phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
    }

    private void initNextStep() {
        // Trimmed so surrounding spaces are not sent and an input of only spaces counts as empty.
        String verificationCode = loginVerificationCodeEt.getText().toString().trim();
        if (TextUtils.isEmpty(verificationCode)) {
            ToastUtil.show(this, "请输入您的短信验证码", 2);
            return;
        }
        showLoadingDialog();
        // Sends the phone and the entered code as request 4; the outcome arrives in onResponse
        // case 4.
        mPresenter.getData(4,1, employeePhone, verificationCode);
    }

    /**
     * Delivered on the main thread, where finish() has to run; a false flag leaves the page open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(MessageMyChangePasswordEvenBus messageMyChangePasswordEvenBus){
        boolean whether = messageMyChangePasswordEvenBus.isWhether();
        if (whether){
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            // Cancelling removes the pending ticks so the timer stops updating views of a
            // destroyed activity.
            timer.cancel();
        }
        // Unregistered before super.onDestroy so the subscriber is dropped while the activity is
        // being torn down.
        EventBusManager.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (timer != null) {
            // Stops the countdown as soon as the user backs out, before the activity reaches
            // onDestroy.
            timer.cancel();
        }
        super.onBackPressed();
    }

}
