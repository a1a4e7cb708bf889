/*
 * Collects a gesture unlock pattern in two passes, chosen by the "type" extra. In pass "1" the
 * user draws a pattern, and a long enough result restarts this screen as pass "2" with the pattern
 * in the "password" extra. Pass "2" requires a new drawing that is long enough and equal to that
 * pattern. Only then does it save gesture unlock as the method, along with the pattern and the
 * skip flag, to shared preferences and close. The second text view lets pass "2" return to a fresh
 * pass "1".
 */
package com.galdarix.hfapp.activity.my;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galdarix.hfapp.Frame.BaseMvpActivity;
import com.galdarix.hfapp.R;
import com.galdarix.hfapp.local_utils.SharedPrefrenceUtils;
import com.galdarix.hfapp.model.MyModel;
import com.galdarix.hfapp.utils.ToastUtil;
import com.wangnan.library.GestureLockView;
import com.wangnan.library.listener.OnGestureLockListener;

/**
 * 描   述：手势密码设置
 */
public class SettingGestureActivity extends BaseMvpActivity<MyModel> {

    @BindView(R.id.commonality_title_back_ll)
    LinearLayout commonalityTitleBackLl;
    @BindView(R.id.commonality_title_title_tv)
    TextView commonalityTitleTitleTv;
    @BindView(R.id.setting_gesture_view)
    GestureLockView settingGestureView;
    @BindView(R.id.setting_gesture_tv1)
    TextView settingGestureTv1;
    @BindView(R.id.setting_gesture_tv2)
    TextView settingGestureTv2;

    /**
     * Read from the intent in initView; any value other than "1", including a missing one, is
     * handled as the confirmation pass.
     */
    private String type;
    /**
     * The pattern carried from pass 1; it is empty or absent during pass 1 itself.
     */
    private String password;
    private String gesture_result;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting_gesture;
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        password = intent.getStringExtra("password");
        commonalityTitleTitleTv.setText("手势设置");
        if ("1".equals(type)) {
            settingGestureTv1.setText("设置手势解锁");
            settingGestureTv2.setText("重新绘制");
        } else {
            settingGestureTv1.setText("再次绘制手势密码");
            settingGestureTv2.setText("返回重新绘制");
        }
    }

    @Override
    public void initData() {
        settingGestureView.setGestureLockListener(new OnGestureLockListener() {
            @Override
            public void onStarted() {

            }

            @Override
            public void onProgress(String progress) {

            }

            @Override
            public void onComplete(String result) {
                if ("1".equals(type)) {
                    //第一次绘制手势密码
                    if (result.length() < 4) {
                        settingGestureView.clearView();
                        settingGestureTv1.setText("至少连接四个点,请重新绘制");
                        settingGestureTv1.setTextColor(getResources().getColor(R.color.DD0A0A));
                    } else {
                        // The next pass is a new instance of this screen. finish removes the
                        // current instance, so Back does not return to pass 1.
                        Intent intent = new Intent(SettingGestureActivity.this, SettingGestureActivity.class);
                        intent.putExtra("type", "2");
                        intent.putExtra("password", result);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    //再次绘制手势密码
                    if (result.length() < 4) {
                        settingGestureView.clearView();
                        settingGestureTv1.setText("至少连接四个点,请重新绘制");
                        settingGestureTv1.setTextColor(getResources().getColor(R.color.DD0A0A));
                    } else if (!result.equals(password)) {
                        settingGestureView.clearView();
                        settingGestureTv2.setText("重新绘制");
                        settingGestureTv1.setText("两次绘制手势不一致,请重新绘制");
                        settingGestureTv1.setTextColor(getResources().getColor(R.color.DD0A0A));
                    } else {
                        // The preference keys for the pattern and the skip flag include
                        // surrounding spaces and must be matched exactly when read.
                        ToastUtil.show(SettingGestureActivity.this, "设置手势密码成功", 0);
                        //解锁方式(1为密码解锁、2为手势解锁、3为指纹解锁)
                        SharedPrefrenceUtils.saveString(SettingGestureActivity.this,"unlockType","2");
                        //保存手势密码
                        SharedPrefrenceUtils.saveString(SettingGestureActivity.this," gestureUnlock ",result);
                        //是否跳过解锁
                        SharedPrefrenceUtils.saveBoolean(SettingGestureActivity.this," whetherSkipUnlock ",true);
                        finish();
                    }
                }
            }
        });
    }

    @Override
    public MyModel getModel() {
        return new MyModel();
    }

    @OnClick({R.id.commonality_title_back_ll, R.id.setting_gesture_tv2})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.commonality_title_back_ll:
                finish();
                break;
            case R.id.setting_gesture_tv2:
                //再次绘制时返回重新绘制
                if ("2".equals(type)) {
                    // Restarting with an empty password discards the first pattern.
                    Intent intent = new Intent(this, SettingGestureActivity.class);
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

    @Override
    public void onError(int whichApi, Throwable e) {

    }

    @Override
    public void onResponse(int whichApi, Object[] t) {

    }
}
