/*
 * Template for MVP screens built on BaseActivity. onCreate runs a fixed order: set the layout from
 * getLayoutId, call the init hook, bind ButterKnife views, create and attach the presenter and
 * model, style the status bar, call initView and initData, and finally register an HTTP error
 * callback. Errors arrive with an API index and go to exceptionHandling. It shows a toast by
 * status class, or calls initLogOut for some 401 responses and for JSON parse failures. initLogOut
 * wipes the session's stored and in-memory state and sends the user to the password login screen;
 * onDestroy unbinds views and detaches the presenter.
 */
package com.galdarix.hfapp.Frame;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.JsonSyntaxException;
import com.galdarix.hfapp.ability.ossupload.OssUploadManager;
import com.galdarix.hfapp.ability.push.HFPushAbility;
import com.galdarix.hfapp.bean.home.ClearMqttListCacheEventBus;
import com.galdarix.hfapp.hfweb.SettingUrlUtil;
import com.galdarix.hfapp.local_utils.ActivityAppManager;
import com.galdarix.hfapp.local_utils.SharedPrefrenceUtils;
import com.galdarix.hfapp.manager.HFBadgeManager;
import com.galdarix.hfapp.manager.hflocationmanager.LocationMsgStore;
import com.galdarix.hfapp.manager.userdatamanager.UserDataStore;
import com.galdarix.hfapp.manager.userdatamanager.UserInfo;
import com.galdarix.hfapp.model.appletdata.HFAppletDataManager;
import com.galdarix.hfapp.oss.MyOSSUtils;
import com.galdarix.hfapp.utils.ApplicationAngleMarkUtil;
import com.galdarix.hfapp.utils.CommissionTypeStatusHelper;
import com.galdarix.hfapp.utils.EventBusManager;
import com.galdarix.hfapp.utils.MsgArrivedExecutorUtils;
import com.galdarix.hfapp.utils.NormalConfig;
import com.galdarix.hfapp.utils.StatusBarUtils;
import com.galdarix.hfapp.utils.ToastUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.SocketTimeoutException;

import org.greenrobot.eventbus.EventBus;

import retrofit2.HttpException;

/**
 * M is the model type. Its instance is cast to ICommonModel when attached, so a non-null model
 * that does not implement that interface throws ClassCastException in onCreate.
 */
public abstract class BaseMvpActivity<M> extends BaseActivity implements ICommonView {//M——》model

    private Unbinder mBind;
    public CommonPresenter mPresenter;
    public M mModel;
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before binding so ButterKnife can find the views; init runs before
        // bind, so bound fields are still unset inside init.
        setContentView(getLayoutId());
        init(savedInstanceState);
        mBind = ButterKnife.bind(this);
        // Subclasses may override getPresenter; attach is skipped when it returns null.
        mPresenter = getPresenter();
        mModel = getModel();
        if (mPresenter != null) {
            mPresenter.attach(this, (ICommonModel) mModel);
        }

        StatusBarUtils.transparencyBar(this);
        StatusBarUtils.StatusBarLightMode(this);
        //设置状态栏透明

        initView();
        //获取需要填充数据
        initData();

        // Registered after initData; each error reports the index of the API that failed as
        // whichApi.
        mPresenter.setHttpCodeError(new CallbackForHttpCodeError() {
            @Override
            public void onError(int whichApi, Throwable t) {
                exceptionHandling(whichApi, t);
            }
        });
    }

    public CommonPresenter getPresenter() {
        return new CommonPresenter();
    }

    /**
     * 获取布局文件
     *
     * @return 布局
     */

    public abstract int getLayoutId();

    /**
     * 获取Model层对象
     *
     * @return model
     */
    public abstract M getModel();


    /**
     * 界面控件的逻辑都写在这里面
     */
    public void init(Bundle savedInstanceState){
    }
    public abstract void initView();

    public abstract void initData();

    private void exceptionHandling(int whichApi, Throwable t) {
        if (t instanceof HttpException) {
            HttpException httpException = (HttpException) t;
            int code = httpException.code();
            // A 401 logs out only for APIs outside 1, 2, 4, 6, 7, 9 and 12; for the listed APIs
            // the error is dropped with no toast.
            if (code == 401) {
                if (whichApi != 12 && whichApi != 6 && whichApi != 9
                        && whichApi != 1 && whichApi != 2 &&
                        whichApi != 4 && whichApi != 7) {
                    initLogOut(whichApi);
                }
                return;
            }
            // Integer division gives the status class. For example, 404 gives 4 and a
            // request-error toast, 503 gives 5 and a server-error toast, and 302 gives 3 and an
            // unknown-error toast.
            int ceilCode = code / 100;
            if (ceilCode == 4) {
                ToastUtil.show(this, "请求错误,请重试", 2);
            } else if (ceilCode == 5) {
                ToastUtil.show(this, "服务器错误,请重试", 2);
            } else {
                ToastUtil.show(this, "未知错误,请重试", 2);
            }
        } else if (t instanceof SocketTimeoutException) {
            ToastUtil.show(this, "请求超时,请重试", 2);
        } else if (t instanceof JsonSyntaxException) {
            initLogOut(whichApi);
        }
    }

    /**
     * Tears down the session in a fixed order: cookies, notifications, the message executor, popup
     * state, pending uploads, stored preferences, event-bus state, the push binding, user and
     * location data, then navigation to login. Steps after a throwing one are skipped, but the
     * finally block still navigates and updates the badge.
     */
    public void initLogOut(int whichApi) {
        SettingUrlUtil.clearCookiesForHost(" ");
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancelAll();
        MsgArrivedExecutorUtils.destroy();
        try {
            if (!NormalConfig.canPopUpAWindow.get()) {
                NormalConfig.canPopUpAWindow.set(true);
            }
            // Popups are allowed again, and the shared stack and popup set are emptied so no
            // entries carry into the next session.
            NormalConfig.getStackInstance().clear();
            NormalConfig.popDialogSet.clear();
            //取消正在上传的视频等文件
            MyOSSUtils.getInstance().cancelTask();
            OssUploadManager.getInstance().cancelOssTask();
            OssUploadManager.getInstance().clearData();
            //退出登录后将隐藏可拿一键成屏的状态重置为显示
            SharedPrefrenceUtils.saveBoolean(this, "hide_onekeypopview", false);

            // The expiry toast is suppressed for APIs 7, 8 and 16. A 401 from API 7 never reaches
            // here, but a JSON parse failure from it does.
            if (whichApi != 7 && whichApi != 8 && whichApi != 16) {
                ToastUtil.show(this, "会话已过期,请重新登录", 2);
            }

            final ClearMqttListCacheEventBus clearMqttListCacheEventBus = new ClearMqttListCacheEventBus();
            // postSticky delivers the clear event to current subscribers. Removing all sticky
            // events right after keeps later subscribers from receiving it or any earlier sticky
            // event.
            EventBus.getDefault().postSticky(clearMqttListCacheEventBus);
            EventBusManager.removeAllStickyEvents();
            //解绑推送设备
            if (UserDataStore.getInstance().getUserInfo() != null) {
                HFPushAbility.getInstance().deviceUnBind(this, String.valueOf(UserDataStore.getInstance().getUserInfo().getUserId()));
            }

            SharedPrefrenceUtils.saveString(this, "mqttToken", "");
            SharedPrefrenceUtils.saveLong(this, "currentTimeCheckMqttToken", 0L);
            SharedPrefrenceUtils.saveBoolean(this, " whetherShowUnlock ", false);
            SharedPrefrenceUtils.saveString(this, " showWatermark ", "");
            SharedPrefrenceUtils.saveBoolean(this, "tabmsg_first", true);
            SharedPrefrenceUtils.saveBoolean(this, "tabcommsion_first", true);
            SharedPrefrenceUtils.saveString(Application10.getAppContext(), "uniqueid", "");
            SharedPrefrenceUtils.setDataList(Application10.getAppContext(), "savepopmsglist", null);
            SharedPrefrenceUtils.putObject(Application10.getAppContext(), "userData", null);
            SharedPrefrenceUtils.saveInt(Application10.getAppContext(), "msgsize", 0);
            // The unread count is zeroed and badges cleared before getApplicationBadge is read
            // below for the launcher icon count.
            NormalConfig.unreadCornerMark.set(0);

            HFBadgeManager.getInstance().clearBadge();
            SharedPrefrenceUtils.saveInt(Application10.getAppContext(), "maxMsgId", 0);
            SharedPrefrenceUtils.saveInt(Application10.getAppContext(), "toDoSize", 0);
            SharedPrefrenceUtils.saveInt(Application10.getAppContext(), "toDoId", 0);
            SharedPrefrenceUtils.saveBoolean(Application10.getAppContext(), NormalConfig.INFORMATIONFRAGMENTISCREATE, false);

            //清除 佣金提示框选择数据
            CommissionTypeStatusHelper.getInstance().clearSelectLinkedHashMapCache();
            //退出登录后需要再次校验app 版本
            SharedPrefrenceUtils.saveBoolean(Application10.getAppContext(), "check_appversion", true);

            //退出登录后清除userbean
            UserDataStore.getInstance().clearUserInfo();

            //清除位置信息
            LocationMsgStore.getLocationMsgStoreInstance().clearLocationMsgAndTime();

            HFAppletDataManager.getInstance().clearLocalData();

            startClearToLogin();
            int count = HFBadgeManager.getInstance().getApplicationBadge();
            ApplicationAngleMarkUtil.setCount(Application10.getAppContext(), count);

        } catch (Exception e) {
            Log.e("loginOut", e.toString());
        } finally {
            // Runs whether or not a step above threw, so the login screen is reached even after an
            // exception; on the normal path, navigation and the badge update happen again here.
            startClearToLogin();
            int count = HFBadgeManager.getInstance().getApplicationBadge();
            ApplicationAngleMarkUtil.setCount(Application10.getAppContext(), count);
        }

    }

    private void unBindMsgPushService() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                UserInfo userInfo = UserDataStore.getInstance().getUserInfo();
                if (userInfo != null) {
                    String.valueOf(userInfo.getUserId());
                }

            }
        };
        new Thread(runnable).start();
    }

    private void startClearToLogin() {
        ActivityAppManager.getInstance().jumpToPasswordLoginActivity(this);
    }


    @Override
    protected void onDestroy() {
        // Views are unbound before super.onDestroy, and the presenter is detached after it.
        if (mBind != null) {
            mBind.unbind();
        }
        super.onDestroy();
        mPresenter.detach();
    }

    public void netErrorToast(Throwable throwable) {
        Toast.makeText(this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
    }

    public IWXAPI getWXApi() {
        // Created on the first call and cached per activity instance; the third argument asks the
        // WeChat SDK to check the app signature.
        if (api == null) {
            api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        }
        return api;
    }

}
