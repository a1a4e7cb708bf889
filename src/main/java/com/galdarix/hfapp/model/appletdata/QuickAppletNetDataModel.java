/*
 * Fetches the quick-applet list through the shared NetManager and turns its callbacks into
 * QuickAppletDataListener events. getQuickAppletDataFromServer tags the request with 27, and
 * onResponse handles only replies carrying that tag.
 */
package com.galdarix.hfapp.model.appletdata;

import com.galdarix.hfapp.Frame.ICommonView;
import com.galdarix.hfapp.Frame.NetManager;
import com.galdarix.hfapp.bean.home.QuickAppletListEntity;

/**
 * 获取快捷小程序数据
 */
public class QuickAppletNetDataModel implements ICommonView {

    private NetManager mManager;
    private QuickAppletDataListener quickAppletDataListener;

    public QuickAppletNetDataModel(QuickAppletDataListener defaultAppletDataListener) {
        this.quickAppletDataListener = defaultAppletDataListener;
        this.mManager = NetManager.getNetManager();
    }

    /**
     * 请求快捷小程序数据
     */
    public void getQuickAppletDataFromServer() {
        this.mManager.method(mManager.getNetService().getListQuickApplet(), this, 27);
    }

    @Override
    public void onError(int whichApi, Throwable e) {
        // Any failure, whatever its tag, reaches the listener without the cause.
        quickAppletDataListener.onError();
    }

    @Override
    public void onResponse(int whichApi, Object[] t) {
        // The tag must match the one passed in getQuickAppletDataFromServer; replies with other
        // tags are ignored.
        if (whichApi == 27) {
            QuickAppletListEntity responseEntity = (QuickAppletListEntity) t[0];
            // Code 0 hands getData() to onSuccess; any other code passes the whole entity to
            // onResponseError so the caller can read it.
            if (responseEntity.getCode() == 0) {
                quickAppletDataListener.onSuccess(responseEntity.getData());
            } else {
                quickAppletDataListener.onResponseError(responseEntity);
            }
        }
    }
}
