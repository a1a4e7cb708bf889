/*
 * Receives the outcome of one banner request: the slide list, a transport failure, or a server
 * reply whose code is non-zero.
 */
package com.galdarix.hfapp.model;

import com.galdarix.hfapp.bean.banner.SlideShowDataBean;
import com.galdarix.hfapp.bean.banner.SlideShowEntity;

import java.util.List;

public interface BannerNetDataCallBackListener {

    void onSuccess(List<SlideShowDataBean> data);

    void onError();

    void onResponseError(SlideShowEntity entity);
}
