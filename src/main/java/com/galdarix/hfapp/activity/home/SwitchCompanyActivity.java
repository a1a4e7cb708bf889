/*
 * Lists the companies the user is bound to and lets the user switch the active one or bind a new
 * one by invitation code. Each onResume asks the presenter for request 7. onResponse then rebuilds
 * two parallel lists from the reply: mList, holding typed beans for the adapter, and
 * companyJsonObjList, holding the same entries as raw JSON, filled in the same order so one
 * position means the same company in both. The reply also goes to UserDataStore to correct the
 * stored last company. Tapping a row compares that company's id with the stored last login
 * company; when they differ, it sends request 8 and writes the row's raw JSON into the stored user
 * info, then the screen finishes.
 */
package com.galdarix.hfapp.activity.home;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.galdarix.hfapp.Frame.BaseMvpActivity;
import com.galdarix.hfapp.R;
import com.galdarix.hfapp.adapter.home.Home_CutEnterpriseRlvAdapter;
import com.galdarix.hfapp.bean.home.HomeCompanyBean;
import com.galdarix.hfapp.bean.login.ExamineBaseBean;
import com.galdarix.hfapp.local_utils.SharedPrefrenceUtils;
import com.galdarix.hfapp.manager.userdatamanager.UserDataStore;
import com.galdarix.hfapp.manager.userdatamanager.UserInfo;
import com.galdarix.hfapp.model.HomeModel;
import com.galdarix.hfapp.utils.GsonUtil;
import com.galdarix.hfapp.utils.ToastUtil;
import com.galdarix.hfapp.utils.WaterMarkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 切换公司
 */
public class SwitchCompanyActivity extends BaseMvpActivity<HomeModel> implements Home_CutEnterpriseRlvAdapter.Home_CutEnterpriseClickListener {
    @BindView(R.id.commonality_title_back_ll)
    LinearLayout commonalityTitleBackLl;
    @BindView(R.id.commonality_title_title_tv)
    TextView commonalityTitleTitleTv;
    @BindView(R.id.home_cut_enterprise_rv)
    RecyclerView homeCutEnterpriseRv;
    @BindView(R.id.home_cut_enterprise_ll)
    LinearLayout homeCutEnterpriseLl;
    private Home_CutEnterpriseRlvAdapter home_cutEnterpriseRlvAdapter;
    /**
     * Backs the adapter directly; it is only cleared and refilled in place, never reassigned, so
     * notifyDataSetChanged sees the new contents.
     */
    private List<HomeCompanyBean.DataBean> mList = new ArrayList<>();//数据源
    private boolean whetherStaff;//是否是正式员工


    @Override
    public void initView() {
        whetherStaff = SharedPrefrenceUtils.getBoolean(this, "whetherStaff");
        homeCutEnterpriseRv.setLayoutManager(new LinearLayoutManager(this));
        commonalityTitleTitleTv.setText("切换绑定企业");
        // The add-enterprise row starts hidden; its click handler opens the invitation-code popup.
        homeCutEnterpriseLl.setVisibility(View.GONE);
        // The adapter is given mList itself, which onResponse later mutates.
        home_cutEnterpriseRlvAdapter = new Home_CutEnterpriseRlvAdapter(this, mList, 1);
        homeCutEnterpriseRv.setAdapter(home_cutEnterpriseRlvAdapter);
        home_cutEnterpriseRlvAdapter.setHome_cutEnterpriseClickListener(this);
        gsonUtil = new GsonUtil();

    }

    @Override
    public void initData() {


        setWatermark();
    }

    /**
     * 设置水印
     */
    private void setWatermark() {
        UserInfo userInfo = UserDataStore.getInstance().getUserInfo();
        // The watermark text is the employee name followed by two spaces, "工号", and the group
        // employee number.
        String remark = userInfo.getEmployeeName() + "  工号" + userInfo.getGroupEmployeeNo();
        WaterMarkUtil.showWatermarkView(this, remark, false);
    }

    private GsonUtil gsonUtil;

    @Override
    protected void onResume() {
        super.onResume();

        // Requesting here rather than in initData refreshes the list every time the screen comes
        // to the foreground, including the first time it is shown.
        mPresenter.getData(7);
    }

    @Override
    public HomeModel getModel() {
        return new HomeModel();
    }

    @Override
    public void onResponse(int whichApi, Object[] t) {

        switch (whichApi) {
            case 7://查询公司列表(内部)
                HomeCompanyBean companyBean = (HomeCompanyBean) t[0];
                // Code 0 is success, 401 triggers initLogOut, -1 shows the server message, and any
                // other code is only logged.
                if (companyBean.getCode() == 0) {//查询成功

                    // Both lists are cleared together so their positions stay aligned before the
                    // refill.
                    if (mList != null && mList.size() > 0) {
                        mList.clear();
                        companyJsonObjList.clear();
                    }
                    if (companyBean.getData() != null) {
                        List dataBeans = companyBean.getData();
                        // List.forEach needs API 24 (N), hence the version check around the loop.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            dataBeans.forEach((o) -> {
                                // Each raw element is serialized once and parsed twice: into a
                                // DataBean for display, and into a JSONObject kept for
                                // updateUserInfo when the row is tapped.
                                String jsonString = JSONObject.toJSONString(o);
                                HomeCompanyBean.DataBean dataBean = JSONObject.parseObject(jsonString, HomeCompanyBean.DataBean.class);
                                mList.add(dataBean);
                                companyJsonObjList.add(JSONObject.parseObject(jsonString));
                            });
                        }
                        // The whole bean is turned back into JSON so its data array can be passed
                        // to correctLastCompany together with the stored last login company; the
                        // result replaces the stored user info.
                        JSONObject userInfoObj = (JSONObject) JSONObject.toJSON(companyBean);
                        Map<String, Object> corrMap = new HashMap<>();
                        corrMap.put("firmListVoList", userInfoObj.getJSONArray("data"));
                        corrMap.put("lastLoginCompany", UserDataStore.getInstance().getUserInfo().getLastLoginCompany());
                        UserDataStore.getInstance().updateUserInfo(UserDataStore.getInstance().correctLastCompany(corrMap));
                    } else {
                        // With no data, the same correction runs on an empty map.
                        Map<String, Object> corrMap = new HashMap<>();
                        UserDataStore.getInstance().updateUserInfo(UserDataStore.getInstance().correctLastCompany(corrMap));
                    }

                    // Runs after every successful reply, even an empty one, so cleared rows
                    // disappear from the list.
                    home_cutEnterpriseRlvAdapter.notifyDataSetChanged();
                } else if (companyBean.getCode() == 401) {
                    initLogOut(whichApi);
                } else if (companyBean.getCode() == -1) {
                    ToastUtil.show(this, companyBean.getMsg(), 2);
                } else {
                    Log.e("ErrorCodeInfo", "查询公司列表(内部)接口,code=" + companyBean.getCode() + ",msg=" + companyBean.getMsg());
                }
                break;
            case 9://查询公司列表
                // On success, request 9's reply only clears the displayed list; no entries are
                // added.
                HomeCompanyBean companyBean_out = (HomeCompanyBean) t[0];
                if (companyBean_out.getCode() == 0) {//查询成功
                    if (mList != null && mList.size() > 0) {
                        mList.clear();
                    }
                    home_cutEnterpriseRlvAdapter.notifyDataSetChanged();
                } else if (companyBean_out.getCode() == 401) {
                    initLogOut(whichApi);
                } else if (companyBean_out.getCode() == -1) {
                    ToastUtil.show(this, companyBean_out.getMsg(), 2);
                } else {
                    Log.e("ErrorCodeInfo", "查询公司列表(外部)接口,code=" + companyBean_out.getCode() + ",msg=" + companyBean_out.getMsg());
                }
                break;

            case 11://邀请码绑定企业
                ExamineBaseBean inviteBean = (ExamineBaseBean) t[0];
                // On code 0 the server message is shown whether or not the binding succeeded
                // (isData).
                if (inviteBean.getCode() == 0) {
                    if (inviteBean.isData()) {//绑定成功
                        ToastUtil.show(this, inviteBean.getMsg(), 2);
                    }else {
                        ToastUtil.show(this, inviteBean.getMsg(), 2);
                    }
                } else if (inviteBean.getCode() == 401) {
                    initLogOut(whichApi);
                } else if (inviteBean.getCode() == -1) {
                    ToastUtil.show(this, inviteBean.getMsg(), 2);
                } else {
                    Log.e("ErrorCodeInfo", "查询公司列表(外部)接口,code=" + inviteBean.getCode() + ",msg=" + inviteBean.getMsg());
                }
                break;
        }
    }


    @Override
    public void onError(int whichApi, Throwable e) {

    }

    @OnClick({R.id.commonality_title_back_ll, R.id.home_cut_enterprise_ll})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.commonality_title_back_ll:
                finish();
                break;
            case R.id.home_cut_enterprise_ll://添加企业
                initPopupWindow();
                break;
        }
    }

    private void initPopupWindow() {
        //设置背景遮罩
        bgAlpha(0.5f);
        PopupWindow popupWindow = new PopupWindow(this);
        View popupWindowView = View.inflate(this, R.layout.popup_home_cutenterprise, null);

        EditText popup_home_cutenterprise_et = popupWindowView.findViewById(R.id.popup_home_cutenterprise_et);
        TextView popup_home_cutenterprise_tv1 = popupWindowView.findViewById(R.id.popup_home_cutenterprise_tv1);
        TextView popup_home_cutenterprise_tv2 = popupWindowView.findViewById(R.id.popup_home_cutenterprise_tv2);
        popup_home_cutenterprise_tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bgAlpha(1f);
                popupWindow.dismiss();
            }
        });
        popup_home_cutenterprise_tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String inviteCode = popup_home_cutenterprise_et.getText().toString();
                // An empty code keeps the popup open with a prompt. A non-empty code sends request
                // 11 and closes the popup, and the reply arrives in onResponse case 11.
                if (!TextUtils.isEmpty(inviteCode)) {
                    mPresenter.getData(11, inviteCode);

                    bgAlpha(1f);
                    popupWindow.dismiss();
                } else {
                    ToastUtil.show(SwitchCompanyActivity.this, "请输入您的邀请码", 2);
                }
            }
        });
        //设置窗口消失监听
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                bgAlpha(1f);
            }
        });
        // 设置View
        popupWindow.setContentView(popupWindowView);
        // 设置宽高
        popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        // 设置点外侧消失
        popupWindow.setOutsideTouchable(true);
        // 设置可以获取焦点
        popupWindow.setFocusable(true);
        // 设置背景
        popupWindow.setBackgroundDrawable(null);
        // 弹出
        popupWindow.showAsDropDown(commonalityTitleTitleTv, 0, 0);
    }

    /**
     * 设置背景遮罩
     */
    private void bgAlpha(float alpha) {
        // An alpha of exactly 1f clears FLAG_DIM_BEHIND and any other value sets it; the
        // attributes are written back with setAttributes so the change takes effect.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        if (alpha == 1f) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        getWindow().setAttributes(lp);
    }

    /**
     * Index-aligned with mList: entry i holds the raw JSON for mList.get(i).
     */
    private List<JSONObject> companyJsonObjList = new ArrayList<>();//保存每个公司的原始JSON对象，点击item时用来更新本地用户信息

    @Override
    public void Home_CutEnterpriseClick(int position) {
        //切换公司，获取当前公司信息，更新到存放本地数据对应的字段下
        if (!String.valueOf(UserDataStore.getInstance().getUserInfo().getLastLoginCompany()).equals(String.valueOf(mList.get(position).getFirmId())) ){
            mPresenter.getData(8, mList.get(position).getFirmId());

            SharedPrefrenceUtils.saveBoolean(this, " whetherCut", false);

            // Overwrites the stored user info with the tapped company's raw JSON right after
            // request 8 is sent, without waiting for that request's reply.
            UserDataStore.getInstance().updateUserInfo(companyJsonObjList.get(position));
            ToastUtil.show(this, "切换成功", 0);
        }
        // The screen closes whether or not a switch happened, so tapping the current company just
        // returns.
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_home_cut_enterprise;
    }

}
