// Stand-in for the mini-program container's com.alibaba.ariver.resource.api.appinfo.UpdateAppCallback (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the app update callback
package com.alibaba.ariver.resource.api.appinfo;

import com.alibaba.ariver.resource.api.models.AppModel;

import java.util.List;

/** Told the result of an app update. */
public interface UpdateAppCallback {
    void onSuccess(List<AppModel> appModels);

    void onError(UpdateAppException e);
}
