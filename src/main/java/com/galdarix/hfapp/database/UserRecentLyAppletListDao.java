/*
 * Declares Room operations on the UserRecentLyAppletInfo table keyed by userId: an insert that
 * replaces an existing row with the same id, a delete, an update and a single-row lookup.
 */
package com.galdarix.hfapp.database;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.galdarix.hfapp.bean.home.UserRecentLyAppletBean;

@Dao
public interface UserRecentLyAppletListDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertAppletInfo(UserRecentLyAppletBean appletBean);

    @Delete
    void delete(UserRecentLyAppletBean appletBean);

    @Update
    void update(UserRecentLyAppletBean appletBean);

    /**
     * Returns null when no row has the given user id.
     */
    @Query("SELECT * FROM UserRecentLyAppletInfo WHERE userId = :userId")
    UserRecentLyAppletBean queryAppletArrayStrByUserId(int userId);
}
