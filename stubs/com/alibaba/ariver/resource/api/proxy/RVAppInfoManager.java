// Stand-in for the mini-program container's com.alibaba.ariver.resource.api.proxy.RVAppInfoManager (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the app-info lookup
package com.alibaba.ariver.resource.api.proxy;

import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppInfoQuery;

/** Looks up installed apps' info. */
public interface RVAppInfoManager {
    AppInfoModel getAppInfoModel(AppInfoQuery query);
}
