/*
 * Adds the "getAddressBookAuth" bridge action, which asks for a permission through
 * PermissionUtils.requestReadCountsPermission and replies from its callback. Success and failure
 * both send result_code 1. The outcome is in content.permissionState, and msg carries either the
 * "msg" entry of paramsMap or the error message. Other actions go to the superclass.
 */
package com.galdarix.hfapp.js;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.galdarix.hfapp.manager.CallbackListener;
import com.galdarix.hfapp.utils.PermissionUtils;

import java.util.Map;

public class NewAddJSApiPlugin extends H5SimplePlugin {

    private String addressBookAuthJsApi = "getAddressBookAuth";


    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        filter.addAction(addressBookAuthJsApi);
    }

    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext context) {
        // The match ignores case, so "getaddressbookauth" is handled too.
        if (event.getAction().equalsIgnoreCase(addressBookAuthJsApi)) {
            PermissionUtils.requestReadCountsPermission(event.getActivity(), new CallbackListener() {
                @Override
                public void completeCallback(boolean success, String errMsg, Map paramsMap) {
                    if (success) {
                        //授权成功
                        context.sendBridgeResult(resultParams(1, (String) paramsMap.get("msg"), true));
                    } else {
                        context.sendBridgeResult(resultParams(1, errMsg, false));
                    }
                }
            });
            // The result is sent from the callback rather than here; true only marks the action as
            // handled.
            return true;
        }
        return super.handleEvent(event, context);
    }


    @Override
    public void onRelease() {
        super.onRelease();
    }

    /**
     * For example, resultParams(1, "denied", false) yields
     * {"result_code":1,"content":{"permissionState":false},"msg":"denied"}.
     */
    private JSONObject resultParams(int code, String msg, boolean permissionState) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("result_code", code);
        JSONObject content = new JSONObject();
        content.put("permissionState", permissionState);
        jsonObject.put("content", content);
        jsonObject.put("msg", msg);
        return jsonObject;
    }
}
