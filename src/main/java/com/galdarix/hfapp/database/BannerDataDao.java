/*
 * Declares insert, delete, update and a lookup by user id for BannerLocalDataFromRoom records;
 * insert returns a long.
 */
package com.galdarix.hfapp.database;

import com.galdarix.hfapp.bean.banner.BannerLocalDataFromRoom;

public interface BannerDataDao {
    long insertBannerInfo(BannerLocalDataFromRoom bannerLocalDataFromRoom);

    void delete(BannerLocalDataFromRoom bannerLocalDataFromRoom);

    void update(BannerLocalDataFromRoom bannerLocalDataFromRoom);

    BannerLocalDataFromRoom queryBannerArrayStrByUserId(int userId);
}
