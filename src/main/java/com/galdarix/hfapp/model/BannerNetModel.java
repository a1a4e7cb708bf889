/*
 * Fetches banner slides through NetManager and turns the reply into calls on a
 * BannerNetDataCallBackListener. It registers itself as the ICommonView, so NetManager's callbacks
 * land in onError and onResponse here.
 */
package com.galdarix.hfapp.model;

import com.galdarix.hfapp.Frame.ICommonModel;
import com.galdarix.hfapp.Frame.ICommonView;
import com.galdarix.hfapp.Frame.NetManager;
import com.galdarix.hfapp.bean.banner.SlideShowEntity;

public class BannerNetModel implements ICommonModel, ICommonView {

    private NetManager mManager;
    private BannerNetDataCallBackListener bannerNetDataCallBackListener;
    public BannerNetModel(BannerNetDataCallBackListener bannerNetDataCallBackListener) {
        mManager = NetManager.getNetManager();
        this.bannerNetDataCallBackListener = bannerNetDataCallBackListener;
    }
    public void getBannerNetData(){
        // 29 tags this request, and onResponse ignores replies that carry any other tag.
        mManager.method(mManager.getNetService().getSlideShow(), this, 29);
    }

    @Override
    public void getData(ICommonView commonView, int whichApi, Object[] value) {

    }

    @Override
    public void onError(int whichApi, Throwable ex) {
        bannerNetDataCallBackListener.onError();
    }

    @Override
    public void onResponse(int whichApi, Object[] t) {
        if (whichApi == 29) {
            SlideShowEntity resultBean = (SlideShowEntity) t[0];
            // Code 0 passes the slide list on, and any other code hands the whole entity to
            // onResponseError. onError does no tag check, so every failure reaches the listener.
            if (resultBean.getCode() == 0) {
                bannerNetDataCallBackListener.onSuccess(resultBean.getData());
            }else{
                bannerNetDataCallBackListener.onResponseError(resultBean);
            }
        }
    }
}
