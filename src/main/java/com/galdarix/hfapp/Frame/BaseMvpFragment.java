/*
 * Base fragment for the MVP screens: it inflates the subclass layout, binds views, and attaches a
 * presenter to the subclass model before the subclass sets up its views and data. It registers a
 * callback with the presenter so that HTTP failures come back to exceptionHandling. There a 401
 * starts a logout, which clears upload tasks, push binding, stored preferences and user data, then
 * opens the password login screen and refreshes the app badge. onDestroyView undoes the binding
 * and detaches the presenter.
 */
package com.galdarix.hfapp.Frame;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.galdarix.hfapp.model.appletdata.HFAppletDataManager;
import com.galdarix.hfapp.oss.MyOSSUtils;
import com.galdarix.hfapp.utils.ApplicationAngleMarkUtil;
import com.galdarix.hfapp.utils.CommissionTypeStatusHelper;
import com.galdarix.hfapp.utils.EventBusManager;
import com.galdarix.hfapp.utils.MsgArrivedExecutorUtils;
import com.galdarix.hfapp.utils.NormalConfig;
import com.galdarix.hfapp.utils.ToastUtil;

import java.net.SocketTimeoutException;

import org.greenrobot.eventbus.EventBus;

import retrofit2.HttpException;

/**
 * M is the subclass model; it is cast to ICommonModel when passed to the presenter, so getModel
 * must return an implementation of it.
 */
public abstract class BaseMvpFragment<M> extends BaseFragment implements ICommonView {


    /**
     * Held so onDestroyView can release the view bindings made in onCreateView.
     */
    public Unbinder mBind;

    public M mModel;
    public CommonPresenter mPresenter;

    public abstract int getLayoutId();

    public abstract void initView(View view);

    public abstract void initData();

    public abstract M getModel();

    public CommonPresenter getPresenter() {
        return new CommonPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: views are bound before initView so bound fields are filled, and the
        // presenter and model are attached before initData so requests started there have both.
        View view = inflater.inflate(getLayoutId(), container, false);
        mBind = ButterKnife.bind(this, view);
        mPresenter = getPresenter();
        mModel = getModel();
        if (mPresenter != null) {
            mPresenter.attach(this, (ICommonModel) mModel);
        }
        initView(view);
        initData();
        mPresenter.setHttpCodeError(new CallbackForHttpCodeError() {
            @Override
            public void onError(int whichApi, Throwable e) {
                exceptionHandling(whichApi, e);
            }
        });
        return view;
    }

    /**
     * 异常处理
     */
    public void exceptionHandling(final int whichApi, Throwable e) {
        // 401 is tested before the 4xx range because 401 / 100 is also 4. For example, 404 gives 4
        // and a request-error toast, 503 gives 5 and a server-error toast, and 302 gives 3 and an
        // unknown-error toast. Exceptions of other types show nothing.
        if (e instanceof HttpException) {
            int code = ((HttpException) e).code();
            if (code == 401) {
                initLogOut(whichApi);
            } else if ((code / 100) == 4) {
                ToastUtil.show(getActivity(), "请求错误,请重试", 2);
            } else if ((code / 100) == 5) {
                ToastUtil.show(getActivity(), "服务器错误,请重试", 2);
            } else {
                ToastUtil.show(getActivity(), "未知错误,请重试", 2);
            }
        } else if (e instanceof SocketTimeoutException) {
            ToastUtil.show(getActivity(), "请求超时,请重试", 2);
        } else if (e instanceof JsonSyntaxException) {
            ToastUtil.show(getActivity(), "数据解析异常,请重试", 2);
        }
    }

    /**
     * 退出登录并清理本地数据
     */
    public void initLogOut(int whichApi) {
        // Runs before the activity check, so cookies are cleared even when the fragment is
        // detached.
        SettingUrlUtil.clearCookiesForHost(" ");
        if (getActivity() == null) {
            return;
        }
        if (requireActivity() != null) {
            NotificationManager notificationManager;
            notificationManager = (NotificationManager) requireActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();  // 取消push通知栏
        }
        // Leaves the flag true after logout so pop-up windows may be shown again.
        if (!NormalConfig.canPopUpAWindow.get()) {
            NormalConfig.canPopUpAWindow.set(true);
        }
        NormalConfig.getStackInstance().clear();
        NormalConfig.popDialogSet.clear();
        MsgArrivedExecutorUtils.destroy();
        // The finally block runs the login navigation and badge refresh even if clearing the cache
        // throws; the exception is only logged.
        try {
            clearCacheSkipLoginActivity(whichApi);
        } catch (Exception e) {
            Log.e("loginOut", e.getLocalizedMessage());
        } finally {
            startClearToLogin();
            int number = HFBadgeManager.getInstance().getApplicationBadge();
            ApplicationAngleMarkUtil.setCount(Application10.getAppContext(), number);
        }
    }

    private void clearCacheSkipLoginActivity(int whichApi) {
        if (MyOSSUtils.getInstance().isTaskExists()) {
            MyOSSUtils.getInstance().cancelTask();
        }
        OssUploadManager.getInstance().clearData();
        OssUploadManager.getInstance().cancelOssTask();

        // Request ids 7 and 8 skip the session-expired toast; every other id shows it.
        if (whichApi != 7 && whichApi != 8) {
            ToastUtil.show(getActivity(), "会话已过期,请重新登录", 2);
        }
        ClearMqttListCacheEventBus clearMqttListCacheEventBus = new ClearMqttListCacheEventBus();
        EventBus.getDefault().postSticky(clearMqttListCacheEventBus);

        EventBusManager.removeAllStickyEvents();
        SharedPrefrenceUtils.saveString(getActivity()," showWatermark ","");
        SharedPrefrenceUtils.saveBoolean(getActivity(),"hide_onekeypopview",false);
        // Unbinds push only when user info exists, and does so before clearUserInfo further down,
        // while the user id can still be read.
        if(UserDataStore.getInstance().getUserInfo() != null){
            HFPushAbility.getInstance().deviceUnBind(getActivity(), String.valueOf(UserDataStore.getInstance().getUserInfo().getUserId()));
        }
        SharedPrefrenceUtils.saveBoolean(getActivity()," whetherShowUnlock ",false);
        SharedPrefrenceUtils.saveString(getActivity(),"mqttToken","");
        SharedPrefrenceUtils.saveLong(getActivity(),"currentTimeCheckMqttToken",0);
        SharedPrefrenceUtils.saveBoolean(getActivity(), "tabmsg_first", true);
        SharedPrefrenceUtils.saveBoolean(getActivity(), "tabcommsion_first", true);
        SharedPrefrenceUtils.saveString(Application10.getAppContext(), "uniqueid", "");
        SharedPrefrenceUtils.setDataList(Application10.getAppContext(), "savepopmsglist", null);
        SharedPrefrenceUtils.putObject(Application10.getAppContext(), "userData", null);
        SharedPrefrenceUtils.saveInt(Application10.getAppContext(), "msgsize", 0);
        // The unread counter and the badge are reset here, so the badge count read at the end
        // reflects the cleared state.
        NormalConfig.unreadCornerMark.set(0);
        HFBadgeManager.getInstance().clearBadge();
        SharedPrefrenceUtils.saveInt(Application10.getAppContext(), "maxMsgId", 0);
        SharedPrefrenceUtils.saveInt(Application10.getAppContext(), "toDoSize", 0);
        SharedPrefrenceUtils.saveInt(Application10.getAppContext(), "toDoId", 0);
        SharedPrefrenceUtils.saveBoolean(Application10.getAppContext(),
                NormalConfig.INFORMATIONFRAGMENTISCREATE, false);
        CommissionTypeStatusHelper.getInstance().clearSelectLinkedHashMapCache();
        SharedPrefrenceUtils.saveBoolean(Application10.getAppContext(),"check_appversion",true);
        HFAppletDataManager.getInstance().clearLocalData();
        startClearToLogin();
        UserDataStore.getInstance().clearUserInfo();

        LocationMsgStore.getLocationMsgStoreInstance().clearLocationMsgAndTime();
        // Re-reads the badge after clearBadge and writes that count to the launcher icon mark.
        int number = HFBadgeManager.getInstance().getApplicationBadge();
        ApplicationAngleMarkUtil.setCount(Application10.getAppContext(), number);
    }

    /**
     * 在子线程中读取当前用户ID
     */
    @SuppressWarnings("CheckReturnValue")
    private void unBindMsgPushService() {
        // Does the user-info null check and id read on a new thread rather than on the caller's
        // thread.
        Runnable mRunnable = new Runnable() {
            @Override
            public void run() {
                if (UserDataStore.getInstance().getUserInfo() != null) {
                    String.valueOf(UserDataStore.getInstance().getUserInfo().getUserId());
                }
            }
        };
        new Thread(mRunnable).start();
    }

    private void startClearToLogin() {
        // Passes getActivity() at call time, which is the fragment's current host activity.
        ActivityAppManager.getInstance().jumpToPasswordLoginActivity(getActivity());
    }

    /**
     * Releases bindings and clears the presenter's weak references so neither keeps a reference to
     * this destroyed view; this relies on onCreateView having set mBind and mPresenter.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mBind.unbind();
        mPresenter.detach();
    }

    public void netErrorToast(Throwable throwable) {
        // Shows the throwable's own message as a short toast, with no mapping by error type.
        Toast.makeText(getActivity(), throwable.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
