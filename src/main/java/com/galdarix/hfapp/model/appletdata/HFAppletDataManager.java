/*
 * Keeps one shared, in-memory cache of four kinds of applet data: the grouped full list, the
 * common list, the quick list and a single schedule applet. A read is served from memory unless
 * the caller forces a refresh or that cache is still unloaded. Otherwise a new net model is
 * created for the request, and its callback answers the caller, then stores the reply and notifies
 * that cache's observable. Sticky MQTT messages from EventBus replace matching cached entries
 * (same appId and URL) when their push time is newer. Once both the full and quick lists have come
 * from the server, their union is handed to the recently-used model.
 */
package com.galdarix.hfapp.model.appletdata;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.galdarix.hfapp.bean.applet.AppletGroupDataBean;
import com.galdarix.hfapp.bean.home.HFAppletBean;
import com.galdarix.hfapp.bean.home.HomeProcedureBean;
import com.galdarix.hfapp.bean.home.QuickAppletListEntity;
import com.galdarix.hfapp.bean.home.RefreshMPaasAppletFromMqttUseEventBusMessage;
import com.galdarix.hfapp.bean.home.ScheduleEntity;
import com.galdarix.hfapp.hfobserver.BaseObserver;
import com.galdarix.hfapp.hfobserver.applet.AllAppletObservable;
import com.galdarix.hfapp.hfobserver.applet.CommonAppletObservable;
import com.galdarix.hfapp.hfobserver.applet.QuickAppletObservable;
import com.galdarix.hfapp.hfobserver.applet.ScheduleAppletObservable;
import com.galdarix.hfapp.local_utils.StringUtils;
import com.galdarix.hfapp.manager.CallbackListener;
import com.galdarix.hfapp.utils.EventBusManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

// 小程序数据管理类
public class HFAppletDataManager {
    /**
     * Holds the single instance. getInstance checks it, then checks again under the class lock, so
     * only one instance is built even when two threads race on first use.
     */
    public static final AtomicReference<HFAppletDataManager> instance = new AtomicReference<>();

    /**
     * Two-level cache: groups, each holding applets. It can be replaced wholesale by an unkeyed
     * server reply.
     */
    private List<AppletGroupDataBean.HFAppletGroupBean> allAppletArray = new ArrayList<>();
    /**
     * Null until the first server reply or update, and again after clearLocalData().
     * getOftenAppletData treats null, not empty, as "not loaded yet".
     */
    private List<HFAppletBean> commonAppletArray;
    /**
     * An empty list counts as not loaded, so getQuickAppletData keeps fetching while the server
     * returns nothing.
     */
    private List<HFAppletBean> quickAppletArray = new ArrayList<>();
    /**
     * Null means not fetched, so a non-forced getScheduleApplet call goes to the server.
     */
    private HFAppletBean scheduleApplet;

    /**
     * Set true after an unkeyed full-list reply and kept true through later keyed replies until
     * clearLocalData. Together with the quick flag, it makes filterRecentlyUseAppletData wait
     * until both lists are cached.
     */
    private boolean isNetRequestAllAppletData;
    /**
     * Set true after each successful quick-list fetch and reset only by clearLocalData.
     */
    private boolean isNetRequestQuickAppletData;

    private RecentLyUseAppletDataModel recentLyUseAppletDataModel;
    private AllAppletObservable allAppletObservable;
    private CommonAppletObservable commonAppletObservable;
    private QuickAppletObservable quickAppletObservable;
    private ScheduleAppletObservable scheduleAppletObservable;


    /**
     * Registering here means the instance receives MQTT refresh messages from its first use until
     * unRegisterEventBus is called. Because the subscription is sticky, the last message posted
     * before registration is also delivered.
     */
    private HFAppletDataManager() {
        EventBusManager.register(this);
        recentLyUseAppletDataModel = new RecentLyUseAppletDataModel();
        if (allAppletObservable == null) {
            allAppletObservable = new AllAppletObservable();
        }
        if (commonAppletObservable == null) {
            commonAppletObservable = new CommonAppletObservable();
        }
        if (quickAppletObservable == null) {
            quickAppletObservable = new QuickAppletObservable();
        }
        if (scheduleAppletObservable == null) {
            scheduleAppletObservable = new ScheduleAppletObservable();
        }
    }

    public boolean isNetRequestAllAppletData() {
        return isNetRequestAllAppletData;
    }

    public void setNetRequestAllAppletData(boolean netRequestAllAppletData) {
        isNetRequestAllAppletData = netRequestAllAppletData;
    }

    public boolean isNetRequestQuickAppletData() {
        return isNetRequestQuickAppletData;
    }

    public void setNetRequestQuickAppletData(boolean netRequestQuickAppletData) {
        isNetRequestQuickAppletData = netRequestQuickAppletData;
    }

    public static HFAppletDataManager getInstance() {
        if (instance.get() == null) {
            synchronized (HFAppletDataManager.class) {
                if (instance.get() == null) {
                    instance.set(new HFAppletDataManager());
                }
            }
        }
        return instance.get();
    }


    // 注册 小程序观察者

    public void addAllAppletObserver(BaseObserver<List<AppletGroupDataBean.HFAppletGroupBean>> appletClassifyListBaseObserver) {
        // An observer added here is notified by setAllAppletArray, after both server loads and
        // MQTT updates. It receives the live cache list itself, not a copy.
        allAppletObservable.addObserver(appletClassifyListBaseObserver);
    }

    public void addCommAppletObserver(BaseObserver<List<HFAppletBean>> appletListBaseObserver) {
        commonAppletObservable.addObserver(appletListBaseObserver);
    }

    public void addQuickAppletObserver(BaseObserver<List<HFAppletBean>> appletListBaseObserver) {
        quickAppletObservable.addObserver(appletListBaseObserver);
    }

    public void addScheduleAppletObserver(BaseObserver<HFAppletBean> appletBaseObserver) {
        scheduleAppletObservable.addObserver(appletBaseObserver);
    }

    // 注销 小程序观察者

    public void removeAllAppletObserver(BaseObserver<List<AppletGroupDataBean.HFAppletGroupBean>> observer) {
        allAppletObservable.removeObserver(observer);
    }

    public void removeCommAppletObserver(BaseObserver<List<HFAppletBean>> observer) {
        commonAppletObservable.removeObserver(observer);
    }

    public void removeQuickAppletObserver(BaseObserver<List<HFAppletBean>> observer) {
        quickAppletObservable.removeObserver(observer);
    }

    public void removeScheduleAppletObserver(BaseObserver<HFAppletBean> observer) {
        scheduleAppletObservable.removeObserver(observer);
    }

    //添加最近使用小程序数据
    public void addRecentlyAppletData(HFAppletBean data) {
        recentLyUseAppletDataModel.addRecentLyUseAppletData(data);
    }

    //获取最近使用的小程序
    public List<HFAppletBean> getRecentlyUsedAppletData() {
        return recentLyUseAppletDataModel.getRecentLyUseAppletData();
    }

    //从数据库删除所有最近使用的小程序
    public void deleteRecentlyUsedAppletData() {
        recentLyUseAppletDataModel.deleteAllRecentLyUsedAppletData();
    }

    //获取调度类小程序数据
    public void getScheduleAppletData(boolean isForceRefresh, DataBackListener listener) {
        // On success the fetched bean is cached and pushed to schedule observers after the
        // caller's listener runs.
        if (!isForceRefresh && scheduleApplet != null) {
            listener.success(scheduleApplet);
        } else {
            scheduleAppletDataFromServer(listener);
        }
    }

    // 获取所有的小程序 (含搜索操作)
    public void getAllAppletData(boolean isForceRefresh, String key, DataBackListener listener) {
        // When the cache is empty, the key also goes to the server. A keyed reply is returned to
        // the caller but not cached, so the next call with the cache still empty fetches again.
        if (isForceRefresh || allAppletArray.size() <= 0) {
            allAppletDataFromServer(key, listener);
        } else {
            if (TextUtils.isEmpty(key)) {
                listener.success(allAppletArray);
            } else {
                //注意
                // 可以在不需要改变原来数据结构和格式情况下面，
                // 将一个List对象的地址传到一个新的List的对象里面去，源数据不受影响；
                List<AppletGroupDataBean.HFAppletGroupBean> oldList = new ArrayList<>();
                oldList.addAll(allAppletArray);
                List<AppletGroupDataBean.HFAppletGroupBean> newList = new ArrayList<>();
                // The result holds new group objects with new lists, one group for each group that
                // has a match. An applet matches when its name contains key, compared
                // case-sensitively. The beans themselves are shared with the cache. Example: group
                // A with "Mail" and "Maps" and group B with "Chat", searched with key "Ma", gives
                // one group A holding both applets.
                for (int i = 0; i < oldList.size(); i++) {
                    AppletGroupDataBean.HFAppletGroupBean oldDataBean = oldList.get(i);
                    AppletGroupDataBean.HFAppletGroupBean newDataBean = new AppletGroupDataBean.HFAppletGroupBean();
                    List<HFAppletBean> oldAppletData = oldDataBean.getAppletsList();
                    List<HFAppletBean> newAppletData = new ArrayList<>();
                    for (int j = 0; j < oldAppletData.size(); j++) {
                        HFAppletBean data = oldAppletData.get(j);
                        if (data.getAppletName().contains(key)) {
                            newAppletData.add(data);
                            // The group id and name are copied only when a match is found, so a
                            // group with no match is left blank and then dropped below.
                            newDataBean.setGroupName(oldDataBean.getGroupName());
                            newDataBean.setGroupId(oldDataBean.getGroupId());
                        }
                    }
                    if (newAppletData.size() != 0) {
                        newDataBean.setAppletsList(newAppletData);
                        newList.add(newDataBean);
                    }
                }
                listener.success(newList);
            }
        }
    }

    //获取常用应用
    public void getOftenAppletData(boolean isForceRefresh, String key, DataBackListener listener) {
        // Only null triggers a fetch. An empty list from the server counts as loaded.
        if (isForceRefresh || commonAppletArray == null) {
            oftenAppletDataFromServer(key, listener);
        } else {
            if (TextUtils.isEmpty(key)) {
                listener.success(commonAppletArray);
            } else {
                List<HFAppletBean> list = new ArrayList<>();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // Collecting an ordered stream into a list keeps the source order even when
                    // the stream runs in parallel, so the matches stay in the cached order.
                    list = commonAppletArray.stream().parallel().filter(data -> data.getAppletName().contains(key)).collect(Collectors.toList());
                }//TODO:没有兼容Build.VERSION.SDK_INT < Build.VERSION_CODES.N的情况
                listener.success(list);
            }
        }
    }


    //更新本地常用小程序数据
    public void updateOftenAppletData(List<HFAppletBean> commonAppletData) {
        // Each entry is swapped for the matching bean from the full-list cache, matched by URL and
        // appId. Entries not found there are dropped, so with an empty full list the common list
        // becomes empty. Observers are notified either way.
        List<HFAppletBean> list = new ArrayList<>();
        for (int i = 0; i < commonAppletData.size(); i++) {
            HFAppletBean bean = commonAppletData.get(i);
            HFAppletBean mergeBean = checkAllDataContainsAppletBackLastData(bean);
            if (mergeBean != null) {
                list.add(mergeBean);
            }
        }
        setCommonAppletArray(list);
    }


    //找出netData中和allData相同的数据，然后返回allData中数据
    private HFAppletBean checkAllDataContainsAppletBackLastData(HFAppletBean netData) {
        // This is a linear search over every group, and the first match wins. It returns the
        // cached instance, so the common list and the full list then hold the same bean objects.
        for (int i = 0; i < allAppletArray.size(); i++) {
            for (int j = 0; j < allAppletArray.get(i).getAppletsList().size(); j++) {
                HFAppletBean hfAppletBean = allAppletArray.get(i).getAppletsList().get(j);
                if (hfAppletBean.getAppletUrl().equals(netData.getAppletUrl())
                        && hfAppletBean.getAppId().equals(netData.getAppId())) {
                    return hfAppletBean;
                }
            }
        }
        return null;
    }

    //快捷应用
    public void getQuickAppletData(boolean isForceRefresh, DataBackListener applicationListBeanDataBackListener) {
        // Here empty, not null, means unloaded, unlike the common list.
        if (!isForceRefresh && quickAppletArray.size() > 0) {
            applicationListBeanDataBackListener.success(quickAppletArray);
        } else {
            quickAppletDataFromServer(applicationListBeanDataBackListener);
        }
    }


    private void quickAppletDataFromServer(DataBackListener dataBackListener) {
        new QuickAppletNetDataModel(new QuickAppletDataListener() {
            @Override
            public void onError() {
                dataBackListener.failure(-1, "网络请求异常！");
            }

            @Override
            public void onSuccess(List<HFAppletBean> quickAppletData) {
                // The caller is answered before the cache is replaced and observers are notified.
                // The recent-applet update runs only once the full list has also been loaded.
                dataBackListener.success(quickAppletData);
                setNetRequestQuickAppletData(true);
                setQuickAppletArray(quickAppletData);
                if (isNetRequestAllAppletData() && isNetRequestQuickAppletData()) {
                    filterRecentlyUseAppletData();
                }
            }

            @Override
            public void onResponseError(QuickAppletListEntity entity) {
                dataBackListener.failure(entity.getCode(), entity.getMsg());
            }
        }).getQuickAppletDataFromServer();
    }

    //获取常用应用的网络请求
    private void oftenAppletDataFromServer(String key, DataBackListener dataBackListener) {
        new OftenAppletNetModel(new OftenAppletDataListener() {
            @Override
            public void onError() {
                dataBackListener.failure(-1, "网络请求异常！");
            }

            @Override
            public void onSuccess(List<HFAppletBean> oftenAppletData) {
                // A null list is reported as a failure, and the cache is kept.
                if (oftenAppletData != null) {
                    dataBackListener.success(oftenAppletData);
                    // The caller gets the list first, then it becomes the cache and is pushed to
                    // common observers.
                    setCommonAppletArray(oftenAppletData);
                } else {
                    dataBackListener.failure(-1, "网络请求异常！");
                }
            }

            @Override
            public void onResponseError(HomeProcedureBean entity) {
                dataBackListener.failure(entity.getCode(), entity.getMsg());
            }
        }).getOftenAppletDataFromNet(key);
    }

    //获取所有小程序的网络请求
    private void allAppletDataFromServer(String key, DataBackListener listener) {
        new AllAppletDataNetModel(new AllAppletDataListener() {
            @Override
            public void onError() {
                listener.failure(-1, "网络请求异常！");
            }

            @Override
            public void onSuccess(List<AppletGroupDataBean.HFAppletGroupBean> applicationListBeans) {
                if (applicationListBeans != null) {
                    listener.success(applicationListBeans);
                    // Only an unkeyed reply replaces the cache; a keyword search result goes to the
                    // caller alone.
                    setNetRequestAllAppletData(TextUtils.isEmpty(key) || isNetRequestAllAppletData());
                    // When this branch runs the flag is already true, so the check below reduces
                    // to whether the quick list has also loaded.
                    if (TextUtils.isEmpty(key)) {
                        setAllAppletArray(applicationListBeans);
                    }
                    // The recent-applet update runs only after an unkeyed reply, the only case in
                    // which the full-list cache changed.
                    if (TextUtils.isEmpty(key) && isNetRequestAllAppletData() && isNetRequestQuickAppletData()) {
                        filterRecentlyUseAppletData();
                    }
                } else {
                    listener.failure(-1, "网络请求异常！");
                }
            }

            @Override
            public void onResponseError(AppletGroupDataBean entity) {
                listener.failure(entity.getCode(), entity.getMsg());
            }
        }).getAllAppletDataFromNet(key);
    }

    //获取重要调度应用
    private void scheduleAppletDataFromServer(DataBackListener scheduleListBeanDataBackListener) {
        new ScheduleAppletDataNetModel(new ScheduleAppletDataListener() {
            @Override
            public void onError() {
                scheduleListBeanDataBackListener.failure(-1, "网络请求异常！");
            }

            @Override
            public void onSuccess(HFAppletBean scheduleListBeans) {
                scheduleListBeanDataBackListener.success(scheduleListBeans);
                // A null reply is cached as null, so the next non-forced call fetches again.
                setScheduleApplet(scheduleListBeans);
            }

            @Override
            public void onResponseError(ScheduleEntity entity) {
                scheduleListBeanDataBackListener.failure(entity.getCode(), entity.getMsg());
            }
        }).scheduleAppletDataFromNet();
    }

    //过滤最近使用
    private void filterRecentlyUseAppletData() {
        // Gathers every applet from every group, plus the quick list, into a set. Duplicates
        // collapse according to HFAppletBean's equals and hashCode, and the set is then handed to
        // the recently-used model. Below API 24 nothing is gathered or sent.
        Set<HFAppletBean> recentAppletBeanSet = new HashSet<>();
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {
            for (int i = 0; i < allAppletArray.size(); i++) {
                List<HFAppletBean> appletsList = allAppletArray.get(i).getAppletsList();
                for (int j = 0; j < appletsList.size(); j++) {
                    recentAppletBeanSet.add(appletsList.get(j));
                }
            }
            recentAppletBeanSet.addAll(quickAppletArray);
            recentLyUseAppletDataModel.updateRecentLyUsedAppletData(recentAppletBeanSet);
        }
    }

    public void clearLocalData() {
        // Resetting both flags makes the recent-applet update wait again until both lists are
        // reloaded from the server.
        setNetRequestAllAppletData(false);
        setNetRequestQuickAppletData(false);
        recentLyUseAppletDataModel.clearLocalMemoryRecentLyUseAppletData();
        // The lists are cleared in place, so any caller or observer holding these same list
        // objects sees them empty. No observer is notified. Empty full and quick lists and a null
        // common list all cause the next get call to fetch.
        allAppletArray.clear();
        if (commonAppletArray != null) {
            commonAppletArray.clear();
            commonAppletArray = null;
        }
        quickAppletArray.clear();
    }


    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void receiveAppletFromMqtt(RefreshMPaasAppletFromMqttUseEventBusMessage appletBean) {
        // The message content is JSON whose "content" field is itself a JSON string of an
        // HFAppletBean, so it is parsed twice.
        String content = JSONObject.parseObject(appletBean.getContent()).getString("content");
        if (StringUtils.isEmpty(content)) {
            return;
        }
        HFAppletBean refreshMpassBean = JSONObject.parseObject(content, HFAppletBean.class);
        if (refreshMpassBean == null) {
            return;
        }
        // The same bean is checked against the schedule, full, common and quick caches, in that
        // order, and then passed to the recently-used model. In each list only the first match is
        // replaced.
        checkUpdateScheduleAppletDataAndNotifyUI(refreshMpassBean);
        checkUpdateAllAppletDataAndNotifyUI(refreshMpassBean);
        checkUpdateCommonAppletDataAndNotifyUI(refreshMpassBean);
        checkUpdateQuickAppletDataAndNotifyUI(refreshMpassBean);
        checkUpdateRecentLyAppletDataAfterReceiveMqtt(refreshMpassBean);
    }

    private void checkUpdateRecentLyAppletDataAfterReceiveMqtt(HFAppletBean refreshMpassBean) {
        recentLyUseAppletDataModel.updateMemoryAndDbRecentLyUseAppletData(refreshMpassBean);
    }

    private void checkUpdateQuickAppletDataAndNotifyUI(HFAppletBean refreshMpassBean) {
        for (int i = 0; i < quickAppletArray.size(); i++) {
            HFAppletBean quickBean = quickAppletArray.get(i);
            // A match needs the same appId and URL plus a newer push time. The list is then set
            // again on itself so that quick observers are told about the in-place change.
            if (quickBean.getAppId().equals(refreshMpassBean.getAppId())
                    && quickBean.getAppletUrl().equals(refreshMpassBean.getAppletUrl())
                    && checkGmtModified(quickBean.getPushDateTime(), refreshMpassBean.getPushDateTime())) {
                quickAppletArray.set(i, refreshMpassBean);
                setQuickAppletArray(quickAppletArray);
                return;
            }
        }
    }

    private void checkUpdateCommonAppletDataAndNotifyUI(HFAppletBean refreshMpassBean) {
        // A common list that has not been loaded is left alone, so it is not created from an MQTT
        // message.
        if (commonAppletArray == null) {
            return;
        }
        for (int i = 0; i < commonAppletArray.size(); i++) {
            HFAppletBean commonBean = commonAppletArray.get(i);
            if (commonBean.getAppId().equals(refreshMpassBean.getAppId())
                    && commonBean.getAppletUrl().equals(refreshMpassBean.getAppletUrl())
                    && checkGmtModified(commonBean.getPushDateTime(), refreshMpassBean.getPushDateTime())) {
                commonAppletArray.set(i, refreshMpassBean);
                setCommonAppletArray(commonAppletArray);
                return;
            }
        }
    }

    private void checkUpdateAllAppletDataAndNotifyUI(HFAppletBean refreshMpassBean) {
        for (int i = 0; i < allAppletArray.size(); i++) {
            List<HFAppletBean> appletsList = allAppletArray.get(i).getAppletsList();
            for (int j = 0; j < appletsList.size(); j++) {
                HFAppletBean applet = appletsList.get(j);
                if (applet.getAppId().equals(refreshMpassBean.getAppId())
                        && applet.getAppletUrl().equals(refreshMpassBean.getAppletUrl())
                        && checkGmtModified(applet.getPushDateTime(), refreshMpassBean.getPushDateTime())) {
                    // The bean is replaced inside the group's own list. The outer list is then set
                    // again only to notify full-list observers.
                    appletsList.set(j, refreshMpassBean);
                    setAllAppletArray(allAppletArray);
                    return;
                }
            }
        }
    }

    private void checkUpdateScheduleAppletDataAndNotifyUI(HFAppletBean refreshMpassBean) {
        // 当前没有调度类 直接return
        if (scheduleApplet == null) {
            return;
        }
        // Even when the ids match, the bean is only replaced if its push time is newer. Otherwise
        // nothing changes and no observer is notified.
        if (scheduleApplet.getAppId().equals(refreshMpassBean.getAppId())
                && scheduleApplet.getAppletUrl().equals(refreshMpassBean.getAppletUrl())) {
            if (checkGmtModified(scheduleApplet.getPushDateTime(), refreshMpassBean.getPushDateTime())) {
                setScheduleApplet(refreshMpassBean);
            }
        }
    }

    /**
     * Returns true when either time is blank. Otherwise both are parsed as longs, and the result
     * is true only if the MQTT time is strictly greater. Example: local "1000" with MQTT "1000"
     * gives false, while MQTT "1001" gives true. A non-numeric value throws NumberFormatException
     * out of receiveAppletFromMqtt.
     */
    private boolean checkGmtModified(String iLocalUpdateTime, String iMqttUpdateTime) {
        // 本地更新时间为null 先通知UI更新
        if (StringUtils.isEmpty(iLocalUpdateTime)) {
            return true;
        }
        // 当前接收的主题没有更新时间，不做限制
        if (StringUtils.isEmpty(iMqttUpdateTime)) {
            return true;
        }
        Long localUpdate = Long.parseLong(iLocalUpdateTime);
        Long mqttUpdate = Long.parseLong(iMqttUpdateTime);
        if (mqttUpdate > localUpdate) {
            Log.e("refreshApplet", "更新时间大于本地当前时间");
        }
        if (mqttUpdate <= localUpdate) {
            return false;
        }
        return true;
    }


    /**
     * After this call no further MQTT refreshes reach the caches.
     */
    public void unRegisterEventBus() {
        EventBusManager.unregister(this);
    }

    private void setAllAppletArray(List<AppletGroupDataBean.HFAppletGroupBean> newData) {
        // The cache is given the same list object that observers receive. Later in-place edits,
        // such as MQTT replacements, therefore show in lists they keep.
        allAppletArray = newData;
        allAppletObservable.notifyObservers(newData);
    }

    private void setCommonAppletArray(List<HFAppletBean> newData) {
        commonAppletArray = newData;
        commonAppletObservable.notifyObservers(newData);
    }

    private void setQuickAppletArray(List<HFAppletBean> newData) {
        quickAppletArray = newData;
        quickAppletObservable.notifyObservers(newData);
    }

    private void setScheduleApplet(HFAppletBean newData) {
        scheduleApplet = newData;
        scheduleAppletObservable.notifyObservers(newData);
    }

    /**
     * Searches the full list first and falls back to the quick list when there is no match or on
     * failure. Each list is loaded from the server only if its cache is empty. On a hit the
     * callback receives the bean as a map, with complete set to true.
     */
    public void getAppletInfoFromAppletData(String appletId, CallbackListener findApplet) {
        getAppletInfoFromAllData(appletId, new CallbackListener() {
            @Override
            public void completeCallback(boolean complete, String message, Map params) {
                if (complete) {
                    findApplet.completeCallback(complete, message, params);
                } else {
                    getAppletInfoFromQuickData(appletId, findApplet);
                }
            }
        });
    }

    private void getAppletInfoFromAllData(String appletId, CallbackListener findApplet) {
        // With no key and no forced refresh, this uses the cache when it is non-empty. Otherwise
        // it does an unkeyed fetch, which also fills the cache.
        getAllAppletData(false, null, new DataBackListener() {
            @Override
            public void success(Object result) {
                // In both paths the result is the group list, either the cache itself or the
                // server reply.
                List<AppletGroupDataBean.HFAppletGroupBean> allApplet = (List<AppletGroupDataBean.HFAppletGroupBean>) result;
                if (allApplet == null || allApplet.size() == 0) {
                    findApplet.completeCallback(false, "没有找到小程序", null);
                    return;
                }
                for (int i = 0; i < allApplet.size(); i++) {
                    List<HFAppletBean> appletsList = allApplet.get(i).getAppletsList();
                    for (int j = 0; j < appletsList.size(); j++) {
                        HFAppletBean hfAppletBean = appletsList.get(j);
                        // Matching is by appId alone, and the first hit in group order wins.
                        if (hfAppletBean.getAppId().equals(appletId)) {
                            Gson gson = new Gson();
                            String json = gson.toJson(hfAppletBean);
                            // A Gson round trip turns the bean into a plain map for the callback.
                            // pushDateTime is a String in the bean, so it is re-put as a Long when
                            // present. A present value must hold a numeric string.
                            Map<String, Object> map = gson.fromJson(json, Map.class);
                            if (map.get("pushDateTime") != null) {
                                map.put("pushDateTime", Long.parseLong(String.valueOf(map.get("pushDateTime"))));
                            }
                            findApplet.completeCallback(true, null, map);
                            return;
                        }
                    }
                }
                findApplet.completeCallback(false, "没有找到小程序", null);
            }

            @Override
            public void failure(int code, String msg) {
                findApplet.completeCallback(false, "没有找到小程序", null);
            }
        });
    }

    private void getAppletInfoFromQuickData(String appletId, CallbackListener findApplet) {
        // With no forced refresh, this uses the cached quick list when it is non-empty, and
        // otherwise fetches and caches.
        getQuickAppletData(false, new DataBackListener() {
            @Override
            public void success(Object result) {
                List<HFAppletBean> quickApplets = (List<HFAppletBean>) result;
                if (quickApplets == null || quickApplets.size() == 0) {
                    findApplet.completeCallback(false, "没有找到小程序", null);
                    return;
                }
                for (int i = 0; i < quickApplets.size(); i++) {
                    HFAppletBean hfAppletBean = quickApplets.get(i);
                    if (hfAppletBean.getAppId().equals(appletId)) {
                        Gson gson = new Gson();
                        String json = gson.toJson(hfAppletBean);
                        Map<String, Object> map = gson.fromJson(json, Map.class);
                        // This is the same map conversion as the full-list lookup, with
                        // pushDateTime re-put as a Long.
                        if (map.get("pushDateTime") != null) {
                            map.put("pushDateTime", Long.parseLong(String.valueOf(map.get("pushDateTime"))));
                        }
                        findApplet.completeCallback(true, null, map);
                        return;
                    }
                }
                findApplet.completeCallback(false, "没有找到小程序", null);
            }

            @Override
            public void failure(int code, String msg) {
                findApplet.completeCallback(false, "没有找到小程序", null);
            }
        });
    }

}
