/*
 * Sets a new password, either to change a password (type 1) or to finish a registration, in two
 * network round trips. A valid click shows the loading dialog and requests a key with API 0. That
 * response stores the key in acquire_aeskey, and initRegister_or_Amend then encrypts both entries
 * with it and submits API 8 together with phone, verification code and type. When API 8 returns
 * code 0, the screen posts a login event, clears the remembered password and opens
 * PasswordLoginActivity. The dialog is hidden on any error, on the API 8 reply, or when encryption
 * fails.
 */
package com.galdarix.hfapp.activity.login;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galdarix.hfapp.Frame.BaseMvpActivity;
import com.galdarix.hfapp.R;
import com.galdarix.hfapp.bean.login.ExamineBaseBean;
import com.galdarix.hfapp.bean.login.MessageLoginEventBus;
import com.galdarix.hfapp.bean.login.ReceptionBaseBean;
import com.galdarix.hfapp.local_utils.AES128Util;
import com.galdarix.hfapp.local_utils.SharedPrefrenceUtils;
import com.galdarix.hfapp.model.LoginModel;
import com.galdarix.hfapp.utils.EditTextUtils;
import com.galdarix.hfapp.utils.SoftKeyboardUtils;
import com.galdarix.hfapp.utils.ToastUtil;
import com.galdarix.hfapp.utils.Util;

import org.greenrobot.eventbus.EventBus;

/**
 * 找回密码
 */
public class FindPasswordActivity extends BaseMvpActivity<LoginModel> {

    @BindView(R.id.login_back_iv)
    ImageView loginBackIv;
    @BindView(R.id.login_notarize_password_et)
    EditText loginNotarizePasswordEt;
    @BindView(R.id.login_again_notarize_password_et)
    EditText loginAgainNotarizePasswordEt;
    @BindView(R.id.login_password_login_tv)
    TextView loginPasswordLoginTv;
    /**
     * Holds the key from the API 0 response, and must be set before initRegister_or_Amend runs.
     */
    private String acquire_aeskey = "";//接收返回来的秘要
    private String encryptedPassword = "";//加密后的密码
    private String encryptedConfirmPassword = "";//加密后的密码
    private int type;//1为修改密码，其他为注册
    private String phone;
    private String verification;

    @Override
    public int getLayoutId() {
        return R.layout.activity_find_password;
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        // When the extra is missing, the default of 2 makes the screen act as a registration.
        type = intent.getIntExtra("type", 2);
        // phone and verification are sent unchanged in the API 8 request, and phone is also passed
        // on to the login screen.
        phone = intent.getStringExtra("phone");
        verification = intent.getStringExtra("verification");
        if (type == 1) {
            loginPasswordLoginTv.setText("确认");
        } else {
            loginPasswordLoginTv.setText("完成注册");
        }
        EditTextUtils.setEditTextInhibitInputSpaChat(this, loginNotarizePasswordEt);
        EditTextUtils.setEditTextInhibitInputSpaChat(this, loginAgainNotarizePasswordEt);
    }

    @Override
    public void initData() {

    }

    @Override
    public LoginModel getModel() {
        return new LoginModel();
    }

    @Override
    public void onError(int whichApi, Throwable error) {
        hideLoadingDialog();
    }

    @Override
    public void onResponse(int whichApi, Object[] results) {
        switch (whichApi) {
            case 0:
                // The API 0 result is cast without a check, so results[0] must be a
                // ReceptionBaseBean.
                ReceptionBaseBean bean = (ReceptionBaseBean) results[0];
                acquire_aeskey = bean.getData();//收到了服务端给的秘要
                // Submission continues from here and not from the click handler, because the key
                // exists only once this response arrives.
                initRegister_or_Amend();//加密密码后提交
                break;
            case 8:
                hideLoadingDialog();
                ExamineBaseBean modiffyData = (ExamineBaseBean) results[0];
                if (modiffyData.getCode() == 0) {
                    EventBus.getDefault().post(new MessageLoginEventBus(true));
                    ToastUtil.show(FindPasswordActivity.this,
                            "设置成功", 0);
                    // Turns off remember-password and stores an empty password, because the saved
                    // value no longer matches the new one.
                    SharedPrefrenceUtils.saveBoolean(FindPasswordActivity.this, "rememberPassword",
                            false);
                    SharedPrefrenceUtils.saveString(FindPasswordActivity.this, "passWord",
                            "");
                    // 跳转到密码登录
                    Intent intent = new Intent(FindPasswordActivity.this, PasswordLoginActivity.class);
                    intent.putExtra("type", 2);
                    intent.putExtra("registerUsername", phone);
                    startActivity(intent);
                    finish();
                } else if (modiffyData.getCode() == -1) {
                    ToastUtil.show(this, modiffyData.getMsg(), 2);
                } else {
                    Log.e("ErrorCodeInfo"
                            , "修改密码接口," + "code=" + modiffyData.getCode() + ",msg=" + modiffyData.getMsg());
                }
                break;
            default:
                break;
        }
    }

    @OnClick({R.id.login_back_iv, R.id.login_password_login_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.login_back_iv:
                finish();
                break;
            case R.id.login_password_login_tv:
                // 隐藏键盘
                SoftKeyboardUtils.hideSystemSoftKeyboard(FindPasswordActivity.this);
                // The checks run on trimmed text, but initRegister_or_Amend later reads the fields
                // untrimmed, so leading or trailing spaces pass validation and are still encrypted
                // and sent.
                String newPassword = loginNotarizePasswordEt.getText().toString().trim();
                String confirmPassword = loginAgainNotarizePasswordEt.getText().toString().trim();
                if (TextUtils.isEmpty(newPassword)) {
                    if (type==1){
                        ToastUtil.show(FindPasswordActivity.this,
                                "请输入您的新密码", 2);
                        return;
                    }else {
                        ToastUtil.show(FindPasswordActivity.this,
                                "请输入您的密码", 2);
                        return;
                    }
                }

                // Only the new password goes through the format rule. The confirmation is accepted
                // only if it is exactly equal to it.
                if (!Util.isPassword(newPassword)) {
                    ToastUtil.show(FindPasswordActivity.this,
                            "新密码不符合规则，请检查", 2);
                    return;
                }

                if (TextUtils.isEmpty(confirmPassword)) {
                    if (type==1){
                        ToastUtil.show(FindPasswordActivity.this,
                                "请再次输入您新的密码", 2);
                        return;
                    }else {
                        ToastUtil.show(FindPasswordActivity.this,
                                "请再次输入您的密码", 2);
                        return;
                    }
                }
                if (!newPassword.equals(confirmPassword)) {
                    ToastUtil.show(FindPasswordActivity.this,
                            "两次输入密码不一致,请重新输入", 2);
                    return;
                }
                // Since both strings are already trimmed, only an inner space reaches the else
                // branch, for example "ab cd123".
                if (newPassword.indexOf(" ") == -1 && confirmPassword.indexOf(" ") == -1) {
                    showLoadingDialog();
                    // API 0 only fetches the encryption key. The password is submitted later, in
                    // onResponse case 0.
                    mPresenter.getData(0);
                } else {
                    ToastUtil.show(FindPasswordActivity.this, getResources().getString(R.string.password_tips_toast), 2);
                }
                break;
            default:
                break;
        }
    }

    private void initRegister_or_Amend() {
        // These reads are not trimmed, unlike the values checked in onViewClicked.
        String newPassword = loginNotarizePasswordEt.getText().toString();
        String confirmPassword = loginAgainNotarizePasswordEt.getText().toString();
        try {
            encryptedPassword = AES128Util.encrypt(newPassword, acquire_aeskey);
            encryptedConfirmPassword = AES128Util.encrypt(confirmPassword, acquire_aeskey);
        } catch (Exception e) {
            e.printStackTrace();
            hideLoadingDialog();
            return;
        }
        // Both types send the request; type tells the server a change (1) from a registration.
        mPresenter.getData(8, true, phone, encryptedPassword, encryptedConfirmPassword, verification, type);
    }
}
