/*
 * Shows a function-settings screen whose only behaviour is navigation. initView fills the title,
 * the back row finishes the activity, and the online office row opens
 * HFOnlineOfficeSettingActivity. The network callbacks and the model are left empty.
 */
package com.galdarix.hfapp.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galdarix.hfapp.Frame.BaseMvpActivity;
import com.galdarix.hfapp.R;

public class HFFunctionSettingActivity extends BaseMvpActivity {

    @BindView(R.id.commonality_title_title_tv)
    TextView pageTitle;
    @BindView(R.id.commonality_right_tv)
    TextView rightMenu;

    @Override
    public int getLayoutId() {
        return R.layout.activity_function_setting;
    }

    @Override
    public void initView() {
        pageTitle.setText("功能设置");
    }

    @Override
    public void initData() {
    }

    @Override
    public void onResponse(int whichApi, Object[] t) {

    }

    @Override
    public void onError(int whichApi, Throwable t) {

    }

    /**
     * Clicks reach this method through HFFunctionSettingActivity_ViewBinding, which wraps both
     * rows in a debouncing listener. The switch picks the action from the clicked row's id.
     */
    @OnClick({R.id.commonality_title_back_ll, R.id.ll_goto_onlineoffice_set})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.commonality_title_back_ll:
                finish();
                break;
            case R.id.ll_goto_onlineoffice_set:
                startActivity(new Intent(this, HFOnlineOfficeSettingActivity.class));
                break;
        }
    }

    @Override
    public Object getModel() {

        return null;
    }
}
