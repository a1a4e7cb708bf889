/*
 * Callbacks for the common-applet request: a transport failure, a code-0 reply's data, or a reply
 * with any other code.
 */
package com.galdarix.hfapp.model.appletdata;

import com.galdarix.hfapp.bean.home.HFAppletBean;
import com.galdarix.hfapp.bean.home.HomeProcedureBean;

import java.util.List;

public interface OftenAppletDataListener {
    void onError();

    void onSuccess(List<HFAppletBean> oftenAppletData);

    void onResponseError(HomeProcedureBean entity);
}
