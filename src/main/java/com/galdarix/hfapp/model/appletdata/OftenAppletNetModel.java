/*
 * Sends the common-applet request through the shared NetManager, tagged as API 2, and passes the
 * outcome to the listener given at construction. A transport error goes to onError. A reply with
 * code 0 hands its data to onSuccess, and any other code hands the whole reply to onResponseError.
 * Replies carrying a different API tag are ignored.
 */
package com.galdarix.hfapp.model.appletdata;

import com.galdarix.hfapp.Frame.ICommonView;
import com.galdarix.hfapp.Frame.NetManager;
import com.galdarix.hfapp.bean.home.HomeProcedureBean;

public class OftenAppletNetModel  implements ICommonView {
    private  OftenAppletDataListener oftenAppletDataListener;
    private NetManager mManager = NetManager.getNetManager();

    public OftenAppletNetModel(OftenAppletDataListener listener) {
        oftenAppletDataListener = listener;
    }

    public void getOftenAppletDataFromNet(String keyword){
        mManager.method(mManager.getNetService().getHomeCommonProcedure(keyword),this, 2);
    }

    @Override
    public void onError(int whichApi, Throwable e) {
        oftenAppletDataListener.onError();
    }

    @Override
    public void onResponse(int whichApi, Object[] t) {
        if (whichApi == 2) {
            HomeProcedureBean entity = ((HomeProcedureBean) t[0]);
            if (entity.getCode() == 0) {
                oftenAppletDataListener.onSuccess(entity.getData());
            } else {
                oftenAppletDataListener.onResponseError(entity);
            }
        }
    }
}
