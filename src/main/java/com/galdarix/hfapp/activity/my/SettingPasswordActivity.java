/*
 * Collects a four-digit unlock password in two passes keyed by the "type" extra, with an explicit
 * confirm button in the second pass. Pass "1" restarts this screen as pass "2" as soon as four
 * digits are typed, passing them in the "password" extra. Pass "2" makes the confirm button
 * clickable only while the four typed digits equal that value. The confirm tap saves password
 * unlock, the digits and the skip flag to shared preferences, hides the keyboard and closes. The
 * third text view clears the input in pass 1 or restarts pass 1 from pass 2.
 */
package com.galdarix.hfapp.activity.my;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.galdarix.hfapp.Frame.BaseMvpActivity;
import com.galdarix.hfapp.R;
import com.galdarix.hfapp.local_utils.SharedPrefrenceUtils;
import com.galdarix.hfapp.model.MyModel;
import com.galdarix.hfapp.utils.PwdEditText;
import com.galdarix.hfapp.utils.SoftKeyboardUtils;
import com.galdarix.hfapp.utils.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 描   述：密码设置
 */
public class SettingPasswordActivity extends BaseMvpActivity<MyModel> {

    @BindView(R.id.commonality_title_back_ll)
    LinearLayout commonalityTitleBackLl;
    @BindView(R.id.commonality_title_title_tv)
    TextView commonalityTitleTitleTv;
    @BindView(R.id.setting_password_tv1)
    TextView settingPasswordTv1;
    @BindView(R.id.setting_password_tv2)
    TextView settingPasswordTv2;
    @BindView(R.id.setting_password_tv3)
    TextView settingPasswordTv3;
    @BindView(R.id.setting_password_et)
    PwdEditText settingPasswordEt;
    @BindView(R.id.setting_password_hint_tv)
    TextView settingPasswordHintTv;
    /**
     * Shown only in pass 2. It starts unclickable with the settings_unlock_shape background, and
     * its clickable state is the only gate in front of the save in initSettingPassword.
     */
    @BindView(R.id.setting_password_confirm_tv)
    TextView setting_password_confirm_tv;

    /**
     * Set from the intent in initView before the text listener is attached; the listener reads it
     * on every change.
     */
    private String type;
    private String password;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting_password;
    }

    @Override
    public void initView() {

        //界面加载完成打开软键盘
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(settingPasswordEt, InputMethodManager.SHOW_FORCED);
                inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        }, 300);
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        password = intent.getStringExtra("password");
        commonalityTitleTitleTv.setText("密码设置");
        if ("1".equals(type)) {
            settingPasswordTv1.setText("设置解锁密码");
            settingPasswordTv2.setVisibility(View.VISIBLE);
            settingPasswordTv2.setText("(非登录密码)");
            settingPasswordTv3.setText("重新输入");
            setting_password_confirm_tv.setVisibility(View.GONE);
        } else {
            settingPasswordTv1.setText("再次输入解锁密码");
            settingPasswordTv2.setVisibility(View.GONE);
            settingPasswordTv3.setText("返回重新输入");
            setting_password_confirm_tv.setVisibility(View.VISIBLE);
            setting_password_confirm_tv.setClickable(false);
            setting_password_confirm_tv.setTextColor(getResources().getColor(R.color.white));
            setting_password_confirm_tv.setBackgroundResource(R.drawable.settings_unlock_shape);
        }
        // Four cells, matching the length-four checks in the listener below; changing one without
        // the others would break both passes.
        settingPasswordEt.setTextLength(4);
        settingPasswordEt.setSpace(40);
        settingPasswordEt.setcheckedColorColor(ContextCompat.getColor(this, R.color.E1E1E1));
        settingPasswordEt.setdefaultColorColor(ContextCompat.getColor(this, R.color.E1E1E1));
        settingPasswordEt.setBackColor(ContextCompat.getColor(this, R.color.white));
        settingPasswordEt.setOnTextChangeListener(new PwdEditText.OnTextChangeListener() {
            @Override
            public void onTextChange(String pwd) {
                // Fires on every change. Any length other than four, including deleting a digit
                // after a match, disables the confirm button again through the else branch.
                if (pwd.length() == 4) {
                    // Pass 1 moves on automatically at four digits; no confirm tap is needed.
                    if (type.equals("1")) {
                        //第一次输入解锁密码
                        Intent intent = new Intent(SettingPasswordActivity.this, SettingPasswordActivity.class);
                        intent.putExtra("type", "2");
                        intent.putExtra("password", pwd);
                        startActivity(intent);
                        finish();
                    } else {
                        //再次输入解锁密码并进行判断
                        if (pwd.equals(password)) {
                            //密码相同
                            settingPasswordHintTv.setVisibility(View.GONE);
                            setting_password_confirm_tv.setClickable(true);
                            setting_password_confirm_tv.setTextColor(getResources().getColor(R.color.white));
                            setting_password_confirm_tv.setBackgroundResource(R.drawable.login_login_shape);
                        } else {
                            //密码不一致
                            settingPasswordHintTv.setVisibility(View.VISIBLE);
                            setting_password_confirm_tv.setClickable(false);
                            setting_password_confirm_tv.setTextColor(getResources().getColor(R.color.white));
                            setting_password_confirm_tv.setBackgroundResource(R.drawable.settings_unlock_shape);
                        }
                    }
                } else {
                    setting_password_confirm_tv.setClickable(false);
                    setting_password_confirm_tv.setTextColor(getResources().getColor(R.color.white));
                    setting_password_confirm_tv.setBackgroundResource(R.drawable.settings_unlock_shape);
                }
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public MyModel getModel() {
        return new MyModel();
    }

    @OnClick({R.id.commonality_title_back_ll, R.id.setting_password_confirm_tv, R.id.setting_password_tv3})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.commonality_title_back_ll:
                finish();
                break;
            case R.id.setting_password_confirm_tv:
                //设置密码并返回上级界面
                initSettingPassword();
                break;
            case R.id.setting_password_tv3:
                //清除且重新输入或者重新设置
                if (type.equals("1")) {
                    settingPasswordEt.clearText();
                } else {
                    Intent intent = new Intent(this, SettingPasswordActivity.class);
                    intent.putExtra("type", "1");
                    intent.putExtra("password", "");
                    startActivity(intent);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    //设置密码并返回上级界面
    private void initSettingPassword() {
        //设置的密码
        String inputPassword = settingPasswordEt.getText().toString();
        //再次输入解锁密码时保存信息
        if (type.equals("2")) {
            // Only pass 2 saves, and this method does not compare the input again. It relies on
            // the confirm view staying unclickable until the listener has seen a match, so the
            // saved digits equal the pass-1 value. The password and skip keys include their
            // surrounding spaces and must be matched exactly when read.
            ToastUtil.show(this, "设置解锁密码成功", 0);
            //解锁方式(1为密码解锁、2为手势解锁、3为指纹解锁)
            SharedPrefrenceUtils.saveString(this,"unlockType","1");
            //保存解锁密码
            SharedPrefrenceUtils.saveString(this," passwordUnlock ",inputPassword);
            //是否跳过解锁
            SharedPrefrenceUtils.saveBoolean(this," whetherSkipUnlock ",true);
            // The keyboard is hidden before finish because it was forced open when the screen
            // loaded.
            SoftKeyboardUtils.hideSoftKeyboard(this);
            finish();
        }
    }

    @Override
    public void onError(int whichApi, Throwable e) {

    }

    @Override
    public void onResponse(int whichApi, Object[] t) {

    }
}
