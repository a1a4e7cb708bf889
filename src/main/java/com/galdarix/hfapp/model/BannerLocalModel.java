/*
 * Caches the home banner list as a JSON string through SharedPrefrenceUtils and supplies three
 * bundled images as a fallback.
 */
package com.galdarix.hfapp.model;

import com.google.gson.Gson;
import com.galdarix.hfapp.R;
import com.galdarix.hfapp.bean.banner.SlideShowDataBean;
import com.galdarix.hfapp.local_utils.SharedPrefrenceUtils;
import com.galdarix.hfapp.local_utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class BannerLocalModel {
    //检查本地bannerdata
    public boolean localBannerData(){
        return StringUtils.isNotEmpty(SharedPrefrenceUtils.getInstance().getBannerData());
    }

    /**
     * Serializes the list with Gson. A null list is written as the text null, which
     * localBannerData counts as non-empty.
     */
    public void setLocalBannerData(List<SlideShowDataBean> bannerData) {
        String jsonStrList = new Gson().toJson(bannerData);
        SharedPrefrenceUtils.getInstance().setBannerData(jsonStrList);
    }

    public List<Integer> bannerImg(){
        List<Integer> integerList = new ArrayList<>();
        integerList.add(R.mipmap.banner01_1);
        integerList.add(R.mipmap.banner02_1);
        integerList.add(R.mipmap.banner03_1);
        return integerList;
    }
}
