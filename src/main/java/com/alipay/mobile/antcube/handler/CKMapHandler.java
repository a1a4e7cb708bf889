/*
 * Creates map containers for the engine and attaches each one to the active page of the app whose
 * id equals the engine instance id.
 */
package com.alipay.mobile.antcube.handler;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppManager;
import com.alibaba.ariver.commonability.map.app.ui.H5MapContainer;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.dalvebex.cube.platform.handler.ICKMapHandler;

public class CKMapHandler implements ICKMapHandler {
    @Override
    public H5MapContainer constructMapController() {
        return new H5MapContainer();
    }

    @Override
    public boolean onCreateMapController(Context context, H5MapContainer mapContainer, String instanceId) {
        // Returns false without touching the container when any argument is missing or no app
        // matches instanceId, so callers can tell the container was not set up.
        if (context != null && mapContainer != null && !TextUtils.isEmpty(instanceId)) {
            App app = RVProxy.get(AppManager.class).findAppByAppId(instanceId);
            if (app != null) {
                mapContainer.onCreate(context, app.getActivePage());
                return true;
            }
        }

        return false;
    }
}
