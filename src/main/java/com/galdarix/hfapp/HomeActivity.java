package com.galdarix.hfapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bingoogolapple.badgeview.BGABadgeView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.galdarix.hfapp.Frame.Application10;
import com.galdarix.hfapp.Frame.BaseMvpActivity;
import com.galdarix.hfapp.ability.push.HFPushAbility;
import com.galdarix.hfapp.ability.push.PushBindAliasCallback;
import com.galdarix.hfapp.adapter.home.homepageapplet.HomePageQuickAppletAdapter;
import com.galdarix.hfapp.bean.DataDealTokenEvenBus;
import com.galdarix.hfapp.bean.abouteventbus.JumPageFromPush;
import com.galdarix.hfapp.bean.applet.AppletGroupDataBean;
import com.galdarix.hfapp.bean.applet.AppletStarterParamBean;
import com.galdarix.hfapp.bean.home.AppUnreadCountBean;
import com.galdarix.hfapp.bean.home.CloseSecondFloorEvent;
import com.galdarix.hfapp.bean.home.HFAppletBean;
import com.galdarix.hfapp.bean.home.HomeProcedureBean;
import com.galdarix.hfapp.bean.home.RefershTodoCountEventBus;
import com.galdarix.hfapp.bean.login.SaveLogEntity;
import com.galdarix.hfapp.fragment.CommissionFragment;
import com.galdarix.hfapp.fragment.HFOnlineOfficeFragment;
import com.galdarix.hfapp.fragment.HomeFragment;
import com.galdarix.hfapp.fragment.MyFragment;
import com.galdarix.hfapp.fragment.WorkBenchFragment;
import com.galdarix.hfapp.hfobserver.BaseObserver;
import com.galdarix.hfapp.local_utils.SharedPrefrenceUtils;
import com.galdarix.hfapp.local_utils.StringUtils;
import com.galdarix.hfapp.manager.ApplicationOperationData;
import com.galdarix.hfapp.manager.CallbackListener;
import com.galdarix.hfapp.manager.HFBadgeManager;
import com.galdarix.hfapp.manager.hflocationmanager.HFLocationManager;
import com.galdarix.hfapp.manager.hflocationmanager.LocationMsgStore;
import com.galdarix.hfapp.manager.userdatamanager.UserDataStore;
import com.galdarix.hfapp.manager.userdatamanager.UserInfo;
import com.galdarix.hfapp.model.HomeModel;
import com.galdarix.hfapp.model.appletdata.DataBackListener;
import com.galdarix.hfapp.model.appletdata.HFAppletDataManager;
import com.galdarix.hfapp.mpaasmriver.HFMriverAppletManager;
import com.galdarix.hfapp.mqttclient.MqttAndroidClientService;
import com.galdarix.hfapp.mqttclient.MqttStateServiceConnection;
import com.galdarix.hfapp.utils.AppletBadgeTypeEnum;
import com.galdarix.hfapp.utils.EventBusManager;
import com.galdarix.hfapp.utils.FragmentUtils;
import com.galdarix.hfapp.utils.NormalConfig;
import com.galdarix.hfapp.utils.PermissionUtils;
import com.galdarix.hfapp.utils.ToastUtil;
import com.galdarix.hfapp.utils.Util;
import com.galdarix.hfapp.utils.WaterMarkUtil;
import com.galdarix.hfapp.utils.login.LoginUtil;
import com.galdarix.hfapp.utils.msgarrived.GotoAppletOrWeb;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Requests go through mPresenter.getData with a numeric id: 2 for the token check and 30 for the
 * login log. The results come back to onResponse or onError under that same id.
 */
public class HomeActivity extends BaseMvpActivity<HomeModel> {
    //首页主页
    @BindView(R.id.home_home_ll)
    LinearLayout homeHomeLl;
    @BindView(R.id.home_home_iv)
    ImageView homeHomeIv;
    @BindView(R.id.home_home_tv)
    TextView homeHomeTv;

    //首页申请
    @BindView(R.id.home_iv)
    ImageView homeIv;
    @BindView(R.id.home_commission_tv)
    TextView homeCommissionTv;
    @BindView(R.id.home_commission_ll)
    RelativeLayout homeCommissionLl;
    @BindView(R.id.home_commission_iv)
    ImageView homeCommissionIv;
    /**
     * Not bound by annotation: initView assigns it with findViewById, so it is null until initView
     * has run. notifyUpdateTodoCount draws the to-do count on it.
     */
    BGABadgeView homeCommissionUnread;

    //首页消息
    @BindView(R.id.home_information_iv)
    ImageView homeInformationIv;
    @BindView(R.id.home_information_tv)
    TextView homeInformationTv;
    @BindView(R.id.home_information_rl)
    RelativeLayout homeInformationRl;
    /**
     * Also looked up in initView rather than bound by annotation.
     */
    BGABadgeView homeInformationUnread;

    /**
     * Tapping this view opens the quick-applet bottom sheet through onViewClicked.
     */
    @BindView(R.id.home_addmenu)
    RelativeLayout homeAddmenu;
    /**
     * Holds the quick-applet plus entry. showPlusOfQuickMenu toggles it, and that also moves the
     * schedule icon's right margin.
     */
    @BindView(R.id.quick_menuly)
    LinearLayout quickMenuLy;
    //首页工作台
    @BindView(R.id.home_workbench_ll)
    RelativeLayout homeWorkBenchLl;
    @BindView(R.id.home_workbench_iv)
    ImageView homeWorkBenchIv;
    @BindView(R.id.home_workbench_tv)
    TextView homeWorkBenchTv;
    @BindView(R.id.home_fl)
    FrameLayout homeFl;
    @BindView(R.id.home_my_iv)
    ImageView homeMyIv;
    @BindView(R.id.home_my_tv)
    TextView homeMyTv;
    @BindView(R.id.home_my_ll)
    LinearLayout homeMyLl;
    /**
     * The whole bottom tab bar, which setBottomTabVisibility can hide.
     */
    @BindView(R.id.home_ll)
    LinearLayout homeTabLl;

    /**
     * Container of the schedule shortcut. It is visible only on the home tab and only when
     * homeActivityScheduleData is non-null.
     */
    @BindView(R.id.home_schedule_rl)
    RelativeLayout homeScheduleRl;
    @BindView(R.id.iv_schedule_icon)
    ImageView homeScheduleIv;


    /**
     * True for 2000 ms after the first back press. A second press inside that window closes the
     * task.
     */
    private boolean mIsExit;
    /**
     * Created once in initView and reused by every openQuickMenu call. controlQuickAppletUI reads
     * isShowing on it, so initView must run first.
     */
    private BottomSheetDialog mBottomSheetDialog;
    /**
     * Null until the first openQuickMenu, which replaces it on every opening.
     */
    private HomePageQuickAppletAdapter quickAppletRlvAdapter;
    /**
     * This instance is handed to the adapter in openQuickMenu. setQuickAppletListData clears and
     * refills it rather than assigning a new list.
     */
    private List<HFAppletBean> allQuickAppletBeans = new ArrayList<>();

    /**
     * Looked up in initView and updated by setWorkBenchBadge with the summed applet badge count.
     */
    BGABadgeView workBenchBadgeView;
    /**
     * Holds the result of bindService. It guards unbindService so that an unbound or failed
     * connection is never unbound.
     */
    private boolean isBind;
    private MqttStateServiceConnection serviceConnection;
    //待办
    BGABadgeView scheduleSizeTv;
    /**
     * The last non-null schedule applet from the observer. Null forces showScheduleIcon to hide
     * the icon whatever it is asked.
     */
    private HFAppletBean homeActivityScheduleData;
    /**
     * Kept as a field so onDestroy can remove the exact instance registered in initData.
     */
    private BaseObserver<HFAppletBean> scheduleObServer;
    /**
     * Kept for the same reason: removeAllAppletObserver in onDestroy needs the registered
     * instance.
     */
    private BaseObserver<List<AppletGroupDataBean.HFAppletGroupBean>> allAppletObserver;

    /**
     * Runs the first screen setup. Badge views are looked up before any event can update them,
     * EventBus is registered before events arrive, and the home tab is selected before its
     * fragment is added.
     */
    @Override
    public void initView() {

        NormalConfig.USERSTARTUPTIME = System.currentTimeMillis();
        workBenchBadgeView = findViewById(R.id.work_bench_badge_view);
        homeInformationUnread = findViewById(R.id.home_information_unread);
        homeCommissionUnread = findViewById(R.id.home_commission_unread);
        scheduleSizeTv = findViewById(R.id.home_schedule_size);
        EventBusManager.register(this);
        // Flag 0 marks the home tab. setQuickAppletListData and showSchedule check it before
        // touching home-only UI.
        NormalConfig.currentHomeFlag.set(0);
        FragmentUtils.addFragment(getSupportFragmentManager(), HomeFragment.class, R.id.home_fl);
        // Created here and only here, so openQuickMenu and controlQuickAppletUI depend on initView
        // having run first.
        mBottomSheetDialog = new BottomSheetDialog(HomeActivity.this);



        // If the user info has no MQTT key, no binding is made and isBind stays false.
        initMqttService();

        // The plus entry starts hidden with a 12 dp schedule margin. It appears only once
        // setQuickAppletListData supplies at least one applet while the home tab is shown.
        showPlusOfQuickMenu(false);
        checkPushIsAvailable();
    }

    /**
     * On API 33 (TIRAMISU) and above, it asks for the runtime notification permission unless the
     * "canRequestNotificationPermission" preference is false. It checks the notification state
     * only after a granted result. On older versions it checks the state directly. In both paths
     * it shows a toast when checkNotificationState returns anything other than 1.
     */
    private void checkPushIsAvailable() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // android 13以上
            //根据标志位，判断是否需要系统申请通知权限
            if (!SharedPrefrenceUtils.getBoolean(
                    HomeActivity.this, "canRequestNotificationPermission", true))
                return;

            PermissionUtils.requestPostNotificationPermission(
                    this,
                    new CallbackListener() {
                        @Override
                        public void completeCallback(boolean result, String behavior, Map othersMap) {
                            // When permission is refused, nothing more is shown, so the user sees
                            // no second message.
                            if (!result) return;
                            if (HFPushAbility.getInstance().checkNotificationState(Application10.getAppContext())
                                    != 1) {
                                ToastUtil.show(HomeActivity.this, "本应用通知未开启！", 2);
                            }
                        }
                    });
        } else {
            if (HFPushAbility.getInstance().checkNotificationState(Application10.getAppContext())
                    != 1) {
                ToastUtil.show(HomeActivity.this, "本应用通知未开启！", 2);
            }
        }
    }

    /**
     * Delivered on the main thread. It starts request 2, whose outcome is handled in onResponse
     * and onError.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dataDealTokenEvent(DataDealTokenEvenBus dataDealTokenEvenBus) {
        //主动请求网络验证token
        requestNetCheckToken();
    }

    /*
     * 广播 跳转页面
     * */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void jumpPageFromPush(JumPageFromPush jumPageFromPush) {
        // Acts only when the event targets a fragment. Flag 1 opens the commission tab and flag 3
        // the message tab; other flags are ignored. The plus entry and the schedule icon are
        // hidden first because they belong to the home tab only.
        if (jumPageFromPush.getFragment()) {
            int fragmentFlag = jumPageFromPush.getFragmentFlag();
            switch (fragmentFlag) {
                case 1:
                    showPlusOfQuickMenu(false);
                    showScheduleIcon(false);
                    skipCommsionFragment("");
                    break;
                case 3:
                    showPlusOfQuickMenu(false);
                    showScheduleIcon(false);
                    skipMsgFragment("");
                    break;
                default:
                    break;
            }
        }
    }

    /*
    * 待办广播
    * */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refershTodoCountEvent(RefershTodoCountEventBus todoCountEventBus) {
        String msgType = todoCountEventBus.getMsgType();
        int approveId = todoCountEventBus.getApproveId();
        int todoId = SharedPrefrenceUtils.getInt(Application10.getAppContext(), "toDoId");
        //避免多端同步更新时不刷新数量，因此加入判断
        if ("schedule_todo".equals(msgType) && approveId > todoId) {
            //更新待办数量
            updateTodoMsgSize(1);
            SharedPrefrenceUtils.saveInt(Application10.getAppContext(), "toDoId", approveId);
        }

    }

    /**
     * Adds size to the stored count, shows the sum, then saves it. For example, with 5 stored and
     * size 1, the badge shows 6 and 6 is saved.
     */
    public void updateTodoMsgSize(int size) {
        //获取原始通知size ,+1后再缓存到sp

        int todoSize = SharedPrefrenceUtils.getInt(Application10.getAppContext(), "toDoSize");
        todoSize += size;

        //更新MSG页面数据
        notifyUpdateTodoCount(todoSize);
        //更新sp
        SharedPrefrenceUtils.saveInt(Application10.getAppContext(), "toDoSize", todoSize);
    }

    /**
     * 处理推送跳转
     *
     * @param intent
     */
    @Override
    protected void onNewIntent(Intent intent) {
        // Handles a push tap that reaches this running activity. It acts only when "jumpSource"
        // equals "push", ignoring case, and a "jumpEntity" extra is present. Flags 1 and 3 map to
        // the same tabs as in jumpPageFromPush.
        super.onNewIntent(intent);
        intent.getData();
        JumPageFromPush jumpEntity = (JumPageFromPush) intent.getSerializableExtra("jumpEntity");
        String jumpSource = intent.getStringExtra("jumpSource");
        if (StringUtils.isNotEmpty(jumpSource) && jumpSource.equalsIgnoreCase("push")) {
            if (jumpEntity == null) return;
            int fragmentFlag = jumpEntity.getFragmentFlag();
            switch (fragmentFlag) {
                case 1:
                    showPlusOfQuickMenu(false);
                    showScheduleIcon(false);
                    skipCommsionFragment("");
                    break;
                case 3:
                    showPlusOfQuickMenu(false);
                    showScheduleIcon(false);
                    skipMsgFragment("");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 开启mqtt 消息接收服务
     */
    private void initMqttService() {
        //开启service
        if (StringUtils.isEmpty(UserDataStore.getInstance().getUserInfo().getMqttAk())) {
            // Without the key, the toast is the only effect; serviceConnection stays null and
            // unbindMqttStateService does nothing.
            ToastUtil.show(this, "未获取到mqtt的key", 2);
            return;
        } else {
            serviceConnection = new MqttStateServiceConnection();
            Intent intent = new Intent(Application10.getAppContext(), MqttAndroidClientService.class);
            // BIND_AUTO_CREATE creates the service if it is not already running. The boolean
            // result is kept so that only a successful bind is later unbound.
            isBind = bindService(intent, serviceConnection, BIND_AUTO_CREATE);
        }
    }

    //region ------ HomeActivity life line

    @Override
    protected void onResume() {
        // The block below runs on the first onResume only, as tracked by ApplicationOperationData.
        // Clearing the flag first keeps later resumes from binding the push alias or fetching user
        // info again.
        super.onResume();
        //这边主要的方法是判断是否首次登陆到APP
        /*
         * HomeActivity 生命周期的onResume 最先被调用，则说明当前所有动作都涉及到最新的用户数据
         * 需要执行到后续的第一个请求加解密数据成功才是正的进入了首页，
         * 这个方法中记录下用户登陆到进入App主页的中间一些操作
         * */
        if (ApplicationOperationData.getInstance().isFirstOpenHomeOnResume()) {
            //首次onResume
            ApplicationOperationData.getInstance().setFirstOpenHomeOnResume(false);
            //上传RegId
            Log.e("pushUse", "HomeActivity:uploadRegId");
            // Binds the push alias to the user id. The callback uploads the regId whatever code
            // and resultCode it receives, so the upload always follows the bind attempt.
            HFPushAbility.getInstance().deviceBind(Application10.getAppContext(), String.valueOf(UserDataStore.getInstance().getUserInfo().getUserId()), "", new PushBindAliasCallback() {
                @Override
                public void bindAliasCallBack(String code, int resultCode) {
                    LoginUtil.uploadRegId(HomeActivity.this);
                }
            });

            //优先获取用户最新信息
            UserDataStore.getInstance().requestUserInfoCiphertext(true, null);

        }
    }

    //endregion

    @Override
    public int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    public void initData() {
        // setWatermark reads getUserInfo without a null check, so user info must already be loaded
        // when initData runs.
        setWatermark();
        // Both tab flags are reset to true each time initData runs.
        SharedPrefrenceUtils.saveBoolean(Application10.getAppContext(), "tabmsg_first", true);
        SharedPrefrenceUtils.saveBoolean(Application10.getAppContext(), "tabcommsion_first", true);

        //如果是从推送跳转页面，初始化数据时，需要判断延迟打开（延迟2s），取决于初始化数据时间（目前是2s）
        String pushUrl = getIntent().getStringExtra("pushjump");
        // The delayed runnable checks user info again when it runs, because the user may be logged
        // out within the 2000 ms. It opens the page with the application context.
        if (StringUtils.isNotEmpty(pushUrl)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (UserDataStore.getInstance().getUserInfo() != null) {
                        GotoAppletOrWeb.startPage(Application10.getAppContext(), pushUrl);
                    }
                }
            }, 2000);
        }

        // Sends the login log, possibly after a location fix; see uploadLoginInSaveLog.
        uploadLoginInSaveLog();

        // Skipped when the user came here straight from the login page. On failure, a 401 in
        // "errorCode" logs out using the "whichApi" value from the same map; other errors are
        // ignored.
        if (!ApplicationOperationData.getInstance().isLoginToHomePage()) {
            //防止启动界面已经更新用户数据
            UserDataStore.getInstance().updateUserInfoFromNetWork(new CallbackListener() {
                @Override
                public void completeCallback(boolean result, String error, Map resultMap) {
                    if (!result && resultMap != null) {
                        int errorCode = (int) resultMap.get("errorCode");
                        if (errorCode == 401) {
                            //token 过期
                            initLogOut((Integer) resultMap.get("whichApi"));
                        }
                    }
                }
            });
        }
        //创建观察者
        scheduleObServer = new BaseObserver<HFAppletBean>() {
            @Override
            public void monitor(HFAppletBean scheduleData) {
                showSchedule(scheduleData);
            }
        };
        // Registered before getAllAppletData is requested, and removed in onDestroy.
        HFAppletDataManager.getInstance().addScheduleAppletObserver(scheduleObServer);
        allAppletObserver = new BaseObserver<List<AppletGroupDataBean.HFAppletGroupBean>>() {
            @Override
            public void monitor(List<AppletGroupDataBean.HFAppletGroupBean> hfAppletGroupBeans) {
                setWorkBenchBadge(hfAppletGroupBeans);
            }
        };
        HFAppletDataManager.getInstance().addAllAppletObserver(allAppletObserver);
        // The success callback does nothing; the workbench badge is set only through
        // allAppletObserver. On failure, 401 logs out under id 20, -1 shows the server message,
        // and other codes are ignored.
        HFAppletDataManager.getInstance().getAllAppletData(true, "", new DataBackListener() {
            @Override
            public void success(Object object) {

            }

            @Override
            public void failure(int code, String errorMessage) {
                if (code == 401) {
                    //token 过期
                    initLogOut(20);
                } else if (code == -1) {
                    ToastUtil.show(HomeActivity.this, errorMessage, 2);
                }
            }
        });
    }

    @Override
    public HomeModel getModel() {
        // Returns a new HomeModel on every call.
        return new HomeModel();
    }

    //region ------ Third life line

    @Override
    public void onError(int whichApi, Throwable e) {
        // Only a failed token check (id 2) logs out. Failures of the login-log upload (id 30) are
        // ignored.
        if (whichApi == 2) {
            initLogOut(whichApi);
        }
    }

    @Override
    public void onResponse(int whichApi, Object[] t) {
        // For id 2, code 0 means the token is valid, 401 logs out and -1 shows the message. For id
        // 30, code 0 is only logged. Any other code or id changes nothing.
        switch (whichApi) {
            case 2:
                HomeProcedureBean procedureBean = (HomeProcedureBean) t[0];
                if (procedureBean.getCode() == 0) {
                    //获取用户流程信息成功

                    return;
                }

                if (procedureBean.getCode() == 401) {
                    //token 过期
                    initLogOut(whichApi);
                } else if (procedureBean.getCode() == -1) {
                    ToastUtil.show(HomeActivity.this, procedureBean.getMsg(), 2);
                }
                break;
            case 30:
                SaveLogEntity saveLogEntity = (SaveLogEntity) t[0];
                if (saveLogEntity.getCode() == 0) {
                    //上传用户登录日志成功
                    Log.e("upload log", "save upload login log-->" + saveLogEntity.getMsg());
                    return;
                }
                break;
        }
    }
    //endregion

    /*
     * 收到未读消息
     * */
    public void setUnReadEvent(AppUnreadCountBean.DataBean unreadCount) {
        Integer msgSize = unreadCount.getMsgSize();
        Integer msgId = unreadCount.getMsgId();
        Integer toDoSize = unreadCount.getToDoSize();
        Integer toDoId = unreadCount.getToDoId();
        if (msgId != null)
            SharedPrefrenceUtils.saveInt(Application10.getAppContext(), "maxMsgId", msgId);

        //MSG Unread
        if (msgSize != null) {
            NormalConfig.unreadCornerMark.set(msgSize);
        }

        //刷新待办未读数
        if (toDoId != null) {
            SharedPrefrenceUtils.saveInt(Application10.getAppContext(), "toDoId", toDoId);
        }
        if (toDoSize != null) {
            notifyUpdateTodoCount(toDoSize);
            SharedPrefrenceUtils.saveInt(Application10.getAppContext(), "toDoSize", toDoSize);
        }
    }

    //更新代办消息数


    public void notifyUpdateTodoCount(int todoCount) {
        // Passes the raw count to HFBadgeManager, then hides the tab badge and redraws it. A count
        // of 1 to 99 shows as a number, 150 shows "99+", and 0 or less leaves the badge hidden.
        HFBadgeManager.getInstance().setToDoBadge(todoCount);
        homeCommissionUnread.hiddenBadge();
        if (todoCount > 0 && todoCount <= 99) {
            homeCommissionUnread.showTextBadge(String.valueOf(todoCount));
        } else if (todoCount > 99) {
            homeCommissionUnread.showTextBadge("99+");
        }
    }


    /**
     * The watermark text joins the employee name, two spaces, a label and the group employee
     * number.
     */
    private void setWatermark() {
        UserInfo userInfo = UserDataStore.getInstance().getUserInfo();
        String watermakStr = userInfo.getEmployeeName() + "  工号" + userInfo.getGroupEmployeeNo();
        WaterMarkUtil.showWatermarkView(HomeActivity.this, watermakStr, true);
    }

    /**
     * quickAppletListData must be non-null, or addAll throws. The UI is refreshed only on the home
     * tab. On other tabs the plus entry stays hidden until the home tab is clicked, and that click
     * decides from the list size.
     */
    public void setQuickAppletListData(List<HFAppletBean> quickAppletListData) {
        if (allQuickAppletBeans != null) {
            if (allQuickAppletBeans.size() > 0) {
                allQuickAppletBeans.clear();
            }
            allQuickAppletBeans.addAll(quickAppletListData);
        }
        if (NormalConfig.currentHomeFlag.get() == 0) {
            //说明当前是在首页界面，则及时刷新首页快捷应用UI
            controlQuickAppletUI();
        }
    }


    /**
     * The four checks cover every case. While the sheet is showing, a non-empty list refreshes the
     * adapter, and an empty list closes the sheet and hides the plus entry. While it is closed,
     * the plus entry shows exactly when the list has items.
     */
    private void controlQuickAppletUI() {
        if (mBottomSheetDialog.isShowing() && allQuickAppletBeans.size() > 0 && quickAppletRlvAdapter != null) {
            quickAppletRlvAdapter.notifyDataSetChanged();
        }

        if (mBottomSheetDialog.isShowing() && allQuickAppletBeans.size() == 0) {
            mBottomSheetDialog.dismiss();
            showPlusOfQuickMenu(false);
        }

        if (!mBottomSheetDialog.isShowing() && allQuickAppletBeans.size() == 0) {
            showPlusOfQuickMenu(false);
        }

        if (!mBottomSheetDialog.isShowing() && allQuickAppletBeans.size() > 0) {
            showPlusOfQuickMenu(true);
        }
    }

    /**
     * Returns the live list, not a copy, so callers see later refills.
     */
    public List<HFAppletBean> getAllQuickAppletBeans() {
        return allQuickAppletBeans;
    }

    /**
     * The home tab shows the plus entry only when quick applets exist, and asks for the schedule
     * icon, which still needs schedule data. Every other tab hides both before switching.
     */
    @OnClick({R.id.home_addmenu, R.id.home_commission_ll, R.id.home_information_rl, R.id.home_workbench_ll, R.id.home_home_ll, R.id.home_my_ll})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.home_addmenu:
                openQuickMenu();
                break;
            case R.id.home_home_ll:
                if (allQuickAppletBeans.size() == 0) {
                    showPlusOfQuickMenu(false);
                } else {
                    showPlusOfQuickMenu(true);
                }
                showScheduleIcon(true);
                skipHomeFragment();
                break;
            case R.id.home_commission_ll:
                showPlusOfQuickMenu(false);
                showScheduleIcon(false);
                skipCommsionFragment("");
                break;
            case R.id.home_information_rl:
                showPlusOfQuickMenu(false);
                showScheduleIcon(false);
                skipMsgFragment("");
                break;
            case R.id.home_workbench_ll:
                showPlusOfQuickMenu(false);
                showScheduleIcon(false);
                skipWorkBeachFragment();
                break;
            case R.id.home_my_ll:
                showPlusOfQuickMenu(false);
                showScheduleIcon(false);
                skipMyFragment();
                break;
            default:
                break;
        }
    }

    /**
     * Each tab switch follows the same steps: set the flag, colour the chosen tab "#0845C3" and
     * the other tabs "#333333", then add the fragment into home_fl.
     */
    private void skipHomeFragment() {
        NormalConfig.currentHomeFlag.set(0);
        homeHomeIv.setImageResource(R.mipmap.home_selected);
        homeHomeTv.setTextColor(Color.parseColor("#0845C3"));
        homeCommissionIv.setImageResource(R.mipmap.commission_unselected);
        homeCommissionTv.setTextColor(Color.parseColor("#333333"));
        homeInformationIv.setImageResource(R.mipmap.online_icon_grey);
        homeInformationTv.setTextColor(Color.parseColor("#333333"));
        homeWorkBenchIv.setImageResource(R.mipmap.workbench_unselected);
        homeWorkBenchTv.setTextColor(Color.parseColor("#333333"));
        homeMyIv.setImageResource(R.mipmap.my_unselected);
        homeMyTv.setTextColor(Color.parseColor("#333333"));

        FragmentUtils.addFragment(getSupportFragmentManager(), HomeFragment.class, R.id.home_fl);
    }

    private void skipMyFragment() {
        // Flag 4 marks the "my" tab.
        NormalConfig.currentHomeFlag.set(4);
        homeHomeIv.setImageResource(R.mipmap.home_unselected);
        homeHomeTv.setTextColor(Color.parseColor("#333333"));
        homeCommissionIv.setImageResource(R.mipmap.commission_unselected);
        homeCommissionTv.setTextColor(Color.parseColor("#333333"));
        homeInformationIv.setImageResource(R.mipmap.online_icon_grey);
        homeInformationTv.setTextColor(Color.parseColor("#333333"));
        homeWorkBenchIv.setImageResource(R.mipmap.workbench_unselected);
        homeWorkBenchTv.setTextColor(Color.parseColor("#333333"));
        homeMyIv.setImageResource(R.mipmap.my_selected);
        homeMyTv.setTextColor(Color.parseColor("#0845C3"));
        FragmentUtils.addFragment(getSupportFragmentManager(), MyFragment.class, R.id.home_fl);
    }

    /**
     * quickMenuLy may still be null if this runs before view binding. The schedule icon's right
     * margin moves to 0 dp when the plus entry is visible and 12 dp when it is hidden.
     */
    public void showPlusOfQuickMenu(boolean isShow) {
        // 快捷应用入口
        if (quickMenuLy != null)
            quickMenuLy.setVisibility(isShow ? View.VISIBLE : View.GONE);

        if (isShow) {
            setParamsOfScheduleRl(0);
        } else {
            setParamsOfScheduleRl(12);
        }
    }

    /**
     * Converts right and a fixed 10 dp bottom margin to pixels. For example, at density 3, 12 dp
     * gives 36 px. The cast means homeScheduleRl's parent must be a ConstraintLayout.
     */
    private void setParamsOfScheduleRl(float right) {
        int rightImagePx = Util.dip2px(this, right);//右边的间距
        int bottomImagePx = Util.dip2px(this, 10f);//底部的间距
        if (homeScheduleRl != null) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) homeScheduleRl.getLayoutParams();
            layoutParams.setMargins(0, 0, rightImagePx, bottomImagePx);
            homeScheduleRl.setLayoutParams(layoutParams);
        }
    }

    /**
     * Visible only when isShow is true and schedule data exists; a null schedule always hides it.
     */
    public void showScheduleIcon(boolean isShow) {
        if (homeScheduleRl != null) {
            if (homeActivityScheduleData != null) {
                homeScheduleRl.setVisibility(isShow ? View.VISIBLE : View.GONE);
            } else {
                homeScheduleRl.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Loads url into imageView through Glide and sets the drawable once it is ready. Any Throwable
     * thrown while starting the load is caught and ignored, leaving the image unchanged.
     */
    public static void loadImage(String url, final ImageView imageView) {
        try {
            Glide.with(imageView.getContext())
                    .load(url)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            imageView.setImageDrawable(resource);
                        }
                    });
        } catch (Throwable e) {

        }
    }

    /**
     * 设置底部导航栏是否隐藏
     *
     * @param isShow
     */
    public void setBottomTabVisibility(boolean isShow) {
        if (homeTabLl != null)
            homeTabLl.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Flag 1 marks the commission tab. The from argument reaches the fragment under
     * "commssionIndex"; every caller in this file passes "".
     */
    public void skipCommsionFragment(String from) {

        NormalConfig.currentHomeFlag.set(1);
        Bundle bundle = new Bundle();
        //传递参数
        bundle.putString("commssionIndex", from);


        homeHomeIv.setImageResource(R.mipmap.home_unselected);
        homeHomeTv.setTextColor(Color.parseColor("#333333"));
        homeCommissionIv.setImageResource(R.mipmap.commission_selected);
        homeCommissionTv.setTextColor(Color.parseColor("#0845C3"));
        homeInformationIv.setImageResource(R.mipmap.online_icon_grey);
        homeInformationTv.setTextColor(Color.parseColor("#333333"));
        homeWorkBenchIv.setImageResource(R.mipmap.workbench_unselected);
        homeWorkBenchTv.setTextColor(Color.parseColor("#333333"));
        homeMyIv.setImageResource(R.mipmap.my_unselected);
        homeMyTv.setTextColor(Color.parseColor("#333333"));
        FragmentUtils.addFragment(getSupportFragmentManager(), CommissionFragment.class, R.id.home_fl, bundle);
    }


    public void skipMsgFragment(String from) {

        // Flag 3 marks the message tab. from goes to the fragment under "unReadMsgIndex".
        NormalConfig.currentHomeFlag.set(3);

        Bundle bundle = new Bundle();
        //传递参数
        bundle.putString("unReadMsgIndex", from);

        homeHomeIv.setImageResource(R.mipmap.home_unselected);
        homeHomeTv.setTextColor(Color.parseColor("#333333"));
        homeCommissionIv.setImageResource(R.mipmap.commission_unselected);
        homeCommissionTv.setTextColor(Color.parseColor("#333333"));
        homeInformationIv.setImageResource(R.mipmap.online_icon_blue);
        homeInformationTv.setTextColor(Color.parseColor("#0845C3"));
        homeWorkBenchIv.setImageResource(R.mipmap.workbench_unselected);
        homeWorkBenchTv.setTextColor(Color.parseColor("#333333"));
        homeMyIv.setImageResource(R.mipmap.my_unselected);
        homeMyTv.setTextColor(Color.parseColor("#333333"));
        FragmentUtils.addFragment(getSupportFragmentManager(), HFOnlineOfficeFragment.class, R.id.home_fl, bundle);
    }

    public void skipWorkBeachFragment() {

        // Flag 2 marks the workbench tab. The fragment gets an empty bundle.
        NormalConfig.currentHomeFlag.set(2);
        Bundle bundle = new Bundle();
        homeHomeIv.setImageResource(R.mipmap.home_unselected);
        homeHomeTv.setTextColor(Color.parseColor("#333333"));
        homeCommissionIv.setImageResource(R.mipmap.commission_unselected);
        homeCommissionTv.setTextColor(Color.parseColor("#333333"));
        homeInformationIv.setImageResource(R.mipmap.online_icon_grey);
        homeInformationTv.setTextColor(Color.parseColor("#333333"));
        homeWorkBenchIv.setImageResource(R.mipmap.workbench_selected);
        homeWorkBenchTv.setTextColor(Color.parseColor("#0845C3"));
        homeMyIv.setImageResource(R.mipmap.my_unselected);
        homeMyTv.setTextColor(Color.parseColor("#333333"));
        FragmentUtils.addFragment(getSupportFragmentManager(), WorkBenchFragment.class, R.id.home_fl, bundle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Reads the hidden mActivities map of ActivityThread through reflection. It returns the
     * activity of the first record whose paused field is false, in the map's iteration order. It
     * returns null when no record is unpaused or when any reflective step throws.
     */
    private Activity getTopActivity() {
        try {
            Class activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Map activities = (Map) activitiesField.get(activityThread);
            for (Object activityRecord : activities.values()) {
                Class activityRecordClass = activityRecord.getClass();
                Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(activityRecord)) {
                    Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    return (Activity) activityField.get(activityRecord);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here. A press within 2000 ms of the previous one calls finishAffinity.
        // Otherwise it shows a toast, arms mIsExit, schedules its reset and posts
        // CloseSecondFloorEvent. Other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mIsExit) {
                finishAffinity();
            } else {
                showToast(getString(R.string.press_again_to_exit_process));
                mIsExit = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mIsExit = false;
                    }
                }, 2000);
                EventBusManager.post(new CloseSecondFloorEvent());
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onDestroy() {
        // Releases everything set up in initView and initData before the superclass tears down:
        // the service binding, both observers and the EventBus registration.
        unbindMqttStateService();
        HFAppletDataManager.getInstance().removeAllAppletObserver(allAppletObserver);
        HFAppletDataManager.getInstance().removeScheduleAppletObserver(scheduleObServer);
        EventBusManager.unregister(this);
        super.onDestroy();
    }

    /**
     * Public and repeatable: isBind is cleared after unbinding, so a second call does nothing.
     */
    public void unbindMqttStateService() {
        if (isBind) {
            unbindService(serviceConnection);
            isBind = false;
        }
    }

    /**
     * Builds the sheet anew on each opening: a 4-column grid and a new adapter over
     * allQuickAppletBeans. It gives zero peek height, no dragging and starts fully expanded.
     * Reaching the hidden state dismisses the dialog and resets the behavior to collapsed for the
     * next opening.
     */
    private void openQuickMenu() {
        View view = getLayoutInflater().inflate(R.layout.home_quickmenu_layout, null);
        RecyclerView recyclerView = view.findViewById(R.id.quick_recycler);
        ImageView cancelImage = view.findViewById(R.id.quickcancel_im);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        quickAppletRlvAdapter = new HomePageQuickAppletAdapter(HomeActivity.this, allQuickAppletBeans);
        recyclerView.setAdapter(quickAppletRlvAdapter);
        mBottomSheetDialog.setContentView(view);
        //要为弹出框设定behavior
        BottomSheetBehavior mDialogBehavior = BottomSheetBehavior.from((View) view.getParent());
        mDialogBehavior.setPeekHeight(0);
        mDialogBehavior.setDraggable(false);
        mDialogBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        mDialogBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    mBottomSheetDialog.dismiss();
                    mDialogBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

            }
        });

        // The design_bottom_sheet container is made transparent so only the inflated layout's own
        // background shows.
        View bottomSheet = mBottomSheetDialog.getWindow().findViewById(R.id.design_bottom_sheet);
        bottomSheet.setBackgroundColor(Color.TRANSPARENT);
        mBottomSheetDialog.show();

        Util.expandViewTouchDelegate(cancelImage, 16, 16, 100, 100);

        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomSheetDialog.dismiss();

            }
        });

        // An item tap launches the applet before dismissing the sheet.
        quickAppletRlvAdapter.setQuickAppletClickListener(new HomePageQuickAppletAdapter.HomeQuickAppletClickListener() {
            @Override
            public void homeQuickAppletClick(int position) {
                quickAppletItemClick(position);
                mBottomSheetDialog.dismiss();

            }
        });
    }

    /**
     * Launches the tapped quick applet. The URL is parsed into page, query and applet id, and the
     * launch stops if the parse fails or the applet id, token or page is empty. For token "abc"
     * and query "x=1", the query becomes "token=abc&x=1"; with no query it is "token=abc". An
     * empty list instead hides the plus entry.
     */
    private void quickAppletItemClick(int position) {
        if (allQuickAppletBeans != null && allQuickAppletBeans.size() > 0) {
            HFAppletBean appletBean = allQuickAppletBeans.get(position);
            if (appletBean != null) {
                SharedPrefrenceUtils.saveString(this, " showWatermark ", "");
                String appletUrl = appletBean.getAppletUrl();
                String appName = appletBean.getAppletName();
                String appId = appletBean.getAppId();
                if (StringUtils.isEmpty(appletUrl) || StringUtils.isEmpty(appId)) {
                    return;
                }
                AppletStarterParamBean starterParamBean = Util.appletWorkUrlParse(appId, appletUrl);
                if (starterParamBean == null) return;
                //Page Index
                String pageIndex = starterParamBean.getPageIndex();
                //query 参数
                String queryParam = starterParamBean.getQueryParameters();
                String appletId = starterParamBean.getAppletId();

                String token = UserDataStore.getInstance().getUserInfo().getToken();
                if (StringUtils.isEmpty(appletId) || StringUtils.isEmpty(token) || StringUtils.isEmpty(pageIndex))
                    return;
                Bundle bundle = new Bundle();
                bundle.putString("page", pageIndex);

                if (StringUtils.isNotEmpty(queryParam)) {
                    bundle.putString("query", "token=" + token + "&" + queryParam);
                } else {
                    bundle.putString("query", "token=" + token);
                }
                // Only this appId also passes the applet name under "dt".
                if ("2021999999999999".equals(appId)) {
                    bundle.putString("dt", appName);
                }
                HFMriverAppletManager.getInstance().startApplet(appletId, bundle);
                //写入最近使用表
                HFAppletDataManager.getInstance().addRecentlyAppletData(appletBean);
            }

        } else {
            showPlusOfQuickMenu(false);
        }
    }

    /**
     * 获取弹窗高度
     */
    protected int getPeekHeight() {
        // Returns two thirds of the screen height, with integer division. For example, 1920 px
        // gives 1920 - 640 = 1280, and 2341 gives 2341 - 780 = 1561.
        int peekHeight = getResources().getDisplayMetrics().heightPixels;
        //设置弹窗高度为屏幕高度的2/3

        return peekHeight - peekHeight / 3;

    }

    /**
     * Same launch steps as quickAppletItemClick, using the schedule applet's own URL and appId.
     * For the recent-use record it builds a new HFAppletBean from selected fields of scheduleData
     * rather than passing scheduleData itself.
     */
    private void openScheduleApplet(HFAppletBean scheduleData) {
        SharedPrefrenceUtils.saveString(this, " showWatermark ", "");
        String appletUrl = scheduleData.getAppletUrl();
        String appName = scheduleData.getAppletName();
        String appId = scheduleData.getAppId();
        if (StringUtils.isEmpty(appletUrl) || StringUtils.isEmpty(appId)) {
            return;
        }

        AppletStarterParamBean starterParamBean = Util.appletWorkUrlParse(appId, appletUrl);
        if (starterParamBean == null) return;
        //Page Index
        String pageIndex = starterParamBean.getPageIndex();
        //query 参数
        String queryParam = starterParamBean.getQueryParameters();
        String appletId = starterParamBean.getAppletId();

        String token = UserDataStore.getInstance().getUserInfo().getToken();
        if (StringUtils.isEmpty(appletId) || StringUtils.isEmpty(token) || StringUtils.isEmpty(pageIndex))
            return;
        Bundle bundle = new Bundle();
        bundle.putString("page", pageIndex);

        if (StringUtils.isNotEmpty(queryParam)) {
            bundle.putString("query", "token=" + token + "&" + queryParam);
        } else {
            bundle.putString("query", "token=" + token);
        }
        if ("2021999999999999".equals(appId)) {
            bundle.putString("dt", appName);
        }
        HFMriverAppletManager.getInstance().startApplet(appletId, bundle);
        //写入最近使用表
        HFAppletBean appletBean = new HFAppletBean();
        appletBean.setAppId(scheduleData.getAppId());
        appletBean.setAppletIcon(scheduleData.getAppletIcon());
        appletBean.setAppletId(scheduleData.getAppletId());
        appletBean.setAppletName(scheduleData.getAppletName());
        appletBean.setAppletUrl(scheduleData.getAppletUrl());
        appletBean.setEdition(scheduleData.getEdition());
        appletBean.setGmtCreated(scheduleData.getGmtCreated());
        appletBean.setGmtModified(scheduleData.getGmtModified());
        appletBean.setScheduleSize(scheduleData.getScheduleSize());
        // Size is copied only when present, so the new bean keeps its own default otherwise.
        if (scheduleData.getSize() != null) {
            appletBean.setSize(scheduleData.getSize());
        }
        appletBean.setStatus(scheduleData.getStatus());
        HFAppletDataManager.getInstance().addRecentlyAppletData(appletBean);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    //region --------待办申请处理
    public void showSchedule(HFAppletBean scheduleData) {
        if (scheduleData != null) {
            homeActivityScheduleData = scheduleData;
            if (NormalConfig.currentHomeFlag.get() == 0) {
                //表明当前是在首页
                showScheduleIcon(true);
            }
            homeScheduleRl.setOnClickListener(view -> openScheduleApplet(scheduleData));
            controllerScheduleBadge(scheduleData);
        } else {
            //待办数据为空
            homeActivityScheduleData = null;
            showScheduleIcon(false);
        }
    }

    /**
     * Resets the badge and the HFBadgeManager schedule count to 0 first, so stale values never
     * remain. It stops unless showBadge is true, a type is given and badgeSize is non-empty.
     * REDPOINT draws a dot. BADGE shows the number unless it is "0": "7" shows 7 and "120" shows
     * "99+". badgeSize must be a decimal integer, or Integer.parseInt throws.
     */
    private void controllerScheduleBadge(HFAppletBean scheduleData) {
        Boolean showBadge = scheduleData.getShowBadge();
        String badgeSize = scheduleData.getBadgeSize();
        Integer badgeShowType = scheduleData.getBadgeShowType();
        scheduleSizeTv.setVisibility(View.GONE);
        scheduleSizeTv.hiddenBadge();
        HFBadgeManager.getInstance().setScheduleBadge(0);
        if (showBadge == null || !showBadge || badgeShowType == null || StringUtils.isEmpty(badgeSize))
            return;

        if (badgeShowType.intValue() == AppletBadgeTypeEnum.REDPOINT.index()) {
            //红点 show
            scheduleSizeTv.getBadgeViewHelper().setBadgeVerticalMarginDp(4);
            scheduleSizeTv.getBadgeViewHelper().setBadgeHorizontalMarginDp(6);
            scheduleSizeTv.setVisibility(View.VISIBLE);
            scheduleSizeTv.showCirclePointBadge();
        } else if (badgeShowType.intValue() == AppletBadgeTypeEnum.BADGE.index()) {
            // Only applets that support totals also feed the home badge count.
            if (scheduleData.getSupportTotal() != null && scheduleData.getSupportTotal()) {
                //将待办未读数设到首页角标上
                HFBadgeManager.getInstance().setScheduleBadge(Integer.parseInt(StringUtils.isEmpty(badgeSize) ? "0" : badgeSize));
            }
            if (!badgeSize.equals("0")) {
                scheduleSizeTv.setVisibility(View.VISIBLE);
                if (Integer.parseInt(badgeSize) > 99) {
                    scheduleSizeTv.showTextBadge("99+");
                } else
                    scheduleSizeTv.showTextBadge(badgeSize);
            }
        }
    }
    //endregion

    //region --------退出登录补充处理

    /**
     * 请求网络验证Token
     */
    private void requestNetCheckToken() {
        // Request id 2, answered in onResponse or onError case 2.
        mPresenter.getData(2, "");
    }

    //endregion

    //region ---------上传流程处理

    /**
     * 上传登录日志
     */
    private void uploadLoginInSaveLog() {
        // Uses the time of the last location fix kept in LocationMsgStore. When none is kept, or
        // it is more than 5 minutes old, the location permission is checked first. With
        // permission, a fix is requested and the log is uploaded whatever the fix result. Without
        // it, the log is uploaded at once. Each path uploads exactly once.
        Long currentTimeMillis = System.currentTimeMillis();
        Long currentTimeGetLocation = LocationMsgStore.getLocationMsgStoreInstance().getCurrentTimeGetLocation();
        if (checkSaveGetLocationTime(currentTimeGetLocation, currentTimeMillis)) {
            PermissionUtils.hfCheckLocationPermission(HomeActivity.this, false, false, false, new CallbackListener() {
                @Override
                public void completeCallback(boolean result, String error, Map resultMap) {
                    if (result) {
                        //有权限才定位，不论定位结果都上传日志
                        HFLocationManager.getInstance().startLocation((resultState, locationMsg, errorCode, message) -> uploadSaveLogToServer());
                    } else {
                        uploadSaveLogToServer();
                    }
                }
            });

        } else {
            uploadSaveLogToServer();
        }

    }

    /**
     * 上传保存日志
     */
    private void uploadSaveLogToServer() {
        // Request id 30, answered in onResponse case 30.
        mPresenter.getData(30);
    }

    //检测距离上次上传日志的时间是否超过了 5分钟,true为可以上传
    private boolean checkSaveGetLocationTime(Long lastTime, Long currentTime) {
        // Null or 0 means no earlier fix, so it returns true. Minutes are counted with integer
        // division and must be strictly more than 5: 5 min 59 s gives 5 and returns false, while 6
        // min gives 6 and returns true.
        if (lastTime == null || lastTime == 0L) return true;
        Long difValue = (currentTime - lastTime) / (1000 * 60);//单位为分钟
        return difValue > 5L;
    }

    /**
     * Shows the summed applet badge count on the workbench tab: 1 to 99 as a number, above 99 as
     * "99+", and 0 leaves the badge hidden. The raw total also goes to HFBadgeManager.
     */
    public void setWorkBenchBadge(List<AppletGroupDataBean.HFAppletGroupBean> value) {
        int badgeCount = allAppletBadgeTotal(value);
        HFBadgeManager.getInstance().setWorkBenchesBadge(badgeCount);
        workBenchBadgeView.hiddenBadge();
        if (badgeCount > 0 && badgeCount <= 99) {
            workBenchBadgeView.showTextBadge(String.valueOf(badgeCount));
        } else if (badgeCount > 99) {
            workBenchBadgeView.showTextBadge("99+");
        }
    }

    /**
     * Sums badgeSize over applets that have showBadge true, the BADGE type, supportTotal true and
     * a non-empty size. For example, sizes "3" and "5" that qualify, plus a red-dot applet, give
     * 8. value and each group's applet list must be non-null, and each counted size must parse as
     * an int.
     */
    private int allAppletBadgeTotal(List<AppletGroupDataBean.HFAppletGroupBean> value) {
        int badgeCount = 0;
        for (AppletGroupDataBean.HFAppletGroupBean groupBean : value) {
            List<HFAppletBean> appletsList = groupBean.getAppletsList();
            for (HFAppletBean appletBean : appletsList) {
                if (appletBean.getShowBadge() == null || !appletBean.getShowBadge())
                    continue;
                Integer badgeShowType = appletBean.getBadgeShowType();
                if (badgeShowType == null || badgeShowType.intValue() != AppletBadgeTypeEnum.BADGE.index())
                    continue;
                Boolean supportTotal = appletBean.getSupportTotal();
                if (supportTotal == null || !supportTotal) continue;
                String badgeSize = appletBean.getBadgeSize();
                if (StringUtils.isEmpty(badgeSize)) continue;
                badgeCount = badgeCount + Integer.parseInt(badgeSize);
            }
        }
        return badgeCount;
    }

    //endregion

}
