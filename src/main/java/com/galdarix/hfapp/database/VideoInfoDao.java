/*
 * Declares the data access interface for the videoInfo table. It offers single inserts that
 * replace on conflict, deletes and updates of whole entities, a full wipe, and lookups by
 * contractkey, videoId, local path, or contractkey plus upload flag.
 */
package com.galdarix.hfapp.database;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.galdarix.hfapp.bean.home.VideoInfoBean;

import java.util.List;

@Dao
public interface VideoInfoDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public long insertVideo(VideoInfoBean videoInfo);

    @Delete
    void delete(VideoInfoBean user);

    @Update
    void update(VideoInfoBean... videoInfoBeans);

    @Update
    void updateAll(List<VideoInfoBean> videoInfoBeans);

    @Query("DELETE FROM videoInfo")
    void deleteAll();

    @Query("SELECT * FROM videoInfo")
    List<VideoInfoBean> queryReordList();

    @Query("SELECT * FROM videoInfo WHERE contractkey = :contractkey")
    List<VideoInfoBean> queryByContractkey(String contractkey);

    @Query("SELECT * FROM videoInfo WHERE videoId = :videoId")
    VideoInfoBean queryByVideoId(String videoId);

    /**
     * Returns a single entity, so when several rows share the same contractkey and flag, only the
     * first row the query yields comes back.
     */
    @Query("SELECT * FROM videoInfo WHERE contractkey = :contractkey  and videoUploadIng = :videoUploadIng")
    VideoInfoBean queryByToUp(String contractkey,boolean videoUploadIng);

    @Query("SELECT * FROM videoInfo WHERE videoLocalPath = :videoLocalPath")
    VideoInfoBean queryByVideoLocalPath(String videoLocalPath);
}
