/*
 * Overrides the animation calls for pages whose scene is a CKFalconScene. The script's ref is
 * first resolved to a node id through the scene's node-info query, and only inside that query's
 * callback is the animation forwarded to CKJSBridge, with the node id in place of the ref. When
 * the page has no such scene, the query finds nothing, or the node has no id, the call is dropped
 * and the script callback is never invoked. loadKeyframes behaves exactly as in the parent.
 */
package com.dalvebex.cube.cubebridge.JSRuntime.module;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.dalvebex.cube.cubebridge.JSRuntime.CKJSBridge;
import com.dalvebex.cube.cubecore.api.CKSceneManager;
import com.dalvebex.cube.cubecore.api.JSCallback;
import com.dalvebex.cube.cubecore.jni.CKFalconScene;
import com.dalvebex.cube.cubecore.jni.CKScene;
import com.dalvebex.cube.platform.api.JsMethod;
import com.dalvebex.cube.platform.util.CKLogUtil;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class CKFalconAnimationModule extends CKAnimationModule {

    @Override
    @JsMethod
    public void transition(final String ref, final JSONObject animation, final JSCallback callback) {
        CKLogUtil.d("CKFalconAnimationModule", "CKAnimationModule transition: " + (animation == null ? null : animation.toJSONString()));
        if (!TextUtils.isEmpty(ref) && animation != null) {
            // The scene is looked up by page instance id. A null scene or any other scene type
            // fails the instanceof test and silently drops the call.
            CKScene ckScene = CKSceneManager.get(pageInstance.getInstanceId());
            if (ckScene instanceof CKFalconScene) {
                ((CKFalconScene) ckScene).queryNodeInfo(Collections.singletonList(ref), new CKScene.OnQueryNodeInfoListener() {
                    @Override
                    public void onQueryFinish(Map<String, Object> info) {
                        // A null info map is logged as an error and ends the call without invoking
                        // the script callback.
                        if (info == null) {
                            CKLogUtil.e("CKFalconAnimationModule transition with null ref node :" + ref);
                            return;
                        }

                        // The info map is keyed by the queried ref, and its value is read as a map
                        // whose "nodeId" entry names the target node.
                        Object falconNode = info.get(ref);
                        if (falconNode == null) {
                            CKLogUtil.e("CKFalconAnimationModule transition with null ref nodeinfo :" + ref);
                            return;
                        }
                        String nodeId = (String) ((Map) falconNode).get("nodeId");

                        CKLogUtil.d("CKFalconAnimationModule", "CKAnimationModule transition: " + nodeId);

                        if (!TextUtils.isEmpty(nodeId)) {
                            // The node id, not the script ref, identifies the animation target on
                            // the bridge.
                            CKJSBridge.invokeAnimation(nodeId,
                                    pageInstance.getInstanceId(),
                                    animation,
                                    callback);
                        }
                    }
                });
            }
        }
    }

    @Override
    @JsMethod
    public void runAnimations(final String ref, final List animation, final JSCallback callback) {

        CKLogUtil.d("CKFalconAnimationModule", "CKAnimationModule runAnimations: list size : " + (animation == null ? 0 : animation.size()));
        // Same resolution steps as transition, but the resolved node id is passed to
        // invokeAnimations with the whole list.
        if (!TextUtils.isEmpty(ref) && animation != null) {
            CKScene ckScene = CKSceneManager.get(pageInstance.getInstanceId());
            if (ckScene instanceof CKFalconScene) {
                ((CKFalconScene) ckScene).queryNodeInfo(Collections.singletonList(ref), new CKScene.OnQueryNodeInfoListener() {
                    @Override
                    public void onQueryFinish(Map<String, Object> info) {
                        if (info == null) {
                            CKLogUtil.e("CKFalconAnimationModule transition with null ref node :" + ref);
                            return;
                        }

                        Object falconNode = info.get(ref);
                        if (falconNode == null) {
                            CKLogUtil.e("CKFalconAnimationModule transition with null ref nodeinfo :" + ref);
                            return;
                        }
                        String nodeId = (String) ((Map) falconNode).get("nodeId");

                        CKLogUtil.d("CKFalconAnimationModule", "CKAnimationModule transition: " + nodeId);

                        if (!TextUtils.isEmpty(nodeId)) {
                            // An empty nodeId skips the bridge call, so the callback is not
                            // invoked either.
                            CKJSBridge.invokeAnimations(nodeId,
                                    pageInstance.getInstanceId(),
                                    animation,
                                    callback);
                        }

                    }
                });
            }
        }
    }

    @Override
    @JsMethod
    public void loadKeyframes(JSONObject keyframes) {
        // Delegates to the parent unchanged: keyframes are registered per page and need no node
        // lookup.
        super.loadKeyframes(keyframes);
    }
}
