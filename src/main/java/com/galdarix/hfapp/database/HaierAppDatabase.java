/*
 * Declares the Room database at schema version 13 over the video-info and recent-applet entities,
 * with one DAO accessor for each entity.
 */
package com.galdarix.hfapp.database;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.galdarix.hfapp.bean.home.UserRecentLyAppletBean;
import com.galdarix.hfapp.bean.home.VideoInfoBean;

@SuppressLint("RestrictedApi")
@Database(entities = {VideoInfoBean.class,UserRecentLyAppletBean.class},version = 13, exportSchema = false)
public abstract class HaierAppDatabase extends RoomDatabase {
    public abstract VideoInfoDao userDao();
    public abstract UserRecentLyAppletListDao appletListDao();
    // Migration from version 11 to 12 with an empty body: when Room applies it, the version
    // advances and no table is altered.
    public static final Migration MIGRATION_11_12 = new Migration(11,12) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
        }
    };
}
