/*
 * Shows the about page: the title, and the app version from VersionUtils with a "v" in front.
 * Tapping the back area closes the screen.
 */
package com.galdarix.hfapp.activity.my;

import android.view.View;
import android.widget.TextView;

import com.galdarix.hfapp.Frame.BaseMvpActivity;
import com.galdarix.hfapp.R;
import com.galdarix.hfapp.local_utils.VersionUtils;

/**
 * 我的-关于我们：应用名称与版本号
 */
public class My_AboutUsActivity extends BaseMvpActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_about_us;
    }

    @Override
    public Object getModel() {
        // No model is created, because this screen makes no requests; the request callbacks are
        // therefore empty.
        return null;
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.commonality_title_title_tv)).setText("关于我们");
        ((TextView) findViewById(R.id.my_about_us_version_tv)).setText("v" + VersionUtils.getVersionName());
        findViewById(R.id.commonality_title_back_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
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
}
