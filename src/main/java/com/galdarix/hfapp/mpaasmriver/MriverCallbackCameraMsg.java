/*
 * Callback that receives a camera result wrapped in SendActivityResultEventBusEntity.
 */
package com.galdarix.hfapp.mpaasmriver;

public interface MriverCallbackCameraMsg {
    void CallbackCameraValue(SendActivityResultEventBusEntity infoEntity);
}
