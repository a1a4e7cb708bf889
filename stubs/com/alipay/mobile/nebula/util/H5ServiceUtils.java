// Stand-in for the mini-program container's com.alipay.mobile.nebula.util.H5ServiceUtils (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the H5 service lookup
package com.alipay.mobile.nebula.util;

import com.alipay.mobile.h5container.service.UcService;

/** The H5 container's services; there is no UC core here. */
public class H5ServiceUtils {
    public static UcService getUcService() {
        return H5Utils.findServiceByInterface(UcService.class.getName());
    }
}
