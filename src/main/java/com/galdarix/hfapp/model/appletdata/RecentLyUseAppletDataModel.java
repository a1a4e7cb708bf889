/*
 * Keeps the current user's recently used applets as an in-memory list, newest first, with a JSON
 * copy of that list stored in a per-user database row. getRecentLyUseAppletData fills the list
 * from the row the first time it is needed. The add, update and delete methods change the list
 * first and then write the whole list back as JSON. Entries count as the same applet when both
 * appId and appletUrl are equal.
 */
package com.galdarix.hfapp.model.appletdata;

import android.util.Log;

import com.google.gson.Gson;
import com.galdarix.hfapp.bean.home.HFAppletBean;
import com.galdarix.hfapp.bean.home.UserRecentLyAppletBean;
import com.galdarix.hfapp.local_utils.StringUtils;
import com.galdarix.hfapp.manager.userdatamanager.UserDataStore;
import com.galdarix.hfapp.utils.GsonUtil;
import com.galdarix.hfapp.utils.UserRecentlyAppletDBManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 最近使用小程序数据model, 内存和本地数据库操作管理
 */
public class RecentLyUseAppletDataModel {

    /**
     * Newest-first list. When it is empty, getRecentLyUseAppletData reads the database again, so
     * an empty list means either not loaded yet or nothing stored.
     */
    private List<HFAppletBean> appletEntitiesBeanList;
    private UserRecentlyAppletDBManager recentlyUseAppletDBManager;

    public RecentLyUseAppletDataModel(){
        this.appletEntitiesBeanList = new ArrayList<>();
        this.recentlyUseAppletDBManager = new UserRecentlyAppletDBManager();
        // Prepares database access before any method here queries or writes the row.
        recentlyUseAppletDBManager.initRecentLyUseAppletDbDao();
    }

    /**
     * 创建一个最近使用小程序的实例
     *
     * @return entity
     */
    private UserRecentLyAppletBean createDBEntity() {
        //最近使用小程序userID
        final int userId = UserDataStore.getInstance().getUserInfo().getUserId();
        //最近使用小程序列表json数据
        final String appletEntitiesListJsonString = new Gson().toJson(appletEntitiesBeanList);
        //添加最近使用小程序实例
        return recentlyUseAppletDBManager.createUserRecentLyAppletBean(userId, appletEntitiesListJsonString);
    }

    /**
     * Unlike createDBEntity it passes no user ID, only the serialized list, and returns the bean
     * that updateUserRecentLyAppletBean builds.
     */
    private UserRecentLyAppletBean updateDBEntity() {
        //最近使用小程序列表json数据转换
        final String appletEntitiesListJsonString = new Gson().toJson(appletEntitiesBeanList);
        //更新最近使用小程序实例
        return recentlyUseAppletDBManager.updateUserRecentLyAppletBean(appletEntitiesListJsonString);
    }

    /**
     * 从内存或本地数据中获取最近使用小程序列表数据
     *
     * @return 最近使用小程序数据
     */
    public List<HFAppletBean> getRecentLyUseAppletData() {
        //内存中获取
        if (appletEntitiesBeanList.size() > 0) {
            // Returns the field itself, not a copy, so callers see later edits made by this model.
            return appletEntitiesBeanList;
        }
        //本地数据库中获取
        final int userID = UserDataStore.getInstance().getUserInfo().getUserId();
        // Reached only while memory is empty: read this user's stored row.
        final UserRecentLyAppletBean appletEntity = recentlyUseAppletDBManager.queryRecentLyUseDataFromDb(userID);
        if (appletEntity != null) {
            final String strData = appletEntity.getAppletListData();
            // A missing row or empty JSON leaves the list empty, so the next call reads the
            // database again.
            if (StringUtils.isNotEmpty(strData)) {
                // Replaces the field with the parsed list, which all later edits then work on.
                appletEntitiesBeanList = new GsonUtil().parseString2List(strData, HFAppletBean.class);
            }
        }
        //返回结果
        return appletEntitiesBeanList;
    }

    /**
     * 添加最新使用小程序数据到内存或本地数据库中
     *
     * @param curEntitiesBean 当前使用的小程序任意小程序对象
     */
    public void addRecentLyUseAppletData(HFAppletBean curEntitiesBean) {
        //先预先加载数据到缓存中
        getRecentLyUseAppletData();
        //添加最新数据
        if (appletEntitiesBeanList.size() > 0) {//缓存中有数据，先移除已有的相同数据
            // Removes any entry with the same appId and appletUrl, so after the insert below the
            // applet appears once, at the front.
            dealRecentLyUseAppletData(curEntitiesBean);
        }
        //插入列表首位
        appletEntitiesBeanList.add(0, curEntitiesBean);
        //如果数据库中没有数据，添加到数据库
        int userID = UserDataStore.getInstance().getUserInfo().getUserId();
        // The row is queried again to choose between insert and update. With no row yet, the user
        // ID is included and a new row is inserted. For example, the first applet ever opened
        // inserts a one-item list.
        UserRecentLyAppletBean appletEntity = recentlyUseAppletDBManager.queryRecentLyUseDataFromDb(userID);
        if(appletEntity == null){
            recentlyUseAppletDBManager.insertRecentLyUseDataToDb(createDBEntity());
        }else {
            recentlyUseAppletDBManager.updateRecentLyUseDataToDb(updateDBEntity());
        }

    }

    /**
     * 处理更新及添加我的最近使用小程序数据
     *
     * @param curEntitiesBean 点击当前操作的小程序
     */
    private void dealDataAndAddDb(HFAppletBean curEntitiesBean){
        // An applet that is already listed moves to the front and is stored by update. A new
        // applet is put at the front and stored by insert.
        if (containsElement(curEntitiesBean)) {
            //如果数据已经存在，则需要将数据移动到列表首位
            dealRecentLyUseAppletData(curEntitiesBean);
            //更新至列表
            appletEntitiesBeanList.add(0, curEntitiesBean);
            //更新至数据库
            recentlyUseAppletDBManager.updateRecentLyUseDataToDb(createDBEntity());
        } else {
            //更新至列表
            appletEntitiesBeanList.add(0, curEntitiesBean);
            //插入数据库
            recentlyUseAppletDBManager.insertRecentLyUseDataToDb(createDBEntity());
        }
    }

    /**
     * 更新我的全部使用小程序到最近使用小程序
     *
     * @param appAllAppletData 全部使用小程序数据
     */
    public void updateRecentLyUsedAppletData(Set<HFAppletBean> appAllAppletData) {
        // With nothing in memory there is nothing to prune, and the database is left untouched.
        if(appletEntitiesBeanList.size() <= 0){
            return;
        }

        // Removing through the iterator filters the list in place without a
        // ConcurrentModificationException.
        Iterator<HFAppletBean> it = appletEntitiesBeanList.iterator();
        while (it.hasNext()) {
            HFAppletBean curAppBean = it.next();
            String curAppBeanAppId = curAppBean.getAppId();
            String curAppBeanAppUrl = curAppBean.getAppletUrl();

            // An entry stays only if some applet in the set has its appId and some applet has its
            // appletUrl. These need not be the same applet. Missing either one removes the entry;
            // for example, an entry whose URL is no longer in the set is dropped.
            boolean nextElementAppIdExist = false;
            boolean nextElementAppletUrlExist = false;
            for (HFAppletBean hfAppletBean : appAllAppletData) {
                if (hfAppletBean.getAppId().equals(curAppBeanAppId)) {
                    nextElementAppIdExist = true;
                }
                if (hfAppletBean.getAppletUrl().equals(curAppBeanAppUrl)) {
                    nextElementAppletUrlExist = true;
                }
            }
            // 如果ID或URL不存在。
            if (!nextElementAppIdExist || !nextElementAppletUrlExist) {
                // 从列表中删除该小程序数据，使用迭代器
                it.remove();
            }
        }
        // 更新至数据库
        recentlyUseAppletDBManager.updateRecentLyUseDataToDb(updateDBEntity());
    }

    /**
     * 客户端操作后，同个小程序在主页面点击退出小程序后更新最新的数据
     *
     * @param refreshAppletBean 刷新的小程序数据实体
     */
    public void updateMemoryAndDbRecentLyUseAppletData(HFAppletBean refreshAppletBean) {
        // Finds the first entry with the same appId and appletUrl whose stored push time is older.
        // Only that entry is replaced and saved, and then the loop stops.
        for(int index = 0; index < appletEntitiesBeanList.size(); index ++){
            HFAppletBean memoryAppletBean = appletEntitiesBeanList.get(index);
            if(memoryAppletBean.getAppId().equals(refreshAppletBean.getAppId())
                    && memoryAppletBean.getAppletUrl().equals(refreshAppletBean.getAppletUrl())
                    && checkGmtModified(memoryAppletBean.getPushDateTime(), refreshAppletBean.getPushDateTime())){
                //更新当前小程序数据
                appletEntitiesBeanList.set(index, refreshAppletBean);
                // 更新至数据库
                recentlyUseAppletDBManager.updateRecentLyUseDataToDb(updateDBEntity());
                break;
            }
        }
    }

    /**
     * An empty timestamp on either side counts as newer, so the refresh is applied. Otherwise both
     * strings are parsed as longs and the new one must be strictly greater; for example "100"
     * against "100" gives false. Non-numeric text makes parseLong throw NumberFormatException.
     */
    private boolean checkGmtModified(String gmtModified, String newGmtModified) {
        if (StringUtils.isEmpty(gmtModified)) {
            return true;
        }
        if (StringUtils.isEmpty(newGmtModified)) {
            return true;
        }
        Long modified = Long.parseLong(gmtModified);
        Long newModified = Long.parseLong(newGmtModified);

        if (newModified > modified){
            Log.e("refreshApplet", "更新时间大于本地当前时间");
        }
        return newModified > modified;
    }

    /**
     * 从内存或者数据库中删除该小程序
     *
     * @param id  小程序的ID
     * @param url 小程序的URL地址
     */
    public void deleteRecentLyUsedAppletData(String id, String url) {
        Iterator<HFAppletBean> it = appletEntitiesBeanList.iterator();
        while (it.hasNext()) {
            HFAppletBean curAppBean = it.next();
            // currentAppBean's appId and appletUrl must not be null, because equals is called on
            // them.
            boolean nextElementAppIdExist = curAppBean.getAppId().equals(id);
            boolean nextElementAppletUrlExist = curAppBean.getAppletUrl().equals(url);

            // Every entry matching both id and url is removed; the rest keep their order.
            if (nextElementAppIdExist && nextElementAppletUrlExist) {
                // 从列表中删除该小程序数据
                it.remove();
            }
        }
        // 更新至数据库
        recentlyUseAppletDBManager.insertRecentLyUseDataToDb(createDBEntity());
    }

    /**
     * 删除我的最近使用小程序数据
     */
    public void deleteAllRecentLyUsedAppletData(){
        //清空内存
        clearLocalMemoryRecentLyUseAppletData();
        //更新数据库
        recentlyUseAppletDBManager.delete(updateDBEntity());
    }

    /**
     * 判断当前是否有该数据，使用循环方式
     *
     * @param currentEntity 当前操作数据
     * @return true 存在该数据，false 不存在该数据
     */
    private boolean containsElement(HFAppletBean currentEntity) {
        boolean result = false;
        for (int index = 0; index < appletEntitiesBeanList.size(); index++) {
            final HFAppletBean appletEntity = appletEntitiesBeanList.get(index);
            if (appletEntity != null) {
                // currentEntity's appId and appletUrl must not be null, because equals is called
                // on them.
                String curAppboAppId = currentEntity.getAppId();
                String curAppboAppURL = currentEntity.getAppletUrl();
                String appIdString = appletEntity.getAppId();
                String appletUrlString = appletEntity.getAppletUrl();
                // Both appId and appletUrl must be equal, and the first match ends the search.
                if (curAppboAppId.equals(appIdString) && curAppboAppURL.equals(appletUrlString)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * 从列表中移除与当前操作数据相同的小程序
     *
     * @param curEntitiesBean entity
     */
    private void dealRecentLyUseAppletData(HFAppletBean curEntitiesBean) {
        String appId = curEntitiesBean.getAppId();

        Iterator<HFAppletBean> it = appletEntitiesBeanList.iterator();
        while (it.hasNext()) {
            HFAppletBean appletListBean = it.next();
            // Null entries are skipped rather than removed.
            if (appletListBean == null) {
                continue;
            }
            //最近使用小程序数据id
            String appIdString = appletListBean.getAppId();
            //当前小程序数据url
            String curAppletUrl = curEntitiesBean.getAppletUrl();
            //最近使用小程序数据url
            String appletUrl = appletListBean.getAppletUrl();

            // Removes every entry equal on both appId and appletUrl, not just the first one.
            if (appId.equals(appIdString) && curAppletUrl.equals(appletUrl)) {
                // 从列表中删除该小程序数据
                it.remove();
            }
        }
    }

    /**
     * 清空内存中的小程序
     */
    public void clearLocalMemoryRecentLyUseAppletData(){
        // Clears memory only. The database row stays, so the next getRecentLyUseAppletData call
        // reloads it.
        appletEntitiesBeanList.clear();
    }

    /**
     * 查看本地存储最近使用小程序的数据库是否存在
     *
     * @return true 存在  false 不存在
     */
    public boolean checkLocalRecentlyUseAppletDbDao(){
        return recentlyUseAppletDBManager.checkLocalRecentlyUseAppletDao();
    }
}
