/*
 * Callbacks for loading quick applets: the list on success, the response entity on a server error
 * code, nothing on failure.
 */
package com.galdarix.hfapp.model.appletdata;

import com.galdarix.hfapp.bean.home.HFAppletBean;
import com.galdarix.hfapp.bean.home.QuickAppletListEntity;

import java.util.List;

public interface QuickAppletDataListener {
    void onSuccess(List<HFAppletBean> entitiesBeanList);

    void onResponseError(QuickAppletListEntity errorEntity);

    void onError();
}
