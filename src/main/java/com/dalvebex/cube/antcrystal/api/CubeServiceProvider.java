/*
 * Provides a process-wide service instance, created by reflection from a fixed implementation
 * class name, that fetches template info over RPC.
 */
package com.dalvebex.cube.antcrystal.api;

import android.util.Log;

import com.dalvebex.cube.antcrystal.template.CKTemplateInfo;

import java.util.List;

public abstract class CubeServiceProvider {
    /**
     * Volatile, so the double-checked creation below publishes a fully constructed object.
     */
    private static volatile CubeServiceProvider proxy;

    public static CubeServiceProvider getInstance() {
        if (proxy == null) {
            synchronized (CubeServiceProvider.class) {
                if (proxy == null) {
                    try {
                        ClassLoader classLoader = CubeServiceProvider.class.getClassLoader();
                        Class<?> impl = classLoader.loadClass("com.alipay.mobile.antcube.CubeServiceProviderImpl");
                        proxy = (CubeServiceProvider) impl.newInstance();
                    } catch (Exception e) {
                        Log.e("CubeServiceProvider", "getInstance fail", e);
                    }
                }
            }
        }
        return proxy;
    }

    public abstract CKTemplateInfo.CKTemplateInfoResponse getTemplateInfoFromRpc(List<CKTemplateInfo.CKTemplateInfoRequestParam> requestParams);
}
