/*
 * Wraps the applet-list DAO so callers can build, read, insert, update and delete a user's
 * recently-used-applet row without handling the database themselves. initRecentLyUseAppletDbDao
 * must run after Application10's database is set. Until then the dao stays null, every query
 * returns null and every write is skipped. checkLocalRecentlyUseAppletDao lets callers tell those
 * two states apart.
 */
package com.galdarix.hfapp.utils;

import com.galdarix.hfapp.Frame.Application10;
import com.galdarix.hfapp.bean.home.UserRecentLyAppletBean;
import com.galdarix.hfapp.database.UserRecentLyAppletListDao;
import com.galdarix.hfapp.manager.userdatamanager.UserDataStore;

/**
 * The recently used applets of each user, one row per user in Room (UserRecentLyAppletInfo).
 */
public class UserRecentlyAppletDBManager {
    private UserRecentLyAppletListDao dao;

    /**
     * Can be called again later. Only a non-null database replaces the dao, so an earlier dao is
     * kept if the database is null at that moment.
     */
    public void initRecentLyUseAppletDbDao() {
        if (Application10.haierAppDatabase != null) {
            dao = Application10.haierAppDatabase.appletListDao();
        }
    }

    public boolean checkLocalRecentlyUseAppletDao() {
        return dao != null;
    }

    public UserRecentLyAppletBean createUserRecentLyAppletBean(int userId, String appletListJson) {
        UserRecentLyAppletBean bean = new UserRecentLyAppletBean();
        bean.setUserId(userId);
        bean.setAppletListData(appletListJson);
        return bean;
    }

    /** A row of the current user holding the given list. */
    public UserRecentLyAppletBean updateUserRecentLyAppletBean(String appletListJson) {
        // Reads the user id at call time from UserDataStore, so a user must already be stored
        // there.
        return createUserRecentLyAppletBean(UserDataStore.getInstance().getUserInfo().getUserId(), appletListJson);
    }

    public UserRecentLyAppletBean queryRecentLyUseDataFromDb(int userId) {
        return dao == null ? null : dao.queryAppletArrayStrByUserId(userId);
    }

    public void insertRecentLyUseDataToDb(UserRecentLyAppletBean bean) {
        if (dao != null) {
            dao.insertAppletInfo(bean);
        }
    }

    public void updateRecentLyUseDataToDb(UserRecentLyAppletBean bean) {
        if (dao != null) {
            dao.update(bean);
        }
    }

    public void delete(UserRecentLyAppletBean bean) {
        if (dao != null) {
            dao.delete(bean);
        }
    }
}
