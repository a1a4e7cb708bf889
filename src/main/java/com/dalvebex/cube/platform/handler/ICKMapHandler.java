/*
 * Supplies a map container and a hook that sets it up for a Context and an app instance, returning
 * a boolean.
 */
package com.dalvebex.cube.platform.handler;

import android.content.Context;

import com.alibaba.ariver.commonability.map.app.ui.H5MapContainer;

public interface ICKMapHandler {

    H5MapContainer constructMapController();

    boolean onCreateMapController(Context context, H5MapContainer mMapController, String appInstanceId);

}
