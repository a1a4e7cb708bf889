/*
 * Lets the user choose fingerprint unlock. On load it asks the biometric prompt manager once
 * whether the device has fingerprint hardware and enrolled fingerprints, and it stamps the screen
 * with a watermark of the user's name and employee number. Tapping the fingerprint image runs
 * those cached checks in order and shows a toast for the first one that fails; otherwise it starts
 * a biometric prompt. Only a successful prompt writes the unlock choice to shared preferences and
 * closes the screen. Failure, error and cancel each show a toast and leave the user here to try
 * again.
 */
package com.galdarix.hfapp.activity.my;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velderel.biometriclib.BiometricPromptManager;
import com.galdarix.hfapp.Frame.BaseMvpActivity;
import com.galdarix.hfapp.R;
import com.galdarix.hfapp.local_utils.SharedPrefrenceUtils;
import com.galdarix.hfapp.manager.userdatamanager.UserDataStore;
import com.galdarix.hfapp.manager.userdatamanager.UserInfo;
import com.galdarix.hfapp.model.MyModel;
import com.galdarix.hfapp.utils.ToastUtil;
import com.galdarix.hfapp.utils.WaterMarkUtil;

/**
 * 描   述：指纹设置
 */
public class SettingFingerprintActivity extends BaseMvpActivity<MyModel> {

    @BindView(R.id.commonality_title_back_ll)
    LinearLayout commonalityTitleBackLl;
    @BindView(R.id.commonality_title_title_tv)
    TextView commonalityTitleTitleTv;
    @BindView(R.id.setting_fingerprint_iv)
    ImageView settingFingerprintIv;

    /**
     * Built in initData and reused for every authenticate call started from the fingerprint image.
     */
    private BiometricPromptManager promptManager;
    /**
     * Both flags are read once in initData and never refreshed, so they reflect the device state
     * at the moment the screen loaded.
     */
    private boolean hardwareDetected;
    private boolean enrolledFingerprints;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting_fingerprint;
    }

    @Override
    public void initView() {
        commonalityTitleTitleTv.setText("指纹设置");
    }

    @Override
    public void initData() {
        promptManager = BiometricPromptManager.from(this);
        hardwareDetected = promptManager.isHardwareDetected();
        enrolledFingerprints = promptManager.hasEnrolledFingerprints();
        setWatermark();
    }

    //设置水印
    private void setWatermark() {
        UserInfo userInfo = UserDataStore.getInstance().getUserInfo();
        // The watermark text is the employee name, two spaces, the employee-number label, then the
        // number; for example, name X and number 123 give "X  工号123".
        WaterMarkUtil.showWatermarkView(this,userInfo.getEmployeeName() + "  工号" + userInfo.getGroupEmployeeNo(),false);
    }

    @Override
    public MyModel getModel() {
        return new MyModel();
    }

    @OnClick({R.id.commonality_title_back_ll, R.id.setting_fingerprint_iv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.commonality_title_back_ll:
                finish();
                break;
            case R.id.setting_fingerprint_iv:
                //设置指纹密码
                initSettingFingerprint();
                break;
            default:
                break;
        }
    }

    //设置指纹密码
    private void initSettingFingerprint() {
        // Hardware is checked before enrollment, so a phone with no sensor gets the not-supported
        // toast, never the enroll-first one.
        if (!hardwareDetected) {
            ToastUtil.show(this, "该手机不支持指纹解锁", 2);
        } else if (!enrolledFingerprints) {
            ToastUtil.show(this, "您尚未设置指纹密码，请在手机系统设置中添加指纹", 2);
        } else {
            // When the system prompt is not enabled, the tap does nothing and shows no message.
            if (promptManager.isBiometricPromptEnable()) {
                promptManager.authenticate(new BiometricPromptManager.OnBiometricIdentifyCallback() {
                    @Override
                    public void onUsePassword() {

                    }

                    @Override
                    public void onSucceeded() {
                        //解锁方式(1为密码解锁、2为手势解锁、3为指纹解锁)
                        SharedPrefrenceUtils.saveString(SettingFingerprintActivity.this,"unlockType","3");
                        //是否跳过解锁
                        SharedPrefrenceUtils.saveBoolean(SettingFingerprintActivity.this," whetherSkipUnlock ",true);
                        // Both preference writes happen before the toast and finish, so the choice
                        // is stored even though the screen closes right away. The skip key
                        // includes its surrounding spaces and must be read back with exactly the
                        // same string.
                        ToastUtil.show(SettingFingerprintActivity.this, "设置指纹解锁成功", 0);
                        finish();
                    }

                    @Override
                    public void onFailed() {
                        ToastUtil.show(SettingFingerprintActivity.this, "设置指纹解锁失败", 2);
                    }

                    // Ends the same way as onFailed; the error code and reason are not shown to
                    // the user.
                    @Override
                    public void onError(int code, String reason) {
                        ToastUtil.show(SettingFingerprintActivity.this, "设置指纹解锁失败", 2);
                    }

                    @Override
                    public void onCancel() {
                        ToastUtil.show(SettingFingerprintActivity.this, "取消指纹设置", 2);
                    }
                });
            }
        }
    }

    @Override
    public void onError(int whichApi, Throwable e) {

    }

    @Override
    public void onResponse(int whichApi, Object[] t) {

    }
}
