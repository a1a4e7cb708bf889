/*
 * First step of account removal: sets the title, overlays a watermark built from the current
 * user's name and employee number, and on the continue button opens
 * MyRemoveAccountVerificationCodeActivity with the user's phone. The back row finishes the screen.
 * No requests are sent from here, so onResponse is empty and onError only hides a loading dialog.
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
import com.galdarix.hfapp.manager.userdatamanager.UserDataStore;
import com.galdarix.hfapp.manager.userdatamanager.UserInfo;
import com.galdarix.hfapp.model.LoginModel;
import com.galdarix.hfapp.utils.WaterMarkUtil;

public class MyRemoveAccountAgreeAndContinueActivity extends BaseMvpActivity<LoginModel> {


    @BindView(R.id.commonality_title_back_ll)
    LinearLayout commonalityTitleBackLl;
    @BindView(R.id.commonality_title_title_tv)
    TextView commonalityTitleTitleTv;
    @BindView(R.id.agreeandcontinue_tv)
    TextView agreeAndContinueTv;

    @Override
    public void initView() {
        commonalityTitleTitleTv.setText("注销账号");
    }

    @Override
    public void initData() {
        setWatermark();
    }

    private void setWatermark() {
        UserInfo userInfo = UserDataStore.getInstance().getUserInfo();

        // The watermark text is the employee name, two spaces, the label "工号" and then the group
        // employee number.
        WaterMarkUtil.showWatermarkView(this, userInfo.getEmployeeName() + "  工号" + userInfo.getGroupEmployeeNo(), false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_removeaccountconfirm;
    }

    @Override
    public LoginModel getModel() {
        return new LoginModel();
    }

    @Override
    public void onResponse(int whichApi, Object[] t) {
    }

    @Override
    public void onError(int whichApi, Throwable e) {
        hideLoadingDialog();
    }

    @OnClick({R.id.commonality_title_back_ll, R.id.agreeandcontinue_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.commonality_title_back_ll:
                finish();
                break;
            case R.id.agreeandcontinue_tv:
                // The phone is read from UserDataStore at tap time, not cached when the screen
                // starts.
                String employeePhone = UserDataStore.getInstance().getUserInfo().getEmployeePhone();
                Intent intent = new Intent(this, MyRemoveAccountVerificationCodeActivity.class);
                intent.putExtra("phone", employeePhone);
                // REORDER_TO_FRONT brings an existing instance of the verification screen forward
                // instead of stacking a second one.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;
        }
    }
}
