/*
 * Screen for choosing how the app is unlocked: it reads the stored choice under the
 * shared-preference key "unlockType" and shows a check mark on the matching one of five rows. The
 * password, gesture and fingerprint rows open their own setup activities, which may change the
 * stored value, so the marks are refreshed in onResume each time the user returns. The fifth row
 * writes "5" directly and updates the marks at once. initData hides the fingerprint row on devices
 * without the hardware and overlays a watermark with the employee's name and number.
 */
package com.galdarix.hfapp.activity.my;

import android.content.Intent;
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
import com.galdarix.hfapp.utils.WaterMarkUtil;

public class My_UnlockSettingsActivity extends BaseMvpActivity<MyModel> {

    



    @BindView(R.id.commonality_title_back_ll)
    LinearLayout commonalityTitleBackLl;
    @BindView(R.id.commonality_title_title_tv)
    TextView commonalityTitleTitleTv;
    @BindView(R.id.my_unlock_settings_iv1)
    ImageView myUnlockSettingsIv1;
    @BindView(R.id.my_unlock_settings_ll1)
    LinearLayout myUnlockSettingsLl1;
    @BindView(R.id.my_unlock_settings_iv2)
    ImageView myUnlockSettingsIv2;
    @BindView(R.id.my_unlock_settings_ll2)
    LinearLayout myUnlockSettingsLl2;
    @BindView(R.id.my_unlock_settings_iv3)
    ImageView myUnlockSettingsIv3;
    @BindView(R.id.my_unlock_settings_ll3)
    LinearLayout myUnlockSettingsLl3;
    @BindView(R.id.my_unlock_settings_iv4)
    ImageView myUnlockSettingsIv4;
    @BindView(R.id.my_unlock_settings_ll4)
    LinearLayout myUnlockSettingsLl4;
    @BindView(R.id.my_unlock_settings_iv5)
    ImageView myUnlockSettingsIv5;
    @BindView(R.id.my_unlock_settings_ll5)
    LinearLayout myUnlockSettingsLl5;
    /**
     * Result of the biometric hardware check made in initData; it decides whether the fingerprint
     * row is shown.
     */
    private boolean hardwareDetected;
    private BiometricPromptManager promptManager;

    @Override
    public void initView() {
        commonalityTitleTitleTv.setText("解锁设置");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so a choice saved in a setup activity shows without
        // reopening the page.
        initUnlockType();
    }

    private void initUnlockType() {
        // Defaults to "5" when the key has never been saved, so the fifth row is checked in that
        // case.
        String unlockType = SharedPrefrenceUtils.getString(this, "unlockType", "5");
        // Each of the values "1" to "5" shows exactly one mark; any other stored value leaves the
        // marks as the layout set them.
        if ("1".equals(unlockType)){//密码解锁
            myUnlockSettingsIv1.setVisibility(View.VISIBLE);
            myUnlockSettingsIv2.setVisibility(View.GONE);
            myUnlockSettingsIv3.setVisibility(View.GONE);
            myUnlockSettingsIv4.setVisibility(View.GONE);
            myUnlockSettingsIv5.setVisibility(View.GONE);
        }else if ("2".equals(unlockType)){//手势解锁
            myUnlockSettingsIv1.setVisibility(View.GONE);
            myUnlockSettingsIv2.setVisibility(View.VISIBLE);
            myUnlockSettingsIv3.setVisibility(View.GONE);
            myUnlockSettingsIv4.setVisibility(View.GONE);
            myUnlockSettingsIv5.setVisibility(View.GONE);
        }else if ("3".equals(unlockType)){//指纹解锁
            myUnlockSettingsIv1.setVisibility(View.GONE);
            myUnlockSettingsIv2.setVisibility(View.GONE);
            myUnlockSettingsIv3.setVisibility(View.VISIBLE);
            myUnlockSettingsIv4.setVisibility(View.GONE);
            myUnlockSettingsIv5.setVisibility(View.GONE);
        }else if ("4".equals(unlockType)){
            myUnlockSettingsIv1.setVisibility(View.GONE);
            myUnlockSettingsIv2.setVisibility(View.GONE);
            myUnlockSettingsIv3.setVisibility(View.GONE);
            myUnlockSettingsIv4.setVisibility(View.VISIBLE);
            myUnlockSettingsIv5.setVisibility(View.GONE);
        }else if ("5".equals(unlockType)){//全关闭
            myUnlockSettingsIv1.setVisibility(View.GONE);
            myUnlockSettingsIv2.setVisibility(View.GONE);
            myUnlockSettingsIv3.setVisibility(View.GONE);
            myUnlockSettingsIv4.setVisibility(View.GONE);
            myUnlockSettingsIv5.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initData() {
        promptManager = BiometricPromptManager.from(this);
        hardwareDetected = promptManager.isHardwareDetected();
        // Without the hardware the fingerprint row is hidden, so its click case cannot be reached
        // from the screen.
        if (!hardwareDetected){
            //屏蔽指纹 不支持指纹设备
            myUnlockSettingsLl3.setVisibility(View.GONE);
        }else {
            myUnlockSettingsLl3.setVisibility(View.VISIBLE);
        }
        setWatermark();
    }

    private void setWatermark() {
        UserInfo userInfo = UserDataStore.getInstance().getUserInfo();
        String employeeName = userInfo.getEmployeeName();
        String employeeNo = userInfo.getGroupEmployeeNo();
        // For example, name "Chen" and number "1001" give "Chen  工号1001", with two spaces before
        // the label.
        String text = employeeName + "  工号" + employeeNo;
        WaterMarkUtil.showWatermarkView(this, text, false);
    }

    @Override
    public MyModel getModel() {
        return new MyModel();
    }

    @OnClick({R.id.commonality_title_back_ll, R.id.my_unlock_settings_ll1, R.id.my_unlock_settings_ll2, R.id.my_unlock_settings_ll3, R.id.my_unlock_settings_ll4, R.id.my_unlock_settings_ll5})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.commonality_title_back_ll:
                finish();
                break;
            case R.id.my_unlock_settings_ll1://密码
                Intent intent = new Intent(My_UnlockSettingsActivity.this, SettingPasswordActivity.class);
                // Both extras are strings: type "1" and an empty password; SettingPasswordActivity
                // decides how they are read.
                intent.putExtra("type","1");
                intent.putExtra("password","");
                startActivity(intent);
                break;
            case R.id.my_unlock_settings_ll2://手势
                Intent gestureIntent = new Intent(My_UnlockSettingsActivity.this, SettingGestureActivity.class);
                gestureIntent.putExtra("type","1");
                gestureIntent.putExtra("password","");
                startActivity(gestureIntent);
                break;
            case R.id.my_unlock_settings_ll3:
                // The fingerprint setup is started with no extras.
                Intent fingerprintIntent = new Intent(this, SettingFingerprintActivity.class);
                startActivity(fingerprintIntent);
                break;
            case R.id.my_unlock_settings_ll5:
                // Saved under the same key initUnlockType reads; the marks are then set here
                // directly, because this click opens no other activity and onResume will not run
                // to refresh them.
                SharedPrefrenceUtils.saveString(My_UnlockSettingsActivity.this, "unlockType", "5");
                myUnlockSettingsIv1.setVisibility(View.GONE);
                myUnlockSettingsIv2.setVisibility(View.GONE);
                myUnlockSettingsIv3.setVisibility(View.GONE);
                myUnlockSettingsIv4.setVisibility(View.GONE);
                myUnlockSettingsIv5.setVisibility(View.VISIBLE);

                break;
            default:
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_unlock_settings;
    }

    @Override
    public void onError(int whichApi, Throwable e) {

    }

    @Override
    public void onResponse(int whichApi, Object[] t) {
    }
}
