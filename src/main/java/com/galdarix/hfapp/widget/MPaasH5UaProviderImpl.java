/*
 * Supplies the H5 container user agent by appending a fixed app name and version token.
 */
package com.galdarix.hfapp.widget;

import com.alipay.mobile.nebula.provider.H5UaProvider;

/**
 * <p>类描述：MPaasH5UaProviderImpl</p>
 */
public class MPaasH5UaProviderImpl implements H5UaProvider {
    @Override
    public String getUa(String userAgent) {
        return userAgent + " hairongyunfuapp/1.4.1";
    }
}
