/*
 * Password-change screen: the user types a new password twice, the app fetches a key from the
 * server, encrypts both entries with AES and sends them to one of two change requests. A tap on
 * the submit view first rejects a confirmation containing a space, then calls request 2; its
 * response stores the key in acquire_aeskey and runs initChangePassword, which checks emptiness,
 * format and match before encrypting. whetherStaff, read from SharedPreferences in initView, picks
 * request 4 or 6, and onResponse handles their result codes. The loading dialog is shown just
 * before the change request and hidden in onError or in the change-response branches.
 */
package com.galdarix.hfapp.activity.my;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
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
import com.galdarix.hfapp.local_utils.AES128Util;
import com.galdarix.hfapp.local_utils.SharedPrefrenceUtils;
import com.galdarix.hfapp.manager.userdatamanager.UserDataStore;
import com.galdarix.hfapp.manager.userdatamanager.UserInfo;
import com.galdarix.hfapp.model.MyModel;
import com.galdarix.hfapp.utils.EditTextUtils;
import com.galdarix.hfapp.utils.SoftKeyboardUtils;
import com.galdarix.hfapp.utils.ToastUtil;
import com.galdarix.hfapp.utils.Util;
import com.galdarix.hfapp.utils.WaterMarkUtil;

import org.greenrobot.eventbus.EventBus;

/*修改密码页面*/
public class My_ChangePasswordActivity extends BaseMvpActivity<MyModel> {


    @BindView(R.id.commonality_title_back_ll)
    LinearLayout commonalityTitleBackLl;
    @BindView(R.id.commonality_title_title_tv)
    TextView commonalityTitleTitleTv;
    @BindView(R.id.my_changepassword_et1)
    EditText myChangepasswordEt1;
    @BindView(R.id.my_changepassword_et2)
    EditText myChangepasswordEt2;
    @BindView(R.id.my_changepassword_tv1)
    TextView myChangepasswordTv1;
    @BindView(R.id.my_changepassword_tv2)
    TextView myChangepasswordTv2;
    /**
     * Read once in initView with false as default; true sends request 4, false sends request 6.
     */
    private boolean whetherStaff;
    private String data = "";
    // 服务接口返回 AES密钥
    private String acquire_aeskey = "";
    // 用AES密钥 加密后的新密码
    private String encryptedPassword = "";
    // 用AES密钥 加密后的再次输入的新密码
    private String encryptedConfirmPassword = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_changepassword;
    }

    @Override
    public void initView() {
        commonalityTitleTitleTv.setText("修改密码");
        whetherStaff = SharedPrefrenceUtils.getBoolean(this, "whetherStaff", false);
        // initRule puts bold, underlined, coloured spans on the notice text in
        // myChangepasswordTv1.
        initRule();
    }

    private void initRule() {
        // 朱雀密码框富文本显示
        String ruleText = "*当前为内部员工登录，修改密码同时会修改 朱雀、蜂鸟 系统登录密码";
        SpannableString spannableString = new SpannableString(ruleText);
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        // The offsets are character indices into ruleText, with the end exclusive. 21 to 23
        // covers "朱雀" (index 20 is the space), and 24 to 26 covers "蜂鸟" after the "、" at 23. Any
        // change to the text means moving these offsets.
        spannableString.setSpan(styleSpan, 21, 23, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // setColor on the draw paint changes the colour of the spanned characters, and the
        // underline is drawn in that same paint colour.
        spannableString.setSpan(new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
                //修改下划线颜色
                ds.setColor(Color.parseColor("#C30808"));
            }
        }, 21, 23, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 蜂鸟密码框富文本显示
        StyleSpan styleSpan1 = new StyleSpan(Typeface.BOLD);
        // A new StyleSpan instance is needed here, because calling setSpan again with styleSpan
        // would move that span to the new range rather than add a second one.
        spannableString.setSpan(styleSpan1, 24, 26, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
                //修改下划线颜色
                ds.setColor(Color.parseColor("#C30808"));
            }
        }, 24, 26, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //待以上处理完之后，最后将spannableString赋值给TextView显示出来。
        myChangepasswordTv1.setText(spannableString);
    }

    @Override
    public void initData() {
        setWatermark();
        EditTextUtils.setEditTextInhibitInputSpaChat(this, myChangepasswordEt1);
        EditTextUtils.setEditTextInhibitInputSpaChat(this, myChangepasswordEt2);
    }

    /**
     * The text is the name, two spaces, 工号 and the group employee number, drawn with the false
     * option.
     */
    private void setWatermark() {
        UserInfo userInfo = UserDataStore.getInstance().getUserInfo();
        WaterMarkUtil.showWatermarkView(this, userInfo.getEmployeeName() + "  工号" + userInfo.getGroupEmployeeNo(), false);
    }

    @Override
    public MyModel getModel() {
        return new MyModel();
    }

    @Override
    public void onError(int whichApi, Throwable throwable) {
        // Hides the dialog whichever request failed; a failed key request leaves the form as it
        // was.
        hideLoadingDialog();
    }

    @Override
    public void onResponse(int whichApi, Object[] t) {
        switch (whichApi) {
            // Key response: the key is stored before initChangePassword runs, because that method
            // reads it to encrypt both entries.
            case 2:
                ReceptionBaseBean receptionBaseBean = (ReceptionBaseBean) t[0];
                acquire_aeskey = receptionBaseBean.getData();
                initChangePassword();
                break;
            // Staff change result. Code 0 with data true clears the remember-password flag, posts
            // MessageMyChangePasswordEvenBus(true) on EventBus, blanks the stored passWord and
            // closes the screen, while code 0 with data false shows the server message. Code 401
            // goes to initLogOut, -1 shows the message, and any other code is only logged.
            case 4:
                hideLoadingDialog();
                ExamineBaseBean examineBaseBean = (ExamineBaseBean) t[0];
                if (examineBaseBean.getCode() == 0) {
                    if (examineBaseBean.isData()) {
                        SharedPrefrenceUtils.saveBoolean(this, "rememberPassword", false);
                        EventBus.getDefault().post(new MessageMyChangePasswordEvenBus(true));
                        SharedPrefrenceUtils.saveString(this, "passWord", "");
                        ToastUtil.show(this, "更换密码成功", 0);
                        finish();
                    } else {
                        ToastUtil.show(this, examineBaseBean.getMsg(), 2);
                    }
                } else if (examineBaseBean.getCode() == 401) {
                    initLogOut(whichApi);
                } else if (examineBaseBean.getCode() == -1) {
                    ToastUtil.show(this, examineBaseBean.getMsg(), 2);
                } else {
                    Log.e("ErrorCodeInfo", "修改密码(内部用户)接口,code=" + examineBaseBean.getCode() + ",msg=" + examineBaseBean.getMsg());
                }
                break;
            // Non-staff result, with the same branching as request 4, except that the stored
            // passWord is left as it is and the data-false message uses toast type 0.
            case 6:
                hideLoadingDialog();
                ExamineBaseBean examineBaseBeanPasswd = (ExamineBaseBean) t[0];
                if (examineBaseBeanPasswd.getCode() == 0) {
                    if (examineBaseBeanPasswd.isData()) {
                        SharedPrefrenceUtils.saveBoolean(this, "rememberPassword", false);
                        EventBus.getDefault().post(new MessageMyChangePasswordEvenBus(true));
                        ToastUtil.show(this, "修改成功", 0);
                        finish();
                    } else {
                        ToastUtil.show(this, examineBaseBeanPasswd.getMsg(), 0);
                    }
                } else if (examineBaseBeanPasswd.getCode() == 401) {
                    initLogOut(whichApi);
                } else if (examineBaseBeanPasswd.getCode() == -1) {
                    ToastUtil.show(this, examineBaseBeanPasswd.getMsg(), 2);
                } else {
                    Log.e("ErrorCodeInfo", "修改密码(修改密码(外部用户))接口,code=" + examineBaseBeanPasswd.getCode() + ",msg=" + examineBaseBeanPasswd.getMsg());
                }
                break;

        }
    }

    @OnClick({R.id.commonality_title_back_ll, R.id.my_changepassword_tv2})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.commonality_title_back_ll:
                finish();
                break;
            case R.id.my_changepassword_tv2:
                    // Only the trimmed confirmation is checked here, so a leading or trailing
                    // space passes while a space inside it shows the password-tips toast; all
                    // other checks wait until the key response arrives.
                    SoftKeyboardUtils.hideSystemSoftKeyboard(this);
                    String newPassword = myChangepasswordEt1.getText().toString().trim();
                    String confirmPassword = myChangepasswordEt2.getText().toString().trim();
                    int index = confirmPassword.indexOf(" ");
                    if (index != -1) {
                        ToastUtil.show(this, getResources().getString(R.string.password_tips_toast), 2);
                    } else {
                        // Request 2 fetches the key; no loading dialog is shown for it.
                        mPresenter.getData(2);
                    }

                break;
        }
    }

    private void initChangePassword() {
        // Both fields are read again because their text may have changed while the key request was
        // running. The checks run in order: new password present, Util.isPassword passes,
        // confirmation present, both equal. Because both texts are trimmed, entries that differ
        // only by outer spaces count as equal.
        String newPassword = myChangepasswordEt1.getText().toString().trim();
        String confirmPassword = myChangepasswordEt2.getText().toString().trim();
        if (TextUtils.isEmpty(newPassword)) {
            ToastUtil.show(this, "请填写新密码", 2);
            return;
        }
        if (!Util.isPassword(newPassword)) {
            ToastUtil.show(this, getResources().getString(R.string.password_tips_toast), 2);
        } else if (TextUtils.isEmpty(confirmPassword)) {
            ToastUtil.show(this, "请再次填写新密码", 2);
        } else if (!newPassword.equals(confirmPassword)) {
            ToastUtil.show(this, "两次输入密码不一致,请重新输入", 2);
        } else {
            // Both entries are encrypted with the fetched key; if either fails, a toast is shown
            // and the method returns before the dialog appears, so no change request is sent.
            try {
                encryptedPassword = AES128Util.encrypt(newPassword, acquire_aeskey);
                encryptedConfirmPassword = AES128Util.encrypt(confirmPassword, acquire_aeskey);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.show(this, "修改密码失败", 2);
                return;
            }
            // The dialog is closed either in onError or in the case 4 or 6 handler.
            showLoadingDialog();
                mPresenter.getData(whetherStaff ? 4 : 6, encryptedPassword, encryptedConfirmPassword);
        }
    }
}
