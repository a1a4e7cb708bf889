/*
 * Account-security screen: it shows the image cache size, opens the password-change,
 * unlock-settings, account-removal and two policy pages, and clears cached data on request.
 * ButterKnife fills the bound fields and routes all seven clickable rows to onViewClicked, which
 * either finishes, starts another activity or runs initEmptyCache. The base activity's hooks
 * supply the layout and the model; initView fills the title and cache label, and initData draws
 * the watermark. No presenter request is made from this screen.
 */
package com.galdarix.hfapp.activity.my;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galdarix.hfapp.Frame.BaseMvpActivity;
import com.galdarix.hfapp.Frame.NetConfig;
import com.galdarix.hfapp.R;
import com.galdarix.hfapp.activity.GenericBrowserActivity;
import com.galdarix.hfapp.local_utils.SharedPrefrenceUtils;
import com.galdarix.hfapp.local_utils.StringUtils;
import com.galdarix.hfapp.manager.userdatamanager.UserDataStore;
import com.galdarix.hfapp.manager.userdatamanager.UserInfo;
import com.galdarix.hfapp.model.MyModel;
import com.galdarix.hfapp.utils.DeleteFileUtil;
import com.galdarix.hfapp.utils.GlideCacheUtil;
import com.galdarix.hfapp.utils.ToastUtil;
import com.galdarix.hfapp.utils.WaterMarkUtil;
import com.mpaas.nebula.adapter.api.MPNebula;

import java.util.List;

public class My_AccountSecurityActivity extends BaseMvpActivity<MyModel> {
    @BindView(R.id.commonality_title_back_ll)
    LinearLayout commonalityTitleBackLl;
    @BindView(R.id.commonality_title_title_tv)
    TextView commonalityTitleTitleTv;
    @BindView(R.id.my_change_password_ll)
    LinearLayout myChangePasswordLl;
    @BindView(R.id.my_set_unlock_ll)
    LinearLayout mySetUnlockLl;
    @BindView(R.id.my_empty_cache_tv)
    TextView myEmptyCacheTv;
    @BindView(R.id.my_empty_cache_ll)
    LinearLayout myEmptyCacheLl;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_account_security;
    }

    @Override
    public void initView() {
        commonalityTitleTitleTv.setText("账户安全");
        // The size text comes from GlideCacheUtil once, when the view is set up; afterwards it
        // changes only to the fixed label that initEmptyCache writes.
        String cacheSize = GlideCacheUtil.getInstance().getCacheSize(this);
        myEmptyCacheTv.setText(cacheSize);
    }

    @Override
    public void initData() {
        setWatermark();
    }

    @Override
    public MyModel getModel() {
        return new MyModel();
    }

    private void setWatermark() {
        UserInfo userInfo = UserDataStore.getInstance().getUserInfo();
        // The watermark text is the employee name, two spaces, 工号 and the group employee number,
        // so UserDataStore must already hold the user's info when the screen opens.
        WaterMarkUtil.showWatermarkView(this, userInfo.getEmployeeName() + "  工号" + userInfo.getGroupEmployeeNo(), false);
    }

    /**
     * No request goes through the presenter from this screen, so both callbacks are left empty.
     */
    @Override
    public void onError(int whichApi, Throwable throwable) {

    }

    @Override
    public void onResponse(int whichApi, Object[] t) {

    }

    @OnClick({R.id.commonality_title_back_ll, R.id.my_change_password_ll, R.id.my_set_unlock_ll, R.id.my_empty_cache_ll, R.id.ll_privacy_policy, R.id.ll_user_policy, R.id.my_removeAccount_ll})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.commonality_title_back_ll:
                finish();
                break;
            case R.id.my_change_password_ll:
                Intent intent = new Intent(this, My_VerifyOldPasswordActivity.class);
                // REORDER_TO_FRONT brings an instance of the target activity that is already in
                // the task to the front instead of stacking a second one; the unlock and removal
                // rows use the same flag, the policy pages do not.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;
            case R.id.my_set_unlock_ll:
                Intent intentUnlock = new Intent(this, My_UnlockSettingsActivity.class);
                intentUnlock.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intentUnlock);
                break;
            case R.id.my_empty_cache_ll:
                initEmptyCache();
                break;
            case R.id.ll_privacy_policy:
                Intent intent_privacy_policy = new Intent(My_AccountSecurityActivity.this, GenericBrowserActivity.class);
                // The page address is NetConfig.BaseUrl followed by the path held in the string
                // resource, passed to the browser activity under the web_url extra.
                intent_privacy_policy.putExtra("web_url", NetConfig.BaseUrl + getResources().getString(R.string.privacy_policy));
                startActivity(intent_privacy_policy);
                break;
            case R.id.ll_user_policy:
                Intent intent_user_policy = new Intent(My_AccountSecurityActivity.this, GenericBrowserActivity.class);
                intent_user_policy.putExtra("web_url", NetConfig.BaseUrl + getResources().getString(R.string.user_policy));
                startActivity(intent_user_policy);
                break;
            case R.id.my_removeAccount_ll:
                Intent removeAccountIntent = new Intent(My_AccountSecurityActivity.this, MyRemoveAccountAgreeAndContinueActivity.class);
                removeAccountIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(removeAccountIntent);
                break;
        }
    }

    /*清除缓存*/
    private void initEmptyCache() {
        // Clears Glide's image caches first and then sets the label to 0.0MB directly instead of
        // measuring again.
        GlideCacheUtil.getInstance().clearImageAllCache(this);
        myEmptyCacheTv.setText("0.0MB");
        // Ids stored under myDatum are removed one by one through MPNebula.deleteAppInfo; with no
        // stored list the method returns here, so the download and H5 app directories stay and no
        // toast is shown.
        List<String> myDatum = SharedPrefrenceUtils.getStringList(this, "myDatum");
        if (myDatum == null) {
            return;
        }
        for (int i = 0; i < myDatum.size(); i++) {
            MPNebula.deleteAppInfo(myDatum.get(i));
        }
        try {
            // Each directory is deleted only when its resolved path is non-empty; any exception in
            // lookup or deletion ends the method quietly, without the completion toast.
            String filePath = DeleteFileUtil.getFilePath(this, "nebulaDownload/downloads");
            String h5AppPath = DeleteFileUtil.getFilePath(My_AccountSecurityActivity.this, "nebulaH5App");
            if (StringUtils.isNotEmpty(filePath)) {
                DeleteFileUtil.deleteDirectory(filePath);
            }
            if (StringUtils.isNotEmpty(h5AppPath)) {
                DeleteFileUtil.deleteDirectory(h5AppPath);
            }
            ToastUtil.show(this, "清理完成", 0);
        } catch (Exception e) {

        }
    }
}
