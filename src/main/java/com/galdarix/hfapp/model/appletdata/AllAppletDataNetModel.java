/*
 * Requests applet group data and relays the outcome to the listener supplied at construction.
 * getAllAppletDataFromNet sends the request with this object as the view under code 20. onResponse
 * matches that code, checks the bean's code and calls onSuccess or onResponseError. onError
 * reports request failures.
 */
package com.galdarix.hfapp.model.appletdata;

import com.galdarix.hfapp.Frame.ICommonView;
import com.galdarix.hfapp.Frame.NetManager;
import com.galdarix.hfapp.bean.applet.AppletGroupDataBean;

/**
 * 通过网络请求获取小程序分组信息
 */
public class AllAppletDataNetModel implements ICommonView {
private NetManager mManager=NetManager.getNetManager();
private AllAppletDataListener allAppletDataListener;

    public AllAppletDataNetModel(AllAppletDataListener allAppletDataListener) {
        this.allAppletDataListener = allAppletDataListener;
    }
    public void getAllAppletDataFromNet(String param){
        // The code 20 must match the case in onResponse, or the response is ignored.
        mManager.method(mManager.getNetService().getAppletGroup(param), this, 20);
    }
    @Override
    public void onResponse(int whichApi, Object[] t) {
        switch (whichApi){
            case 20:
                AppletGroupDataBean bean = (AppletGroupDataBean) t[0];
                // A code of 0 counts as success. Any other value passes the whole bean to
                // onResponseError so the listener can inspect it.
                if(bean.getCode()==0){
                    allAppletDataListener.onSuccess(bean.getData());
                }else {
                    allAppletDataListener.onResponseError(bean);
                }

                break;
        }

    }

    @Override
    public void onError(int whichApi, Throwable e) {
        //请求失败
        allAppletDataListener.onError();

    }
}
