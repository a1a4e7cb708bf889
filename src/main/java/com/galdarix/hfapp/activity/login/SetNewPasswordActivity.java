/*
 * Validation in onClick gates the network work: only when every local check passes is the loading
 * dialog shown and request 0 sent. onResponse then chains to request 14 with the fetched key, so
 * request 14 is never sent on its own. The dialog is hidden on any error, on an encryption failure
 * and when request 14 answers. After success, the saved password is cleared and the user is sent
 * back to password login.
 */
package com.galdarix.hfapp.activity.login;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galdarix.hfapp.Frame.BaseMvpActivity;
import com.galdarix.hfapp.R;
import com.galdarix.hfapp.bean.login.ExamineBaseBean;
import com.galdarix.hfapp.bean.login.MessageVerifiCodeLoginEventBus;
import com.galdarix.hfapp.bean.login.ReceptionBaseBean;
import com.galdarix.hfapp.bean.login.WeChatBindEvenBus;
import com.galdarix.hfapp.local_utils.AES128Util;
import com.galdarix.hfapp.local_utils.SharedPrefrenceUtils;
import com.galdarix.hfapp.model.LoginModel;
import com.galdarix.hfapp.utils.EditTextUtils;
import com.galdarix.hfapp.utils.SoftKeyboardUtils;
import com.galdarix.hfapp.utils.ToastUtil;
import com.galdarix.hfapp.utils.Util;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置新密码：登录接口返回 code 100 时打开，"key" 为服务端给的凭证。
 * AES 秘钥(0) -> 加密两次输入 -> unToken/update/password/key(14) -> 密码登录
 */
public class SetNewPasswordActivity extends BaseMvpActivity<LoginModel> implements View.OnClickListener {

    private EditText newPasswordEt;
    private EditText againPasswordEt;
    /**
     * Server credential from the opening intent, sent unchanged as the first argument of request
     * 14; null if the extra is absent.
     */
    private String key;
    /**
     * Replaced by the key in each request 0 answer, so a submit encrypts with the most recently
     * fetched key.
     */
    private String acquire_aeskey = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_find_password;
    }

    @Override
    public void initView() {
        key = getIntent().getStringExtra("key");
        newPasswordEt = findViewById(R.id.login_notarize_password_et);
        againPasswordEt = findViewById(R.id.login_again_notarize_password_et);
        TextView submitTv = findViewById(R.id.login_password_login_tv);
        submitTv.setText("确认");
        submitTv.setOnClickListener(this);
        findViewById(R.id.login_back_iv).setOnClickListener(this);
        // Both fields get the same input restriction from EditTextUtils, applied before the user
        // types.
        EditTextUtils.setEditTextInhibitInputSpaChat(this, newPasswordEt);
        EditTextUtils.setEditTextInhibitInputSpaChat(this, againPasswordEt);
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
        // A failure of either request only hides the dialog; no message is shown and the form
        // stays as typed.
        hideLoadingDialog();
    }

    @Override
    public void onResponse(int whichApi, Object[] results) {
        switch (whichApi) {
            case 0:
                // results[0] is expected to be a ReceptionBaseBean whose data is the AES key for
                // this submit.
                ReceptionBaseBean bean = (ReceptionBaseBean) results[0];
                acquire_aeskey = bean.getData();
                String encryptedPassword = "";
                String encryptedConfirmPassword = "";
                try {
                    encryptedPassword = AES128Util.encrypt(newPasswordEt.getText().toString(), acquire_aeskey);
                    encryptedConfirmPassword = AES128Util.encrypt(againPasswordEt.getText().toString(), acquire_aeskey);
                } catch (Exception e) {
                    e.printStackTrace();
                    hideLoadingDialog();
                    return;
                }
                mPresenter.getData(14, true, key, encryptedPassword, encryptedConfirmPassword);
                break;
            case 14:
                hideLoadingDialog();
                ExamineBaseBean result = (ExamineBaseBean) results[0];
                // Code 0 succeeds, -1 toasts the server's message, and any other code is only
                // logged, leaving the user on this screen.
                if (result.getCode() == 0) {
                    ToastUtil.show(this, "设置成功", 0);
                    // 关闭验证码登录、微信绑定页面，回到密码登录
                    EventBus.getDefault().post(new MessageVerifiCodeLoginEventBus(true));
                    EventBus.getDefault().post(new WeChatBindEvenBus(true));
                    // Turning off remember-password and blanking the saved password mean the old
                    // password is no longer stored locally.
                    SharedPrefrenceUtils.saveBoolean(this, "rememberPassword", false);
                    SharedPrefrenceUtils.saveString(this, "passWord", "");
                    Intent intent = new Intent(this, PasswordLoginActivity.class);
                    // REORDER_TO_FRONT brings an existing PasswordLoginActivity in this task
                    // forward instead of stacking a new one, and finish then removes this screen.
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                    finish();
                } else if (result.getCode() == -1) {
                    ToastUtil.show(this, result.getMsg(), 2);
                } else {
                    Log.e("ErrorCodeInfo", "设置新密码接口,code=" + result.getCode() + ",msg=" + result.getMsg());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_back_iv:
                finish();
                break;
            case R.id.login_password_login_tv:
                SoftKeyboardUtils.hideSystemSoftKeyboard(this);
                // Checks run on trimmed text in a fixed order and stop at the first failure with a
                // toast: empty new password, the Util.isPassword rule, empty confirmation,
                // mismatch, then an inner space.
                String newPassword = newPasswordEt.getText().toString().trim();
                String confirmPassword = againPasswordEt.getText().toString().trim();
                if (TextUtils.isEmpty(newPassword)) {
                    ToastUtil.show(this, "请输入您的新密码", 2);
                    return;
                }
                if (!Util.isPassword(newPassword)) {
                    ToastUtil.show(this, "新密码不符合规则，请检查", 2);
                    return;
                }
                if (TextUtils.isEmpty(confirmPassword)) {
                    ToastUtil.show(this, "请再次输入您新的密码", 2);
                    return;
                }
                if (!newPassword.equals(confirmPassword)) {
                    ToastUtil.show(this, "两次输入密码不一致,请重新输入", 2);
                    return;
                }
                // Trimming removed only the outer spaces, so this catches a space inside, as in
                // "ab cd123"; only then is the key requested.
                if (newPassword.indexOf(" ") == -1) {
                    showLoadingDialog();
                    mPresenter.getData(0);
                } else {
                    ToastUtil.show(this, getResources().getString(R.string.password_tips_toast), 2);
                }
                break;
            default:
                break;
        }
    }
}
