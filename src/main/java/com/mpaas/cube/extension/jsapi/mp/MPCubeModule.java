/*
 * Exposes native calls to card scripts: one returns the status bar height in px and rpx, and three
 * post, add or remove named notifications. Notification calls resolve an instanceId from the
 * params, falling back to the card's uid and then to a time-based id, and pass name, id and
 * callback to the shared MPCardNotifyCenter singleton. getMethods lists the method names the
 * module supports.
 */
package com.mpaas.cube.extension.jsapi.mp;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.dalvebex.cube.antcrystal.api.CubeJSCallback;
import com.dalvebex.cube.antcrystal.api.CubeModule;
import com.dalvebex.cube.platform.api.JsMethod;
import com.mpaas.cube.adapter.api.nofity.MPCardNotifyCenter;
import com.mpaas.cube.adapter.api.util.JSONUtils;

/**
 * MPCube模块
 */

public class MPCubeModule extends CubeModule {
    /**
     * Public, static and not final, so any code can reassign it.
     */
    public static String TAG = "MPCube_MPModule";

    /**
     * Annotated to run on the UI thread. The reply always goes through the callback, never a
     * return value, and nothing is sent when the callback is null.
     */
    @JsMethod(uiThread = true)
    public void getStatusBarHeight(final JSONObject paramMap, final CubeJSCallback cubeJSCallback) {
        JSONObject result=new JSONObject();

        // Any missing link in the card, bound view, context chain gives
        // {"success":false,"msg":"context is null"}.
        if ( this.cubeCard == null || this.cubeCard.getBindView() == null || this.cubeCard.getBindView().getContext() ==null) {
            result.put("success", false);
            result.put("msg", "context is null");
            if (cubeJSCallback!=null) {
                cubeJSCallback.invoke(result);
            }
            return;
        }

        Context context = this.cubeCard.getBindView().getContext();
        // The height comes from StatusBarUtils' cached value, so only the first successful call
        // reads it from the system.
        int statusBarHeight=StatusBarUtils.getStatusBarHeight(context);

        result.put("success", true);
        result.put("statusBarHeight", statusBarHeight);
        // Converted against a 750-rpx screen width; see StatusBarUtils.pxToRpx for a worked
        // example.
        result.put("statusBarHeightRpx", StatusBarUtils.pxToRpx(statusBarHeight));

        if (cubeJSCallback!=null) {
            cubeJSCallback.invoke(result);
        }

    }
    //============= 通知相关
    @JsMethod(uiThread = false)
    public void postNotification(final JSONObject params, final CubeJSCallback callback) {
        String instanceId = buildInstanceId(params);
        String name = JSONUtils.getString(params, "name", "");
        // A missing name becomes "" and missing data becomes an empty object, so the center
        // receives no nulls for either.
        JSONObject data = JSONUtils.getJSONObject(params, "data", new JSONObject());

        // The callback goes on to the notify center, which is responsible for answering the
        // caller.
        MPCardNotifyCenter.getInstance().postNotify(name, instanceId, data, callback);
    }


    @JsMethod(uiThread = false)
    public void addNotifyListener(final JSONObject params, final CubeJSCallback callback) {
        String instanceId = buildInstanceId(params);
        String name = JSONUtils.getString(params, "name", "");
        // Listeners are keyed by name and instanceId, so removal must pass the same pair to match.
        MPCardNotifyCenter.getInstance().addNotify(name, instanceId, callback);
    }

    @JsMethod(uiThread = false)
    public void removeNotifyListener(final JSONObject params, final CubeJSCallback callback) {
        String instanceId = buildInstanceId(params);
        String name = JSONUtils.getString(params, "name", "");

        MPCardNotifyCenter.getInstance().removeNotify(name, instanceId, callback);
    }

    protected String buildInstanceId(JSONObject params) {
        // Uses the "instanceId" param when present; otherwise this.cardUid is the default.
        String instanceId = JSONUtils.getString(params, "instanceId", this.cardUid);
        // 没有可用的 id 时按当前时间生成
        if (TextUtils.isEmpty(instanceId)) {
            // Gives "cid_" followed by the millisecond clock; two calls in the same millisecond
            // get the same id.
            instanceId = "cid_" + System.currentTimeMillis();
        }
        return instanceId;
    }

    /*
     * 返回当前模板类支持的方法列表
     */
    public static String[] getMethods() {
        // Each entry must match a method name above exactly.
        String[] methods = {
                "getStatusBarHeight",
                "postNotification",
                "addNotifyListener",
                "removeNotifyListener"
        };
        return methods;
    }
}
