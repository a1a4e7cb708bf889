/*
 * Drives the app's home tab. It shows a header with the user and company, a pager of data
 * indicators or a banner, a notice marquee and a grid of common applets. It also shows a two-tab
 * list of pending approvals and unread messages, and a pull-down "second floor" with recently used
 * applets. Data reaches the two shared lists, mAllCommissionList and unReadList, by three routes:
 * presenter responses dispatched by API number in onResponse, system broadcasts for pushed
 * approvals and messages, and EventBus events posted by other screens and background tasks. A
 * pull-to-refresh sends seven counted requests and closes the spinner when the shared counter
 * reaches zero. Receivers, observers and the EventBus registration made in initView and initData
 * are released in onDestroy and onDestroyView.
 */
package com.galdarix.hfapp.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bingoogolapple.badgeview.BGABadgeView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.scancode.export.ScanRequest;
import com.alipay.android.phone.scancode.export.adapter.MPScan;
import com.alipay.android.phone.scancode.export.adapter.MPScanCallbackAdapter;
import com.alipay.android.phone.scancode.export.adapter.MPScanError;
import com.alipay.android.phone.scancode.export.adapter.MPScanResult;
import com.alipay.android.phone.scancode.export.adapter.MPScanStarter;
import com.google.gson.Gson;
import com.galdarix.hfapp.Frame.Application10;
import com.galdarix.hfapp.Frame.BaseMvpFragment;
import com.galdarix.hfapp.Frame.ICommonView;
import com.galdarix.hfapp.Frame.NetManager;
import com.galdarix.hfapp.HomeActivity;
import com.galdarix.hfapp.R;
import com.galdarix.hfapp.activity.home.EditAppletActivity;
import com.galdarix.hfapp.activity.home.Home_IndexActivity;
import com.galdarix.hfapp.activity.home.Home_NoticeDetailsActivity;
import com.galdarix.hfapp.activity.home.Home_NoticeListActivity;
import com.galdarix.hfapp.activity.home.Home_ScanDetailsActivity;
import com.galdarix.hfapp.activity.home.SwitchCompanyActivity;
import com.galdarix.hfapp.activity.information.InformationActivity;
import com.galdarix.hfapp.activity.information.InformationDetailsActivity;
import com.galdarix.hfapp.adapter.commission.CommissionExamineRlvAdapter;
import com.galdarix.hfapp.adapter.home.Home_ScendFloorRecentlyRlvAdapter;
import com.galdarix.hfapp.adapter.home.homepageapplet.HomePageCommonAppletAdapter;
import com.galdarix.hfapp.adapter.information.InformationReadRlvAdapter;
import com.galdarix.hfapp.bean.AppletSourceType;
import com.galdarix.hfapp.bean.abouteventbus.UpdateAngleMarkFromPushInformationDetail;
import com.galdarix.hfapp.bean.abouteventbus.UpdateHomeFragListFromPushInformationDetail;
import com.galdarix.hfapp.bean.abouteventbus.UpdateUnReadBadgeEventMsg;
import com.galdarix.hfapp.bean.applet.AppletStarterParamBean;
import com.galdarix.hfapp.bean.banner.SlideShowDataBean;
import com.galdarix.hfapp.bean.banner.SlideShowEntity;
import com.galdarix.hfapp.bean.commission.BatchDeleteApproveContentEntity;
import com.galdarix.hfapp.bean.commission.BatchDeleteApproveEntity;
import com.galdarix.hfapp.bean.commission.CommissionListBean;
import com.galdarix.hfapp.bean.home.AppUnreadCountBean;
import com.galdarix.hfapp.bean.home.CloseSecondFloorEvent;
import com.galdarix.hfapp.bean.home.DataIncitorEvenBus;
import com.galdarix.hfapp.bean.home.DataIndicatorListEventBus;
import com.galdarix.hfapp.bean.home.DataIndicatorsEntitiesBean;
import com.galdarix.hfapp.bean.home.DataIndicatorsEntity;
import com.galdarix.hfapp.bean.home.DataMsgTodoListEventBus;
import com.galdarix.hfapp.bean.home.HFAppletBean;
import com.galdarix.hfapp.bean.home.HomeConfigurationBean;
import com.galdarix.hfapp.bean.home.MqttArrivedIncitorBean;
import com.galdarix.hfapp.bean.home.NewHomeConfigurationBean;
import com.galdarix.hfapp.bean.home.NewHomeMsgTodoBean;
import com.galdarix.hfapp.bean.home.NoticeBean;
import com.galdarix.hfapp.bean.home.NoticeRootBean;
import com.galdarix.hfapp.bean.home.OssStsTokenEventBus;
import com.galdarix.hfapp.bean.home.PopMsgEntity;
import com.galdarix.hfapp.bean.home.PopupsBean;
import com.galdarix.hfapp.bean.home.RefershRecentlyDBAppletListEventBus;
import com.galdarix.hfapp.bean.home.StsAainBean;
import com.galdarix.hfapp.bean.information.InformationReadBean;
import com.galdarix.hfapp.bean.information.MutiDelRefershHomeInformationListEvent;
import com.galdarix.hfapp.bean.login.ExamineBaseBean;
import com.galdarix.hfapp.bean.version.VersionInfoBean;
import com.galdarix.hfapp.boradcast.RefreshUserInfoBroadCast;
import com.galdarix.hfapp.design.LoadingDialogWithContent;
import com.galdarix.hfapp.fragment.commission.JumpCommissionDetailManager;
import com.galdarix.hfapp.hfbroadcastreceiver.MessageBroadCaseReceiver;
import com.galdarix.hfapp.hfbroadcastreceiver.MessageBroadcastCallback;
import com.galdarix.hfapp.hfbroadcastreceiver.ReceiveTodoPostNotificationBroadCast;
import com.galdarix.hfapp.hfbroadcastreceiver.TodoBroadCastCallback;
import com.galdarix.hfapp.hfobserver.BaseObserver;
import com.galdarix.hfapp.local_utils.DeviceUtils;
import com.galdarix.hfapp.local_utils.SharedPrefrenceUtils;
import com.galdarix.hfapp.local_utils.StringUtils;
import com.galdarix.hfapp.manager.ApplicationOperationData;
import com.galdarix.hfapp.manager.CallbackListener;
import com.galdarix.hfapp.manager.HFBadgeManager;
import com.galdarix.hfapp.manager.hfuploadlog.HFUploadLogManager;
import com.galdarix.hfapp.manager.hfuploadlog.UploadLogUtil;
import com.galdarix.hfapp.manager.userdatamanager.UserDataStore;
import com.galdarix.hfapp.manager.userdatamanager.UserInfo;
import com.galdarix.hfapp.model.HomeModel;
import com.galdarix.hfapp.model.appletdata.DataBackListener;
import com.galdarix.hfapp.model.appletdata.HFAppletDataManager;
import com.galdarix.hfapp.modeltoview.BannerView;
import com.galdarix.hfapp.mpaasmriver.HFMriverAppletManager;
import com.galdarix.hfapp.utils.AppletDataUtil;
import com.galdarix.hfapp.utils.BannerUtil;
import com.galdarix.hfapp.utils.EventBusManager;
import com.galdarix.hfapp.utils.IndicatorDataTask;
import com.galdarix.hfapp.utils.MsgArrivedExecutorUtils;
import com.galdarix.hfapp.utils.MsgTodoDataTask;
import com.galdarix.hfapp.utils.NormalConfig;
import com.galdarix.hfapp.utils.PermissionUtils;
import com.galdarix.hfapp.utils.StatusBarUtil;
import com.galdarix.hfapp.utils.ToastUtil;
import com.galdarix.hfapp.utils.Util;
import com.galdarix.hfapp.utils.msgarrived.GotoAppletOrWeb;
import com.galdarix.hfapp.utils.msgarrived.MessageProcessingUtil;
import com.galdarix.hfapp.utils.msgarrived.MsgReadPrcoessingtoInformationUnread;
import com.galdarix.hfapp.utils.msgarrived.MsgReadRProcessing;
import com.galdarix.hfapp.widget.HeightLinearLayoutManager;
import com.galdarix.hfapp.widget.ReboundFrameLayout;
import com.galdarix.hfapp.widget.horizontalgridpage.HaierGridViewPager;
import com.galdarix.hfapp.widget.popwindow.MPopupWindow;
import com.galdarix.hfapp.widget.textswicher.MarqueeView;
import com.mpaas.mas.adapter.api.MPLogger;
import com.mpaas.mriver.api.debug.MriverDebug;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.header.TwoLevelHeader;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.timmy.tdialog.TDialog;
import com.timmy.tdialog.base.BindViewHolder;
import com.timmy.tdialog.listener.OnBindViewListener;
import com.timmy.tdialog.listener.OnViewClickListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the click callbacks of the approval, message and common-applet adapters, so those
 * adapters report row taps back here by position. As a BaseObserver of UserInfo it also receives
 * user-data changes through monitor once initData has registered it with UserDataStore.
 */
public class HomeFragment extends BaseMvpFragment<HomeModel> implements CommissionExamineRlvAdapter.CommissionExamineListener, HomePageCommonAppletAdapter.HomeCommonClickListener, InformationReadRlvAdapter.InformationReadListener, BaseObserver<UserInfo> {

    /**
     * initView sets whetherStaff to true just before reading it, so the staff layout (data area
     * and scan icon visible, no-data panel hidden) is the branch that runs.
     */
    private boolean whetherCut, whetherStaff;
    private RefreshUserInfoBroadCast refreshUserInfoBroadCast;//刷新用户信息
    private boolean whether_quit = true;//当前退出APP
    private boolean whether_popupWindow;
    private CommissionExamineRlvAdapter commissionExamineRlvAdapter;
    private InformationReadRlvAdapter informationReadRlvAdapter;
    private HomePageCommonAppletAdapter homePageCommonAppletAdapter;
    private List<DataIndicatorsEntitiesBean> mIndicatorsResultEntities;
    private HomeConfigurationBean homeConfigurationBean;
    /**
     * The pull-to-refresh container. Its multi-purpose listener, set in initRefreshLayout, sends
     * the refresh requests and drives the second-floor animation. finishRefresh is called from
     * netRequestCount once every counted request has answered.
     */
    @BindView(R.id.smartRefreshLayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.second_floor)
    ImageView mSecondFloor;
    @BindView(R.id.second_floor_content)
    ReboundFrameLayout mSecondFloorContent;
    @BindView(R.id.home_recently_appletrv)
    RecyclerView homeRecentlyAppletRv;//二楼最近使用的小程序
    @BindView(R.id.nodata_tv)
    TextView noDataTv;
    @BindView(R.id.homecontent_rly)
    RelativeLayout homeContentRly;
    private View dataExplainView;
    /**
     * 以下是MARK
     */
    BGABadgeView homepageMsgBadge;
    /**
     * The two-level header whose finishTwoLevel call, made from closeTwoLevelView, collapses the
     * second floor and leads to the TwoLevelFinish state handled in onStateChanged.
     */
    @BindView(R.id.twolevelheader)
    TwoLevelHeader mTwoLevelHeader;
    @BindView(R.id.home_name_tv)
    TextView homeNameTv;
    @BindView(R.id.home_no_data_ll)
    LinearLayout homeNoDataLl;//没有数据
    @BindView(R.id.home_menu_iv)
    ImageView homeMenuIv;//扫一扫
    @BindView(R.id.home_have_data_ll)
    LinearLayout homeHaveDataLl; //有数据
    @BindView(R.id.home_msg_iv)
    ImageView ivHomeMsg;
    @BindView(R.id.home_workorder_tv)
    TextView homeWorkOrderTv;//工号
    @BindView(R.id.home_changecompany_ly)
    LinearLayout homeChangeCompanyLy;//切换公司
    @BindView(R.id.home_company_tv)
    TextView homeCompanyTv;//公司
    @BindView(R.id.home_senior_certification_iv)
    ImageView homeSeniorCertificationIv;//高级认证
    @BindView(R.id.home_cut_enterprise_iv)
    ImageView homeCutEnterpriseIv;//切换企业
    @BindView(R.id.home_common_adhibition_rv)
    RecyclerView homeCommonAdhibitionRv;//用户常用小程序
    @BindView(R.id.home_show_or_hide_iv)
    ImageView homeShowOrHideIv;//指标图标展示或者隐藏
    @BindView(R.id.home_all_index_tv)
    TextView homeAllIndexTv;//指标全部

    /**
     * Paged grid of data indicators. setIndicatorsAdapter fills it from indexList, and
     * setGridViewPagerHeight sizes it by screen density and by whether any indicators exist.
     */
    @BindView(R.id.gridviewpager)
    HaierGridViewPager gridViewPager;//手势拖动的指标
    /**
     * 审批
     */
    @BindView(R.id.newCommsion_tabView)
    TextView newCommsionTabView;
    @BindView(R.id.newUnReadMsg_tabView)
    TextView newUnReadMsgTabView;
    @BindView(R.id.rightAll_tv)
    TextView rightAllTv;
    @BindView(R.id.commission_examine_ly)
    LinearLayout commissionExamineLy;
    @BindView(R.id.home_indexCommsionRecycler)
    RecyclerView homeIndexCommsionRecycler;//待办
    /**
     * Swipe-capable list for unread messages. initData passes null to setSwipeMenuCreator, so rows
     * get no swipe menu.
     */
    @BindView(R.id.home_indexUnreadMsgRecycler)
    SwipeRecyclerView homeIndexUnreadMsgRecycler;//未读提醒
    /**
     * 空
     */
    @BindView(R.id.home_listnodata_ll)
    LinearLayout homeListNoDataLl;//未读提醒 无数据
    @BindView(R.id.listnodata_iv)
    ImageView listNoDataIv;
    @BindView(R.id.listnodata_tv)
    TextView listNoDataTv;


    /**
     * 详情
     */
    @BindView(R.id.noticetv_switcher)
    MarqueeView marqueeView;
    @BindView(R.id.notice_nodata)
    TextView noticeNoData;
    private HomeActivity homeActivity;
    @BindView(R.id.home_banner)
    Banner mHomeBanner;
    @BindView(R.id.home_have_index_im)
    ImageView mHomeBgInHaveIndexIm;
    @BindView(R.id.unread_newmsg)
    ImageView unreadNewmsg;//未读消息
    private MessageBroadCaseReceiver messageBroadCaseReceiver;
    /**
     * Id, as a string, of the message being marked read. It is set by a popup read, a list tap or
     * the READMESSAGE broadcast, and read later by calculatePopMsgCount and by the write-back
     * response (case 19), which parses it back to an int.
     */
    private String msgIds;
    @BindView(R.id.commsion_newmsg)
    ImageView commsionNewmsg;//新审批
    @BindView(R.id.dataDeclaration_tv)
    TextView dataDeclarationTv;
    private TextView dataPeriodTv;
    private TextView dataScopeTv;
    private TextView dataScopeValueTv;
    private ExamineBaseBean examineBaseBean;
    @BindView(R.id.clearappletlist_tv)
    TextView clearAppletListTv;
    /**
     * Both observers are kept as fields so onDestroy can pass the same instances back to
     * HFAppletDataManager for removal.
     */
    private BaseObserver<List<HFAppletBean>> commonAppletObserver;
    private BaseObserver<List<HFAppletBean>> quickAppletObserver;
    /**
     * 接受消息的广播
     */
    private ReceiveTodoPostNotificationBroadCast notificationBroadCast;

    /**
     * 布局
     */
    @BindView(R.id.ll_banner_or_index)
    LinearLayout llBannerOrIndex;
    private static Integer DEL_FLAG = 0;
    /**
     * Layout managers that expose getTotalHeight. The no-data sizing code reads that value to size
     * the empty-state panel against the list content.
     */
    private HeightLinearLayoutManager commissionLinearLayoutManager;
    private HeightLinearLayoutManager informationLinearLayoutManager;
    private AppletDataUtil appletDataUtil;
    /**
     * Set when a batch approval delete arrives while the page is not in the foreground. onResume
     * and onHiddenChanged then reload the approval list, and updateListInfo clears the flag again.
     */
    private boolean refreshFlag;
    /**
     * True between onResume and onPause, and while the fragment is not hidden. deleteApproves uses
     * it to decide between reloading now and deferring through refreshFlag.
     */
    private boolean pageForeground;
    private List<HFAppletBean> appletEntitiesBeanList = new ArrayList<>();

    @Override
    public void initView(View v) {
        // Subscribes every @Subscribe method in this class, including the sticky indicator and
        // OSS-token handlers, which may fire at once with events posted before this point. Undone
        // in onDestroy.
        EventBusManager.register(this);
        homepageMsgBadge = v.findViewById(R.id.home_page_msg_badge);
        //注册广播，刷新用户信息
        refreshUserInfoBroadCast = new RefreshUserInfoBroadCast(new RefreshUserInfoBroadCast.RefreshUserInfoBroadCastListener() {
            @Override
            public void doRefreshUi() {
                refreshHomeFragUserInfo();
            }
        });
        // This action must match what the sender broadcasts. Any broadcast with it repaints the
        // name, company and work number through refreshHomeFragUserInfo.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.galdarix.hfapp.fragment.MyFragment.refreshUserInfo");
        // Registered on the application context, so onDestroy unregisters it on that same context.
        // Unregistering on a different context would throw.
        Application10.getAppContext().registerReceiver(refreshUserInfoBroadCast, intentFilter);
        whetherStaff = true;
        whetherCut = SharedPrefrenceUtils.getBoolean(getActivity(), " whetherCut", false);
        //版本检测更新
        SharedPrefrenceUtils.saveBoolean(Application10.getAppContext(), "check_appversion", true);
        //员工,非员工处理
        if (whetherStaff) {
            homeHaveDataLl.setVisibility(View.VISIBLE);
            homeMenuIv.setVisibility(View.VISIBLE);
            homeNoDataLl.setVisibility(View.GONE);
        } else {
            homeHaveDataLl.setVisibility(View.GONE);
            homeMenuIv.setVisibility(View.GONE);
            homeNoDataLl.setVisibility(View.VISIBLE);
        }
        //默认隐藏指标，展开状态
        homeShowOrHideIv.setImageResource(R.mipmap.home_hide);
        // The tag mirrors the indicator show/hide state. The "全部" click reads it and sends type 1
        // only for "show"; "hide" or a missing tag sends type 2.
        homeShowOrHideIv.setTag("hide");
        //增加ImageView和TextView的感应范围
        Util.expandViewTouchDelegate(homeChangeCompanyLy, 100, 30, 100
                , -100);
        // Like the call just above, widens a small view's touch rectangle by the given amounts
        // through a touch delegate, so taps just outside the icon or label still reach the click
        // handler.
        Util.expandViewTouchDelegate(homeMenuIv, 50, 30, 30
                , 50);
        Util.expandViewTouchDelegate(dataDeclarationTv, 50, 30, 30
                , 50);
        //userId
        setUserId();
        // Tapping a marquee notice opens its detail page with the NoticeBean as an extra and
        // isMain set to true. A null entity is ignored.
        marqueeView.setOnItemClickListener(new MarqueeView.OnItemClickListener<NoticeBean>() {
            @Override
            public void onItemClick(int position, TextView textView, NoticeBean entity) {
                if (entity != null) {
                    Intent skipIntent = new Intent(getActivity(), Home_NoticeDetailsActivity.class);
                    skipIntent.putExtra("noticeEntity", entity);
                    skipIntent.putExtra("isMain", true);
                    startActivity(skipIntent);
                }
            }
        });
        homeActivity = (HomeActivity) getActivity();
        appletDataUtil = AppletDataUtil.getInstance();
        // The flag was saved as true a few lines above, so the version request (API 23) goes out
        // on every initView. showAppUpdatePopDialog writes false once a dialog is shown.
        if (SharedPrefrenceUtils.getBoolean(Application10.getAppContext(), "check_appversion")) {
            checkAppVersion();  //版本检测更新
        }
        // Inflated once without a parent and reused by every showDataExplain popup. The indicator
        // response (case 28) fills its period and scope text views.
        dataExplainView = LayoutInflater.from(Application10.getAppContext()).inflate(R.layout.home_datadescri_layout, null);
        dataPeriodTv = dataExplainView.findViewById(R.id.dataPeriod_tv);
        dataScopeTv = dataExplainView.findViewById(R.id.dataScope_tv);
        dataScopeValueTv = dataExplainView.findViewById(R.id.dataScopeValue_tv);
        // Bounds for sizing the empty-state panel in updateHomeListNoDataLlHeight: the maximum
        // comes from Util, and the minimum is 200dp converted to pixels.
        dataLayoutMaxHeight = Util.getNoDataLayoutMaxHeight(Application10.getAppContext());
        dataLayoutMinHeight = Util.dip2px(Application10.getAppContext(), 200);
        // Must come after homeActivity is assigned above, because this receiver is registered on
        // the activity rather than on the application context.
        registerInformationBroadCast();//注册广播：接受将要读的消息
        registerTodoBroadCast();//注册广播：接受待办消息后，update首页相关待办
        // Paints the message badge from the shared unread counter straight away, before any
        // network data arrives.
        updateUnReadCornerMarkUi();
    }

    private void showLastCompany(String lastLoginCompanyName) {
        if (StringUtils.isNotEmpty(lastLoginCompanyName)) {
            homeCompanyTv.setText(lastLoginCompanyName);
        } else {
            homeCompanyTv.setText("暂无主体");
        }
    }

    /**
     * Reads the process-wide unread counter, passes it to HFBadgeManager, then hides the badge and
     * re-shows it only for positive counts. For example, 0 leaves it hidden, 42 shows "42" and 150
     * shows "99+".
     */
    public void updateUnReadCornerMarkUi() {
        int num = NormalConfig.unreadCornerMark.get();
        HFBadgeManager.getInstance().setInformationBadge(num);
        homepageMsgBadge.hiddenBadge();
        if (num > 0 && num <= 99) {
            homepageMsgBadge.showTextBadge(String.valueOf(num));
        } else if (num > 99) {
            homepageMsgBadge.showTextBadge("99+");
        }
    }

    private void registerTodoBroadCast() {
        notificationBroadCast = new ReceiveTodoPostNotificationBroadCast(new TodoBroadCastCallback() {
            @Override
            public void receiveDeleteToDo(CommissionListBean.DataBean.RecordsBean entity) {
                updateTodoSize(1, false);
                Integer listPosition = getToDoPositionFromList(entity);
                if (listPosition != null) {
                    notifyToRefreshCommsionList(listPosition);//刷新审批列表
                }
            }

            @Override
            public void receiveAddToDo(CommissionListBean.DataBean.RecordsBean entity) {
                addArrivedCommssionMsg(entity);
            }

            @Override
            public void receiveBatchDeleteToDo(BatchDeleteApproveEntity batchDeleteApproveEntity) {
                // Passes the approvals of the batch to deleteApproves, which reloads from the
                // server rather than removing rows one by one.
                deleteApproves(batchDeleteApproveEntity.getApproves());
            }
        });
        // One receiver listens for all three actions. Routing each action to the matching callback
        // happens inside ReceiveTodoPostNotificationBroadCast.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("DELETEAPPROVEWITHID");
        intentFilter.addAction("UPDATESCHEDULE");
        intentFilter.addAction("DELETEAPPROVES");
        Application10.getAppContext().registerReceiver(notificationBroadCast, intentFilter);
    }

    /**
     * The entity list is not read here. The badge count (API 22) and the whole approval list are
     * fetched again instead, and the list fetch is deferred through refreshFlag when the page is
     * in the background.
     */
    private void deleteApproves(List<BatchDeleteApproveContentEntity> entities) {
        ToastUtil.showToastHaveTime(getActivity(), "待办更新中，请稍后", 2000);
        fetchApproveBadgeSize();
        if (pageForeground) {
            fetchApproveList();
        } else {
            refreshFlag = true;
        }
    }

    /**
     * API 22 returns unread counts, which onResponse passes to HomeActivity.setUnReadEvent before
     * repainting the badge.
     */
    private void fetchApproveBadgeSize() {
        mPresenter.getData(22);
    }

    /**
     * 首页获取审批列表
     */
    private void fetchApproveList() {
        // Calls NetManager directly with request id 8001 instead of going through the presenter,
        // so the result never reaches onResponse or netRequestCount. Code 0 with data replaces the
        // approval list, 401 logs out, and -1 shows the server message. Errors are dropped.
        NetManager netManager = NetManager.getNetManager();
        netManager.method(netManager.getNetService().getTodoDataToHomePage(), new ICommonView() {
                    @Override
                    public void onResponse(int whichApi, Object[] results) {
                        NewHomeMsgTodoBean newHomeMsgTodoBean = (NewHomeMsgTodoBean) results[0];
                        if (newHomeMsgTodoBean.getCode() == 0) {
                            NewHomeMsgTodoBean.DataBean homeMsgTodoBeanData = newHomeMsgTodoBean.getData();
                            if (homeMsgTodoBeanData != null) {
                                updateListInfo(homeMsgTodoBeanData, 0);
                            }
                        } else if (newHomeMsgTodoBean.getCode() == 401) {
                            initLogOut(whichApi);
                        } else if (newHomeMsgTodoBean.getCode() == -1) {
                            ToastUtil.show(getActivity(), newHomeMsgTodoBean.getMsg(), 2);
                        }
                    }

                    @Override
                    public void onError(int whichApi, Throwable t) {

                    }
                }
                , 8001);
    }

    /**
     * @param updateTag 更新类型，0：审批列表
     */
    private void updateListInfo(NewHomeMsgTodoBean.DataBean homeMsgTodoBeanData, int updateTag) {
        // Only updateTag 0 is handled. It clears refreshFlag and replaces the contents of
        // mAllCommissionList in place, because the adapter holds that same list instance, then
        // refreshes the new-item marker and the placeholder from the new size.
        if (updateTag == 0) {
            refreshFlag = false;
            mAllCommissionList.clear();
            mAllCommissionList.addAll(homeMsgTodoBeanData.getAppDingTalkVOS());
            if (commissionExamineRlvAdapter != null) {
                commissionExamineRlvAdapter.notifyDataSetChanged();
                if (mAllCommissionList == null) {
                    updateApproveAddTag(0);
                    updateApproveOccupyBitmap(0);
                } else {
                    updateApproveAddTag(mAllCommissionList.size());
                    updateApproveOccupyBitmap(mAllCommissionList.size());
                }
            }
        }
    }

    /**
     * 更新新待办的标记-MQTT
     */
    private void updateApproveAddTag(int approveDataSize) {
        // A size of 0 hides the "new approval" marker. Otherwise the marker is hidden only when no
        // row in the list still has fromMqtt set; this method never makes it visible.
        if (approveDataSize == 0) {
            commsionNewmsg.setVisibility(View.GONE);
        } else {
            if (!isHaveHaveCommissionFromMqttInList()) {
                commsionNewmsg.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 占位图，更新
     */
    private void updateApproveOccupyBitmap(int approveDataSize) {
        // Placeholder switching only acts while the approval tab (index 0) is selected, so a
        // reload does not disturb the message tab's views.
        if (mTabIndex == 0) {
            if (approveDataSize == 0) {
                homeIndexCommsionRecycler.setVisibility(View.GONE);
                homeIndexUnreadMsgRecycler.setVisibility(View.GONE);
                homeListNoDataLl.setVisibility(View.VISIBLE);
            } else {
                homeIndexCommsionRecycler.setVisibility(View.VISIBLE);
                homeIndexUnreadMsgRecycler.setVisibility(View.GONE);
                homeListNoDataLl.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Linear search that compares approve ids by int value and returns the first matching
     * position. It returns null when the id is absent, and the caller then skips the row removal.
     */
    private Integer getToDoPositionFromList(CommissionListBean.DataBean.RecordsBean entity) {
        Integer approveId = entity.getApproveId();
        for (int i = 0; i < mAllCommissionList.size(); i++) {
            CommissionListBean.DataBean.RecordsBean bean = mAllCommissionList.get(i);
            if (bean.getApproveId().intValue() == approveId.intValue()) {
                return i;
            }
        }
        return null;
    }

    /**
     * 注册广播
     * 首页：后台或其他界面进入消息详情，对消息处理的广播
     */
    private void registerInformationBroadCast() {
        // Handles pushed read and add events for messages. A read removes the message from the
        // unread list and lowers the badge counter; an add inserts it at the top through
        // addArrivedUnReadMsg.
        messageBroadCaseReceiver = new MessageBroadCaseReceiver(new MessageBroadcastCallback() {
            @Override
            public void receiveReadMsg(Integer msgId) {
                // Read events are handled only on API 24 or later, and a null id is ignored.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    if (msgId == null) {
                        return;
                    }
                    // msgIds is set first because calculatePopMsgCount reads it to remove the
                    // matching popup from the shared stack when the counter is already zero.
                    msgIds = String.valueOf(msgId);
                    calculatePopMsgCount();
                    // A stub record that carries only the message id is enough, because
                    // refershUnReadList matches entries by messageId alone.
                    InformationReadBean.DataBean.RecordsBean informationRecordsBean = new InformationReadBean.DataBean.RecordsBean();
                    informationRecordsBean.setMessageId(msgId);
                    List<InformationReadBean.DataBean.RecordsBean> selectList = new LinkedList<>();
                    selectList.add(informationRecordsBean);
                    refershUnReadList(selectList);
                }
            }

            @Override
            public void receiveAddMsg(InformationReadBean.DataBean.RecordsBean entity) {
                Log.e("receiveAddMsg", "首页：接收到添加消息");
                addArrivedUnReadMsg(entity);
            }
        });
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("READMESSAGE");
        intentFilter.addAction("UPDATENOTICE");
        // Registered on the activity, not on the application context, so onDestroy unregisters it
        // through homeActivity.
        homeActivity.registerReceiver(messageBroadCaseReceiver, intentFilter);
    }


    /**
     * 版本检测更新
     */
    private void checkAppVersion() {
        mPresenter.getData(23);
    }

    private void setUserId() {
        // Tags mPaaS analytics logs with the user's group employee number from UserDataStore.
        MPLogger.setUserId(UserDataStore.getInstance().getUserInfo().getGroupEmployeeNo());
    }

    @Override
    public void onStart() {
        // The marquee animates only while the fragment is started; onStop halts it, so no flipping
        // runs while the page is off screen.
        super.onStart();
        // 开始跑马灯
        marqueeView.startFlipping();
    }

    @Override
    public void onStop() {
        super.onStop();
        // 停止跑马灯
        marqueeView.stopFlipping();
    }

    @Override
    public void initData() {
        // Registered here and unregistered in onDestroyView, so monitor can fire only while the
        // view exists.
        UserDataStore.getInstance().registerObserver(this);
        // Pushes from HFAppletDataManager reach the UI through these observers. Common applets go
        // to the home grid, and quick applets go to HomeActivity.
        commonAppletObserver = new BaseObserver<List<HFAppletBean>>() {
            @Override
            public void monitor(List<HFAppletBean> value) {
                updateCommonAppletUi(value);
            }
        };
        HFAppletDataManager.getInstance().addCommAppletObserver(commonAppletObserver);
        quickAppletObserver = new BaseObserver<List<HFAppletBean>>() {
            @Override
            public void monitor(List<HFAppletBean> value) {
                updateQuickAppletUi(value);
            }
        };
        HFAppletDataManager.getInstance().addQuickAppletObserver(quickAppletObserver);
        //常用应用申明、审批、未读
        GridLayoutManager commontAdhibitionManager = new GridLayoutManager(getActivity(), 4);
        // Four columns for the common-applet grid; the recently-used grid on the second floor
        // below uses four as well.
        homeCommonAdhibitionRv.setLayoutManager(commontAdhibitionManager);
        //二楼最近使用过的小程序
        GridLayoutManager mRecentlyAppManager = new GridLayoutManager(getActivity(), 4);
        if (homeRecentlyAppletRv != null) {
            homeRecentlyAppletRv.setLayoutManager(mRecentlyAppManager);
            homeRecentlyAppletRv.setNestedScrollingEnabled(false);
        }
        //设置适配器
        homePageCommonAppletAdapter = new HomePageCommonAppletAdapter(getActivity(), homeCommonSetMoreList);
        // The adapter keeps the homeCommonSetMoreList instance, so updateCommonAppletUi must edit
        // that list in place rather than replace it.
        homeCommonAdhibitionRv.setAdapter(homePageCommonAppletAdapter);
        homePageCommonAppletAdapter.setHomeCommonClickListener(this);
        //待办
        commissionLinearLayoutManager = new HeightLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        homeIndexCommsionRecycler.setLayoutManager(commissionLinearLayoutManager);
        // Shares mAllCommissionList with the adapter. Every insert and removal elsewhere edits
        // this list and then notifies this adapter.
        commissionExamineRlvAdapter = new CommissionExamineRlvAdapter(getActivity(), mAllCommissionList, 0);
        homeIndexCommsionRecycler.setAdapter(commissionExamineRlvAdapter);
        // With change animations off, the delayed notifyItemChanged calls that mark rows read
        // repaint at once instead of cross-fading.
        DefaultItemAnimator commonItemAnimatro = (DefaultItemAnimator) homeIndexCommsionRecycler.getItemAnimator();
        commonItemAnimatro.setSupportsChangeAnimations(false);
        commissionExamineRlvAdapter.setCommissionExamineListener(this);
        //消息
        informationLinearLayoutManager = new HeightLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        homeIndexUnreadMsgRecycler.setLayoutManager(informationLinearLayoutManager);
        // Shares unReadList with the adapter, so list edits made by broadcasts, events and taps
        // must be followed by a notify on this adapter.
        informationReadRlvAdapter = new InformationReadRlvAdapter(getActivity(), unReadList, false, 1);
        homeIndexUnreadMsgRecycler.setAdapter(informationReadRlvAdapter);
        DefaultItemAnimator recyclerViewItemAnimator = (DefaultItemAnimator) homeIndexUnreadMsgRecycler.getItemAnimator();
        recyclerViewItemAnimator.setSupportsChangeAnimations(false);
        informationReadRlvAdapter.setInformationReadListener(this);
        homeIndexUnreadMsgRecycler.setSwipeMenuCreator(null);
        //创建loading组件
        if (mDialog == null) {
            // Loading dialog shown while the recent-applet history is being cleared. The
            // RefershRecentlyDBAppletListEventBus handler dismisses it.
            mDialog = new LoadingDialogWithContent(getActivity(), getString(R.string.clearrecentlyloading));
        }
        //给指标的“全部”加下划线
        homeAllIndexTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Anti-aliasing smooths the underline that the line above adds to the "全部" label.
        homeAllIndexTv.getPaint().setAntiAlias(true);
        Log.d("userInfo_HomeFrag_initD", UserDataStore.getInstance().getUserInfo().toString());
        // The listener must exist before autoRefresh below, because autoRefresh leads to
        // onRefresh, which sends the seven counted requests. The pager height is then set once
        // with the still-empty indicator list.
        initRefreshLayout();
        setGridViewPagerHeight();
        // SmartRefresh
        mRefreshLayout.autoRefresh();
        // Server banner codes 0 and 1 both build a network banner whose taps open each slide's
        // jump URL. The local-image callback builds a banner without click handling. Error code
        // 401 logs out with id 29, and -1 shows the message.
        mModel.getBannerData(new BannerView() {
            @Override
            public void bannerData(int code, List<SlideShowDataBean> bannerListData) {
                if (code == 0 || code == 1) {
                    BannerUtil.useBanner(mHomeBanner, getActivity(), bannerListData, new OnBannerListener() {
                        @Override
                        public void OnBannerClick(Object data, int position) {
                            GotoAppletOrWeb.startPage(getActivity(), bannerListData.get(position).getJumpUrl());
                        }
                    });
                }
            }

            @Override
            public void bannerImgLocalData(List<Integer> bannerListData) {
                BannerUtil.useBanner(mHomeBanner, getActivity(), bannerListData);
            }

            @Override
            public void onResponseError(SlideShowEntity slideShowEntity) {
                if (slideShowEntity.getCode() == 401) {
                    initLogOut(29);
                } else if (slideShowEntity.getCode() == -1) {
                    ToastUtil.show(getActivity(), slideShowEntity.getMsg(), 2);
                }
            }
        });
    }

    /**
     * The refresh listener is attached only when both the layout and the second-floor image are
     * bound. The header, load-more and immersive-status-bar settings after the if run regardless.
     */
    private void initRefreshLayout() {
        if (mRefreshLayout != null && mSecondFloor != null) {
            //刷新时禁止操作内容
            mRefreshLayout.setDisableContentWhenRefresh(true);
            //加载时禁止操作内容
            mRefreshLayout.setDisableContentWhenLoading(true);
            mRefreshLayout.setEnableLoadMore(false);
            mRefreshLayout.setEnableRefresh(true);
            //二楼浮出的高度
            mRefreshLayout.setHeaderHeight(DensityUtil.px2dp(130));
            mRefreshLayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener() {
                @Override
                public void onRefresh(RefreshLayout refreshLayout) {
                    // Clears old unread rows and both "new" markers before reloading, so pushed
                    // items from before the refresh do not linger next to the server list.
                    if (unReadList != null && unReadList.size() > 0) {
                        unReadList.clear();
                        informationReadRlvAdapter.notifyDataSetChanged();
                    }
                    if (unreadNewmsg != null) {
                        unreadNewmsg.setVisibility(View.GONE);
                    }
                    if (commsionNewmsg != null) {
                        commsionNewmsg.setVisibility(View.GONE);
                    }
                    // Reset to the number of counted requests that follow: list (25), schedule
                    // applet, popups (18), notices (15), common applets, quick applets and
                    // indicators (28). The unread count (22) is not counted, so the spinner closes
                    // without waiting for it.
                    netRequestCount = 7;
                    mPresenter.getData(25);//待办、未读消息列表
                    homePageScheduleAppletData(true);
                    mPresenter.getData(18);//弹窗消息
                    mPresenter.getData(15);//公告
                    homePageAppletData(true);
                    mPresenter.getData(28);//数据指标
                    mPresenter.getData(22);//获取未读数
                }

                @Override
                public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {
                    try {
                        // The image follows the header offset but stops at a hover line. For
                        // example, with a 600px image, offset 400 while dragging gives a
                        // translation of min(400 - 600, layoutHeight - 600) = -200. When released,
                        // hoverOffset is 600 minus 55dp, so the image sits lower.
                        int translationDiff = DeviceUtils.dipToPX(Application10.getAppContext(), 55);
                        int secondFloorHeight = mSecondFloor.getHeight();
                        if (secondFloorHeight != 0) {
                            //拖动时与回弹时的悬停区不同
                            int hoverOffset = isDragging ? secondFloorHeight : secondFloorHeight - translationDiff;//悬停区
                            mSecondFloor.setTranslationY(Math.min(offset - hoverOffset, mRefreshLayout.getLayout().getHeight() - secondFloorHeight));
                            // Any drag with a percent under 8 asks the two-level header to finish,
                            // so the second floor folds back when the pull is small.
                            if (isDragging && percent < 8) {
                                closeTwoLevelView();
                            }
                            Log.e("onHeaderMoving", "secondFloorHeight=" + secondFloorHeight + "isDragging=" + isDragging + ",percent=" + percent + ",offset=" + offset + ",maxDragHeight=" + maxDragHeight);
                        }
                    } catch (Exception ignore) {
                        Log.e("onHeaderMoving", "");
                    }
                }

                @Override
                public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
                    // Drives the second-floor state. Entering it hides the bottom tab, quick menu,
                    // schedule icon and banner area and shows recent applets; TwoLevelFinish
                    // restores them. Leaving TwoLevel also fades the floor content over one
                    // second.
                    Log.e("onStateChanged", "旧状态" + oldState + ",新状态" + newState);
                    //主动回弹2楼
                    if (oldState == RefreshState.TwoLevel && mSecondFloorContent != null) {
                        mSecondFloorContent.animate().alpha(0).setDuration(1000);
                    }
                    if (homeActivity != null && homeRecentlyAppletRv != null) {
                        //展开最近使用的小程序
                        if ((oldState == RefreshState.ReleaseToTwoLevel && newState == RefreshState.TwoLevelReleased) || (oldState == RefreshState.TwoLevelReleased && newState == RefreshState.TwoLevel)) {
                            // Both transitions, ReleaseToTwoLevel to TwoLevelReleased and
                            // TwoLevelReleased to TwoLevel, open the floor, so the recent list is
                            // rebuilt each time either is reported.
                            mSecondFloor.setVisibility(View.VISIBLE);
                            homeActivity.setBottomTabVisibility(false);
                            homeActivity.showPlusOfQuickMenu(false);
                            homeActivity.showScheduleIcon(false);
                            homeRecentlyAppletRv.setVisibility(View.VISIBLE);
                            llBannerOrIndex.setVisibility(View.GONE);
                            showRecentLyAppletList();
                            Log.e("onStateChanged", "return");
                            // Returning here keeps the TwoLevelFinish branch below from running in
                            // the same callback.
                            return;
                        }
                        //关闭最近使用的小程序
                        if (newState == RefreshState.TwoLevelFinish) {
                            homeActivity.setBottomTabVisibility(true);
                            // The quick-menu plus is shown again only when HomeActivity holds at
                            // least one quick applet.
                            if (homeActivity.getAllQuickAppletBeans().size() == 0) {
                                homeActivity.showPlusOfQuickMenu(false);
                            } else {
                                homeActivity.showPlusOfQuickMenu(true);
                            }
                            homeActivity.showScheduleIcon(true);
                            homeRecentlyAppletRv.setVisibility(View.GONE);
                            mSecondFloor.setVisibility(View.GONE);
                            llBannerOrIndex.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
        //刷新头部
        ClassicsHeader classicsHeader = new ClassicsHeader(getActivity());
        classicsHeader.setEnableLastTime(false);
        mRefreshLayout.setRefreshHeader(classicsHeader);
        // Applies the immersive status-bar style to the host activity.
        StatusBarUtil.immersive(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks the page as foreground before the refreshFlag check, so a batch delete that
        // arrived while the page was paused is reloaded once here.
        pageForeground = true;
        if (refreshFlag) {
            fetchApproveList();
        }
        refreshHomeFragUserInfo();
        whether_quit = false;
        // Skips the list request only when both lists already hold rows. For example, with 3
        // approvals and 0 messages, API 25 is still called.
        if (!(unReadList.size() > 0 && mAllCommissionList.size() > 0)) {
            mPresenter.getData(25);//消息、审批列表获取
        }
        Log.e("homepagehidden", "ISHIDDEN:" + String.valueOf(isHidden()));
    }

    /**
     * Repaints the header from UserDataStore. A missing name shows "Hi，XXX", and the work-order
     * text joins the string resource with the group employee number.
     */
    private void refreshHomeFragUserInfo() {
        UserInfo userInfo = UserDataStore.getInstance().getUserInfo();
        String employeeNameStr = "XXX";
        if (StringUtils.isNotEmpty(userInfo.getEmployeeName())) {
            employeeNameStr = userInfo.getEmployeeName();
        }
        String grpEmpNo = userInfo.getGroupEmployeeNo();
        //顶部
        homeNameTv.setText("Hi，" + employeeNameStr);
        showLastCompany(userInfo.getLastLoginCompanyName());
        homeWorkOrderTv.setText(getString(R.string.workorder) + grpEmpNo);
    }

    private LoadingDialogWithContent mDialog;


    /**
     * Grows by one entry for each popup message read from a dialog, and is saved in shared
     * preferences under "savepopmsglist" each time.
     */
    public List<InformationReadBean.DataBean.RecordsBean> yetReadPopMsgList = new ArrayList<>();

    /**
     * Replaced by HFAppletDataManager's list each time the second floor opens; the click listener
     * indexes into whichever list is current.
     */
    public List<HFAppletBean> recentlyAppletList = new ArrayList<>();

    /**
     * Shows a no-data text when there is no history. Otherwise it binds a fresh adapter to the
     * current list and wires tap-to-open and a clear button. Both the tap and the clear action
     * schedule a delayed reload of this same view.
     */
    private void showRecentLyAppletList() {
        if (homeRecentlyAppletRv != null && clearAppletListTv != null) {
            if (recentlyAppletList != null && recentlyAppletList.size() > 0) {
                recentlyAppletList.clear();
            }
            // Clearing the old list first empties the previous instance before the field is
            // pointed at the manager's data.
            recentlyAppletList = HFAppletDataManager.getInstance().getRecentlyUsedAppletData();
            if (recentlyAppletList.size() == 0) {
                noDataTv.setVisibility(View.VISIBLE);
                homeRecentlyAppletRv.setVisibility(View.GONE);
                clearAppletListTv.setVisibility(View.GONE);
            } else {
                noDataTv.setVisibility(View.GONE);
                homeRecentlyAppletRv.setVisibility(View.VISIBLE);
                clearAppletListTv.setVisibility(View.VISIBLE);
                Home_ScendFloorRecentlyRlvAdapter mHomeFloorRecentlyRlvAdapter = new Home_ScendFloorRecentlyRlvAdapter(getActivity(), recentlyAppletList);
                homeRecentlyAppletRv.setAdapter(mHomeFloorRecentlyRlvAdapter);
                mHomeFloorRecentlyRlvAdapter.notifyDataSetChanged();
                Log.e("showRecentLyAppletList", "集合内容：" + (new Gson()).toJson(recentlyAppletList));
                //设置监听事件
                mHomeFloorRecentlyRlvAdapter.setHomeCommonClickListener(new Home_ScendFloorRecentlyRlvAdapter.HomeCommonClickListener() {
                    @Override
                    public void HomeCommonClick(int pos) {
                        if (recentlyAppletList != null && recentlyAppletList.size() > 0) {
                            final HFAppletBean entitiesBean = recentlyAppletList.get(pos);
                            if (entitiesBean != null) {
                                clickOpenApplet(entitiesBean);
                                // The reload is delayed through notfityRefershRecentlyAppletRv, so
                                // the applet just opened, which clickOpenApplet records as recent,
                                // shows up when the list is rebuilt.
                                notfityRefershRecentlyAppletRv();
                            }
                        }
                    }
                });
                //清空
                Util.expandViewTouchDelegate(clearAppletListTv, 20, 20, 20, 20);
                // Shows the loading dialog, deletes the stored history, then posts a delayed
                // reload event whose handler rebuilds the list and dismisses the dialog.
                clearAppletListTv.setOnClickListener(view -> {
                    mDialog.show();
                    HFAppletDataManager.getInstance().deleteRecentlyUsedAppletData();
                    notfityRefershRecentlyAppletRv();
                });
            }
        }
    }

    private void notfityRefershRecentlyAppletRv() {
        //刷新最近使用的集合
        if (homeRecentlyAppletRv != null) {
            // Posts RefershRecentlyDBAppletListEventBus one second later through the view's
            // message queue. The handler below rebuilds the second-floor list.
            homeRecentlyAppletRv.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBusManager.post(new RefershRecentlyDBAppletListEventBus());
                }
            }, 1000);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Show/hide fragment transactions report here instead of calling onResume, so the
        // foreground flag and the deferred approval reload also cover tab switches inside
        // HomeActivity.
        super.onHiddenChanged(hidden);
        pageForeground = !hidden;
        if (pageForeground && refreshFlag) {
            fetchApproveList();
        }
    }

    /**
     * Counts outstanding refresh requests. onRefresh resets it to 7, and each counted response or
     * failure takes one off through netRequestCount().
     */
    private int netRequestCount = 7;

    @Override
    public HomeModel getModel() {
        // A new HomeModel is made each time the base class asks; it backs both mModel (banner
        // data) and the presenter's requests.
        return new HomeModel();
    }

    @Override
    public void onError(int whichApi, Throwable e) {
        // Only the four presenter requests counted by onRefresh decrement on error, so a failure
        // still lets the spinner close.
        if (whichApi == 15 || whichApi == 18 || whichApi == 25 || whichApi == 28) {
            netRequestCount();
        }
    }

    /**
     * Any screen that changes the unread counter posts this event, so the home badge repaints on
     * the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateUnReadBadgeEventMsg updateUnReadBadgeEventMsg) {
        updateUnReadCornerMarkUi();
    }

    @Override
    public void onResponse(int whichApi, Object[] results) {
        // Presenter results arrive here keyed by API number, and results[0] is cast to the bean
        // type that each request returns. Most branches share one pattern: code 0 uses the data,
        // 401 logs out, -1 shows the server message, and other codes are logged.
        switch (whichApi) {
            case 0://上传OSS需要的Token
                StsAainBean stsAainBean = (StsAainBean) results[0];
                if (stsAainBean.getCode() == 0) {
                    // Converts the STS token data to JSON and back to a map so it can be merged
                    // into the stored user info field by field.
                    String value = JSONObject.toJSONString(stsAainBean.getData());
                    JSONObject object = JSONObject.parseObject(value);
                    UserDataStore.getInstance().updateUserInfo(object.getInnerMap());
                    SharedPrefrenceUtils.saveString(getActivity(), "result_code", stsAainBean.getCode() + "");
                } else if (stsAainBean.getCode() == 401/*状态码*/) {
                    initLogOut(whichApi);
                } else if (stsAainBean.getCode() == -1) {
                    ToastUtil.show(getActivity(), stsAainBean.getMsg(), 2);
                } else {
                    Log.e("ErrorCodeInfo", "获取上传OSS所需要的token接口,code=" + stsAainBean.getCode() + ",msg=" + stsAainBean.getMsg());
                }
                break;
            case 13://阅读一个消息
                ExamineBaseBean readMessageBean = (ExamineBaseBean) results[0];
                if (readMessageBean.getCode() == 0) {
                    // The returned flag is not used. The read state itself is written back by API
                    // 19, handled in the next case.
                    readMessageBean.isData();
                } else if (readMessageBean.getCode() == 401) {
                    initLogOut(whichApi);
                } else if (readMessageBean.getCode() == -1) {
                    ToastUtil.show(getActivity(), readMessageBean.getMsg(), 2);
                } else {
                    Log.e("ErrorCodeInfo", "阅读一个消息接口,code=" + readMessageBean.getCode() + ",msg=" + readMessageBean.getMsg());
                }
                break;
            case 19://阅读消息回写状态
                ExamineBaseBean examineBeanForMqtt = (ExamineBaseBean) results[0];
                if (examineBeanForMqtt.getCode() == 0) {
                    boolean success = examineBeanForMqtt.isData();
                    if (success) {
                        // isClickDialog 1 means a popup was read. The flag is reset, the popup is
                        // saved as read and removed from the unread list, then the badge counter
                        // is lowered.
                        if (isClickDialog == 1) {
                            isClickDialog = 0;
                            notifyYetMsgList(popupsBeanFormDialog);
                            calculatePopMsgCount();
                        } else if (isClickDialog == 2) {
                            calculatePopMsgCount();
                            MsgReadPrcoessingtoInformationUnread msgReadPrcoessingtoInformationUnread = new MsgReadPrcoessingtoInformationUnread();
                            msgReadPrcoessingtoInformationUnread.setMsgId(msgIds);
                            msgReadPrcoessingtoInformationUnread.setMessageId(Integer.parseInt(msgIds));
                            EventBusManager.post(msgReadPrcoessingtoInformationUnread);
                        }
                    }
                } else if (examineBeanForMqtt.getCode() == 401) {
                    initLogOut(whichApi);
                } else if (examineBeanForMqtt.getCode() == -1) {
                    ToastUtil.show(getActivity(), examineBeanForMqtt.getMsg(), 2);
                } else {
                    Log.e("ErrorCodeInfo", "阅读一个消息接口,code=" + examineBeanForMqtt.getCode() + ",msg=" + examineBeanForMqtt.getMsg());
                }
                break;
            case 18://弹窗信息
                // The counter goes down before the body is parsed, so the spinner still closes
                // when the server returns an error code.
                netRequestCount();
                PopMsgEntity popMsgEntity = (PopMsgEntity) results[0];
                if (popMsgEntity.getCode() == 0) {
                    // Popup messages are handed to MessageProcessingUtil's shared stack in the
                    // order described at pushToMsgStack.
                    pushToMsgStack(popMsgEntity.getData());
                } else if (popMsgEntity.getCode() == 401) {
                    initLogOut(whichApi);
                } else if (popMsgEntity.getCode() == -1) {
                    ToastUtil.show(getActivity(), popMsgEntity.getMsg(), 2);
                }
                break;
            case 25://首页：待办、消息列表
                netRequestCount();
                NewHomeMsgTodoBean newHomeMsgTodoBean = (NewHomeMsgTodoBean) results[0];
                if (newHomeMsgTodoBean.getCode() == 0) {
                    NewHomeMsgTodoBean.DataBean homeMsgTodoBeanData = newHomeMsgTodoBean.getData();
                    if (homeMsgTodoBeanData != null) {
                        // The server lists are merged into the local lists on a background
                        // executor rather than here on the main thread.
                        setHomeMsgTodoBeanDataToNativeUi(homeMsgTodoBeanData);
                    }
                } else if (newHomeMsgTodoBean.getCode() == 401) {
                    initLogOut(whichApi);
                } else if (newHomeMsgTodoBean.getCode() == -1) {
                    ToastUtil.show(getActivity(), newHomeMsgTodoBean.getMsg(), 2);
                }
                break;
            case 22://未读事件数目(待办,消息等)
                AppUnreadCountBean appUnreadCountBean = (AppUnreadCountBean) results[0];
                if (appUnreadCountBean.getCode() == 0) {
                    AppUnreadCountBean.DataBean dataBean = appUnreadCountBean.getData();
                    if (dataBean != null) {
                        homeActivity.setUnReadEvent(dataBean);
                        updateUnReadCornerMarkUi();
                    }
                } else if (appUnreadCountBean.getCode() == 401) {
                    initLogOut(whichApi);
                } else if (appUnreadCountBean.getCode() == -1) {
                    ToastUtil.show(getActivity(), appUnreadCountBean.getMsg(), 2);
                } else {
                    Log.e("ErrorCodeInfo", "获取未读事件(待办,消息等)接口,code=" + appUnreadCountBean.getCode() + ",msg=" + appUnreadCountBean.getMsg());
                }
                break;
            case 28://数据指标
                netRequestCount();
                DataIndicatorsEntity dataIndicatorsEntity = (DataIndicatorsEntity) results[0];
                if (dataIndicatorsEntity.getCode() == 0) {
                    NewHomeConfigurationBean.DataBean.DataIndicatorsVoBean indicatorsVoBean = dataIndicatorsEntity.getData();
                    if (indicatorsVoBean != null) {
                        List<DataIndicatorsEntitiesBean> dataIndicatorsEntities = indicatorsVoBean.getDataIndicatorsEntities();
                        if (dataIndicatorsEntities != null && dataIndicatorsEntities.size() > 0) {
                            // IndicatorDataTask runs on MsgArrivedExecutorUtils with the server
                            // entities and indexList. The DataIndicatorListEventBus handler is
                            // what repaints the pager from indexList.
                            MsgArrivedExecutorUtils.submit(new IndicatorDataTask(dataIndicatorsEntities, indexList));
                            gridViewPager.setVisibility(View.VISIBLE);
                            mHomeBgInHaveIndexIm.setVisibility(View.VISIBLE);
                            mHomeBgInHaveIndexIm.setBackgroundResource(R.mipmap.home_backdrop);
                            dataDeclarationTv.setVisibility(View.VISIBLE);
                            mHomeBanner.setVisibility(View.GONE);
                        } else {
                            mHomeBgInHaveIndexIm.setVisibility(View.GONE);
                            dataDeclarationTv.setVisibility(View.GONE);
                            gridViewPager.setVisibility(View.INVISIBLE);
                            mHomeBanner.setVisibility(View.VISIBLE);
                        }
                        //数据说明
                        NewHomeConfigurationBean.DataBean.DataIndicatorsVoBean.DataExplainBean dataExplain = indicatorsVoBean.getDataExplain();
                        // The explanation popup text is updated only when the server sends an
                        // explanation. Older text stays when it is null.
                        if (dataExplain != null) {
                            String dataPeriodKey = dataExplain.getDataPeriodKey();
                            String dataPeriodValue = dataExplain.getDataPeriodValue();
                            String dataScopeKey = dataExplain.getDataScopeKey();
                            String dataScopeValue = dataExplain.getDataScopeValue();
                            // Period text is set only when both key and value are non-empty; the
                            // scope pair follows the same rule below.
                            if (dataPeriodTv != null && StringUtils.isNotEmpty(dataPeriodKey) && StringUtils.isNotEmpty(dataPeriodValue)) {
                                dataPeriodTv.setText(dataPeriodKey + dataPeriodValue);
                            }
                            if (dataScopeTv != null && dataScopeValueTv != null && StringUtils.isNotEmpty(dataScopeKey) && StringUtils.isNotEmpty(dataScopeValue)) {
                                dataScopeTv.setText(dataScopeKey);
                                dataScopeValueTv.setText(dataScopeValue.trim());
                            }
                        }
                    }
                } else if (dataIndicatorsEntity.getCode() == 401) {
                    initLogOut(whichApi);
                } else if (dataIndicatorsEntity.getCode() == -1) {
                    ToastUtil.show(getActivity(), dataIndicatorsEntity.getMsg(), 2);
                }
                break;
            case 15://公告
                // Notices drive the marquee. An empty or null list shows the no-notice text and
                // hides the marquee.
                netRequestCount();
                NoticeRootBean noticeRootBean = (NoticeRootBean) results[0];
                if (noticeRootBean.getCode() == 0) {
                    List<NoticeBean> noticeEntityList = noticeRootBean.getData();
                    if (noticeEntityList != null && noticeEntityList.size() > 0) {
                        noticeNoData.setVisibility(View.GONE);
                        marqueeView.setVisibility(View.VISIBLE);
                        marqueeView.startWithList(noticeEntityList);//公告显示
                    } else {
                        noticeNoData.setVisibility(View.VISIBLE);
                        marqueeView.setVisibility(View.GONE);
                    }
                } else if (noticeRootBean.getCode() == 401/*状态码*/) {
                    initLogOut(whichApi);
                } else if (noticeRootBean.getCode() == -1) {
                    ToastUtil.show(getActivity(), noticeRootBean.getMsg(), 2);
                }
                break;
            case 23://版本检测
                // Code 0 passes the data on; null data records that no update dialog is pending.
                VersionInfoBean versionInfoBean = (VersionInfoBean) results[0];
                if (versionInfoBean.getCode() == 0) {
                    getVersionUpdateInfo(versionInfoBean.getData());
                } else if (versionInfoBean.getCode() == 401/*状态码*/) {
                    initLogOut(whichApi);
                } else if (versionInfoBean.getCode() == -1) {
                    ToastUtil.show(getActivity(), versionInfoBean.getMsg(), 2);
                } else {
                    Log.e("ErrorCodeInfo", "版本检测接口,code=" + versionInfoBean.getCode() + ",msg=" + versionInfoBean.getMsg());
                }
                break;
        }
    }

    //往各栈里面放数据
    private void pushToMsgStack(List<PopupsBean> homePopupsBeans) {
        // Reverses the list so the last popup is pushed first, removes it, restores the order and
        // pushes the rest. For example, [A, B, C] pushes C, then A, then B. The caller's list is
        // changed, and any exception is only logged.
        try {
            if (homePopupsBeans != null && homePopupsBeans.size() > 0) {
                Collections.reverse(homePopupsBeans);//体量小
                InformationReadBean.DataBean.RecordsBean mqttInformationRecordsBean = new InformationReadBean.DataBean.RecordsBean();
                mqttInformationRecordsBean.setUrl(homePopupsBeans.get(0).getUrl());
                mqttInformationRecordsBean.setMessageId(homePopupsBeans.get(0).getMessageId());
                mqttInformationRecordsBean.setShowType(homePopupsBeans.get(0).getShowType());
                mqttInformationRecordsBean.setTitle(homePopupsBeans.get(0).getTitle());
                mqttInformationRecordsBean.setBody(homePopupsBeans.get(0).getBody());
                mqttInformationRecordsBean.setGmtCreated(homePopupsBeans.get(0).getGmtCreated());
                MessageProcessingUtil.getInstance().pushMqttMsgtoStack(mqttInformationRecordsBean);
                homePopupsBeans.remove(0);
                Collections.reverse(homePopupsBeans);
                for (int i = 0; i < homePopupsBeans.size(); i++) {
                    InformationReadBean.DataBean.RecordsBean netInformationBean = new InformationReadBean.DataBean.RecordsBean();
                    netInformationBean.setUrl(homePopupsBeans.get(i).getUrl());
                    netInformationBean.setMessageId(homePopupsBeans.get(i).getMessageId());
                    netInformationBean.setShowType(homePopupsBeans.get(i).getShowType());
                    netInformationBean.setTitle(homePopupsBeans.get(i).getTitle());
                    netInformationBean.setBody(homePopupsBeans.get(i).getBody());
                    netInformationBean.setGmtCreated(homePopupsBeans.get(i).getGmtCreated());
                    MessageProcessingUtil.getInstance().pushMqttMsgtoStack(netInformationBean);
                }
            }
        } catch (Exception e) {
            Log.e("popmsg", e.getLocalizedMessage());
        }
    }

    /**
     * 首页待办，消息数据
     */
    private void setHomeMsgTodoBeanDataToNativeUi(NewHomeMsgTodoBean.DataBean homeMsgTodoBeanData) {
        // Both server lists and the fragment's own lists go to MsgTodoDataTask on the executor.
        // The DataMsgTodoListEventBus handler repaints the selected tab.
        List<CommissionListBean.DataBean.RecordsBean> netCommissionList = homeMsgTodoBeanData.getAppDingTalkVOS();
        List<InformationReadBean.DataBean.RecordsBean> netMsgList = homeMsgTodoBeanData.getMessageInfos();
        MsgArrivedExecutorUtils.submit(new MsgTodoDataTask(netCommissionList, mAllCommissionList, netMsgList, unReadList));
    }

    /**
     * Sizes the indicator pager and its background by screen density and indicator count. For
     * example, at 480 dpi with no indicators the background is 284dp and the pager 120dp; with
     * indicators the pager is 140dp. Other densities use 303dp for the background and 150dp for
     * the pager with indicators.
     */
    private void setGridViewPagerHeight() {
        //初始化gridviewpager高度
        if (gridViewPager != null && dataDeclarationTv != null && mHomeBgInHaveIndexIm != null) {
            int densityDpi = Util.getDensityDpi(Application10.getAppContext());
            Log.e("setGridViewPagerHeight", "密度：" + densityDpi);
            ViewGroup.LayoutParams gridViewParams = gridViewPager.getLayoutParams();
            ViewGroup.LayoutParams bgViewParams = mHomeBgInHaveIndexIm.getLayoutParams();
            int indexHeight200 = 0;
            int dataMarginLeft = 0;
            int dataMarginTop = 0;
            if (densityDpi == 480) {
                indexHeight200 = DeviceUtils.dipToPX(Application10.getAppContext(), 284);
                dataMarginLeft = DeviceUtils.dipToPX(Application10.getAppContext(), 30);
                dataMarginTop = DeviceUtils.dipToPX(Application10.getAppContext(), -30);
                // Both heights are zeroed and then set in each case, so a previous value never
                // survives in the 480 dpi branch.
                gridViewParams.height = 0;
                bgViewParams.height = 0;
                if (indexList.size() == 0) {
                    bgViewParams.height = indexHeight200;
                    gridViewParams.height = DeviceUtils.dipToPX(Application10.getAppContext(), 120);
                } else {
                    gridViewParams.height = DeviceUtils.dipToPX(Application10.getAppContext(), 140);
                    bgViewParams.height = indexHeight200;
                }
            } else {
                indexHeight200 = DeviceUtils.dipToPX(Application10.getAppContext(), 303);
                dataMarginLeft = DeviceUtils.dipToPX(Application10.getAppContext(), 30);
                dataMarginTop = DeviceUtils.dipToPX(Application10.getAppContext(), -30);
                if (indexList.size() == 0) {
                    bgViewParams.height = indexHeight200;
                    gridViewParams.height = DeviceUtils.dipToPX(Application10.getAppContext(), 120);
                } else {
                    gridViewParams.height = DeviceUtils.dipToPX(Application10.getAppContext(), 150);
                    bgViewParams.height = indexHeight200;
                }
                // The page-dot bottom margin is set only outside the 480 dpi branch.
                gridViewPager.setPointMarginBottom(15);
            }
            gridViewPager.setLayoutParams(gridViewParams);
            gridViewPager.setPointIsShow(true);
            mHomeBgInHaveIndexIm.setLayoutParams(bgViewParams);
            // The data-declaration label gets a top margin of -30dp and a right margin of 30dp in
            // both branches.
            Util.setMargins(dataDeclarationTv, 0, dataMarginTop, dataMarginLeft, 0);
        }
    }

    /**
     * Popup dialogs post this event when a message is read; it marks the popup read on the server
     * and saves it locally.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMsgReadProcessing(MsgReadRProcessing msgReadRProcessing) {
        messageReadProcessing(msgReadRProcessing.getButtonUrl(), msgReadRProcessing.getMsgReadPopupsBean());
    }

    /**
     * The list behind the indicator pager. Background tasks, pushed indicator values and the edit
     * screen's result all edit it in place.
     */
    private List<DataIndicatorsEntitiesBean> indexList = new ArrayList<>();
    private List<HFAppletBean> homeCommonSetMoreList = new ArrayList<>();

    /**
     * Fires after IndicatorDataTask has filled indexList; repaints the pager without resetting it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(DataIndicatorListEventBus indexBusLisetEven) {
        //刷新指标
        setIndicatorListAdapter(indexList);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(DataMsgTodoListEventBus dataMsgTodoListEventBus) {
        //审批和未读数据更新后，刷新下界面
        refershHomeCommissionOrMsgUI();
    }

    /**
     * 刷新消息或者待办UI
     */
    private void refershHomeCommissionOrMsgUI() {
        changeHomeIndexTab(mTabIndex);
    }

    private void setIndicatorListAdapter(List<DataIndicatorsEntitiesBean> indexList) {
        setIndicatorsAdapter(indexList, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //根据requestCode，刷新请求
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // Request 1 is the indicator edit screen. It returns the edited list under
            // "motifyIndexList", which is shown with the reset flag and then copied into
            // indexList.
            mIndicatorsResultEntities = (List<DataIndicatorsEntitiesBean>) data.getSerializableExtra("motifyIndexList");
            if (mIndicatorsResultEntities != null) {
                // resetHome true is passed to the pager's show, unlike every other call, which
                // passes false.
                setIndicatorsAdapter(mIndicatorsResultEntities, true);
                if (indexList != null) {
                    if (indexList.size() > 0) {
                        indexList.clear();
                    }
                    indexList.addAll(mIndicatorsResultEntities);
                }
            }
        }
        // Request 17 is the message detail page opened from a list row. On OK, the row at
        // curPostion is removed from the unread list.
        if (requestCode == 17 && resultCode == Activity.RESULT_OK) {
            if (curPostion != -1) {
                notifyToRefreshNoticeList(curPostion);
            }
        }
    }

    /**
     * 推送进入消息详情后，刷新首页未读列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUnReadListFromClickPush(UpdateHomeFragListFromPushInformationDetail updateHomeFragListFromPushInformationDetail) {
        // After a push opened a message detail, each unread row with that id is removed through
        // notifyToRefreshNoticeList. A null id or an empty list does nothing.
        Integer informationId = updateHomeFragListFromPushInformationDetail.getInformationId();
        if (unReadList != null && unReadList.size() > 0 && informationId != null) {
            for (int i = 0; i < unReadList.size(); i++) {
                if (unReadList.get(i).getMessageId() == informationId.intValue()) {
                    notifyToRefreshNoticeList(i);
                }
            }
        }
    }

    /**
     * 根据数据接受，对指标赋值
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventBus(DataIncitorEvenBus indicaorEventBus) {
        // Sticky, so the last indicator push is delivered even if it was posted before this
        // fragment registered.
        if (indicaorEventBus != null) {
            MqttArrivedIncitorBean incitorBean = indicaorEventBus.getMqttArrivedIncitorBean();
            if (incitorBean != null) {
                mofityIndicator(incitorBean);
            }
        }
    }

    /**
     * Finds the indicator whose id equals the pushed content's "in" value and writes the pushed
     * "tf" value into its value field. An empty "tf" leaves the value unchanged. The loop stops at
     * the first match.
     */
    public void mofityIndicator(MqttArrivedIncitorBean mqttArrivedIncitorBean) {
        int indexSize = indexList.size();
        if (indexSize > 0) {
            for (int i = 0; i < indexSize; i++) {
                DataIndicatorsEntitiesBean indexEntity = indexList.get(i);
                if (indexEntity != null) {
                    int key = indexEntity.getIndicatorsId();
                    MqttArrivedIncitorBean.ContentBean contentBean = mqttArrivedIncitorBean.getContent();
                    if (contentBean != null) {
                        int indicatorsInId = contentBean.getIn();
                        if (key == indicatorsInId) {
                            indexEntity.setIndicatorsId(indicatorsInId);
                            String tf = contentBean.getTf();
                            if (StringUtils.isNotEmpty(tf)) {
                                DataIndicatorsEntitiesBean.IndexNameBean indexNameBean = indexEntity.getIndexValue();
                                if (indexNameBean != null) {
                                    indexNameBean.setValue(tf);
                                }
                            }
                            indexList.set(i, indexEntity);
                            //已找到对应的指标，无需继续循环
                            break;
                        }
                    }
                }
            }
            // The pager is repainted after any push while indicators exist, whether or not an id
            // matched.
            updateInditorAdapter();
        }
    }

    private void updateInditorAdapter() {
        setIndicatorsAdapter(indexList, false);
    }

    /**
     * Click routing for the header, indicators, list tabs and notices; each branch is independent.
     */
    @OnClick({R.id.backtohome_ly, R.id.home_menu_iv, R.id.home_msg_iv, R.id.home_show_or_hide_iv,
            R.id.home_all_index_tv, R.id.dataDeclaration_tv, R.id.commonality_title_back_ll,
            R.id.newCommsion_tabView, R.id.newUnReadMsg_tabView, R.id.rightAll_tv,
            R.id.blue_rightarrow, R.id.morenotice, R.id.home_changecompany_ly})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.backtohome_ly:
            // Both the second floor's back row and its title back row close the two-level header.
            case R.id.commonality_title_back_ll:
                closeTwoLevelView();
                break;
            case R.id.home_menu_iv://扫一扫
                // The scanner opens only after camera permission is granted. Any exception from
                // the permission request is swallowed.
                try {
                    PermissionUtils.requestCameraPermission(getActivity(), new CallbackListener() {
                        @Override
                        public void completeCallback(boolean isSuccess, String msg, Map content) {
                            if (isSuccess) {
                                scanPreviewOrDebugQRCode();
                            }
                        }
                    });
                } catch (Exception ignored) {
                }
                break;
            case R.id.home_msg_iv: //首页未读消息
                startActivity(new Intent(getActivity(), InformationActivity.class));
                break;
            case R.id.home_show_or_hide_iv: //指标展开/隐藏
                initShow_or_Hide();
                break;
            case R.id.home_all_index_tv: //全部
                Intent allIndexIntent = new Intent(getActivity(), Home_IndexActivity.class);
                // The current indicator list goes along as a Serializable, and the type extra
                // reflects the show/hide tag, defaulting to 2.
                allIndexIntent.putExtra("editKeyIndexList", (Serializable) indexList);
                Object tag = homeShowOrHideIv.getTag();
                if (tag != null) {
                    if (((String) tag).equals("show")) {
                        allIndexIntent.putExtra("type", 1);
                    } else {
                        allIndexIntent.putExtra("type", 2);
                    }
                } else {
                    allIndexIntent.putExtra("type", 2);
                }
                // Request code 1 brings the edited list back through onActivityResult.
                startActivityForResult(allIndexIntent, 1);
                break;
            case R.id.dataDeclaration_tv:
                // The explanation popup opens only while the label is visible, which happens only
                // when indicators exist.
                if (dataDeclarationTv.getVisibility() == View.VISIBLE) {
                    showDataExplain(view);
                }
                break;
            case R.id.newCommsion_tabView: //切换为：审批
                // mTabIndex is set before the repaint because later list updates read it to decide
                // which placeholder to touch.
                mTabIndex = 0;
                changeHomeIndexTab(0);
                break;
            case R.id.newUnReadMsg_tabView: //切换为: 未读消息
                mTabIndex = 1;
                changeHomeIndexTab(1);
                break;
            case R.id.rightAll_tv:
            // The arrow and the text share one action, chosen from rightAllTv's tag.
            case R.id.blue_rightarrow://全部待办、未读消息动态切换
                changeCommsionOrUnreadTab();
                break;
            case R.id.home_changecompany_ly://切换公司
                Intent switchCompanyIntent = new Intent(getActivity(), SwitchCompanyActivity.class);
                // REORDER_TO_FRONT brings an existing company-switch screen forward rather than
                // stacking a new one.
                switchCompanyIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(switchCompanyIntent);
                break;
            case R.id.morenotice:
                startActivity(new Intent(getActivity(), Home_NoticeListActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Shows the shared explanation view below the label, centred and offset 16 up. Any exception,
     * for example from showing a view still attached elsewhere, is swallowed.
     */
    private void showDataExplain(View view) {
        try {
            MPopupWindow popupWindow = MPopupWindow.create(Application10.getAppContext());
            popupWindow.setContentView(dataExplainView)
                    .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT))
                    .setAnimationStyle(R.style.PopupWindowScaleTheme)//缩放动画
                    .setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                        }
                    }).setOffsetY(-16)
                    .setTarget(view)
                    .setGravity(MPopupWindow.BELOW | MPopupWindow.CENTER_HORIZONTAL)
                    .build()
                    .show();

        } catch (Exception e) {

        }
    }

    /**
     * 0 selects the approval tab and 1 the message tab. Placeholder and marker updates check it to
     * act only on the visible tab.
     */
    private int mTabIndex = 0;

    /**
     * 切换待办或者消息UI
     */
    private void changeHomeIndexTab(int index) {
        // Each tab switch empties readDetailMsgList, the set of messages read through the detail
        // page.
        if (readDetailMsgList != null && readDetailMsgList.size() > 0) {
            readDetailMsgList.clear();
        }
        // The selected tab gets 15sp bold dark text and the other 13sp grey. The tag on rightAllTv
        // tells changeCommsionOrUnreadTab where "all" leads.
        if (index == 0) {//待办
            newCommsionTabView.setTextSize(15);
            newCommsionTabView.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_CC353535));
            newCommsionTabView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            newUnReadMsgTabView.setTextSize(13);
            newUnReadMsgTabView.setTextColor(ContextCompat.getColor(getActivity(), R.color.light_gray));
            rightAllTv.setText("所有待办");
            rightAllTv.setTag("allCommsion");
            listNoDataIv.setImageResource(R.mipmap.need_to_be_dealt_with_no_data_icon);
            listNoDataTv.setText("暂无待办");
            if (mAllCommissionList != null && mAllCommissionList.size() > 0) {
                homeIndexCommsionRecycler.setVisibility(View.VISIBLE);
                homeIndexUnreadMsgRecycler.setVisibility(View.GONE);
                commissionExamineRlvAdapter.notifyDataSetChanged();
                homeListNoDataLl.setVisibility(View.GONE);
            } else {
                syncNoDateLinearLayoutByRecyclerViewContentHeight(0);
                homeIndexCommsionRecycler.setVisibility(View.GONE);
                homeIndexUnreadMsgRecycler.setVisibility(View.GONE);
                homeListNoDataLl.setVisibility(View.VISIBLE);
            }
        } else {//消息
            newUnReadMsgTabView.setTextSize(15);
            newUnReadMsgTabView.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_CC353535));
            newUnReadMsgTabView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            newCommsionTabView.setTextSize(13);
            newCommsionTabView.setTextColor(ContextCompat.getColor(getActivity(), R.color.light_gray));
            rightAllTv.setText("所有消息");
            rightAllTv.setTag("allUnReadMsg");
            listNoDataIv.setImageResource(R.mipmap.information_no_data_icon);
            listNoDataTv.setText("暂无消息");
            if (unReadList != null && unReadList.size() > 0) {
                homeIndexCommsionRecycler.setVisibility(View.GONE);
                homeIndexUnreadMsgRecycler.setVisibility(View.VISIBLE);
                informationReadRlvAdapter.notifyDataSetChanged();
                homeListNoDataLl.setVisibility(View.GONE);
            } else {
                syncNoDateLinearLayoutByRecyclerViewContentHeight(1);
                homeIndexCommsionRecycler.setVisibility(View.GONE);
                homeIndexUnreadMsgRecycler.setVisibility(View.GONE);
                homeListNoDataLl.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 该功能仅仅同步Recycler的大小，前提是Recycler的高度为自适应
     * 当LinearLayout和Recycler同一根上，要解决无数据的时候，LinerLayout也有高度，就用此方法
     *
     * @param tabIndex
     */
    private void syncNoDateLinearLayoutByRecyclerViewContentHeight(int tabIndex) {
        if (tabIndex == 0) {
            int finalHeighFromInformation = informationLinearLayoutManager.getTotalHeight();
            updateHomeListNoDataLlHeight(finalHeighFromInformation);
        } else {
            int finalHeight = commissionLinearLayoutManager.getTotalHeight();
            updateHomeListNoDataLlHeight(finalHeight);
        }
    }

    /**
     * Filled in initView from Util's maximum and a 200dp minimum; 0 until then.
     */
    private int dataLayoutMaxHeight = 0;
    private int dataLayoutMinHeight = 0;

    private void updateHomeListNoDataLlHeight(int finalHeight) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) homeListNoDataLl.getLayoutParams();
        if (finalHeight < dataLayoutMaxHeight) {
            params.bottomMargin = finalHeight;
        } else {
            if (finalHeight <= dataLayoutMinHeight) {
                params.height = dataLayoutMinHeight;
            } else {
                params.height = dataLayoutMaxHeight;
            }
        }
        homeListNoDataLl.setLayoutParams(params);
    }

    //切换待办和消息列表。
    private void changeCommsionOrUnreadTab() {
        // "allCommsion" hides the schedule icon and quick menu and switches HomeActivity to the
        // approval fragment. Any other tag opens the message list. Nothing happens without a tag
        // or host.
        Object tag = rightAllTv.getTag();
        if (tag != null && homeActivity != null) {
            String tagStr = (String) tag;
            if ("allCommsion".equals(tagStr)) {
                homeActivity.showScheduleIcon(false);
                homeActivity.showPlusOfQuickMenu(false);
                homeActivity.skipCommsionFragment(tagStr);
            } else {
                startActivity(new Intent(getActivity(), InformationActivity.class));
            }

        }
    }

    /**
     * Lets other screens collapse the second floor through EventBus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(CloseSecondFloorEvent closeSecondFloorEvent) {
        closeTwoLevelView();
    }

    /**
     * Rebuilds the recent-applet list and dismisses the clearing dialog if it is showing; posted
     * after a one-second delay by notfityRefershRecentlyAppletRv.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(RefershRecentlyDBAppletListEventBus refershRecentlyDBAppletListEventBus) {
        showRecentLyAppletList();
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }


    /**
     * 关闭二楼刷新
     */
    private void closeTwoLevelView() {
        // Does nothing unless both the header and the host activity are present.
        if (mTwoLevelHeader != null && homeActivity != null) {
            mTwoLevelHeader.finishTwoLevel();
        }
    }

    /**
     * 扫描二维码，并打开预览界面
     */
    private void scanPreviewOrDebugQRCode() {
        // QR-only full-screen scan without album access. The callback restarts scanning on empty
        // results and otherwise closes the scan activity after routing.
        ScanRequest scanRequest = new ScanRequest();
        scanRequest.setRecognizeType(ScanRequest.RecognizeType.QR_CODE);
        scanRequest.setViewText("扫描二维码");
        scanRequest.setNotSupportAlbum(true);
        MPScan.startMPaasScanFullScreenActivity(getActivity(), scanRequest, new MPScanCallbackAdapter() {
            @Override
            public boolean onScanFinish(Context context, MPScanResult result, MPScanStarter mpScanStarter) {
                String scanResultUrl = null;
                // A null result or empty text shows a toast, restarts the scanner and returns
                // false, so the scan screen stays open.
                if (result == null) {
                    ToastUtil.show(getActivity(), "扫码失败，请重试！", 2);
                    mpScanStarter.restart();
                    return false;
                } else {
                    scanResultUrl = result.getText();
                    if (TextUtils.isEmpty(scanResultUrl)) {
                        ToastUtil.show(getActivity(), "扫码失败，请重试！", 2);
                        mpScanStarter.restart();
                        return false;
                    }
                    //扫码结果日志上传
                    Map<String, Object> scanMap = new HashMap<String, Object>();
                    // The scanned text is logged through HFUploadLogManager with this class name,
                    // a fixed code and a formatted timestamp.
                    scanMap.put("QR", scanResultUrl);
                    Map<String, Object> scanLogMap = UploadLogUtil.createLogMap(
                            "HomeFragment",
                            "1715",
                            scanMap,
                            1,
                            "",
                            StringUtils.formatDateTime(System.currentTimeMillis()),
                            "安卓端首页扫一扫结果");
                    HFUploadLogManager.getInstance().writeLog(scanLogMap);
                }

                //小程序调试二维码
                if (scanResultUrl.startsWith("mpaas://platformapi")) {
                    // Debug QR codes open the applet in MRiver debug mode on the index page, with
                    // the user token as its query.
                    Bundle bundle = new Bundle();
                    String token = UserDataStore.getInstance().getUserInfo().getToken();
                    bundle.putString("page", "pages/index/index");
                    bundle.putString("query", "token=" + token);
                    MriverDebug.debugAppByUri(getActivity(), Uri.parse(result.getText()), bundle);
                    ((Activity) context).finish();
                    return true;
                } else {
                    // Blanks are stripped before the route check; the detail page below still
                    // receives the raw scanned text.
                    scanResultUrl = StringUtils.replaceBlank(scanResultUrl);
                    // Routable links open directly through GotoAppletOrWeb, and anything else
                    // opens the scan details page. The scan activity is then finished either way.
                    if (GotoAppletOrWeb.isSupportRouteJump(scanResultUrl)) {
                        GotoAppletOrWeb.startPage(context, scanResultUrl);
                    } else {
                        Intent intent = new Intent(context, Home_ScanDetailsActivity.class);
                        intent.putExtra("url", result.getText());
                        startActivity(intent);
                    }
                    ((Activity) context).finish();
                    return true;
                }
            }

            @Override
            public boolean onScanError(Context context, MPScanError error) {
                ToastUtil.show(context, "扫码出错，请重试！" + error.getMsg(), 2);
                // Shows the error text and then defers to the adapter's default handling.
                return super.onScanError(context, error);
            }

            @Override
            public boolean onScanCancel(Context context) {
                return super.onScanCancel(context);
            }
        });
    }

    private void initShow_or_Hide() {
        setIndicatorsAdapter(indexList, false);
    }

    /**
     * Sticky, so a token posted earlier is still delivered. Only type 1 with a non-empty token
     * triggers request 0, whose response merges the data into the user info.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getData(OssStsTokenEventBus stsTokenEventBus) {
        if (stsTokenEventBus != null) {
            int type = stsTokenEventBus.getType();
            String securityToken = stsTokenEventBus.getSecurityToken();
            if (type == 1 && StringUtils.isNotEmpty(securityToken)) {
                mPresenter.getData(0, securityToken);
            }
        }
    }


    /**
     * 设置指标数据
     * 此处注意：点击“全部”和图标隐藏展开的时候要式同一个方法
     */
    private void setIndicatorsAdapter(List<DataIndicatorsEntitiesBean> indexList, boolean resetHome) {
        // Shows the pager and backdrop when indicators exist, or a no-data backdrop with an
        // invisible pager. Both paths re-run setGridViewPagerHeight before the data is set.
        int indexLength = indexList.size();
        //数据透明处理：
        if (indexLength > 0) {
            gridViewPager.setVisibility(View.VISIBLE);
            mHomeBgInHaveIndexIm.setBackgroundResource(R.mipmap.home_backdrop);
            dataDeclarationTv.setVisibility(View.VISIBLE);
            setGridViewPagerHeight();
        } else {
            // INVISIBLE keeps the pager's space, so the no-data backdrop still has room.
            gridViewPager.setVisibility(View.INVISIBLE);//占位数据透明处理
            mHomeBgInHaveIndexIm.setBackgroundResource(R.mipmap.indicators_nodata);
            dataDeclarationTv.setVisibility(View.GONE);
            setGridViewPagerHeight();
        }
        // Builder-style setup: count, data, resource and click handlers are set, then show applies
        // resetHome.
        gridViewPager.setDataAllCount(indexLength).setData(indexList).setResouce(0).setGridItemClickListener(new HaierGridViewPager.GridItemClickListener() {
            @Override
            public void click(int pos) {
                //全部
                Intent allIndexIntent = new Intent(getActivity(), Home_IndexActivity.class);
                // Uses the field, not the parameter, so a tap sends the current indexList even
                // when the pager was filled from another list.
                allIndexIntent.putExtra("editKeyIndexList", (Serializable) HomeFragment.this.indexList);
                allIndexIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivityForResult(allIndexIntent, 1);
            }
        }).setGridItemLongClickListener(new HaierGridViewPager.GridItemLongClickListener() {
            @Override
            public void longClick(int pos) {

            }
        }).show(resetHome);
    }

    /**
     * 阅读一个消息
     */
    private void messageReadProcessing(String url, PopupsBean popupsBean) {
        // Marks the source as a popup read and records the bean for the write-back response.
        // Request 13 reads the message, and request 19 writes its read state; only the 19 response
        // finishes local bookkeeping.
        isClickDialog = 1;
        popupsBeanFormDialog = popupsBean;
        msgIds = popupsBean.getMessageId() + "";
        mPresenter.getData(13, msgIds);  //阅读消息接口
        mPresenter.getData(19, msgIds);  //阅读消息回写状态
    }

    /**
     * The popup being read, kept until the case 19 response turns it into a saved read entry.
     */
    private PopupsBean popupsBeanFormDialog;
    //1：弹窗阅读，2：列表点击阅读
    private int isClickDialog = 0;

    /**
     * Mqtt：计算弹窗条数
     */
    private void calculatePopMsgCount() {
        // A positive counter is lowered by one. At zero, popups in the shared stack whose id
        // equals msgIds are removed, and the counter is set to 0. For example, a counter of 3
        // becomes 2, and the stack is not touched.
        int count = NormalConfig.unreadCornerMark.get();
        if (count > 0) {
            NormalConfig.unreadCornerMark.getAndDecrement();//减一
        } else {
            if (NormalConfig.getStackInstance().size() > 0 && StringUtils.isNotEmpty(msgIds)) {
                Iterator<InformationReadBean.DataBean.RecordsBean> iterator = NormalConfig.getStackInstance().iterator();
                while (iterator.hasNext()) {
                    InformationReadBean.DataBean.RecordsBean informationPopEntity = iterator.next();
                    if (informationPopEntity == null) {
                        continue;
                    }
                    String tmpId = informationPopEntity.getMessageId() + "";
                    if (msgIds.equals(tmpId)) {
                        iterator.remove();
                    }
                }
            }
            NormalConfig.unreadCornerMark.getAndSet(0);
        }
        updateUnReadCornerMarkUi();
    }

    /**
     * 主线程进行消息转发
     */
    private void notifyYetMsgList(PopupsBean popupsBean) {
        generateYetMsgBean(popupsBean);
    }

    /**
     * 生成已读消息
     */
    private void generateYetMsgBean(PopupsBean popupsBean) {
        // Builds a read record from the popup, copying only non-empty text fields. It then saves
        // the read list, removes matching unread rows and updates the tab views.
        InformationReadBean.DataBean.RecordsBean netInformationBean = new InformationReadBean.DataBean.RecordsBean();
        netInformationBean.setMessageId(popupsBean.getMessageId());
        if (StringUtils.isNotEmpty(popupsBean.getTitle())) {
            netInformationBean.setTitle(popupsBean.getTitle());
        }
        if (StringUtils.isNotEmpty(popupsBean.getBody())) {
            netInformationBean.setBody(popupsBean.getBody());
        }
        if (StringUtils.isNotEmpty(popupsBean.getUrl())) {
            netInformationBean.setUrl(popupsBean.getUrl());
        }
        if (StringUtils.isNotEmpty(popupsBean.getGmtCreated())) {
            netInformationBean.setGmtCreated(popupsBean.getGmtCreated());
        }
        yetReadPopMsgList.add(netInformationBean);
        // Saved under "savepopmsglist", the same key notifyToRefreshNoticeList writes with
        // readDetailMsgList.
        SharedPrefrenceUtils.setDataList(Application10.getAppContext(), "savepopmsglist", yetReadPopMsgList);
        //    作用是从未读字眼中删除 已读集合中所存在的元素
        equalsRefershUnReadList(yetReadPopMsgList, unReadList);
        // Notified after the removals so the adapter sees the shrunken shared list.
        informationReadRlvAdapter.notifyDataSetChanged();
        checkInformationListSize(unReadList.size());
    }

    /**
     * For each read entry, removes the first unread row with the same message id and then moves to
     * the next entry. Null entries on either side are skipped.
     */
    private void equalsRefershUnReadList(List<InformationReadBean.DataBean.RecordsBean> yetMsgList, List<InformationReadBean.DataBean.RecordsBean> refershList) {
        int size = yetMsgList.size();
        for (int i = 0; i < size; i++) {
            InformationReadBean.DataBean.RecordsBean yetReadEntity = yetMsgList.get(i);
            if (yetReadEntity == null) {
                continue;
            }
            int yetReadId = yetReadEntity.getMessageId();
            Iterator<InformationReadBean.DataBean.RecordsBean> iterator = refershList.iterator();
            while (iterator.hasNext()) {
                InformationReadBean.DataBean.RecordsBean unReadEntity = iterator.next();
                if (unReadEntity == null) {
                    continue;
                }
                int unReadId = unReadEntity.getMessageId();
                if (yetReadId == unReadId) {
                    iterator.remove();
                    break;
                }
            }
        }
    }

    private void getVersionUpdateInfo(VersionInfoBean.DataBean versionInfoBeanData) {
        if (versionInfoBeanData != null) {
            showAppUpdatePopDialog(versionInfoBeanData);
        } else {
            // No version data records that no update prompt is pending.
            ApplicationOperationData.getInstance().setShowVersionUpdate(false);
        }
    }

    private void showAppUpdatePopDialog(VersionInfoBean.DataBean versionInfoBeanData) {
        // A choice of 1 hides the cancel button and its divider, so the user can only update.
        final Integer choice = versionInfoBeanData.getChoice();//1：强制更新
        final String versionNumber = versionInfoBeanData.getVersionNumber();//升级版本号码
        final String versionUrl = versionInfoBeanData.getVersionUrl();//升级url
        final String versionMsg = versionInfoBeanData.getVersionMsg();//提示语
        // The dialog is built only when all four fields are present. Otherwise nothing is shown,
        // and the check flag stays true.
        if (choice != null && StringUtils.isNotEmpty(versionNumber) && StringUtils.isNotEmpty(versionUrl) && StringUtils.isNotEmpty(versionMsg)) {
            Log.e("appVersionDialog", "getFragmentManager-->" + getFragmentManager().toString() + "\ngetActivity-->" + getActivity().toString());
            new TDialog.Builder(getFragmentManager())
                    .setLayoutRes(R.layout.popup_appversionupdate)
                    .setGravity(Gravity.CENTER)
                    .setCancelableOutside(false)
                    .setScreenWidthAspect(getActivity(), 1f)
                    .setScreenHeightAspect(getActivity(), 0.5f)
                    .setOnBindViewListener(new OnBindViewListener() {
                        @Override
                        public void bindView(BindViewHolder viewHolder) {
                            viewHolder.setText(R.id.popup_apptitle, "版本更新");
                            viewHolder.setText(R.id.popup_versionname, "v" + versionNumber);
                            viewHolder.setText(R.id.popup_appupdate_content, versionMsg);
                            viewHolder.setVisibility(R.id.view_verline, choice.intValue() == 1 ? View.GONE : View.VISIBLE);
                            viewHolder.setVisibility(R.id.popup_updatecancel, choice.intValue() == 1 ? View.GONE : View.VISIBLE);
                        }
                    })
                    .setOnKeyListener(new DialogInterface.OnKeyListener() {
                        // Returning true for BACK swallows the key, so the dialog cannot be closed
                        // with the back button.
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            //拦截返回事件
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
                                case R.id.popup_updatecancel://取消
                                    // Cancel dismisses the dialog and records that an update
                                    // prompt is still pending; "update now" clears that record and
                                    // leaves the dialog open.
                                    ApplicationOperationData.getInstance().setShowVersionUpdate(true);
                                    tDialog.dismiss();
                                    break;
                                case R.id.popup_updatenow://立即更新
                                    ApplicationOperationData.getInstance().setShowVersionUpdate(false);
                                    appVersionUpdate(versionUrl);
                                    break;
                            }
                        }
                    })
                    .create()
                    .show();
            // Written only after the dialog has been shown.
            SharedPrefrenceUtils.saveBoolean(getActivity(), "check_appversion", false);
        }
    }

    private void appVersionUpdate(String versionUrl) {
        // Devices whose manufacturer string equals either of the two listed values open the
        // app-store details page for this package. Others open the version URL with a VIEW intent.
        String manufacturer = DeviceUtils.getManufacturer();
        //应用市场更新，其他机型浏览器更新
        if (manufacturer.equals("HUAWEI") || manufacturer.equals("Xiaomi")) {
            Uri uri = Uri.parse("market://details?id=" + Application10.sApplication.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(versionUrl);
            intent.setData(content_url);
            startActivity(intent);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared on pause, so batch deletes that arrive while the page is hidden are deferred
        // through refreshFlag.
        pageForeground = false;
        Log.e("home_onPause", "onPause");
    }

    @Override
    public void onDestroy() {
        // Releases what initView and initData registered: the activity receiver, both applet
        // observers, the two application-context receivers and EventBus. Fields are nulled so a
        // repeated call skips them.
        if (messageBroadCaseReceiver != null) {
            homeActivity.unregisterReceiver(messageBroadCaseReceiver);
            messageBroadCaseReceiver = null;
        }
        HFAppletDataManager.getInstance().removeCommAppletObserver(commonAppletObserver);
        HFAppletDataManager.getInstance().removeQuickAppletObserver(quickAppletObserver);
        if (notificationBroadCast != null) {
            Application10.getAppContext().unregisterReceiver(notificationBroadCast);
            notificationBroadCast = null;
        }
        if (refreshUserInfoBroadCast != null) {
            Application10.getAppContext().unregisterReceiver(refreshUserInfoBroadCast);
            refreshUserInfoBroadCast = null;
        }
        EventBusManager.unregister(this);
        // Cancels any showing toast and queued toast messages, so none appear after the page is
        // gone.
        ToastUtil.cancelToast();
        ToastUtil.removeToastHandlerMsg();
        super.onDestroy();
    }

    /**
     * 消息
     */

    public List<InformationReadBean.DataBean.RecordsBean> readDetailMsgList = new ArrayList<>();

    /**
     * Position of the message row last opened, used by the request-17 result and by the delayed
     * repaint in updateYetReadMsg; -1 means none.
     */
    private int curPostion = -1;

    @Override
    public void skipMsgClick(int postion) {
        // Opens the tapped message with request code 17. The id is recorded in msgIds and
        // isClickDialog is set to 2 so the case 19 response lowers the badge; the row is then
        // marked read locally.
        InformationReadBean.DataBean.RecordsBean informationRecordsBean = unReadList.get(postion);
        if (informationRecordsBean == null) {
            return;
        }
        curPostion = postion;
        Intent intent = new Intent(getActivity(), InformationDetailsActivity.class);
        intent.putExtra("recordsBean", informationRecordsBean);
        intent.putExtra("informationId", informationRecordsBean.getMessageId());
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivityForResult(intent, 17);
        //消除红点
        int messageId = informationRecordsBean.getMessageId();
        msgIds = messageId + "";
        isClickDialog = 2;
        mPresenter.getData(19, messageId + "");  //阅读消息回写状态
        updateYetReadMsg(informationRecordsBean);
    }

    /**
     * 更新已读消息
     *
     * @param informationRecordsBean
     */
    private void updateYetReadMsg(InformationReadBean.DataBean.RecordsBean informationRecordsBean) {
        informationRecordsBean.setFromMqtt(false);
        informationRecordsBean.setYetRead(true);
        // The repaint waits one second, presumably so the detail screen is in front before the
        // list changes. It refreshes curPostion and then the whole range.
        homeIndexUnreadMsgRecycler.postDelayed(new Runnable() {
            @Override
            public void run() {
                informationReadRlvAdapter.notifyItemChanged(curPostion);
                informationReadRlvAdapter.notifyItemRangeChanged(0, unReadList.size());
            }
        }, 1000);

    }

    @Override
    public void skipClick(int postion) {
        // Clears the push flag first, so checkCommissionListSize can hide the "new approval"
        // marker when no pushed rows remain. Then it marks the row read and opens the approval
        // detail.
        CommissionListBean.DataBean.RecordsBean commissionExamineEntity = mAllCommissionList.get(postion);
        if (commissionExamineEntity == null) {
            return;
        }
        if (commissionExamineEntity.isFromMqtt()) {
            commissionExamineEntity.setFromMqtt(false);
        }
        checkCommissionListSize(mAllCommissionList.size());
        updateYetReadCommission(postion, commissionExamineEntity);
        //点击消息对应的详情---待办跳转
        JumpCommissionDetailManager.clickCommissionItemJump(getActivity(), commissionExamineEntity, 0);
    }

    private void updateYetReadCommission(int toDoPostion, CommissionListBean.DataBean.RecordsBean commissionExamineEntity) {
        commissionExamineEntity.setFromMqtt(false);
        commissionExamineEntity.setYetRead(true);
        homeIndexCommsionRecycler.postDelayed(new Runnable() {
            @Override
            public void run() {
                commissionExamineRlvAdapter.notifyItemChanged(toDoPostion);
                commissionExamineRlvAdapter.notifyItemRangeChanged(0, mAllCommissionList.size());
            }
        }, 1000);

    }

    /**
     * 二级页面返回关闭消息红点
     * InformationDetailsActivity
     */

    private void notifyToRefreshNoticeList(int curPosition) {
        // Moves the unread row at this position into readDetailMsgList, saves it, and removes it
        // with item notifications. Out-of-range positions return early, and any Throwable is
        // swallowed.
        try {
            if (informationReadRlvAdapter != null) {
                if (unReadList != null && unReadList.size() > 0) {
                    if (curPosition > unReadList.size() - 1) {
                        return;
                    }
                    InformationReadBean.DataBean.RecordsBean readMessage = unReadList.get(curPosition);
                    if (readMessage != null) {
                        readDetailMsgList.add(readMessage);
                        SharedPrefrenceUtils.setDataList(Application10.getAppContext(), "savepopmsglist", readDetailMsgList);
                    }
                    // The removal happens after saving, so readMessage is the entry just added to
                    // the read list.
                    unReadList.remove(curPosition);
                    informationReadRlvAdapter.notifyItemRemoved(curPosition);
                    if (unReadList != null) {
                        informationReadRlvAdapter.notifyItemRangeChanged(0, unReadList.size());
                    }
                }
            }
            if (unReadList != null) {
                checkInformationListSize(unReadList.size());
            }
        } catch (Throwable throwable) {
        }
    }

    /**
     * 首页未读消息
     */
    private List<InformationReadBean.DataBean.RecordsBean> unReadList = new ArrayList<>();

    /**
     * 首页待办
     */
    private List<CommissionListBean.DataBean.RecordsBean> mAllCommissionList = new ArrayList<>();

    /**
     * On the message tab, an empty list shows the placeholder and requests API 25 again; a
     * non-empty list shows the rows. On either tab, the new-message marker is hidden once no row
     * from a push remains.
     */
    private void checkInformationListSize(int size) {
        if (mTabIndex == 1) {
            if (size == 0) {
                homeIndexCommsionRecycler.setVisibility(View.GONE);
                homeIndexUnreadMsgRecycler.setVisibility(View.GONE);
                homeListNoDataLl.setVisibility(View.VISIBLE);
                if (unreadNewmsg != null) {
                    unreadNewmsg.setVisibility(View.GONE);
                }
                mPresenter.getData(25);  //获取消息列表数据
            } else {
                homeIndexCommsionRecycler.setVisibility(View.GONE);
                homeIndexUnreadMsgRecycler.setVisibility(View.VISIBLE);
                homeListNoDataLl.setVisibility(View.GONE);
                informationReadRlvAdapter.notifyDataSetChanged();
                //还有新消息的标记
                if (!isHaveInformationFromMqtt()) {
                    unreadNewmsg.setVisibility(View.GONE);
                }
            }
        } else {
            if (size == 0) {
                unreadNewmsg.setVisibility(View.GONE);
            } else {
                //还有新消息的标记
                if (!isHaveInformationFromMqtt()) {
                    unreadNewmsg.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Scans the whole list; true if any row came from a push.
     */
    private boolean isHaveInformationFromMqtt() {
        boolean isHaveDataFromMqtt = false;
        for (InformationReadBean.DataBean.RecordsBean recordsBean : unReadList) {
            if (recordsBean.isFromMqtt()) {
                isHaveDataFromMqtt = true;
            }
        }
        return isHaveDataFromMqtt;
    }

    /**
     * 首页：只要有数据改变 就更新tabBar
     * 首页待办数目的修改
     */
    private void updateTodoSize(int todoSize, boolean isMqtt) {
        int sp_todoMsgSize = SharedPrefrenceUtils.getInt(Application10.getAppContext(), "toDoSize");
        if (isMqtt) {
            sp_todoMsgSize += todoSize;
        } else {
            if (sp_todoMsgSize > 0) {
                sp_todoMsgSize -= todoSize;
            } else {
                sp_todoMsgSize = 0;
            }
        }
        Log.e("addArrivedUnReadMsg", "数量->:" + sp_todoMsgSize);
        updateToDoSizeFromMqtt(sp_todoMsgSize);
    }

    private void updateToDoSizeFromMqtt(int sp_todoMsgSize) {
        if (homeActivity != null) {
            homeActivity.notifyUpdateTodoCount(sp_todoMsgSize);
            // HomeActivity is told first, then the new count is saved. Without a host nothing is
            // saved.
            SharedPrefrenceUtils.saveInt(Application10.getAppContext(), "toDoSize", sp_todoMsgSize);
        }
    }


    /**
     * 待办二级页面
     * refershHomeCommissionOnUI
     */

    private void notifyToRefreshCommsionList(int curPosition) {
        // Removes the approval at this position with item notifications, then updates the
        // placeholder through checkCommissionListSize. Out-of-range positions return early, and
        // any Throwable is swallowed.
        try {
            if (commissionExamineRlvAdapter != null) {
                if (mAllCommissionList != null && mAllCommissionList.size() > 0) {
                    if (curPosition > mAllCommissionList.size() - 1) {
                        return;
                    }
                    mAllCommissionList.remove(curPosition);
                    commissionExamineRlvAdapter.notifyItemRemoved(curPosition);
                    if (mAllCommissionList != null) {
                        commissionExamineRlvAdapter.notifyItemRangeChanged(0, mAllCommissionList.size());
                    }
                }
            }
            if (mAllCommissionList != null) {
                checkCommissionListSize(mAllCommissionList.size());
            }
        } catch (Throwable throwable) {
        }
    }

    /**
     * Mirror of checkInformationListSize for approvals. On the approval tab, an empty list shows
     * the placeholder and requests API 25; the "new approval" marker is hidden once no pushed row
     * remains.
     */
    private void checkCommissionListSize(int size) {
        if (mTabIndex == 0) {
            if (size == 0) {
                homeIndexCommsionRecycler.setVisibility(View.GONE);
                homeIndexUnreadMsgRecycler.setVisibility(View.GONE);
                homeListNoDataLl.setVisibility(View.VISIBLE);
                commsionNewmsg.setVisibility(View.GONE);
                mPresenter.getData(25);  //获取审批列表数据
            } else {
                homeIndexCommsionRecycler.setVisibility(View.VISIBLE);
                homeIndexUnreadMsgRecycler.setVisibility(View.GONE);
                homeListNoDataLl.setVisibility(View.GONE);
                if (!isHaveHaveCommissionFromMqttInList()) {
                    commsionNewmsg.setVisibility(View.GONE);
                }
            }
        } else {
            if (size == 0) {
                commsionNewmsg.setVisibility(View.GONE);
            } else {
                if (!isHaveHaveCommissionFromMqttInList()) {
                    commsionNewmsg.setVisibility(View.GONE);
                }
            }
        }
    }


    private boolean isHaveHaveCommissionFromMqttInList() {
        boolean isHaveHaveDataFromMqtt = false;
        for (CommissionListBean.DataBean.RecordsBean recordsBean : mAllCommissionList) {
            if (recordsBean.isFromMqtt()) {
                isHaveHaveDataFromMqtt = true;
            }
        }
        return isHaveHaveDataFromMqtt;
    }

    /**
     * 添加一条未读消息
     */
    private void addArrivedUnReadMsg(InformationReadBean.DataBean.RecordsBean informationRecordsBean) {
        // Ignores null and already-listed ids. Otherwise it inserts the message at the top as
        // pushed and unread, shows the marker, raises the shared counter and repaints the badge.
        if (informationRecordsBean != null) {
            boolean isHave = containsElement(informationRecordsBean);
            if (isHave) {
                return;
            }
            informationRecordsBean.setFromMqtt(true);
            informationRecordsBean.setYetRead(false);
            unReadList.add(0, informationRecordsBean);
            unreadNewmsg.setVisibility(View.VISIBLE);
            informationReadRlvAdapter.notifyDataSetChanged();
            checkInformationListSize(unReadList.size());
            NormalConfig.unreadCornerMark.getAndIncrement();
            updateUnReadCornerMarkUi();
        }
    }

    /**
     * Duplicate check by message id over unReadList, skipping null entries.
     */
    private boolean containsElement(InformationReadBean.DataBean.RecordsBean informationRecordsBean) {
        boolean isHave = false;
        int size = unReadList.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                InformationReadBean.DataBean.RecordsBean entity = unReadList.get(i);
                if (entity == null) {
                    continue;
                }
                if (entity.getMessageId() == informationRecordsBean.getMessageId()) {
                    isHave = true;
                    break;
                }
            }
        }
        return isHave;
    }

    /**
     * 添加一条审批消息
     */
    private void addArrivedCommssionMsg(CommissionListBean.DataBean.RecordsBean commssionEvenBusRecordsBean) {
        if (commssionEvenBusRecordsBean != null) {
            boolean isHave = containsElement(commssionEvenBusRecordsBean);
            //要判断当前是否有一模一样的审批存在
            if (isHave) {
                return;
            }
            // The tab count is raised before the local-read check, so an approval whose id is in
            // NormalConfig.approveIdSet raises the count but is not inserted into the list.
            homeActivity.updateTodoMsgSize(1);
            //只有排除了本地已读
            if (NormalConfig.approveIdSet.contains(String.valueOf(commssionEvenBusRecordsBean.getApproveId()))) return;
            commssionEvenBusRecordsBean.setFromMqtt(true);
            commssionEvenBusRecordsBean.setYetRead(false);
            //头部插入
            mAllCommissionList.add(0, commssionEvenBusRecordsBean);
            // The marker is shown directly here. checkCommissionListSize only ever hides it.
            commsionNewmsg.setVisibility(View.VISIBLE);
            commissionExamineRlvAdapter.notifyDataSetChanged();
            checkCommissionListSize(mAllCommissionList.size());
        }
    }

    /**
     * Duplicate check by approve id, compared as ints, over mAllCommissionList.
     */
    private boolean containsElement(CommissionListBean.DataBean.RecordsBean commssionEvenBusRecordsBean) {
        boolean isHave = false;
        int size = mAllCommissionList.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                CommissionListBean.DataBean.RecordsBean entity = mAllCommissionList.get(i);
                if (entity == null) {
                    continue;
                }
                if (entity.getApproveId().intValue() == commssionEvenBusRecordsBean.getApproveId().intValue()) {
                    isHave = true;
                    break;
                }
            }
        }
        return isHave;
    }

    //批量删除。首页集合进行刷新
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(MutiDelRefershHomeInformationListEvent mutiDelRefershHomeInformationListEvent) {
        // After messages are deleted in bulk elsewhere, those ids are dropped from the home unread
        // list.
        List<InformationReadBean.DataBean.RecordsBean> readMsgList = mutiDelRefershHomeInformationListEvent.getRefershRecordsBean();
        if (readMsgList != null) {
            refershUnReadList(readMsgList);
        }
    }

    /**
     * For each read entry, removes the first unread row with the same id. The adapter and
     * placeholder are updated once after all removals.
     */
    private void refershUnReadList(List<InformationReadBean.DataBean.RecordsBean> readMsgList) {
        int size = readMsgList.size();
        for (int i = 0; i < size; i++) {
            InformationReadBean.DataBean.RecordsBean yetReadEntity = readMsgList.get(i);
            if (yetReadEntity == null) {
                continue;
            }
            int yetReadId = yetReadEntity.getMessageId();
            Iterator<InformationReadBean.DataBean.RecordsBean> iterator = unReadList.iterator();
            while (iterator.hasNext()) {
                InformationReadBean.DataBean.RecordsBean unReadEntity = iterator.next();
                if (unReadEntity == null) {
                    continue;
                }
                int unReadId = unReadEntity.getMessageId();
                if (yetReadId == unReadId) {
                    iterator.remove();
                    break;
                }
            }
        }
        informationReadRlvAdapter.notifyDataSetChanged();
        checkInformationListSize(unReadList.size());
    }

    /**
     * Synchronized because decrements can come from several callbacks. The spinner closes only
     * when the count reaches exactly 0; for example, after onRefresh sets 7, the seventh decrement
     * finishes the refresh.
     */
    private synchronized void netRequestCount() {
        netRequestCount--;
        if (netRequestCount == 0) {
            mRefreshLayout.finishRefresh();
        }
    }

    /**
     * With refresh true, success only counts toward the refresh counter. Otherwise the schedule
     * applet is passed to HomeActivity. Failures still count, and 401 logs out with id 26.
     */
    private void homePageScheduleAppletData(boolean refresh) {
        HFAppletDataManager.getInstance().getScheduleAppletData(refresh, new DataBackListener() {
            @Override
            public void success(Object data) {
                if (refresh) {
                    netRequestCount();
                } else {
                    if (homeActivity != null) {
                        homeActivity.showSchedule((HFAppletBean) data);
                    }
                }
            }

            @Override
            public void failure(int code, String msg) {
                if (refresh) {
                    netRequestCount();
                }
                if (code == 401) {
                    initLogOut(26);
                } else if (code == -1) {
                    ToastUtil.show(getActivity(), msg, 2);
                }
            }
        });
    }

    /**
     * 首页：常用APP和快捷APP
     */
    private void homePageAppletData(boolean refresh) {
        // Two independent fetches, for common and quick applets. Each counts once when refresh is
        // true; otherwise it updates its UI directly. A 401 logs out with id 2 or 27.
        HFAppletDataManager.getInstance().getOftenAppletData(refresh, "", new DataBackListener() {
            @Override
            public void success(Object data) {
                if (refresh) {
                    netRequestCount();
                } else {
                    updateCommonAppletUi((List<HFAppletBean>) data);
                }
            }

            @Override
            public void failure(int code, String msg) {
                if (refresh) {
                    netRequestCount();
                }
                if (code == 401) {
                    initLogOut(2);
                } else if (code == -1) {
                    ToastUtil.show(getActivity(), msg, 2);
                }
            }
        });
        HFAppletDataManager.getInstance().getQuickAppletData(refresh, new DataBackListener() {
            @Override
            public void success(Object data) {
                if (refresh) {
                    netRequestCount();
                } else {
                    updateQuickAppletUi((List<HFAppletBean>) data);
                }
            }

            @Override
            public void failure(int code, String msg) {
                if (refresh) {
                    netRequestCount();
                }
                if (code == 401) {
                    initLogOut(27);
                } else if (code == -1) {
                    ToastUtil.show(getActivity(), msg, 2);
                }
            }
        });
    }

    /**
     * Empties the shared list, asks AppletDataUtil to build the grid list from the new data, then
     * adds the result back into the same instance the adapter holds.
     */
    private void updateCommonAppletUi(List<HFAppletBean> value) {
        if (homeCommonSetMoreList != null && homeCommonSetMoreList.size() > 0) {
            homeCommonSetMoreList.clear();
        }
        List<HFAppletBean> commonAppletUiList = appletDataUtil.buildHomeCommonAppletUiList(value, homeCommonSetMoreList);
        if (homeCommonSetMoreList != null) {
            homeCommonSetMoreList.addAll(commonAppletUiList);
        }
        homePageCommonAppletAdapter.notifyDataSetChanged();
    }

    /**
     * Null data or a missing host is ignored; otherwise the quick applets go to HomeActivity.
     */
    private void updateQuickAppletUi(List<HFAppletBean> value) {
        if (value != null && homeActivity != null) {
            Log.e("homePageDialog", "updateQuickAppletUi：" + value.size());
            homeActivity.setQuickAppletListData(value);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void pushJumpAfterUpdateMsgSize(UpdateAngleMarkFromPushInformationDetail updateAngleMarkFromPushInformationDetail) {
        // Repaints the badge only when the event's flag is set.
        boolean updateAngleMark = updateAngleMarkFromPushInformationDetail.getUpdateAngleMark();
        if (updateAngleMark) {
            updateUnReadCornerMarkUi();
        }
    }

    @Override
    public void selectClick(int pos) {

    }

    @Override
    public void HomeCommonClick(int pos) {
        if (homeCommonSetMoreList != null && homeCommonSetMoreList.size() > 0) {
            final HFAppletBean entitiesBean = homeCommonSetMoreList.get(pos);
            if (entitiesBean != null) {
                String appletUrl = entitiesBean.getAppletUrl();
                if ("android://more".equals(appletUrl)) {
                    skipWorkSeach();
                } else if ("android://add".equals(appletUrl)) {
                    //跳转编辑小程序页面
                    skipAppletEditPage();
                } else {
                    AppletSourceType appletType = AppletSourceType.fromValue(entitiesBean.getSourceType());
                    switch (appletType) {
                        case MPAAS_APPLET://mPaaS小程序分支
                            clickOpenApplet(entitiesBean);
                            break;
                        case H5_APPLET://MRiver引擎的H5小程序分支
                            HFMriverAppletManager.getInstance().openH5Applet(getActivity(), entitiesBean.getAppletUrl(), null, (result, msg, content) -> {
                                if (result) {
                                    HFAppletDataManager.getInstance().addRecentlyAppletData(entitiesBean);
                                } else {
                                    ToastUtil.show(getActivity(), msg, 2);
                                }
                            });
                            break;
                        // Any source type other than mPaaS or H5 shows an "unsupported" toast.
                        default:
                            ToastUtil.show(getActivity(), "暂不支持该类型小程序", 2);
                    }
                }
            }
        }
    }

    private void skipAppletEditPage() {
        // Request code 8 is not handled in onActivityResult.
        Intent appletEditIntent = new Intent(getActivity(), EditAppletActivity.class);
        appletEditIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivityForResult(appletEditIntent, 8);
    }

    private void skipWorkSeach() {
        // Hides the schedule icon and quick-menu plus before switching HomeActivity to the
        // workbench fragment.
        if (homeActivity != null) {
            homeActivity.showScheduleIcon(false);
            homeActivity.showPlusOfQuickMenu(false);
            homeActivity.skipWorkBeachFragment();
        }
    }


    /**
     * 点击快捷应用，跳转小程序
     *
     * @param bean
     */
    private void clickOpenApplet(HFAppletBean bean) {
        SharedPrefrenceUtils.saveString(getActivity(), " showWatermark ", "");
        //网络请求回来，集合数据应该包含的字段
        String appletUrl = bean.getAppletUrl();
        String appletName = bean.getAppletName();
        String appId = bean.getAppId();
        // Stops without an applet URL or app id, and again if Util cannot parse the URL into start
        // parameters.
        if (StringUtils.isEmpty(appletUrl) || StringUtils.isEmpty(appId)) return;
        AppletStarterParamBean paramBean = Util.appletWorkUrlParse(appId, appletUrl);
        if (paramBean == null) {
            return;
        }
        String pageIndex = paramBean.getPageIndex();
        String queryParameters = paramBean.getQueryParameters();
        String appletId = paramBean.getAppletId();
        String token = UserDataStore.getInstance().getUserInfo().getToken();
        // Starts only with an applet id, a token and a page. For example, a token t and parameters
        // a=1 give the query "token=t&a=1"; without parameters it is just "token=t".
        if (StringUtils.isNotEmpty(appletId) && StringUtils.isNotEmpty(token) && StringUtils.isNotEmpty(pageIndex)) {
            Bundle bundle = new Bundle();
            bundle.putString("page", pageIndex);
            //把token传给小程序
            bundle.putString("query", StringUtils.isNotEmpty(queryParameters) ? ("token=" + token + "&" + queryParameters) : ("token=" + token));
            // Only the one fixed app id gets the applet name as an extra "dt" value.
            if ("2021999999999999".equals(appId)) {//排程的参数
                bundle.putString("dt", appletName);
            }
            // Once started, the applet is recorded as recently used so the second floor can list
            // it.
            HFMriverAppletManager.getInstance().startApplet(appletId, bundle);
            //添加到点击的本地列表中，以便在二楼最近使用的列表里面显示
            HFAppletDataManager.getInstance().addRecentlyAppletData(bean);
        }
    }

    @Override
    public void onDestroyView() {
        // Stops user-info updates before the views go away, because monitor writes to
        // homeCompanyTv.
        UserDataStore.getInstance().unregisterObserver(this);
        super.onDestroyView();
    }

    @Override
    public void monitor(UserInfo userInfo) {
        // The observer may be called off the main thread, so the company text is posted to the UI
        // thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showLastCompany(userInfo.getLastLoginCompanyName());
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }
}
