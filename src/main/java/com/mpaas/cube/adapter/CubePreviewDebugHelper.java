/*
 * Connects Cube debug previews to an on-screen preview. The activity is started first, then a
 * listener is registered with CubeCardDebug that forwards each finished preview card to
 * CubePreviewActivity through postCard. CubeInitServiceImpl reaches this only when the init param
 * asks for the debug preview listener.
 */
package com.mpaas.cube.adapter;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.cubedebug.crystal.CubeCardDebug;
import com.alipay.mobile.cubedebug.crystal.CubeCardPreviewListener;
import com.dalvebex.cube.antcrystal.api.CubeCard;
import com.mpaas.cube.adapter.api.CubePreviewActivity;

public class CubePreviewDebugHelper {

    public static final String TAG = "MPCube_Preview";

    // Add listener
    public static void initPreviewListener() {
        // Start preview activity.
        CubePreviewActivity.start();
        LoggerFactory.getTraceLogger().debug(TAG, "CubePreviewActivity start");
        // Register preview listener.
        CubeCardDebug.registPreViewListener(new CubeCardPreviewListener() {
            @Override
            public void onPreViewFinish(boolean compile, CubeCard card) {
                // Failures while logging or posting a card are caught and logged, so they never
                // escape into the debug library's callback.
                try {
                    LoggerFactory.getTraceLogger().debug(TAG, "receive card: " + card.toString());
                    CubePreviewActivity.postCard(card);
                } catch (Exception e) {
                    LoggerFactory.getTraceLogger().error(TAG, "preview listener", e);
                }
            }
        });
    }

}
