/*
 * Drives the signed-in user's profile tab: it fills name, masked phone, company and role labels
 * from UserDataStore, and sends numbered presenter requests (getData with an int) whose results
 * come back through onResponse under that same number. Pull-to-refresh sends request 10, and the
 * reply is handed to the store, broadcast and redrawn. Changing the avatar goes from the
 * permission check to the action sheet, then the gallery or camera, an OSS upload, a store update
 * and finally request 1. The fragment registers as a store observer in initData and unregisters in
 * onDestroyView, and in between monitor keeps the company label current. Applet ids from request 0
 * are kept both in fields and in shared preferences, and the cache-clearing action reads them back
 * from the preferences.
 */
package com.galdarix.hfapp.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.oss.ClientException;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.guoqi.actionsheet.ActionSheet;
import com.galdarix.hfapp.Frame.Application10;
import com.galdarix.hfapp.Frame.BaseMvpFragment;
import com.galdarix.hfapp.R;
import com.galdarix.hfapp.ability.videoandimg.GetVideoAndPhotoCallback;
import com.galdarix.hfapp.ability.videoandimg.PictureInfoEntity;
import com.galdarix.hfapp.ability.videoandimg.PictureSelectConstant;
import com.galdarix.hfapp.ability.videoandimg.PictureSelectOptions;
import com.galdarix.hfapp.ability.videoandimg.VideoAndPhotoSelectionManager;
import com.galdarix.hfapp.activity.HFFunctionSettingActivity;
import com.galdarix.hfapp.activity.home.SwitchCompanyActivity;
import com.galdarix.hfapp.activity.login.PasswordLoginActivity;
import com.galdarix.hfapp.activity.my.My_AboutUsActivity;
import com.galdarix.hfapp.activity.my.My_AccountSecurityActivity;
import com.galdarix.hfapp.activity.my.My_CommonProblemActivity;
import com.galdarix.hfapp.bean.login.ExamineBaseBean;
import com.galdarix.hfapp.bean.my.MyGainAppletBean;
import com.galdarix.hfapp.bean.my.MyUserInfo;
import com.galdarix.hfapp.bean.version.VersionInfoBean;
import com.galdarix.hfapp.design.DialogControlCallback;
import com.galdarix.hfapp.design.HFCommonDialog;
import com.galdarix.hfapp.hfobserver.BaseObserver;
import com.galdarix.hfapp.hfweb.SettingUrlUtil;
import com.galdarix.hfapp.local_utils.DeviceUtils;
import com.galdarix.hfapp.local_utils.SharedPrefrenceUtils;
import com.galdarix.hfapp.local_utils.StringUtils;
import com.galdarix.hfapp.local_utils.VersionUtils;
import com.galdarix.hfapp.manager.ApplicationOperationData;
import com.galdarix.hfapp.manager.CallbackListener;
import com.galdarix.hfapp.manager.userdatamanager.UserDataStore;
import com.galdarix.hfapp.manager.userdatamanager.UserInfo;
import com.galdarix.hfapp.model.MyModel;
import com.galdarix.hfapp.mpaasmriver.HFMriverAppletManager;
import com.galdarix.hfapp.oss.CallbackForOSSUpload;
import com.galdarix.hfapp.oss.MyOSSUtils;
import com.galdarix.hfapp.utils.DeleteFileUtil;
import com.galdarix.hfapp.utils.GlideCacheUtil;
import com.galdarix.hfapp.utils.GsonUtil;
import com.galdarix.hfapp.utils.PermissionUtils;
import com.galdarix.hfapp.utils.StatusBarUtil;
import com.galdarix.hfapp.utils.ToastUtil;
import com.galdarix.hfapp.utils.Util;
import com.mpaas.nebula.adapter.api.MPNebula;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.timmy.tdialog.TDialog;
import com.timmy.tdialog.base.BindViewHolder;
import com.timmy.tdialog.listener.OnBindViewListener;
import com.timmy.tdialog.listener.OnViewClickListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的界面
 */
public class MyFragment extends BaseMvpFragment<MyModel> implements ActionSheet.OnActionSheetSelected, BaseObserver<UserInfo> {
    @BindView(R.id.my_click_login_tv)
    TextView myClickLoginTv;
    @BindView(R.id.my_login_account_number_tv)
    TextView myLoginAccountNumberTv;
    @BindView(R.id.my_linkman_ll)
    LinearLayout myLinkmanLl;
    @BindView(R.id.my_wipecache_ll)
    LinearLayout myWipeCacheLl;
    @BindView(R.id.my_account_security_ll)
    LinearLayout myAccountSecurityLl;
    @BindView(R.id.my_common_problem_ll)
    LinearLayout myCommonProblemLl;
    @BindView(R.id.my_about_us_ll)
    LinearLayout myAboutUsLl;
    /**
     * Tapping this opens showLogoutDialog, and confirming there sends request 7.
     */
    @BindView(R.id.my_log_out_tv)
    TextView my_log_out_tv;
    /**
     * Loaded in initView from the stored avatar and reloaded by initChangeImage after an upload;
     * tapping it starts the avatar-change flow.
     */
    @BindView(R.id.my_head_portrait_iv)
    CircleImageView myHeadPortraitIv;
    @BindView(R.id.my_name_tv)
    TextView myNameTv;
    /**
     * Shows the Glide cache size measured in initData and is set to "0.0MB" straight after
     * initEmptyCache clears the cache.
     */
    @BindView(R.id.my_empty_cache_tv)
    TextView myEmptyCacheTv;
    @BindView(R.id.my_about_us_tv)
    TextView myAboutUsTv; //关于我们显示版本号
    @BindView(R.id.my_checkversion_ll)
    LinearLayout myCheckVersionLl;
    /**
     * Whether this is visible follows ApplicationOperationData's show-update flag in initData and
     * the outcome of a version check; it is also a click target for the check.
     */
    @BindView(R.id.my_checknewversion_tv)
    TextView checkNewVersionTv;

    /**
     * Only pull-down refresh is enabled on it, and that refresh sends request 10. The spinner is
     * stopped in onResponse case 10 or in onError.
     */
    @BindView(R.id.smartRefreshLayout_myf)
    SmartRefreshLayout mSmartRefreshLayoutMyf;
    /**
     * Set in both upload callbacks to the URL of the most recent uploaded avatar.
     */
    private String image_path;
    /**
     * Object-name prefix passed to upImage. Both picker flows set it to "avatar/" just before
     * uploading.
     */
    private String img_name;

    /**
     * The applet ids from the latest request 0 reply, archives first and business card second. The
     * same list is saved to preferences under "myDatum".
     */
    private List<String> myDatum = new ArrayList<>();
    /**
     * Filled from request 0 and read by the moreuserinfo click. Until that reply arrives, or if
     * the reply lacks archives, the click does nothing.
     */
    private MyGainAppletBean.DataBean.ArchivesBean archives;
    /**
     * Filled from request 0 and read by the name-card click, which does nothing while this is
     * null.
     */
    private MyGainAppletBean.DataBean.BusinessCardBean businessCard;
    private GsonUtil gsonUtil;
    @BindView(R.id.moreuserinfo_tv)
    TextView moreUserInfoTv;
    @BindView(R.id.my_changecompany_ly)
    LinearLayout myChangeCompanyLy;
    @BindView(R.id.roleinfo_tv)
    TextView roleInfoTv;
    @BindView(R.id.mynamecard_bt)
    Button mynameCardBt;
    /**
     * Hidden in initView, so its click case is reached only if that line changes.
     */
    @BindView(R.id.test_button)
    Button btTest;
    /**
     * Calls autoRefresh, which runs the same path as a manual pull.
     */
    @BindView(R.id.myrefresh_bt)
    Button myRefreshBt;
    @BindView(R.id.my_setting_ll)
    LinearLayout mySetting;
    @BindView(R.id.my_company_tv)
    TextView myCompanyTv;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my;
    }

    /**
     * Runs once the views are bound. It enlarges the touch areas of small controls, shows the
     * avatar saved from the last login, and sets up the refresh layout.
     */
    @Override
    public void initView(View inflate) {
        // The four numbers are handed to Util as given to widen each view's tappable area. The
        // company row gets a negative last value.
        Util.expandViewTouchDelegate(mynameCardBt, 100, 30, 30, 50);
        Util.expandViewTouchDelegate(moreUserInfoTv, 120, 50, 50, 50);
        Util.expandViewTouchDelegate(myChangeCompanyLy, 30, 30, 30, -120);
        Util.expandViewTouchDelegate(checkNewVersionTv, 50, 50, 50, 50);
        //上次登录的头像
        String avatar = UserDataStore.getInstance().getUserInfo().getAvatar();
        // The stored avatar value is run through upDecodePath before Glide can load it. If
        // decoding gives an empty path or throws, nothing is loaded and the view keeps its current
        // image.
        if (StringUtils.isNotEmpty(avatar)) {
            try {
                String decodedPath = MyOSSUtils.getInstance().upDecodePath(getActivity(), avatar);
                if (StringUtils.isNotEmpty(decodedPath)) {
                    // Placeholder, fallback and error all use the same default head image, so a
                    // slow, null or failed load looks the same.
                    RequestOptions options = new RequestOptions()
                            .placeholder(R.mipmap.head_portrait) // 占位符
                            .fallback(R.mipmap.head_portrait) // url为空的时候
                            .error(R.mipmap.head_portrait);// 图片加载失败显示的图
                    Glide.with(getActivity()).load(decodedPath).apply(options).into(myHeadPortraitIv);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            //无头像时显示默认
            Glide.with(getActivity()).load(R.mipmap.head_portrait).into(myHeadPortraitIv);
        }
        initRefreshLayoutMyf();
        // The test button is hidden here.
        btTest.setVisibility(View.GONE);
    }

    /**
     * Registers this fragment as a store observer, which must be matched by the unregister in
     * onDestroyView. It then sends request 0 for applet ids, fills the version and cache labels,
     * and sets the update hint.
     */
    @Override
    public void initData() {
        UserDataStore.getInstance().registerObserver(this);
        gsonUtil = new GsonUtil();
        //获取我的资料小程序的id
        mPresenter.getData(0);
        //获取版本号
        String versionName = VersionUtils.getVersionName();
        // The version name gets a "v" prefix, so "1.2.0" is shown as "v1.2.0".
        myAboutUsTv.setText("v" + versionName);
        //设置默认显示清楚缓存的文字
        String cacheSize = GlideCacheUtil.getInstance().getCacheSize(getActivity());
        myEmptyCacheTv.setText(cacheSize);
        //版本更新提醒
        if (ApplicationOperationData.getInstance().isShowVersionUpdate()) {
            // The flag is set to true when the user taps cancel in the update dialog and to false
            // when they tap update now. The hint therefore stays on the tab only after an update
            // was put off.
            checkNewVersionTv.setVisibility(View.VISIBLE);
        } else {
            checkNewVersionTv.setVisibility(View.GONE);
        }
    }

    /**
     * Called from refreshUI and from monitor. A null or empty company name shows the "no entity"
     * placeholder text.
     */
    private void showLastCompany(String lastCompanyName) {
        // 上次登录的公司
        if (StringUtils.isNotEmpty(lastCompanyName)) {
            myCompanyTv.setText(lastCompanyName);
        } else {
            myCompanyTv.setText("暂无主体");
        }
    }

    /**
     * Turns off load-more, keeps refresh on and sets the header height. The listener acts only in
     * onRefresh; its other overrides are empty.
     */
    private void initRefreshLayoutMyf() {
        if (mSmartRefreshLayoutMyf != null) {
            mSmartRefreshLayoutMyf.setEnableLoadMore(false);
            mSmartRefreshLayoutMyf.setEnableRefresh(true);
            // px2dp(130) converts 130 pixels to dp before the value is passed as the header
            // height.
            mSmartRefreshLayoutMyf.setHeaderHeight(DensityUtil.px2dp(130));

            mSmartRefreshLayoutMyf.setOnMultiPurposeListener(new SimpleMultiPurposeListener() {
                @Override
                public void onHeaderStartAnimator(RefreshHeader header, int headerHeight, int maxDragHeight) {

                }

                @Override
                public void onHeaderFinish(RefreshHeader header, boolean success) {

                }

                @Override
                public void onRefresh(RefreshLayout refreshLayout) {
                    // Sends request 10. The header keeps spinning until onResponse case 10 or
                    // onError calls finishRefresh.
                    getUserInfo();
                }

                @Override
                public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {

                }
            });
        }
        if (mSmartRefreshLayoutMyf != null) {
            // A classic header with the last-refresh timestamp turned off.
            ClassicsHeader classicsHeader = new ClassicsHeader(getActivity());
            classicsHeader.setEnableLastTime(false);
            mSmartRefreshLayoutMyf.setRefreshHeader(classicsHeader);
        }
        StatusBarUtil.immersive(getActivity());
    }


    /**
     * Redraws from the store every time the tab comes back into view, so store changes made while
     * another screen was in front show up here.
     */
    @Override
    public void onResume() {
        super.onResume();
        //刷新UI
        refreshUI();
    }

    /**
     * Reads the current user from the store. Both branches hide the login prompt and linkman row,
     * but only a non-empty token refills the account, name, company and role labels; with no token
     * they keep their earlier text.
     */
    private void refreshUI() {
        UserInfo userInfo = UserDataStore.getInstance().getUserInfo();
        String token = userInfo.getToken();
        SharedPrefrenceUtils.getString(getActivity(), "userName");
        // The employee phone number is masked before it is shown as the login account.
        String phone = settingphone(userInfo.getEmployeePhone());
        // "XXX" is shown when the store has no employee name.
        String name = "XXX";
        if (StringUtils.isNotEmpty(userInfo.getEmployeeName())) {
            name = userInfo.getEmployeeName();
        }
        String orgName = userInfo.getBuDeptName();
        String jobTitle = userInfo.getJobTitle();
        String groupEmployeeNo = userInfo.getGroupEmployeeNo();
        if (TextUtils.isEmpty(token)) {
            myClickLoginTv.setVisibility(View.GONE);
            myLinkmanLl.setVisibility(View.GONE);
        } else {
            myClickLoginTv.setVisibility(View.GONE);
            myLinkmanLl.setVisibility(View.GONE);
            // 显示登录人信息，账号、部门、工号
            myLoginAccountNumberTv.setText("登录账号：" + phone);
            myNameTv.setText(name);
            showLastCompany(userInfo.getLastLoginCompanyName());
            roleInfoTv.setText(createEmployeeCompanyMsg(orgName, jobTitle, groupEmployeeNo));
        }
    }

    /**
     * Joins the non-empty parts with " / " separators and puts the staff-number label before the
     * number. For example, ("Sales", "Lead", "1024") gives "Sales / Lead / 工号1024", ("Sales",
     * "Lead", "") gives "Sales / Lead / " and all-empty input gives "".
     */
    private String createEmployeeCompanyMsg(String orgName, String jobTitle, String
            groupEmployNumber) {
        String message = "";
        if (StringUtils.isNotEmpty(orgName)) {
            message = message + orgName + " / ";
        }
        if (StringUtils.isNotEmpty(jobTitle)) {
            message = message + jobTitle + " / ";
        }
        if (StringUtils.isNotEmpty(groupEmployNumber)) {
            message = message + "工号" + groupEmployNumber;
        }
        return message;
    }

    /**
     * 检查是否需要升级
     */
    private void checkAppVersion() {
        // Request 9; the reply is handled in onResponse case 9.
        mPresenter.getData(9);
    }


    //替换手机号中间四位数
    private String settingphone(String phone) {
        // Masks the middle four digits of any run of eleven digits: "13812345678" becomes
        // "138****5678". Ten digits or fewer are left unchanged, and a twelve-digit run masks its
        // first eleven and keeps the last digit.
        return phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
    }

    @Override
    public MyModel getModel() {
        // Each call returns a new MyModel.
        return new MyModel();
    }

    /**
     * For every request number, stops the refresh spinner and hides the loading dialog. No message
     * is shown to the user.
     */
    @Override
    public void onError(int whichApi, Throwable e) {
        mSmartRefreshLayoutMyf.finishRefresh();
        hideLoadingDialog();
    }

    /**
     * Dispatches on the request number and casts result[0] to that request's bean. Most cases
     * share one code convention: 0 is success, 401 means the login expired and calls initLogOut,
     * -1 shows the server message, and any other code is only logged.
     */
    @Override
    public void onResponse(int whichApi, Object[] result) {
        switch (whichApi) {
            case 0://我的资料里面含有的小程序信息
                // The list is emptied before refilling so that the saved list holds only this
                // response's ids: the archives id first, then the business card id.
                if (myDatum != null && myDatum.size() > 0) {
                    myDatum.clear();
                }
                // result[0] is assumed to be a MyGainAppletBean for request 0.
                MyGainAppletBean myGainAppletBean = (MyGainAppletBean) result[0];
                if (myGainAppletBean.getCode() == 0) {
                    MyGainAppletBean.DataBean data = myGainAppletBean.getData();
                    if (data != null) {
                        // Both fields are overwritten even with null, so a reply without a section
                        // turns off the matching applet click.
                        archives = data.getArchives();
                        businessCard = data.getBusinessCard();
                        if (myDatum != null) {
                            if (archives != null) {
                                myDatum.add(archives.getAppId());
                            }
                            if (businessCard != null) {
                                myDatum.add(businessCard.getAppId());
                            }
                            //我的资料、名片 小程序的appId保存
                            SharedPrefrenceUtils.putStringList(getActivity(), "myDatum", myDatum);
                        }
                    }
                } else if (myGainAppletBean.getCode() == 401) {
                    //登录过期
                    initLogOut(whichApi);
                } else {
                    //其他异常
                    Log.e("ErrorCodeInfo", "获取我的资料小程序信息接口,code=" + myGainAppletBean.getCode() + ",msg=" + myGainAppletBean.getMsg());
                }
                break;
            case 1:
                //我的页面上传头像
                hideLoadingDialog();
                // The avatar upload callback updated the store before sending request 1, so the
                // avatar read here is the newly uploaded one.
                ExamineBaseBean examineBaseBean = (ExamineBaseBean) result[0];
                if (examineBaseBean.getCode() == 0) {
                    // Code 0 with a false data flag means the server refused the change, and its
                    // message is shown.
                    if (examineBaseBean.isData()) {
                        String avatar = UserDataStore.getInstance().getUserInfo().getAvatar();
                        if (StringUtils.isNotEmpty(avatar)) {
                            initChangeImage(avatar);
                            ToastUtil.show(getActivity(), "上传成功", 0);
                        }
                    } else {
                        ToastUtil.show(getActivity(), examineBaseBean.getMsg(), 2);
                    }
                } else if (examineBaseBean.getCode() == 401) {
                    //登录过期
                    initLogOut(whichApi);
                } else if (examineBaseBean.getCode() == -1) {
                    ToastUtil.show(getActivity(), examineBaseBean.getMsg(), 2);

                } else {
                    //其他异常
                    Log.e("ErrorCodeInfo", "更换头像接口,code=" + examineBaseBean.getCode() + ",msg=" + examineBaseBean.getMsg());
                }
                break;
            case 7:
                // The logout reply is not inspected; any reply for request 7 goes to initLogOut.
                hideLoadingDialog();
                //登出请求成功后退出
                initLogOut(whichApi);
                break;
            case 9:
                // On code 0 the data goes to getVersionUpdateInfo, which treats null data as
                // "already up to date".
                VersionInfoBean versionInfoBean = (VersionInfoBean) result[0];
                if (versionInfoBean.getCode() == 0) {
                    //门户自有版本检查更新,0是成功，401是登录过期，-1是异常
                    getVersionUpdateInfo(versionInfoBean.getData());
                } else if (versionInfoBean.getCode() == 401) {
                    //登录过期
                    initLogOut(whichApi);
                } else if (versionInfoBean.getCode() == -1) {
                    ToastUtil.show(getActivity(), versionInfoBean.getMsg(), 2);
                } else {
                    //其他异常
                    Log.e("ErrorCodeInfo", "版本检测接口,code=" + versionInfoBean.getCode() + ",msg=" + versionInfoBean.getMsg());
                }
                break;
            case 10:
                //获取用户信息
                mSmartRefreshLayoutMyf.finishRefresh();
                MyUserInfo userInfo = (MyUserInfo) result[0];
                if (userInfo.getCode() == 0) {
                    //更新我的Tab页面UI
                    Log.e("userinfo", userInfo.getData().toString());
                    // fastjson turns the data bean into a Map. The result of the store's
                    // correctLastCompany is what updateUserInfo receives.
                    Map data = (Map) JSONObject.toJSON(userInfo.getData());
                    Map correctedUserInfo = UserDataStore.getInstance().correctLastCompany(data);
                    UserDataStore.getInstance().updateUserInfo(correctedUserInfo);
                    Intent intent = new Intent();

                    //发送广播，通知刷新用户信息
                    intent.setAction("com.galdarix.hfapp.fragment.MyFragment.refreshUserInfo");
                    // Sends a broadcast with this action string so any receiver registered for it
                    // can reload user info. refreshUI then redraws this tab from the updated
                    // store.
                    getActivity().sendBroadcast(intent);
                    refreshUI();
                } else if (userInfo.getCode() == 401) {
                    //登录过期
                    initLogOut(whichApi);
                } else if (userInfo.getCode() == -1) {
                    ToastUtil.show(getActivity(), userInfo.getMsg(), 2);
                } else {
                    //其他异常
                    Log.e("ErrorCodeInfo", "获取用户信息接口,code=" + userInfo.getCode() + ",msg=" + userInfo.getMsg());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Decodes the stored avatar path and loads it with the same default images as initView. Unlike
     * initView, only ClientException is caught here.
     */
    private void initChangeImage(String path) {
        if (StringUtils.isNotEmpty(path)) {
            try {
                //解码path
                String decodedPath = MyOSSUtils.getInstance().upDecodePath(getActivity(), path);
                RequestOptions options = new RequestOptions()
                        .placeholder(R.mipmap.head_portrait) // 占位符
                        .fallback(R.mipmap.head_portrait) // url为空的时候
                        .error(R.mipmap.head_portrait);// 图片加载失败显示的图
                Glide.with(getActivity()).load(decodedPath).apply(options).into(myHeadPortraitIv);
            } catch (ClientException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * ButterKnife sends clicks on the listed ids to this method; a view whose id is not in the
     * list never arrives here.
     */
    @OnClick({R.id.test_button, R.id.my_checknewversion_tv, R.id.my_click_login_tv, R.id.my_wipecache_ll, R.id.my_checkversion_ll, R.id.my_account_security_ll, R.id.my_about_us_ll, R.id.my_log_out_tv, R.id.my_common_problem_ll, R.id.my_head_portrait_iv, R.id.moreuserinfo_tv, R.id.my_changecompany_ly, R.id.mynamecard_bt, R.id.myrefresh_bt, R.id.my_setting_ll})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.my_setting_ll:
                // 功能设置
                startActivity(new Intent(getActivity(), HFFunctionSettingActivity.class));
                break;
            case R.id.mynamecard_bt:
                //跳转到名片主页
                if (businessCard != null) {
                    if (!TextUtils.isEmpty(businessCard.getAppId())) {
                        if (!TextUtils.isEmpty(businessCard.getAppletUrl())) {
                            Bundle businessCardStartApp = new Bundle();
                            String businessToken = UserDataStore.getInstance().getUserInfo().getToken();
                            businessCardStartApp.putString("page", businessCard.getAppletUrl());
                            businessCardStartApp.putString("query", "token=" + businessToken);
                            HFMriverAppletManager.getInstance().startApplet(businessCard.getAppId(), businessCardStartApp);
                        }
                    }
                }
                break;
            case R.id.myrefresh_bt:
                // Starts the header animation and fires onRefresh, which sends request 10.
                mSmartRefreshLayoutMyf.autoRefresh();
                break;
            case R.id.test_button:
                HFCommonDialog dialog = new HFCommonDialog(getActivity(), R.style.PermissionDialogStyle, new DialogControlCallback() {
                    @Override
                    public void sure() {

                    }

                    @Override
                    public void cancel() {

                    }
                });

                dialog.setDialogWidthAndHeight(0.8f, 0.5f);
                dialog.setDialogGravity(Gravity.BOTTOM);
                dialog.setConfigShowCancel(true);
                dialog.setDialogOutAmountValue(0.3f);
                dialog.setButtonContent("取消", "去门户等等");
                dialog.setDialogTitleAndBody("权限说明", "内容我是");
                dialog.setDialogCanceledOnTouchOutside(true);
                dialog.show();
                break;
            case R.id.moreuserinfo_tv:
                //跳转到用户资料小程序
                if (archives != null) {
                    if (!TextUtils.isEmpty(archives.getAppId())) {
                        if (!TextUtils.isEmpty(archives.getAppletUrl())) {
                            Bundle bundle = new Bundle();
                            String token = UserDataStore.getInstance().getUserInfo().getToken();
                            bundle.putString("page", archives.getAppletUrl());
                            bundle.putString("query", "token=" + token);
                            HFMriverAppletManager.getInstance().startApplet(archives.getAppId(), bundle);
                        }
                    }
                }
                break;
            case R.id.my_changecompany_ly:
                // 切换主体
                Intent intent = new Intent(getActivity(), SwitchCompanyActivity.class);
                // REORDER_TO_FRONT brings an existing instance of the activity forward instead of
                // stacking a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;
            case R.id.my_head_portrait_iv:
                //点击头像
                PermissionUtils.requestCameraAndImgPermission(getActivity(), new CallbackListener() {
                    @Override
                    public void completeCallback(boolean completeStatus, String resultString, Map resultMap) {
                        if (completeStatus) {
                            ActionSheet.showSheet(getActivity(), MyFragment.this, null);
                        }
                    }
                });

                break;
            case R.id.my_click_login_tv:
                //点击登录
                Intent loginIntent = new Intent(getActivity(), PasswordLoginActivity.class);
                // The login screen is opened with the extra "type" set to 1.
                loginIntent.putExtra("type", 1);
                startActivity(loginIntent);
                break;
            // Clears cookies, the image cache and downloaded applets through initEmptyCache, then
            // asks the applet manager to update all applets.
            case R.id.my_wipecache_ll:
                //清除图片和文件缓存
                initEmptyCache();
                //触发重置预置小程序更新预置小程序
                HFMriverAppletManager.getInstance().updateAllApplet();
                break;
            case R.id.my_account_security_ll:
                //账户与安全
                Intent accountSecurityIntent = new Intent(getActivity(), My_AccountSecurityActivity.class);
                accountSecurityIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(accountSecurityIntent);
                break;
            case R.id.my_common_problem_ll:
                //常见问题
                Intent commonIntent = new Intent(getActivity(), My_CommonProblemActivity.class);
                commonIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(commonIntent);
                break;
            case R.id.my_about_us_ll:
                //关于我们
                Intent aboutUsIntent = new Intent(getActivity(), My_AboutUsActivity.class);
                aboutUsIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(aboutUsIntent);
                break;
            // The settings row and the new-version hint both send request 9.
            case R.id.my_checkversion_ll:
            case R.id.my_checknewversion_tv:
                //检查版本
                checkAppVersion();
                break;
            case R.id.my_log_out_tv:
                //退出登录
                showLogoutDialog();
                break;
        }
    }

    /**
     * Called by the action sheet with the chosen option: 100 opens the album, 200 opens the
     * camera, and any other value is ignored.
     */
    @Override
    public void onClick(int which) {
        switch (which) {
            case 100:
                //打开相册
                initPullPhotoAlbum();
                break;
            case 200:
                //相机直接拍照
                initPullCamera();
                break;
            default:
                break;
        }
    }

    //打开相册
    private void initPullPhotoAlbum() {
        // Album options allow exactly one item, with crop and compression turned on.
        PictureSelectOptions pictureSelectOptions = new PictureSelectOptions();
        pictureSelectOptions.setCanSelectPictureType(PictureSelectConstant.ALL);
        pictureSelectOptions.setSelectionMode(1);
        pictureSelectOptions.setPreviewImage(true);
        pictureSelectOptions.setPreviewAudio(false);
        pictureSelectOptions.setPreviewAudio(false);
        pictureSelectOptions.setDisplayCamera(false);
        pictureSelectOptions.setImageFormatUseCamera("png");
        //视频最大时间
        pictureSelectOptions.setFilterVideoMaxSecond(1);
        //视频最小时间
        pictureSelectOptions.setFilterVideoMinSecond(1);
        //是否裁剪
        pictureSelectOptions.setNeedCrop(true);
        //是否压缩
        pictureSelectOptions.setNeedCompress(true);
        //视频质量
        pictureSelectOptions.setVideoQuality(1);
        //是否显示gif
        pictureSelectOptions.setShowGif(true);
        //最大可选择图片数量
        pictureSelectOptions.setMaxSelectNum(1);
        //最小选择数量
        pictureSelectOptions.setMinSelectNum(1);
        VideoAndPhotoSelectionManager.getInstance().getImgFromGallery(getActivity(), pictureSelectOptions, new GetVideoAndPhotoCallback() {
                    @Override
                    public void successGetPath(List<PictureInfoEntity> list) {
                        // Takes the first item and prefers its compressed path, falling back to
                        // the real path. If both are empty it returns before any dialog is shown
                        // or upload starts.
                        PictureInfoEntity pictureInfoEntity = list.get(0);
                        String path = pictureInfoEntity.getCompressPath();
                        if (TextUtils.isEmpty(path)) {
                            path = pictureInfoEntity.getRealPath();
                        }
                        if (TextUtils.isEmpty(path)) {
                            return;
                        }
                        img_name = "avatar/";
                        // The loading dialog shown here is hidden in imageUploadSuccess, and again
                        // when request 1 returns or fails.
                        showLoadingDialog();
                        MyOSSUtils.getInstance().upImage(getActivity(), new CallbackForOSSUpload() {
                            @Override
                            public void imageUploadSuccess(String img_url) {
                                image_path = img_url;
                                hideLoadingDialog();
                                // Only a non-empty URL is written to the store and sent with
                                // request 1. The store is updated first so that onResponse case 1
                                // reads the new avatar.
                                if (StringUtils.isNotEmpty(img_url)) {
                                    //同步更新头像地址
                                    HashMap<String, Object> dataValues = new HashMap<>();
                                    dataValues.put("avatar", img_url);
                                    UserDataStore.getInstance().updateUserInfo(dataValues);
                                    mPresenter.getData(1, img_url);
                                }
                            }
                        }, img_name, path);
                    }

                    @Override
                    public void cancel() {

                    }

                    @Override
                    public void error() {

                    }
                }

        );

    }

    //打开相机
    private void initPullCamera() {
        //点击拍摄
        SharedPrefrenceUtils.saveBoolean(getActivity(), " whetherClickPhotograph ", true);
        //默认未拍摄成功
        SharedPrefrenceUtils.saveBoolean(getActivity(), " whetherPhotograph ", false);
        // Before this, the camera flow sets the " whetherClickPhotograph " flag to true and "
        // whetherPhotograph " to false. Both keys include the surrounding spaces, so any reader
        // must use exactly the same strings.
        PictureSelectOptions pictureSelectOptions = new PictureSelectOptions();
        pictureSelectOptions.setCanSelectPictureType(PictureSelectConstant.ONLY_IMAGE);
        pictureSelectOptions.setNeedCrop(false);
        pictureSelectOptions.setNeedCompress(true);
        // Camera capture is images only, compressed and not cropped.
        VideoAndPhotoSelectionManager.getInstance().getImgOrVideoFromCamera(getActivity(), pictureSelectOptions, new GetVideoAndPhotoCallback() {
            // On a capture the " whetherPhotograph " flag becomes true. The path is then chosen
            // exactly as in the album flow.
            @Override
            public void successGetPath(List<PictureInfoEntity> list) {
                //拍摄成功
                SharedPrefrenceUtils.saveBoolean(getActivity(), " whetherPhotograph ", true);

                PictureInfoEntity pictureInfoEntity = list.get(0);
                String path = pictureInfoEntity.getCompressPath();
                if (TextUtils.isEmpty(path)) {
                    path = pictureInfoEntity.getRealPath();
                }
                if (TextUtils.isEmpty(path)) {
                    return;
                }
                img_name = "avatar/";
                showLoadingDialog();
                MyOSSUtils.getInstance().upImage(getActivity(), new CallbackForOSSUpload() {
                    @Override
                    public void imageUploadSuccess(String img_url) {
                        // In this flow the returned URL is stored and sent with request 1 without
                        // the emptiness check the album flow applies.
                        image_path = img_url;
                        hideLoadingDialog();
                        HashMap<String, Object> dataValues = new HashMap<>();
                        dataValues.put("avatar", img_url);
                        //同步更新头像地址
                        UserDataStore.getInstance().updateUserInfo(dataValues);
                        mPresenter.getData(1, img_url);
                    }
                }, img_name, path);
            }

            @Override
            public void cancel() {

            }

            @Override
            public void error() {

            }
        });
    }

    /**
     * 显示退出登录 Dialog
     */
    private void showLogoutDialog() {
        // Outside taps do not close the dialog, and the key listener consumes Back. Only the two
        // buttons dismiss it.
        new TDialog.Builder(getFragmentManager())
                .setLayoutRes(R.layout.popup_logout)  //自定义弹窗layout
                .setGravity(Gravity.CENTER)
                .setCancelableOutside(false)
                .setScreenWidthAspect(getActivity(), 1.0F)//宽度，参1：上下文
                .setScreenHeightAspect(getActivity(), 0.5F)//高度，参数同上
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Returning true for BACK consumes both the press and the release, so Back
                        // never reaches the dialog's default handling.
                        return event.getKeyCode() == KeyEvent.KEYCODE_BACK;
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                })
                .addOnClickListener(R.id.cancel_tv, R.id.sure_tv)
                .setOnViewClickListener(new OnViewClickListener() {
                    @Override
                    public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                        switch (view.getId()) {
                            case R.id.sure_tv:
                                tDialog.dismiss();
                                showLoadingDialog();
                                // Request 7's reply, in onResponse case 7, leads to initLogOut.
                                mPresenter.getData(7);
                                break;
                            case R.id.cancel_tv:
                                tDialog.dismiss();
                                break;
                            default:
                                break;
                        }
                    }
                })
                .create().show();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha 0.0~1.0
     */
    private void bgAlpha(float bgAlpha) {
        // For example, 0.5f sets the window alpha to 0.5 and adds FLAG_DIM_BEHIND, while exactly 1
        // clears that flag. The changed attributes take effect only through setAttributes.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha;
        if (bgAlpha == 1) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        getActivity().getWindow().setAttributes(lp);
    }


    //清除图片和文件缓存
    private void initEmptyCache() {
        //清除WebView Cookie
        SettingUrlUtil.removeAllCookie();
        //清除图片缓存
        GlideCacheUtil.getInstance().clearImageAllCache(getActivity());
        // The label is reset without measuring the cache again.
        myEmptyCacheTv.setText("0.0MB");
        //Mpass清除已下载的小程序及H5
        List<String> myDatum = SharedPrefrenceUtils.getStringList(Application10.getAppContext(), "myDatum");
        // The applet ids are read from preferences, not from the field. If none were ever saved,
        // the method returns here and skips the directory deletion and the toast.
        if (myDatum == null) {
            return;
        }
        for (int i = 0; i < myDatum.size(); i++) {
            // Deletes the stored app info for each saved applet id.
            MPNebula.deleteAppInfo(myDatum.get(i));
        }
        try {
            // The two directory paths are resolved against the app context, and an empty path
            // skips that deletion. Any exception is swallowed, which also skips the completion
            // toast.
            String nebulaDownload = DeleteFileUtil.getFilePath(Application10.getAppContext(), "nebulaDownload/downloads");
            String nebulaH5App = DeleteFileUtil.getFilePath(Application10.getAppContext(), "nebulaH5App");
            if (StringUtils.isNotEmpty(nebulaDownload)) {
                DeleteFileUtil.deleteDirectory(nebulaDownload);
            }
            if (StringUtils.isNotEmpty(nebulaH5App)) {
                DeleteFileUtil.deleteDirectory(nebulaH5App);
            }
            ToastUtil.show(Application10.getAppContext(), "清理完成", 0);
        } catch (Exception e) {
        }
    }


    /**
     * 处理版本更新
     */

    private void getVersionUpdateInfo(VersionInfoBean.DataBean versionInfoBeanData) {

        // Non-null data means a newer version exists: the dialog is offered and the hint is shown.
        // Null data hides the hint and reports that the app is up to date.
        if (versionInfoBeanData != null) {
            showAppUpdatePopDialog(versionInfoBeanData);
            checkNewVersionTv.setVisibility(View.VISIBLE);
        } else {
            checkNewVersionTv.setVisibility(View.GONE);
            ToastUtil.show(getActivity(), "当前已是最新版本", 0);
        }
    }

    private void showAppUpdatePopDialog(VersionInfoBean.DataBean versionInfoBeanData) {
        //Choice为1时强制更新, VersionNumber"版本号",VersionUrl"更新地址", "VersionMsg":“更新内容”
        Integer choice = versionInfoBeanData.getChoice();
        String versionNumber = versionInfoBeanData.getVersionNumber();
        String versionUrl = versionInfoBeanData.getVersionUrl();
        String versionMsg = versionInfoBeanData.getVersionMsg();
        // The dialog is built only when choice, version number, URL and message are all present.
        // Otherwise nothing is shown, although the caller still makes the hint visible.
        if (choice != null && StringUtils.isNotEmpty(versionNumber) && StringUtils.isNotEmpty(versionUrl) && StringUtils.isNotEmpty(versionMsg)) {
            new TDialog.Builder(getFragmentManager())
                    .setLayoutRes(R.layout.popup_appversionupdate)  //自定义弹窗layout
                    .setGravity(Gravity.CENTER)
                    .setCancelableOutside(false)
                    .setScreenWidthAspect(getActivity(), 1.0F)//宽度，参1：上下文
                    .setScreenHeightAspect(getActivity(), 0.5F)//高度，参数同上
                    .setOnBindViewListener(new OnBindViewListener() {
                        @Override
                        public void bindView(BindViewHolder viewHolder) {
                            //传data前面会加v
                            viewHolder.setText(R.id.popup_apptitle, "版本更新");
                            viewHolder.setText(R.id.popup_versionname, "v" + versionNumber);
                            viewHolder.setText(R.id.popup_appupdate_content, versionMsg);
                            // When choice is 1, the cancel button and its divider are hidden. With
                            // Back consumed and outside taps off, update now is then the only
                            // button left.
                            viewHolder.setVisibility(R.id.view_verline, choice == 1 ? View.GONE : View.VISIBLE);
                            viewHolder.setVisibility(R.id.popup_updatecancel, choice == 1 ? View.GONE : View.VISIBLE);

                        }
                    })
                    .setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            return event.getKeyCode() == KeyEvent.KEYCODE_BACK;
                        }
                    })
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                        }
                    })
                    .addOnClickListener(R.id.popup_updatecancel, R.id.popup_updatenow)
                    .setOnViewClickListener(new OnViewClickListener() {
                        @Override
                        public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                            switch (view.getId()) {
                                case R.id.popup_updatecancel:
                                    // Putting the update off sets the show-update flag, so
                                    // initData shows the hint again next time.
                                    ApplicationOperationData.getInstance().setShowVersionUpdate(true);
                                    //关闭弹窗
                                    tDialog.dismiss();
                                    break;
                                case R.id.popup_updatenow:
                                    //立即更新
                                    ApplicationOperationData.getInstance().setShowVersionUpdate(false);
                                    checkNewVersionTv.setVisibility(View.GONE);
                                    appVersionUpdate(versionUrl);
                                    break;
                                default:
                                    break;
                            }

                        }
                    })
                    .create().show();
        }

    }

    //华为上架适配市场
    private void appVersionUpdate(String localUrl) {
        // When the manufacturer string exactly matches one of the two names checked (a
        // case-sensitive equals), it opens the market details page for this package in a new task.
        // Every other device opens the given update URL with a plain VIEW intent.
        Intent localIntent;
        String manufacturer = DeviceUtils.getManufacturer();
        if (manufacturer.equals("HUAWEI") || manufacturer.equals("Xiaomi")) {
            Uri uri = Uri.parse("market://details?id=" + Application10.sApplication.getPackageName());
            localIntent = new Intent(Intent.ACTION_VIEW, uri);
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(localIntent);
        } else {
            localIntent = new Intent();
            localIntent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(localUrl);
            localIntent.setData(content_url);
            startActivity(localIntent);
        }
    }

    private void getUserInfo() {
        // Request 10, sent by pull-to-refresh and by autoRefresh.
        mPresenter.getData(10);
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the view is torn down, which balances the registration in initData.
        UserDataStore.getInstance().unregisterObserver(this);
        super.onDestroyView();
    }

    /**
     * The store calls this with the new user info. The work is posted to the UI thread before the
     * label is touched, and only the company name is updated.
     */
    @Override
    public void monitor(UserInfo userInfo) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showLastCompany(userInfo.getLastLoginCompanyName());
            }
        });
    }

}
