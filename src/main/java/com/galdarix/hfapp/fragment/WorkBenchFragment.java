/*
 * Runs the workbench screen: a four-column grid of common applets and a grouped list of all
 * applets, both filtered by the search box. Every load goes through workBenchAppletData, which
 * sets a two-request counter and starts the all and common fetches; each callback decrements the
 * counter in controlRefreshAndLoadingIsShow. Non-forced results are drawn through
 * updateAllAppletUi and updateCommonAppletUi, which the observers registered in initData and
 * removed in onDestroy also call. Pull-to-refresh raises isRefresh, clears and locks the search
 * box, and forces a reload. Item clicks launch the applet as an mPaaS or H5 applet.
 */
package com.galdarix.hfapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galdarix.hfapp.Frame.BaseMvpFragment;
import com.galdarix.hfapp.R;
import com.galdarix.hfapp.activity.home.EditAppletActivity;
import com.galdarix.hfapp.activity.my.MyReportActivity;
import com.galdarix.hfapp.adapter.workbench.WorkBenchAllAppletGroupListAdapter;
import com.galdarix.hfapp.adapter.workbench.WorkBenchCommonAppletListAdapter;
import com.galdarix.hfapp.bean.AppletSourceType;
import com.galdarix.hfapp.bean.applet.AppletGroupDataBean;
import com.galdarix.hfapp.bean.applet.AppletStarterParamBean;
import com.galdarix.hfapp.bean.home.HFAppletBean;
import com.galdarix.hfapp.bean.home.HomeProcedureBean;
import com.galdarix.hfapp.hfobserver.BaseObserver;
import com.galdarix.hfapp.local_utils.SharedPrefrenceUtils;
import com.galdarix.hfapp.local_utils.StringUtils;
import com.galdarix.hfapp.manager.userdatamanager.UserDataStore;
import com.galdarix.hfapp.manager.userdatamanager.UserInfo;
import com.galdarix.hfapp.model.HomeModel;
import com.galdarix.hfapp.model.appletdata.DataBackListener;
import com.galdarix.hfapp.model.appletdata.HFAppletDataManager;
import com.galdarix.hfapp.mpaasmriver.HFMriverAppletManager;
import com.galdarix.hfapp.utils.EventBusManager;
import com.galdarix.hfapp.utils.ToastUtil;
import com.galdarix.hfapp.utils.Util;
import com.galdarix.hfapp.utils.WaterMarkUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click and size listener for both applet adapters; the view fields below are bound by
 * ButterKnife from the layout named in getLayoutId.
 */
public class WorkBenchFragment extends BaseMvpFragment<HomeModel> implements WorkBenchCommonAppletListAdapter.HomeMoreProcedureCommonClickListener, WorkBenchAllAppletGroupListAdapter.HomeMoreProcedureAllClickListener, WorkBenchAllAppletGroupListAdapter.CheckAppletGroupItemListListener {
    @BindView(R.id.nestedScrollView)
    NestedScrollView nestedScrollView;
    @BindView(R.id.commonality_title_back_ll)
    LinearLayout commonalityTitleBackLl;
    @BindView(R.id.commonality_title_title_tv)
    TextView commonalityTitleTitleTv;
    @BindView(R.id.home_more_procedure_iv)
    ImageView homeMoreProcedureIv;
    @BindView(R.id.home_more_procedure_et)
    EditText homeMoreProcedureEt;
    @BindView(R.id.home_more_procedure_compile_tv)
    TextView homeSetMoreCompileTv;
    @BindView(R.id.home_more_procedure_common_rv)
    RecyclerView homeMoreProcedureCommonRv;
    @BindView(R.id.home_more_procedure_all_rv)
    RecyclerView homeMoreProcedureAllRv;
    @BindView(R.id.nodata_tv)
    TextView noDataTv;
    @BindView(R.id.ll_no_applet)
    LinearLayout llNoDataApplet;
    @BindView(R.id.tv_search_no_data_tips)
    TextView tvSearchNoDataTips;
    @BindView(R.id.ll_work_bench_data)
    LinearLayout llWorkBenchHaveData;
    @BindView(R.id.commonapplet_ly)
    LinearLayout commonAppletLy;
    @BindView(R.id.work_bench_smart)
    SmartRefreshLayout workBenchSmart;

    /**
     * The common adapter is built on this list. Later fills use clear and addAll on this same
     * list, then notify the adapter.
     */
    private List<HFAppletBean> commonSetMoreList = new ArrayList<>();
    /**
     * The group adapter is built on this list, and it is refilled in place the same way before
     * notifyDataSetChanged.
     */
    private List<AppletGroupDataBean.HFAppletGroupBean> allSetMoreList = new ArrayList<>();
    private List<HFAppletBean> appletEntitiesBeanList = new ArrayList<>();
    private HomeProcedureBean homeProcedureBean;
    private WorkBenchAllAppletGroupListAdapter groupRlvAdapter;
    private WorkBenchCommonAppletListAdapter workBenchCommonAppletListAdapter;
    private BaseObserver<List<HFAppletBean>> commonAppletObserver;
    private BaseObserver<List<AppletGroupDataBean.HFAppletGroupBean>> allAppletObserver;
    /**
     * Counts outstanding fetches of the current load. It is reset to 2 per load and each callback
     * decrements it, success or failure, so two replies bring it to 0.
     */
    private int requestAppletDataCount = 2;
    /**
     * True from the start of a pull-to-refresh until both forced callbacks have arrived. While it
     * is set, non-forced loads and the text watcher do nothing.
     */
    private boolean isRefresh = false;

    @Override
    public void initView(View inflate) {
        commonalityTitleTitleTv.setText("工作台");
        // INVISIBLE rather than GONE, so the back area keeps its space in the title bar.
        commonalityTitleBackLl.setVisibility(View.INVISIBLE);
        // Common applets are laid out four per row.
        GridLayoutManager commonManager = new GridLayoutManager(getActivity(), 4);
        homeMoreProcedureCommonRv.setLayoutManager(commonManager);
        workBenchCommonAppletListAdapter = new WorkBenchCommonAppletListAdapter(getActivity(), commonSetMoreList);
        homeMoreProcedureCommonRv.setAdapter(workBenchCommonAppletListAdapter);
        workBenchCommonAppletListAdapter.setHomeMoreProcedureCommonClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        homeMoreProcedureAllRv.setLayoutManager(layoutManager);
        groupRlvAdapter = new WorkBenchAllAppletGroupListAdapter(getActivity(), allSetMoreList);
        homeMoreProcedureAllRv.setAdapter(groupRlvAdapter);
        groupRlvAdapter.setHomeMoreProcedureAllClickListener(this);
        groupRlvAdapter.setGroupItemListListener(this);

        // Every edit of the search text starts a new load through SearchTextWatcher.
        homeMoreProcedureEt.addTextChangedListener(new WorkBenchFragment.SearchTextWatcher());
        homeMoreProcedureEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // The keyboard's search action reloads with the current text, and returning true
                // consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    workBenchAppletData(false, getSearchParam());
                    return true;
                }
                return false;
            }
        });
        initRecycler();
    }

    /**
     * Reads the box afresh on each call, so callers see the text as it is when they run, not the
     * text their load started with.
     */
    private String getSearchParam() {
        return homeMoreProcedureEt.getText().toString();
    }

    @Override
    public void initData() {
        // The observer pushes group lists into the same drawing path used by non-forced fetch
        // results.
        allAppletObserver = new BaseObserver<List<AppletGroupDataBean.HFAppletGroupBean>>() {
            @Override
            public void monitor(List<AppletGroupDataBean.HFAppletGroupBean> hfAppletGroupBeans) {
                    updateAllAppletUi(hfAppletGroupBeans);
            }
        };
        HFAppletDataManager.getInstance().addAllAppletObserver(allAppletObserver);
        // The same observer path is used for the common list.
        commonAppletObserver = new BaseObserver<List<HFAppletBean>>() {
            @Override
            public void monitor(List<HFAppletBean> hfAppletBeans) {
                updateCommonAppletUi(hfAppletBeans);
            }
        };
        HFAppletDataManager.getInstance().addCommAppletObserver(commonAppletObserver);
        SharedPrefrenceUtils.saveBoolean(getActivity(), "tag_motify_procelist", false);
        setWatermark();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only when visible; a fragment shown later reloads through onHiddenChanged instead.
        if (!isHidden()) {
            workBenchAppletData(false, getSearchParam());
        }
    }

    private void initRecycler() {
        if (workBenchSmart != null) {
            // Content is blocked while refreshing and load-more is off, so the pull-down gesture
            // is the only refresh action.
            workBenchSmart.setDisableContentWhenRefresh(true);
            workBenchSmart.setEnableLoadMore(false);
            workBenchSmart.setEnableRefresh(true);
            workBenchSmart.setDisableContentWhenLoading(true);
            workBenchSmart.setHeaderHeight(DensityUtil.px2dp(120));
            workBenchSmart.setFooterHeight(DensityUtil.px2dp(100));
            workBenchSmart.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshLayout) {
                    //下拉刷新时清空编辑框内容
                    isRefresh = true;
                    // isRefresh is set before this line, so the watcher fired by clearing the text
                    // skips its own non-forced load. Setting the flag afterwards would start an
                    // extra load.
                    homeMoreProcedureEt.setText("");
                    homeMoreProcedureEt.setClickable(false);
                    // The box stays disabled until controlRefreshAndLoadingIsShow re-enables it
                    // after both forced callbacks.
                    homeMoreProcedureEt.setEnabled(false);
                    workBenchAppletData(true, "");
                }
            });
        }
    }

    private void setWatermark() {
        UserInfo userInfo = UserDataStore.getInstance().getUserInfo();
        // The watermark text joins the employee name and group employee number from the stored
        // user info.
        String employeeName = userInfo.getEmployeeName();
        String employeeNo = userInfo.getGroupEmployeeNo();
        WaterMarkUtil.showWatermarkView(getActivity(), employeeName + "  工号" + employeeNo, false);
    }

    @Override
    public HomeModel getModel() {
        return new HomeModel();
    }

    /**
     * With search text, a size of 0 hides the refresh layout and shows the no-data views, and any
     * other size reverses that. Without search text, the content and common section are shown.
     */
    private void checkDataList(int size) {
        if (StringUtils.isNotEmpty(getSearchParam())) {
            if (size == 0) {
                workBenchSmart.setVisibility(View.GONE);
                llNoDataApplet.setVisibility(View.VISIBLE);
                noDataTv.setVisibility(View.VISIBLE);
            } else {
                llNoDataApplet.setVisibility(View.GONE);
                noDataTv.setVisibility(View.GONE);
                workBenchSmart.setVisibility(View.VISIBLE);
            }
        } else {
            commonAppletLy.setVisibility(View.VISIBLE);
            workBenchSmart.setVisibility(View.VISIBLE);
            llNoDataApplet.setVisibility(View.GONE);
            noDataTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads with the current search text each time the fragment becomes visible again.
        if (!hidden) {
            workBenchAppletData(false, getSearchParam());
        }
    }

    @OnClick({R.id.commonality_title_back_ll, R.id.home_more_procedure_iv, R.id.home_more_procedure_compile_tv, R.id.kanbanvalue_iv})
    public void onViewClicked(View view) {
        // Clicks on the title back area match no case, so they do nothing.
        switch (view.getId()) {
            case R.id.home_more_procedure_compile_tv:
                Intent dialogActivityIntent = new Intent(getActivity(), EditAppletActivity.class);
                getActivity().startActivity(dialogActivityIntent);
                break;
            // The search icon reloads with whatever text is in the box.
            case R.id.home_more_procedure_iv:
                workBenchAppletData(false, getSearchParam());
                break;
            case R.id.kanbanvalue_iv:
                //个人报表
                Intent reportIntent = new Intent(getActivity(), MyReportActivity.class);
                // REORDER_TO_FRONT brings an existing report activity forward instead of stacking
                // a new one.
                reportIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(reportIntent);
                break;
        }
    }

    @Override
    public void HomeMoreProcedureCommonClick(int position) {
        if (commonSetMoreList != null && commonSetMoreList.size() > 0) {
            HFAppletBean oftenUseAppletEntitiesBean = commonSetMoreList.get(position);
            if (oftenUseAppletEntitiesBean == null) return;
            // The bean's source type picks how the applet is launched; types other than the two
            // handled cases only show a toast.
            AppletSourceType sourceTypeEnum = AppletSourceType.fromValue(oftenUseAppletEntitiesBean.getSourceType());
            switch (sourceTypeEnum) {
                case MPAAS_APPLET:
                    String appletUrl = oftenUseAppletEntitiesBean.getAppletUrl();
                    String appletName = oftenUseAppletEntitiesBean.getAppletName();
                    String appId = oftenUseAppletEntitiesBean.getAppId();
                    // Both the URL and the app id are needed before the URL can be parsed.
                    if (!StringUtils.isEmpty(appletUrl) && !StringUtils.isEmpty(appId)) {
                        //解析url
                        AppletStarterParamBean appletStarterParamBean = Util.appletWorkUrlParse(appId, appletUrl);
                        if (appletStarterParamBean == null) return;
                        String pageIndex = appletStarterParamBean.getPageIndex();
                        String appletParams = appletStarterParamBean.getQueryParameters();
                        String appletId = appletStarterParamBean.getAppletId();
                        String token = UserDataStore.getInstance().getUserInfo().getToken();
                        // Launches only when an applet id, a login token and a page are all
                        // present; otherwise nothing happens.
                        if (StringUtils.isNotEmpty(appletId) && StringUtils.isNotEmpty(token) && StringUtils.isNotEmpty(pageIndex)) {
                            Bundle bundle = new Bundle();
                            bundle.putString("page", pageIndex);
                            // The token always leads the query. For example, params "a=1" with
                            // token T give "token=T&a=1", and empty params give "token=T".
                            bundle.putString("query", StringUtils.isNotEmpty(appletParams) ? "token=" + token + "&" + appletParams : "token=" + token);
                            // For this one app id, the applet name is also passed under "dt".
                            if ("2021999999999999".equals(appId)) {
                                bundle.putString("dt", appletName);
                            }
                            HFMriverAppletManager.getInstance().startApplet(appletId, bundle);
                            // The applet is recorded as recently used only after the launch call.
                            HFAppletDataManager.getInstance().addRecentlyAppletData(oftenUseAppletEntitiesBean);
                        }
                    }
                    break;
                case H5_APPLET:
                    // The H5 result callback records the applet as recent on success, and on
                    // failure shows the returned message.
                    HFMriverAppletManager.getInstance().openH5Applet(getActivity(), oftenUseAppletEntitiesBean.getAppletUrl(), null, (success, msg, params) -> {
                        if (success) {
                            HFAppletDataManager.getInstance().addRecentlyAppletData(oftenUseAppletEntitiesBean);
                        }else {
                            ToastUtil.show(getActivity(), msg, 2);
                        }
                    });
                    break;
                default:
                    ToastUtil.show(getActivity(), "暂不支持该类型小程序", 2);
                    break;
            }
        }
    }

    /**
     * 全部小程序点击
     *
     * @param oftenUseAppletEntitiesBean
     */
    @Override
    public void HomeMoreProcedureAllClick(HFAppletBean oftenUseAppletEntitiesBean) {
        // Receives the bean directly from the group adapter and applies the same launch rules as a
        // common-item click.
        AppletSourceType sourceTypeEnum = AppletSourceType.fromValue(oftenUseAppletEntitiesBean.getSourceType());
        switch (sourceTypeEnum) {
            case MPAAS_APPLET:
                String appletUrl = oftenUseAppletEntitiesBean.getAppletUrl();
                String appletName = oftenUseAppletEntitiesBean.getAppletName();
                String appId = oftenUseAppletEntitiesBean.getAppId();
                if (!StringUtils.isEmpty(appletUrl) && !StringUtils.isEmpty(appId)) {
                    //解析url
                    AppletStarterParamBean appletStarterParamBean = Util.appletWorkUrlParse(appId, appletUrl);
                    if (appletStarterParamBean == null) return;
                    String pageIndex = appletStarterParamBean.getPageIndex();
                    String appletParams = appletStarterParamBean.getQueryParameters();
                    String appletId = appletStarterParamBean.getAppletId();
                    String token = UserDataStore.getInstance().getUserInfo().getToken();
                    if (StringUtils.isNotEmpty(appletId) && StringUtils.isNotEmpty(token) && StringUtils.isNotEmpty(pageIndex)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("page", pageIndex);
                        bundle.putString("query", StringUtils.isNotEmpty(appletParams) ? "token=" + token + "&" + appletParams : "token=" + token);
                        // Passes the applet name as "dt" for the same single app id as a common
                        // click.
                        if ("2021999999999999".equals(appId)) {
                            bundle.putString("dt", appletName);
                        }
                        HFMriverAppletManager.getInstance().startApplet(appletId, bundle);
                        HFAppletDataManager.getInstance().addRecentlyAppletData(oftenUseAppletEntitiesBean);
                    }
                }
                break;
            case H5_APPLET:
                HFMriverAppletManager.getInstance().openH5Applet(getActivity(), oftenUseAppletEntitiesBean.getAppletUrl(), null, (success, msg, params) -> {
                    if (success) {
                        HFAppletDataManager.getInstance().addRecentlyAppletData(oftenUseAppletEntitiesBean);
                    }else {
                        ToastUtil.show(getActivity(), msg, 2);
                    }
                });
                break;
            default:
                ToastUtil.show(getActivity(), "暂不支持该类型小程序", 2);
                break;
        }
    }

    /**
     * 获取小程序数据
     *
     * @param isForce
     */
    private void workBenchAppletData(boolean isForce, String searchValue) {
        // An ordinary load waits for a running pull-to-refresh, whose forced load fetches both lists.
        if (isRefresh && !isForce) {
            return;
        }
        // Both fetches below report back through controlRefreshAndLoadingIsShow, so the counter
        // must start at 2 for this load.
        requestAppletDataCount = 2;
        // The edit entry is hidden while a search is active and shown again when the box is empty.
        if (StringUtils.isNotEmpty(searchValue)) {
            homeSetMoreCompileTv.setVisibility(View.INVISIBLE);
        } else {
            homeSetMoreCompileTv.setVisibility(View.VISIBLE);
        }
        allAppletData(isForce, searchValue);
        oftenAppletData(isForce, searchValue);
    }

    /**
     * 获取全部小程序数据
     *
     * @param isForce
     * @param searchValue
     */
    private void allAppletData(boolean isForce, String searchValue) {
        // Fetches the grouped applets, forced or not, filtered by the given search text.
        HFAppletDataManager.getInstance().getAllAppletData(isForce, searchValue, new DataBackListener() {
            @Override
            public void success(Object data) {
                // The counter is decremented on every outcome, so the loading state ends even when
                // one fetch fails.
                controlRefreshAndLoadingIsShow(isForce);
                // A forced reply only settles the counter; it does not redraw the list here.
                if (!isForce) {
                    updateAllAppletUi((List<AppletGroupDataBean.HFAppletGroupBean>) data);
                }
            }

            @Override
            public void failure(int code, String info) {
                controlRefreshAndLoadingIsShow(isForce);
                // After a failure, the empty-state views are recomputed from whatever the lists
                // already hold.
                controlIsShowNoDataImg();
                // 401 leads to initLogOut, and -1 shows the returned info text. Other codes show
                // nothing.
                if (code == 401) {
                    initLogOut(20);
                } else if (code == -1) {
                    ToastUtil.show(getActivity(), info, 2);
                }
            }
        });
    }

    /**
     * A null list shows an error toast. An empty list empties the screen list. With search text, a
     * second non-forced fetch is made for the box's current text, and its result is drawn in that
     * fetch's callback.
     */
    private void updateAllAppletUi(List<AppletGroupDataBean.HFAppletGroupBean> value) {
        if (value != null) {
            // Cleared before the size check, so an empty reply leaves no old groups in the list.
            allSetMoreList.clear();
            if (value.size() > 0) {
                if (StringUtils.isEmpty(getSearchParam())) {
                    allSetMoreList.addAll(value);
                    groupRlvAdapter.notifyDataSetChanged();
                } else {
                    // The current box text is read again here, so the result matches what the user
                    // sees even if the text changed after the load started.
                    HFAppletDataManager.getInstance().getAllAppletData(false, getSearchParam(), new DataBackListener() {
                        @Override
                        public void success(Object data) {
                            allSetMoreList.clear();
                            allSetMoreList.addAll((List<AppletGroupDataBean.HFAppletGroupBean>) data);
                            groupRlvAdapter.notifyDataSetChanged();
                            controlIsShowNoDataImg();
                        }

                        @Override
                        public void failure(int code, String info) {
                            ToastUtil.show(getActivity(), "全部小程序数据异常", 2);
                        }
                    });
                }

            }
        } else {
            ToastUtil.show(getActivity(), "全部小程序数据异常", 2);
        }
        // Runs straight away for the synchronous branches; the nested fetch recomputes it again in
        // its own callback.
        controlIsShowNoDataImg();
    }

    /**
     * Like updateAllAppletUi, but there is no size check, so an empty reply still reaches the
     * adapter through setOftenUsedApplet and notify.
     */
    private void updateCommonAppletUi(List<HFAppletBean> value) {
        if (value != null) {
            commonSetMoreList.clear();
            if (StringUtils.isEmpty(getSearchParam())) {
                commonSetMoreList.addAll(value);
                workBenchCommonAppletListAdapter.setOftenUsedApplet(commonSetMoreList);
                workBenchCommonAppletListAdapter.notifyDataSetChanged();
            } else {
                // With search text, the common list is fetched again non-forced using the current
                // text and drawn in this callback.
                HFAppletDataManager.getInstance().getOftenAppletData(false, getSearchParam(), new DataBackListener() {
                    @Override
                    public void success(Object data) {
                        commonSetMoreList.clear();
                        commonSetMoreList.addAll((List<HFAppletBean>) data);
                        workBenchCommonAppletListAdapter.setOftenUsedApplet(commonSetMoreList);
                        workBenchCommonAppletListAdapter.notifyDataSetChanged();
                        controlIsShowNoDataImg();
                    }

                    @Override
                    public void failure(int code, String info) {
                        ToastUtil.show(getActivity(), "常用应用数据异常", 2);
                    }
                });
            }
        } else {
            ToastUtil.show(getActivity(), "常用应用数据异常", 2);
        }
        controlIsShowNoDataImg();
    }

    /**
     * 获取常用小程序数据
     *
     * @param isForce
     */
    private void oftenAppletData(boolean isForce, String searchValue) {
        // Fetches the common applets. It shares the counter with allAppletData, so the second of
        // the two replies ends the loading state.
        HFAppletDataManager.getInstance().getOftenAppletData(isForce, searchValue, new DataBackListener() {
            @Override
            public void success(Object data) {
                controlRefreshAndLoadingIsShow(isForce);
                if (!isForce) {
                    // As with the grouped list, a forced reply does not redraw here.
                    updateCommonAppletUi((List<HFAppletBean>) data);
                }
            }

            @Override
            public void failure(int code, String info) {
                controlRefreshAndLoadingIsShow(isForce);
                controlIsShowNoDataImg();
                // 401 leads to initLogOut, and -1 shows the returned info text.
                if (code == 401) {
                    initLogOut(2);
                } else if (code == -1) {
                    ToastUtil.show(getActivity(), info, 2);
                }
            }
        });
    }

    /**
     * 控制是否显示没有数据
     */
    private void controlIsShowNoDataImg() {
        // When either list has items, the data area is shown; the common section stays visible if
        // it has items or no search is active. When both lists are empty, no search text shows the
        // no-applet view, while search text shows the data area with the no-results tip.
        String searchValue = getSearchParam();
        // For example, a search matching two groups but no common applets shows the groups and
        // hides the common section.
        if (allSetMoreList.size() > 0 || commonSetMoreList.size() > 0) {
            workBenchSmart.setVisibility(View.VISIBLE);
            llNoDataApplet.setVisibility(View.GONE);
            llWorkBenchHaveData.setVisibility(View.VISIBLE);
            tvSearchNoDataTips.setVisibility(View.GONE);
            if (commonSetMoreList.size() > 0) {
                commonAppletLy.setVisibility(View.VISIBLE);
            } else {
                if (TextUtils.isEmpty(searchValue)) {
                    commonAppletLy.setVisibility(View.VISIBLE);
                } else {
                    commonAppletLy.setVisibility(View.GONE);
                }
            }
        } else {
            workBenchSmart.setVisibility(View.VISIBLE);
            commonAppletLy.setVisibility(View.GONE);
            if (TextUtils.isEmpty(searchValue)) {
                llWorkBenchHaveData.setVisibility(View.GONE);
                llNoDataApplet.setVisibility(View.VISIBLE);
            } else {
                llWorkBenchHaveData.setVisibility(View.VISIBLE);
                tvSearchNoDataTips.setVisibility(View.VISIBLE);
                llNoDataApplet.setVisibility(View.GONE);
            }
        }
    }

    /**
     * synchronized makes each decrement and zero check one step per call. In a forced refresh, the
     * all reply takes the counter 2→1 and the common reply 1→0. That last reply hides the loading
     * dialog, ends the refresh animation, clears isRefresh and unlocks the search box.
     */
    private synchronized void controlRefreshAndLoadingIsShow(boolean isForceRefresh) {
        requestAppletDataCount--;
        if (requestAppletDataCount == 0) {
            hideLoadingDialog();
            if (isForceRefresh) {
                workBenchSmart.finishRefresh();
                isRefresh = false;
                homeMoreProcedureEt.setClickable(true);
                homeMoreProcedureEt.setEnabled(true);
            }
        }
    }

    @Override
    public void onResponse(int whichApi, Object[] response) {

    }

    @Override
    public void onError(int whichApi, Throwable e) {

    }

    /**
     * Reloads on each finished edit, passing the new text as the search value.
     */
    private class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Skipped during a refresh, because the refresh clears the box itself and starts its
            // own forced load.
            if (!isRefresh) {
                workBenchAppletData(false, s.toString());
            }
        }
    }

    @Override
    public void checkItemListSize(int size) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_home_more_procedure;
    }

    @Override
    public void onDestroy() {
        // Removes both observers registered in initData before the fragment is torn down.
        HFAppletDataManager.getInstance().removeAllAppletObserver(allAppletObserver);
        HFAppletDataManager.getInstance().removeCommAppletObserver(commonAppletObserver);
        EventBusManager.unregister(this);
        super.onDestroy();
    }
}
