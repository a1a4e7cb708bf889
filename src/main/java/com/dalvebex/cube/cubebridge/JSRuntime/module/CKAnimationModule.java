/*
 * Exposes animation calls to script, marked to run off the UI thread. Each call validates its
 * arguments and forwards them, together with the page's instance id, to CKJSBridge. Invalid input
 * is dropped after logging, and the callback is never invoked in that case.
 */
package com.dalvebex.cube.cubebridge.JSRuntime.module;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.dalvebex.cube.cubebridge.JSRuntime.CKJSBridge;
import com.dalvebex.cube.cubebridge.JSRuntime.common.CKModule;
import com.dalvebex.cube.cubecore.api.JSCallback;
import com.dalvebex.cube.platform.api.JsMethod;
import com.dalvebex.cube.platform.util.CKLogUtil;

import java.util.List;

public class CKAnimationModule extends CKModule {
    @JsMethod(uiThread = false)
    public void transition(String ref, JSONObject animation, JSCallback callback) {
        CKLogUtil.d("CKAnimationModule", "CKAnimationModule transition: " + (animation == null ? null : animation.toJSONString()));
        // An empty ref or a null animation returns without touching the callback, so any
        // script-side wait for it never completes.
        if (!TextUtils.isEmpty(ref) && animation != null) {
            CKJSBridge.invokeAnimation(ref,
                    pageInstance.getInstanceId(),
                    animation,
                    callback);
        }
    }

    @JsMethod(uiThread = false)
    public void runAnimations(String ref, List animation, JSCallback callback) {
        // Only the list size is logged, not its contents.
        CKLogUtil.d("CKAnimationModule", "CKAnimationModule runAnimations: list size : " + (animation == null ? 0 : animation.size()));
        if (!TextUtils.isEmpty(ref) && animation != null) {
            // The whole list is handed over in one bridge call rather than once per element.
            CKJSBridge.invokeAnimations(ref,
                    pageInstance.getInstanceId(),
                    animation,
                    callback);
        }
    }

    @JsMethod(uiThread = false)
    public void loadKeyframes(JSONObject keyframes) {
        CKLogUtil.d("CKAnimationModule", "CKAnimationModule loadKeyframes " + (keyframes == null ? null : keyframes.toJSONString()));
        // Null keyframes are ignored. Keyframes need no ref because they are registered per page
        // instance.
        if (keyframes != null) {
            CKJSBridge.loadKeyframes(pageInstance.getInstanceId(),
                    keyframes);
        }
    }
}
