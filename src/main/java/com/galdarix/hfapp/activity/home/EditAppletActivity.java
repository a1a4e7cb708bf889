/*
 * Lets the user edit the list of often-used applets: a four-column grid shows the chosen applets
 * and a vertical list shows every applet group, both filled from HFAppletDataManager when the
 * screen opens and on pull-to-refresh. Tapping an applet in the group list appends it to the grid
 * unless its id is already there, and tapping a grid item removes it. Every edit sets the shared
 * preference flag tag_motify_procelist, which initData clears and which decides whether leaving
 * the screen asks to save. Saving pushes the list to the data manager, uploads the ids in grid
 * order as api 21, and returns the list to the caller with RESULT_OK. Two counters of outstanding
 * callbacks decide when the loading dialog and the refresh header are closed.
 */
package com.galdarix.hfapp.activity.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.OnClick;

import com.galdarix.hfapp.Frame.BaseMvpActivity;
import com.galdarix.hfapp.R;
import com.galdarix.hfapp.adapter.editapplet.EditAppletPageAllAppletGroupListAdapter;
import com.galdarix.hfapp.adapter.editapplet.EditAppletPageCommonAppletAdapter;
import com.galdarix.hfapp.bean.applet.AppletGroupDataBean;
import com.galdarix.hfapp.bean.home.HFAppletBean;
import com.galdarix.hfapp.bean.login.ExamineBaseBean;
import com.galdarix.hfapp.local_utils.SharedPrefrenceUtils;
import com.galdarix.hfapp.manager.userdatamanager.UserDataStore;
import com.galdarix.hfapp.manager.userdatamanager.UserInfo;
import com.galdarix.hfapp.model.HomeModel;
import com.galdarix.hfapp.model.appletdata.DataBackListener;
import com.galdarix.hfapp.model.appletdata.HFAppletDataManager;
import com.galdarix.hfapp.utils.MyItemTouchHelper;
import com.galdarix.hfapp.utils.ToastUtil;
import com.galdarix.hfapp.utils.WaterMarkUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.timmy.tdialog.TDialog;
import com.timmy.tdialog.base.BindViewHolder;
import com.timmy.tdialog.listener.OnBindViewListener;
import com.timmy.tdialog.listener.OnViewClickListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Describe 添加为常用
 */

public class EditAppletActivity extends BaseMvpActivity<HomeModel> implements EditAppletPageCommonAppletAdapter.HomeCompileProcedureCommonClickListener
        , EditAppletPageAllAppletGroupListAdapter.HomeMoreProcedureAllClickListener {
    /**
     * These view fields are assigned by EditAppletActivity_ViewBinding and set back to null by its
     * unbind.
     */
    @BindView(R.id.commonality_title_back_ll)
    LinearLayout commonalityTitleBackLl;
    @BindView(R.id.commonality_title_title_tv)
    TextView commonalityTitleTitleTv;
    @BindView(R.id.home_compile_procedure_common_rv)
    RecyclerView homeCompileProcedureCommonRv;
    @BindView(R.id.home_compile_procedure_all_rv)
    RecyclerView homeCompileProcedureAllRv;
    @BindView(R.id.commonality_title_right_ll)
    LinearLayout commonalityTitleRightLl;
    @BindView(R.id.commonality_right_tv)
    TextView commonalityRightTv;
    @BindView(R.id.home_compile_smart)
    SmartRefreshLayout homeCompileSmart;

    //常用应用
    private List<HFAppletBean> oftenUsedAppletList = new ArrayList<>();
    /**
     * Built over the oftenUsedAppletList instance itself, which is only cleared and refilled and
     * never reassigned, so an in-place change followed by a notify call updates the grid.
     */
    private EditAppletPageCommonAppletAdapter editAppletPageCommonAppletAdapter;
    //全部小程序
    private List<AppletGroupDataBean.HFAppletGroupBean> appletGroupList = new ArrayList<>();
    /**
     * Built over the appletGroupList instance, which allAppletData refills in place.
     */
    private EditAppletPageAllAppletGroupListAdapter appletGroupRlvAdapter;

    private int commonPosition;
    /**
     * Rebuilt on each upload as the ids joined with a trailing comma.
     */
    private String orderAppletId = "";
    /**
     * Number of data-manager callbacks still to arrive; editPageAppletData adds two per call and
     * controlRefreshAndLoadingIsShow takes one away per callback.
     */
    private int requestAppletDataCount = 0;
    /**
     * Records that some outstanding batch was a forced refresh, so the header is still finished
     * when the last callback to arrive belongs to a non-forced batch.
     */
    private boolean isForceRefreshPending = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_home_compile_procedure;
    }

    @Override
    public void initView() {
        // initRecycler has to run before the first load, because it installs the refresh listener
        // that later forced loads go through.
        commonalityTitleTitleTv.setText("编辑常用应用");
        initRecycler();
        //添加的应用
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        homeCompileProcedureCommonRv.setLayoutManager(gridLayoutManager);
        editAppletPageCommonAppletAdapter = new EditAppletPageCommonAppletAdapter(this, oftenUsedAppletList);
        homeCompileProcedureCommonRv.setAdapter(editAppletPageCommonAppletAdapter);
        editAppletPageCommonAppletAdapter.setHomeCompileProcedureCommonClickListener(this);

        // With no change duration and no change animations, the notifyItemRangeChanged sent after
        // each removal rebinds items without a cross-fade.
        homeCompileProcedureCommonRv.getItemAnimator().setChangeDuration(0);
        ((SimpleItemAnimator) homeCompileProcedureCommonRv.getItemAnimator()).setSupportsChangeAnimations(false);

        // The helper gets the same list instance that the adapter and the save path use, so any
        // change it makes to that list is what backSavedEditResultList stores and uploads.
        MyItemTouchHelper.initItemTouchHelper(this, homeCompileProcedureCommonRv
                , editAppletPageCommonAppletAdapter, oftenUsedAppletList, commonalityRightTv, 1);

        // Tag 2 shows the finish button; onViewClicked acts on that button only while the tag is
        // 2.
        setTitleValue(2);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        homeCompileProcedureAllRv.setLayoutManager(layoutManager);
        //所有应用列表
        appletGroupRlvAdapter = new EditAppletPageAllAppletGroupListAdapter(this, appletGroupList);
        homeCompileProcedureAllRv.setAdapter(appletGroupRlvAdapter);
        appletGroupRlvAdapter.setHomeMoreProcedureAllClickListener(this);

        // First load, not forced. If initData later finds the group list still empty, its
        // autoRefresh starts a forced load on top of this one, and requestAppletDataCount then
        // counts four callbacks.
        editPageAppletData(false, "");
    }

    /**
     * Describe 设置常用应用界面标题
     */
    private void setTitleValue(int quantity) {
        if (quantity == 2) {
            commonalityRightTv.setTextColor(getResources().getColor(R.color.toast_black));
            commonalityRightTv.setText("完成");
            commonalityRightTv.setVisibility(View.VISIBLE);
        } else {
            commonalityRightTv.setVisibility(View.GONE);
        }
        commonalityRightTv.setTag(quantity);
    }

    @Override
    public void initData() {
        setWatermark();
        // Clears the modified flag, so edits left from an earlier visit do not trigger the save
        // prompt.
        SharedPrefrenceUtils.saveBoolean(EditAppletActivity.this, "tag_motify_procelist", false);
        // A refresh starts only when the group list is still empty. If the data manager has
        // already filled it, no second request is made.
        if (appletGroupList.size() == 0) {
            homeCompileSmart.autoRefresh();
        }
    }

    /**
     * 初始化
     */
    private void initRecycler() {
        if (null != homeCompileSmart) {
            // Content is blocked during refresh and load-more is off; only pull-to-refresh is
            // used.
            homeCompileSmart.setDisableContentWhenRefresh(true);
            homeCompileSmart.setEnableLoadMore(false);
            homeCompileSmart.setEnableRefresh(true);
            homeCompileSmart.setDisableContentWhenLoading(true);
            // The px2dp result is passed as the header and footer height, converting 120 and 100
            // pixels.
            homeCompileSmart.setHeaderHeight(DensityUtil.px2dp(120));
            homeCompileSmart.setFooterHeight(DensityUtil.px2dp(100));
            homeCompileSmart.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshLayout) {
                    // A pull always forces a reload of both lists with an empty order string.
                    editPageAppletData(true, "");
                }
            });
        }
    }

    private void setWatermark() {
        UserInfo user = UserDataStore.getInstance().getUserInfo();
        // Watermark text is the employee name followed by the group employee number.
        WaterMarkUtil.showWatermarkView(this, user.getEmployeeName() + "  工号" + user.getGroupEmployeeNo(), false);
    }

    @Override
    public HomeModel getModel() {
        return new HomeModel();
    }

    @Override
    public void onError(int whichApi, Throwable e) {
        // Every api error only hides the loading dialog; there is no retry and no message.
        hideLoadingDialog();
    }

    @Override
    public void onResponse(int whichApi, Object[] responses) {
        if (whichApi == 21) {
            // Api 21 is the reply to the sort upload sent by uploadOftenUsedAppletList. A 401
            // logs out, -1 shows the message, and any other code is only logged.
            ExamineBaseBean baseBean = (ExamineBaseBean) responses[0];
            int code = baseBean.getCode();
            if (code == 401) {
                initLogOut(whichApi);
            } else if (code == -1) {
                ToastUtil.show(this, baseBean.getMsg(), 2);
            } else {
                Log.e("ErrorCodeInfo", "公告列表排序上传接口,code=" + baseBean.getCode() + ",msg=" + baseBean.getMsg());
            }
        }
    }

    @OnClick({R.id.commonality_title_back_ll, R.id.commonality_title_right_ll})
    public void onViewClicked(View view) {
        // The flag is read fresh from preferences on each click, because the add, remove and touch
        // paths write it there and not to a field.
        boolean isMotifyOfenreadProcedureList = SharedPrefrenceUtils.getBoolean(this, "tag_motify_procelist", false);
        switch (view.getId()) {
            case R.id.commonality_title_back_ll:
                if (isMotifyOfenreadProcedureList) {
                    backSaveEditCommonAppletDialog();
                } else {
                    finish();
                }
                break;
            case R.id.commonality_title_right_ll:
                // Setting the tag to 1 hides the button before leaving, so a second tap during
                // finish does nothing.
                if ((int) commonalityRightTv.getTag() == 2) {
                    setTitleValue(1);
                    if (isMotifyOfenreadProcedureList) {
                        // Without edits the screen closes with no result set, and nothing is
                        // uploaded.
                        backSavedEditResultList();
                    } else {
                        finish();
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key follows the same rule as the title back button.
        boolean isMotifyOfenreadProcedureList = SharedPrefrenceUtils.getBoolean(this, "tag_motify_procelist", false);
        if (isMotifyOfenreadProcedureList) {
            backSaveEditCommonAppletDialog();
        } else {
            super.onBackPressed();
        }
    }

    private void backSaveEditCommonAppletDialog() {
        // A modal centered dialog, full screen width and half its height, that a tap outside
        // cannot dismiss; only its two buttons close it.
        new TDialog.Builder(getSupportFragmentManager())
                .setLayoutRes(R.layout.popup_exitcommonapplet)
                .setGravity(Gravity.CENTER)
                .setCancelableOutside(false)
                .setScreenWidthAspect(this, 1.0f)
                .setScreenHeightAspect(this, 0.5f)
                .setOnBindViewListener(new OnBindViewListener() {
                    @Override
                    public void bindView(BindViewHolder viewHolder) {//绑定view

                    }
                }).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        }).addOnClickListener(R.id.popup_exitcommonapplet_false, R.id.popup_exitcommonapplet_true)
                .setOnViewClickListener(new OnViewClickListener() {
                    @Override
                    public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                        // Dismiss first. Both choices finish. Only "true" sets RESULT_OK with the
                        // current list, updates the data manager and uploads the order.
                        tDialog.dismiss();
                        switch (view.getId()) {
                            case R.id.popup_exitcommonapplet_false:
                                backNotSavedEditResultList();
                                break;
                            case R.id.popup_exitcommonapplet_true:
                                backSavedEditResultList();
                                break;
                            default:
                                break;
                        }
                    }
                })
                .create()
                .show();
    }

    /**
     * Describe 保存更改后的数据返回首页
     */
    private void backSavedEditResultList() {
        // The field is never reassigned after its ArrayList initializer, so this check always
        // passes. The order is manager update, upload, result, then finish.
        if (null != oftenUsedAppletList) {
            HFAppletDataManager.getInstance().updateOftenAppletData(oftenUsedAppletList);
            uploadOftenUsedAppletList();
            Intent intent = getIntent();
            // The cast holds because the field is always an ArrayList; the extra is added to this
            // activity's own launch intent.
            intent.putExtra("motifyoftenUsedAppletList", (Serializable) oftenUsedAppletList);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Describe 不保存更改后的数据返回首页
     */
    private void backNotSavedEditResultList() {
        // Returns RESULT_CANCELED but still attaches the edited list; the data manager is not
        // updated and nothing is uploaded.
        if (null != oftenUsedAppletList) {
            Intent intent = getIntent();
            intent.putExtra("motifyoftenUsedAppletList", (Serializable) oftenUsedAppletList);
            setResult(RESULT_CANCELED, intent);
            finish();
        }
    }

    /**
     * Describe 删除常用应用
     */
    @Override
    public void HomeCompileProcedureCommonClick(int position) {
        removeCollectRefershCommonAppletList(position);
    }

    /**
     * Removes the item at the tapped position, then rebinds every remaining item so each row's
     * bound position is current again; for example, removing index 1 of 4 leaves 3 items and
     * rebinds 0 to 2. A position out of range throws inside the try, and then both the list and
     * the flag stay unchanged.
     */
    private void removeCollectRefershCommonAppletList(int position) {
        try {
            if (null != editAppletPageCommonAppletAdapter
                    && null != oftenUsedAppletList
                    && oftenUsedAppletList.size() > 0) {
                oftenUsedAppletList.remove(position);
                editAppletPageCommonAppletAdapter.notifyItemRemoved(position);
                editAppletPageCommonAppletAdapter.notifyItemRangeChanged(0, oftenUsedAppletList.size());
                SharedPrefrenceUtils.saveBoolean(this, "tag_motify_procelist", true);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Describe 添加常用应用
     */
    @Override
    public void HomeCompileProcedureAllClick(HFAppletBean hfAppletBean) {
        addCollectRefershCommonAppletList(hfAppletBean);
    }

    /**
     * Duplicates are detected by applet id, not by object identity. There is no limit on the count
     * here; a new applet goes at the end of the grid and the whole grid is rebound.
     */
    private void addCollectRefershCommonAppletList(HFAppletBean hfAppletBean) {
        if (null != editAppletPageCommonAppletAdapter) {
            int hfAppletId = hfAppletBean.getAppletId();
            boolean isInclude = isIncludeApplet(oftenUsedAppletList, hfAppletId);
            if (isInclude) {
                ToastUtil.show(this, "常用小程序已经包含该小程序了", 1);
            } else {
                oftenUsedAppletList.add(hfAppletBean);
                editAppletPageCommonAppletAdapter.notifyDataSetChanged();
                SharedPrefrenceUtils.saveBoolean(this, "tag_motify_procelist", true);
            }
        }
    }


    /**
     * Describe 判断常用应用是否包含改小程序
     */
    private boolean isIncludeApplet(List<HFAppletBean> oftenUsedAppletList, int hfAppletId) {
        // Linear scan that stops at the first id match; an empty list returns false.
        boolean included = false;
        for (HFAppletBean bean : oftenUsedAppletList) {
            if (bean.getAppletId() == hfAppletId) {
                included = true;
                break;
            }
        }
        return included;
    }

    private void initPopupWindow() {
        bgAlpha(0.5f);
        PopupWindow popupWindow = new PopupWindow(this);
        View contentView = View.inflate(this, R.layout.popup_home_setmore, null);
        TextView addCommonAppletTv = contentView.findViewById(R.id.popup_home_setmore_tv2);
        RelativeLayout addCommonAppletRl = contentView.findViewById(R.id.popup_home_setmore_rl);
        String addCommonAppletStr = "您只可以在常用应用中添加最多7个应用";
        SpannableStringBuilder spannable = new SpannableStringBuilder(addCommonAppletStr);
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)), 5, 7, spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)), 12, 18, spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        addCommonAppletTv.setText(spannable);

        addCommonAppletRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bgAlpha(1f);
                popupWindow.dismiss();
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                bgAlpha(1f);
            }
        });
        popupWindow.setContentView(contentView);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(null);

        popupWindow.showAsDropDown(commonalityTitleTitleTv, 0, 0);
    }

    private void bgAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        if (bgAlpha == 1) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        getWindow().setAttributes(lp);
    }

    /**
     * 常用应用的，提交排序网络请求
     */
    public void uploadOftenUsedAppletList() {
        // For ids 3, 8 and 5 in grid order the string is "3,8,5,". An empty list sends an empty
        // string. The reply arrives in onResponse under api 21.
        orderAppletId = "";
        if (oftenUsedAppletList.size() > 0) {
            for (int i = 0; i < oftenUsedAppletList.size(); i++) {
                orderAppletId = orderAppletId + oftenUsedAppletList.get(i).getAppletId() + ",";
            }
        } else {
            orderAppletId = "";
        }
        mPresenter.getData(21, orderAppletId);
    }

    /**
     * 编辑所有小程序展示
     */
    private void allAppletData(boolean isForceRefresh, String appletOrderSaveBack) {
        // Each callback, success or failure, first counts itself down through
        // controlRefreshAndLoadingIsShow, so the loading dialog and header close even on failure.
        HFAppletDataManager.getInstance().getAllAppletData(isForceRefresh, appletOrderSaveBack, new DataBackListener() {
            @Override
            public void success(Object result) {
                controlRefreshAndLoadingIsShow(isForceRefresh);
                List<AppletGroupDataBean.HFAppletGroupBean> appletGroups = (List<AppletGroupDataBean.HFAppletGroupBean>) result;
                // A null result keeps the old groups and shows a toast; an empty result clears the
                // list.
                if (null != appletGroups) {
                    appletGroupList.clear();
                    if (appletGroups.size() > 0) {
                        appletGroupList.addAll(appletGroups);
                    }
                    appletGroupRlvAdapter.notifyDataSetChanged();
                } else {
                    ToastUtil.show(EditAppletActivity.this, "全部小程序数据异常", 2);
                }
            }

            @Override
            public void failure(int responseCode, String responseMessage) {
                controlRefreshAndLoadingIsShow(isForceRefresh);
                // 401 logs out with id 20. Any code other than 401 or -1 is ignored without a
                // message.
                if (responseCode == 401) {
                    initLogOut(20);
                } else if (responseCode == -1) {
                    ToastUtil.show(EditAppletActivity.this, responseMessage, 2);
                }
            }
        });
    }

    /**
     * 常用小程序展示
     */
    private void oftenAppletData(boolean isForceRefresh, String appletOrderSaveBack) {
        // Same structure as allAppletData, but for the grid; a 401 here logs out with id 2.
        HFAppletDataManager.getInstance().getOftenAppletData(isForceRefresh, appletOrderSaveBack, new DataBackListener() {
            @Override
            public void success(Object result) {
                controlRefreshAndLoadingIsShow(isForceRefresh);
                List<HFAppletBean> hfAppletBeansList = (List<HFAppletBean>) result;
                // A server refresh replaces any unsaved local edits to the grid, but it does not
                // reset the modified flag.
                if (null != hfAppletBeansList) {
                    oftenUsedAppletList.clear();
                    if (hfAppletBeansList.size() > 0) {
                        oftenUsedAppletList.addAll(hfAppletBeansList);
                    }
                    editAppletPageCommonAppletAdapter.notifyDataSetChanged();
                } else {
                    ToastUtil.show(EditAppletActivity.this, "常用应用数据异常", 2);
                }
            }

            @Override
            public void failure(int responseCode, String responseMessage) {
                controlRefreshAndLoadingIsShow(isForceRefresh);
                if (responseCode == 401) {
                    initLogOut(2);
                } else if (responseCode == -1) {
                    ToastUtil.show(EditAppletActivity.this, responseMessage, 2);
                }
            }
        });
    }

    /**
     * Describe 刷新编辑小程序界面数据
     */
    private void editPageAppletData(boolean isForceRefresh, String appletOrderSaveBack) {
        // Add both loads to any still pending, so the count reaches zero only after every
        // callback. If another load is added here, raise this number to match.
        requestAppletDataCount += 2;
        if (isForceRefresh) {
            isForceRefreshPending = true;
        }
        allAppletData(isForceRefresh, appletOrderSaveBack);
        oftenAppletData(isForceRefresh, appletOrderSaveBack);
    }

    /**
     * Describe 控制刷新结束状态，和网络加载框消失
     */
    private synchronized void controlRefreshAndLoadingIsShow(boolean isForceRefresh) {
        // synchronized guards the shared counter. Example: the first load makes the count 2, a
        // pull before either reply adds 2 and sets the pending flag (count 4), and the fourth
        // callback reaches 0 and finishes the header even if it came from the non-forced load.
        requestAppletDataCount--;
        if (requestAppletDataCount == 0) {
            hideLoadingDialog();
            // Only a pull-to-refresh passes true. The first load in initView passes false and has
            // no refresh header to finish, unless a forced load was pending alongside it.
            if (isForceRefresh || isForceRefreshPending) {
                homeCompileSmart.finishRefresh();
            }
            isForceRefreshPending = false;
        }
    }
}
