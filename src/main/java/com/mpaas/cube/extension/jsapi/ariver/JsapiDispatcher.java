/*
 * Routes a card's JS API call through a permission check into the Ariver bridge. dispatch replaces
 * an empty card id, asks the permission proxy, and when allowed with dispatchToBridge set, renames
 * storage actions to their TinyLocalStorage forms. It then wraps the call in a NativeCallContext
 * around a per-call CubePage and sends it to BridgeDispatcher. The bridge reply passes through
 * hardCodeAppxOutput before reaching the card's callback. Denials and exceptions are answered with
 * JsapiResponse error objects instead.
 */
package com.mpaas.cube.extension.jsapi.ariver;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.engine.api.bridge.BridgeResponseHelper;
import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.ariver.engine.api.bridge.model.SendToNativeCallback;
import com.alibaba.ariver.engine.common.bridge.dispatch.BridgeDispatcher;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.dalvebex.cube.antcrystal.api.CubeJSCallback;
import com.mpaas.cube.extension.jsapi.ariver.runtime.CubeApp;
import com.mpaas.cube.extension.jsapi.ariver.runtime.CubePage;
import com.mpaas.cube.extension.jsapi.ariver.runtime.MockAppManager;
import com.mpaas.kernel.common.MPProxy;

public class JsapiDispatcher {

    private static final String TAG = "MPCube_JsapiDispatcher";

    /**
     * Created lazily on the first getInstance call and shared by all modules afterwards; volatile
     * so the unsynchronized null check sees a fully built instance.
     */
    private static volatile JsapiDispatcher sInstance;

    private static final String ACTION_GET_STORAGE = "getStorage";
    private static final String ACTION_SET_STORAGE = "setStorage";
    private static final String ACTION_REMOVE_STORAGE = "removeStorage";
    private static final String ACTION_CLEAR_STORAGE = "clearStorage";

    private JsapiDispatcher() {}

    /**
     * The method lock and the class lock both guard creation, so only one instance is ever built.
     */
    public static final synchronized JsapiDispatcher getInstance() {
        if (sInstance == null) {
            synchronized (JsapiDispatcher.class) {
                if (sInstance == null) {
                    sInstance = new JsapiDispatcher();
                }
            }
        }
        return sInstance;
    }

    /**
     * 业务回调
     */
    public boolean dispatch(String cardId, String action, JSONObject params, CubeJSCallback callback) {
        // With dispatchToBridge false, a permitted call is never sent anywhere and its callback is
        // never invoked. Only a denial or an exception answers it.
        return dispatch(cardId, action, params, callback, false);
    }

    /**
     * 业务回调
     *
     * @return 始终为 false
     */
    public boolean dispatch(String cardId, String action, JSONObject params, CubeJSCallback callback, boolean dispatchToBridge) {
        try {
            // A null or empty id becomes "debug_cid", so both the permission check and the page
            // node receive that id.
            if (TextUtils.isEmpty(cardId)) {
                cardId = "debug_cid";
            }
            ICubeJsapiPermissionProxy permissionProxy = MPProxy.get(ICubeJsapiPermissionProxy.class);
            if (permissionProxy.hasPermission(cardId, action, params)) {
                if (dispatchToBridge) {
                    // For setStorage this may also change params in place by adding a marker key
                    // to its data object, before params go into the context.
                    String name = hardCodeAppxInput(action, params);
                    // A new CubePage and CubeApp are built on every call, both keyed by cardId
                    // with empty Bundles, so no page state carries over between calls.
                    NativeCallContext context = new NativeCallContext.Builder()
                            .node(new CubePage(new CubeApp(new MockAppManager(), cardId), cardId, new Bundle(), new Bundle()))
                            .name(name)
                            .params(params)
                            .build();
                    BridgeDispatcher.getInstance().dispatch(context, new BridgeResponseHelper(new SendToNativeCallback() {
                        // The success flag is not checked, so success and failure payloads both
                        // reach the card after the output rewrite.
                        @Override
                        public void onCallback(JSONObject jsonObject, boolean success) {
                            //hardcode:appx返回
                            hardCodeAppxOutput(action, jsonObject);
                            if (callback != null) {
                                callback.invoke(jsonObject);
                            }
                        }
                    }), false);
                }
            } else {
                LoggerFactory.getTraceLogger().debug(TAG, "Denied action " + action + " by " + permissionProxy);
                if (callback != null) {
                    // The card receives {"code":4,"msg":"forbidden error!"}.
                    callback.invoke(JsapiResponse.FORBIDDEN_ERROR.get());
                }
            }
        } catch (Exception e) {
            // Any exception thrown during the check or the bridge hand-off, including one from the
            // permission proxy, becomes {"code":3,"msg":"unknown error!"} for the card.
            LoggerFactory.getTraceLogger().error(TAG, "Dispatch crash, unknown error." + e);
            if (callback != null) {
                callback.invoke(JsapiResponse.UNKNOWN_ERROR.get());
            }
        }
        return false;
    }

    /**
     * 将 storage 接口名映射为 TinyLocalStorage 接口名
     */
    private String hardCodeAppxInput(String action, JSONObject params) {
        // The name defaults to the action itself, so actions other than the four storage ones pass
        // through unchanged. A null action makes the string switch throw; that is caught here, so
        // null is returned.
        String name = action;
        try {
            int intAction = -1;
            // The string is first mapped to a small code (set 0, get 1, remove 2, clear 3);
            // unknown actions keep -1 and match no case below. For example, "getStorage" maps to 1
            // and is returned as "getTinyLocalStorage".
            switch (action) {
                case ACTION_SET_STORAGE:
                    intAction = 0;
                    break;
                case ACTION_GET_STORAGE:
                    intAction = 1;
                    break;
                case ACTION_REMOVE_STORAGE:
                    intAction = 2;
                    break;
                case ACTION_CLEAR_STORAGE:
                    intAction = 3;
                    break;
            }
            switch (intAction) {
                case 0:
                    //setStorage -> setTinyLocalStorage
                    name = "setTinyLocalStorage";
                    // The name is assigned before params are read. If params is null, the
                    // exception is caught and "setTinyLocalStorage" is still returned. An existing
                    // APDataStorage value is never overwritten.
                    if (params.containsKey("data")) {
                        JSONObject data = params.getJSONObject("data");
                        if (!data.containsKey("APDataStorage")) {
                            data.put("APDataStorage", "tempData");
                        }
                    }
                    break;
                case 1:
                    //getStorage -> getTinyLocalStorage
                    name = "getTinyLocalStorage";
                    break;
                case 2:
                    //removeStorage -> removeTinyLocalStorage
                    name = "removeTinyLocalStorage";
                    break;
                case 3:
                    //clearStorage -> clearTinyLocalStorage
                    name = "clearTinyLocalStorage";
                    break;
            }
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(TAG, "hardCodeAppxInput." + e);
        }
        return name;
    }

    /**
     * Only getStorage replies are changed. It removes the APDataStorage key, the same key
     * setStorage inserts into outgoing data, so the card does not see it in the returned data.
     * Replies without a data object are left as they are.
     */
    private void hardCodeAppxOutput(String action, JSONObject jsonObject) {
        switch (action) {
            case ACTION_GET_STORAGE:
                //getStorage返回去掉APDataStorage
                if (jsonObject.containsKey("data")) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    if (data.containsKey("APDataStorage")) {
                        data.remove("APDataStorage");
                        jsonObject.put("data", data);
                    }
                }
                LoggerFactory.getTraceLogger().debug(TAG, "hardCodeAppxOutput," + action + "," + jsonObject.toString());
                break;
        }
    }

}
