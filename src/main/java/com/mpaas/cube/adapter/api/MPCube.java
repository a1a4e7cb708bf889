/*
 * Exposes the component's entry points as static methods: scan starts the QR preview flow in
 * CubePreviewHelper, postNotification sends a named event through MPCardNotifyCenter, and
 * recycleCard removes a card's notifications before releasing it.
 */
package com.mpaas.cube.adapter.api;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.dalvebex.cube.antcrystal.api.CubeCard;
import com.dalvebex.cube.antcrystal.api.CubeJSCallback;
import com.mpaas.cube.adapter.api.nofity.MPCardNotifyCenter;

/**
 * Cube组件对外接口
 */
public class MPCube {

    public final static String TAG = "MPCube_";
    public final static String THIS_TAG = TAG + "API";

    public static void scan(Activity activity) {
        CubePreviewHelper.scan(activity);
    }

    public static void postNotification(String notifyName, JSONObject params) {
        String notifyId = "native_api_" + System.currentTimeMillis();
        // The callback only logs the result; the caller gets no return value.
        MPCardNotifyCenter.getInstance().postNotify(notifyName, notifyId, params, new CubeJSCallback() {
            @Override
            public void invoke(Object result) {
                LoggerFactory.getTraceLogger().debug(THIS_TAG, result.toString());
            }
        });
    }

    public static void recycleCard(CubeCard card) {
        if (card != null) {
            // Clearing is wrapped so that a failure there still lets card.recycle run.
            try {
                MPCardNotifyCenter.getInstance().clearNotifyForInstanceId(card.getCardUid());
            } catch (Exception e) {
                e.printStackTrace();
            }
            card.recycle();
        }
    }
}
