/*
 * Callback that delivers one AMapLocation from the map screen to its caller.
 */
package com.galdarix.hfapp.js.amap;

import com.amap.api.location.AMapLocation;

public interface NativeLocationInfoListener {

    void getNativeLocationInfo(AMapLocation tempAMapLocation);
}
