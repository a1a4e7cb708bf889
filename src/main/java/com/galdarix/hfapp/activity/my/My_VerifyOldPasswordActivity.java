/*
 * Lets the user confirm the current password before changing it. Pressing the confirm view hides
 * the keyboard and sends request 2 for an encryption key. onResponse stores the key, and
 * initNextStep encrypts the typed password with it and sends request 3 or 5, chosen by the stored
 * whetherStaff flag. Replies to 3 and 5 open My_ChangePasswordActivity, log the user out, or show
 * the server message. A forgot-password view starts a verification-code flow instead, and an
 * EventBus event whose isWhether is true closes this screen.
 */
package com.galdarix.hfapp.activity.my;

import android.content.Intent;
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
import com.galdarix.hfapp.bean.login.ReceptionBaseBean;
import com.galdarix.hfapp.bean.my.MessageMyChangePasswordEvenBus;
import com.galdarix.hfapp.bean.my.MyVerifyOldPasswordBean;
import com.galdarix.hfapp.local_utils.AES128Util;
import com.galdarix.hfapp.local_utils.SharedPrefrenceUtils;
import com.galdarix.hfapp.manager.userdatamanager.UserDataStore;
import com.galdarix.hfapp.manager.userdatamanager.UserInfo;
import com.galdarix.hfapp.model.MyModel;
import com.galdarix.hfapp.utils.SoftKeyboardUtils;
import com.galdarix.hfapp.utils.ToastUtil;
import com.galdarix.hfapp.utils.WaterMarkUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class My_VerifyOldPasswordActivity extends BaseMvpActivity<MyModel> {

    @BindView(R.id.commonality_title_back_ll)
    LinearLayout commonalityTitleBackLl;
    @BindView(R.id.commonality_title_title_tv)
    TextView commonalityTitleTitleTv;
    @BindView(R.id.my_verify_oldpassword_et)
    EditText myVerifyOldpasswordEt;
    @BindView(R.id.my_verify_oldpassword_tv)
    TextView myVerifyOldpasswordTv;


    /**
     * Key from request 2. Each press of confirm fetches a new one, so every attempt encrypts with
     * a fresh key.
     */
    private String acquire_aeskey = "";
    private String encrypt = "";//加密后的旧密码

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_verify_oldpassword;
    }

    @Override
    public void initView() {
        commonalityTitleTitleTv.setText("修改密码");
        // Registered here and unregistered in onDestroy, so the event handler below is active for
        // the whole life of the screen.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initData() {
        setWatermark();
    }

    private void setWatermark() {
        // The user info is used without a null check, so a logged-in user is assumed; the
        // watermark shows the employee name and then the employee number.
        UserInfo userInfo = UserDataStore.getInstance().getUserInfo();
        WaterMarkUtil.showWatermarkView(this, userInfo.getEmployeeName()+"  工号"+userInfo.getGroupEmployeeNo(), false);
    }

    @Override
    public MyModel getModel() {
        return new MyModel();
    }

    @OnClick({R.id.commonality_title_back_ll, R.id.my_verify_oldpassword_tv, R.id.login_password_forget_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.commonality_title_back_ll:
                finish();
                break;
            case R.id.login_password_forget_tv:
                String employeePhone = UserDataStore.getInstance().getUserInfo().getEmployeePhone();
                // Passes type 1 and the stored phone number. REORDER_TO_FRONT brings an existing
                // instance of that screen to the front instead of stacking a new one.
                Intent intent = new Intent(this, My_ChangePwdVerificationCodeActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("phone", employeePhone);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;
            // Only the key is requested here; the password is read and checked after the key
            // arrives, so even an empty field costs one key request.
            case R.id.my_verify_oldpassword_tv:
                /**
                 * 收起手机键盘
                 */
                SoftKeyboardUtils.hideSystemSoftKeyboard(this);
                /**
                 * 获取加密密钥并进行下一步操作。
                 */
                mPresenter.getData(2);
                break;
        }
    }

    @Override
    public void onResponse(int whichApi, Object... t) {
        switch (whichApi) {
            // Key reply: goes straight on to encrypting the password and sending the check
            // request.
            case 2://接收加密密钥
                acquire_aeskey = ((ReceptionBaseBean) t[0]).getData();
                /**进行下一步操作,旧密码加密获取加密后的旧密码*/
                initNextStep();
                break;
            case 3://校验旧密码(内部用户)
                hideLoadingDialog();
                MyVerifyOldPasswordBean myVerifyOldPasswordBean = (MyVerifyOldPasswordBean) t[0];
                // The message text is tested before the code, so an unauthorized message logs out
                // and a "success" message proceeds whatever the code is.
                if ("请求未授权".equals(myVerifyOldPasswordBean.getMsg())) {
                    initLogOut(whichApi);
                    return;
                }
                if ("success".equals(myVerifyOldPasswordBean.getMsg())) {
                    Intent intent = new Intent(My_VerifyOldPasswordActivity.this, My_ChangePasswordActivity.class);
                    // dataList is passed on only when the server returned at least one entry;
                    // otherwise the next screen gets no such extra.
                    if ( myVerifyOldPasswordBean.getData()!=null && myVerifyOldPasswordBean.getData().size() > 0) {
                        intent.putStringArrayListExtra("dataList", (ArrayList<String>) myVerifyOldPasswordBean.getData());
                    }
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                } else if (myVerifyOldPasswordBean.getCode() == 401) {
                    initLogOut(whichApi);
                } else if (myVerifyOldPasswordBean.getCode() == -1) {
                    ToastUtil.show(this, myVerifyOldPasswordBean.getMsg(), 2);
                }
                else {
                    Log.e("ErrorCodeInfo","校验旧密码(内部用户)接口,code=" + myVerifyOldPasswordBean.getCode()  + ",msg=" + myVerifyOldPasswordBean.getMsg());
                }
                break;
            // Here success means code 0 plus a true data flag, and no dataList is passed on. Code
            // 0 with a false flag shows the server message.
            case 5://校验旧密码(外部用户)
                hideLoadingDialog();
                ExamineBaseBean examineBaseBean = (ExamineBaseBean) t[0];
                if (examineBaseBean.getCode() == 0) {
                    if (examineBaseBean.isData() ) {
                        Intent intent = new Intent(this, My_ChangePasswordActivity.class);
                        startActivity(intent);
                    } else {
                        ToastUtil.show(this, examineBaseBean.getMsg(), 2);
                    }
                } else if (examineBaseBean.getCode() == 401) {
                    initLogOut(whichApi);
                } else if (examineBaseBean.getCode() == -1) {
                    ToastUtil.show(this, examineBaseBean.getMsg(), 2);
                } else {
                    // Any other code also shows the message, and in addition logs it.
                    ToastUtil.show(this, examineBaseBean.getMsg(), 2);
                    Log.e("ErrorCodeInfo","校验旧密码(外部用户)接口,code=" + examineBaseBean.getCode() + ",msg=" + examineBaseBean.getMsg());
                }
                break;
        }
    }

    @Override
    public void onError(int whichApi, Throwable e) {
        // A failed request only closes the loading dialog; no message is shown and the typed text
        // stays.
        hideLoadingDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Delivered on the main thread, so finish() runs on the UI thread whatever thread posted the
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(MessageMyChangePasswordEvenBus messageMyChangePasswordEvenBus) {
        if (messageMyChangePasswordEvenBus.isWhether()) {
            finish();
        }
    }

    /**
     * Second half of the confirm flow, run once the key arrives: it validates the input, encrypts
     * it, then picks the staff check or the non-staff check.
     */
    private void initNextStep() {
        String oldPassword = myVerifyOldpasswordEt.getText().toString();
        // Defaults to false, so if the flag was never stored the password goes to request 5.
        boolean whetherStaff = SharedPrefrenceUtils.getBoolean(this, "whetherStaff", false);
        // Empty input stops here with a toast before any loading dialog is shown, so there is none
        // to hide.
        if (TextUtils.isEmpty(oldPassword)) {
            ToastUtil.show(this, "请填写旧密码", 2);
            return;
        }
        try {
            encrypt = AES128Util.encrypt(oldPassword, acquire_aeskey);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // Shown only when a request is about to go out; both response branches and onError hide
        // it.
        showLoadingDialog();
        if (whetherStaff) {
            mPresenter.getData(3, encrypt);
        } else {
            mPresenter.getData(5, encrypt);
        }
    }
}
