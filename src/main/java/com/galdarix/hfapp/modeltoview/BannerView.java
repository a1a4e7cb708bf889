/*
 * Callbacks for showing server banner slides for an appId, loading local images given as integers,
 * or reporting a server error entity.
 */
package com.galdarix.hfapp.modeltoview;

import com.galdarix.hfapp.bean.banner.SlideShowDataBean;
import com.galdarix.hfapp.bean.banner.SlideShowEntity;

import java.util.List;

public interface BannerView {
    void bannerData(int appId, List<SlideShowDataBean> data); // 轮播图
    void bannerImgLocalData(List<Integer> imgs); // 没图片时加载本地
    void onResponseError(SlideShowEntity errorEntity); // 服务器错误
}
