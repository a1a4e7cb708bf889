/*
 * Receives the applet-group result: either the group list, a failed request, or a response whose
 * code is non-zero.
 */
package com.galdarix.hfapp.model.appletdata;

import com.galdarix.hfapp.bean.applet.AppletGroupDataBean;

import java.util.List;

public interface AllAppletDataListener {
    void onSuccess(List<AppletGroupDataBean.HFAppletGroupBean> data);
    void onError();
    void onResponseError(AppletGroupDataBean bean);
}
