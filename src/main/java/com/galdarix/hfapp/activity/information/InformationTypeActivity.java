/*
 * Shows a screen titled "消息" (messages) that has a vertical list, a refresh layout and a no-data
 * panel, and draws a watermark with the current user's name and employee number. These overrides
 * plug into BaseMvpActivity: getLayoutId picks the layout, initView sets up the list and title,
 * initData draws the watermark, and getModel supplies an InformationModel. onResponse and onError
 * are empty, so no API result changes this screen. The back row closing the activity is the only
 * interaction.
 */
package com.galdarix.hfapp.activity.information;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galdarix.hfapp.Frame.BaseMvpActivity;
import com.galdarix.hfapp.R;
import com.galdarix.hfapp.manager.userdatamanager.UserDataStore;
import com.galdarix.hfapp.manager.userdatamanager.UserInfo;
import com.galdarix.hfapp.model.InformationModel;
import com.galdarix.hfapp.utils.WaterMarkUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class InformationTypeActivity extends BaseMvpActivity<InformationModel> {

    @BindView(R.id.commonality_title_back_ll)
    LinearLayout commonalityTitleBackLl;
    @BindView(R.id.commonality_title_title_tv)
    TextView commonalityTitleTitleTv;
    @BindView(R.id.msgtype_recyclerlist)
    RecyclerView msgTypeListRecycler;
    @BindView(R.id.home_msgtype_smart)
    SmartRefreshLayout homeMsgTypeSmart;
    @BindView(R.id.home_msgtype_nodata_ll)
    LinearLayout homeMsgTypeNodataLl;

    @Override
    public int getLayoutId() {
        return R.layout.activity_home_msgtypelist;
    }

    @Override
    public void initData() {
        setWatermark();
    }

    @Override
    public void initView() {
        // The list runs vertically and is not reversed. No adapter is set here, so the list stays
        // empty until something else gives it one.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        msgTypeListRecycler.setLayoutManager(layoutManager);
        commonalityTitleTitleTv.setText("消息");
    }

    private void setWatermark() {
        // The user info must already be stored, because its fields are read without a check. The
        // watermark text is the employee name, two spaces, then the label "工号" (employee number)
        // and the number.
        UserInfo userInfo = UserDataStore.getInstance().getUserInfo();
        // 设置水印
        WaterMarkUtil.showWatermarkView(this, userInfo.getEmployeeName() + "  工号" + userInfo.getGroupEmployeeNo(), false);
    }

    @Override
    public InformationModel getModel() {
        return new InformationModel();
    }


    /**
     * Results are ignored, so no data request changes this screen.
     */
    @Override
    public void onResponse(int whichApi, Object[] results) {

    }

    @Override
    public void onError(int whichApi, Throwable error) {

    }

    // 此处(OnClick)设置commonality_title_back_ll的   点击监听事件
    @OnClick({R.id.commonality_title_back_ll})
    public void onViewClicked(View view) {
        // Only the back row is bound to this handler, so every other id falls to the default
        // branch and does nothing.
        switch (view.getId()) {
            case R.id.commonality_title_back_ll:
                finish();
                break;
            default:
                break;
        }
    }
}
