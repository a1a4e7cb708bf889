/*
 * Starts and cancels speech recognition for a mini-app. toOpenVoiceRecognition, on the UI
 * executor, first asks for record-audio permission and then starts recognition through the
 * SpeechRecognitionAbilityManager instance for the activity. Its direct reply only says whether
 * starting worked; recognized text arrives later and is pushed to the applet as a
 * CancelVoiceRecognCallback event through sendRecognitionResult. toCancelVoiceRecognition asks the
 * same manager to cancel and answers its own callback with the text gathered so far. Both read
 * that text from the "result" key of the map the manager passes back.
 */
package com.galdarix.hfapp.mpaasmriver.customapi;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingExecutor;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingId;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.extension.bridge.SimpleBridgeExtension;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.fastjson.JSONObject;
import com.galdarix.hfapp.ability.speechrecognition.SpeechRecognitionAbilityManager;
import com.galdarix.hfapp.ability.speechrecognition.impl.HFSpeechRecognitionErrorCode;
import com.galdarix.hfapp.hftool.CompleteInterface;
import com.galdarix.hfapp.manager.CallbackListener;
import com.galdarix.hfapp.mpaasmriver.hfutil.NativeToAppletJsAPIUtil;
import com.galdarix.hfapp.utils.PermissionUtils;

import java.util.Map;
import java.util.concurrent.Executor;

public class HFCustomApiVoiceRecognition extends SimpleBridgeExtension {

    private boolean isForwardToSettings = false;

    @ActionFilter
    public void toOpenVoiceRecognition(@BindingCallback BridgeCallback callback, @BindingId String id,
                                                                   @BindingNode(App.class) App app, @BindingNode(Page.class) Page page, @BindingApiContext ApiContext apiContext, @BindingExecutor(ExecutorType.UI) Executor executor, @BindingRequest JSONObject params) {
        executor.execute(new Runnable() {

            @Override
            public void run() {
                PermissionUtils.requestRecordAudioPermission(apiContext.getActivity(), new CallbackListener() {
                    @Override
                    public void completeCallback(boolean isPermission, String errorMsg, Map map) {
                        // The callback is answered exactly once, with either the start outcome or
                        // the permission error message.
                        if (isPermission) {
                            // startSpeechRecognition returns a start flag right away; the
                            // CompleteInterface below may fire later, after this reply has been
                            // sent.
                            boolean isSuccess = SpeechRecognitionAbilityManager.getInstance(apiContext.getActivity()).startSpeechRecognition(apiContext.getActivity(), params, new CompleteInterface() {
                                @Override
                                public void complete(int resultStatus, Map map, String msg) {
                                    // A null map gives "", but a map without a "result" entry
                                    // leaves text null.
                                    String text = null;
                                    if (map != null) {
                                        text = (String) map.get("result");
                                    } else {
                                        text = "";
                                    }
                                    // Statuses other than VOID_USE_FAIL and VOID_USE_SUCCESS send
                                    // no event to the applet.
                                    if (resultStatus == HFSpeechRecognitionErrorCode.VOID_USE_FAIL) {
                                        //noinspection ConstantConditions
                                        sendRecognitionResult(app.getAppId(), text, false, "获取语音识别结果失败");
                                    } else if (resultStatus == HFSpeechRecognitionErrorCode.VOID_USE_SUCCESS) {
                                        //noinspection ConstantConditions
                                        sendRecognitionResult(app.getAppId(), text, true, "获取语音识别结果成功");
                                    }
                                }
                            });
                            // This reply carries no recognized text; the applet must listen for
                            // the pushed event to get it.
                            if (isSuccess) {
                                JSONObject result = NativeToAppletJsAPIUtil.createBackResult(1, null, "开启语音识别方法成功");
                                callback.sendJSONResponse(result);
                            } else {
                                JSONObject result = NativeToAppletJsAPIUtil.createBackResult(0, null, "开启语音识别方法失败");
                                callback.sendJSONResponse(result);
                            }
                        } else {
                            // When permission is refused, the message from PermissionUtils is
                            // passed to the applet unchanged, with status 0.
                            JSONObject result = NativeToAppletJsAPIUtil.createBackResult(0, null, errorMsg);
                            callback.sendJSONResponse(result);
                        }
                    }
                });
            }
        });
    }

    /**
     * Builds {result_code, content: {text}, msg} and pushes it to the app with the given id,
     * rather than replying through a bridge callback.
     */
    private void sendRecognitionResult(String app_id, String recognition_result, boolean result_code, String msg) {
        JSONObject resultJson = new JSONObject();
        JSONObject contentJson = new JSONObject();
        contentJson.put("text", recognition_result);
        resultJson.put("result_code", result_code);
        resultJson.put("content", contentJson);
        resultJson.put("msg", msg);
        NativeToAppletJsAPIUtil.sendMsgToApplet(app_id, resultJson, "CancelVoiceRecognCallback");
    }

    @ActionFilter
    public void toCancelVoiceRecognition(@BindingCallback BridgeCallback callback, @BindingId String id,
                                   @BindingNode(App.class) App app, @BindingNode(Page.class) Page page, @BindingApiContext ApiContext apiContext, @BindingExecutor(ExecutorType.UI) Executor executor, @BindingRequest JSONObject params) {
        // The cancel call is made directly, without going through the executor; the reply is sent
        // from the manager's completion callback.
        SpeechRecognitionAbilityManager.getInstance(apiContext.getActivity()).cancelSpeechRecognition(new CompleteInterface() {
            @Override
            public void complete(int status, Map map, String msg) {

                String text = null;
                if (map != null) {
                    text = (String) map.get("result");
                } else {
                    text = "";
                }
                // The partial or final text is returned as the data of the back result, on success
                // or on failure.
                JSONObject contentJson = new JSONObject();
                contentJson.put("text", text);

                // Any status other than VOID_USE_SUCCESS is reported as 0, with the manager's own
                // msg.
                if (status == HFSpeechRecognitionErrorCode.VOID_USE_SUCCESS) {
                    JSONObject result = NativeToAppletJsAPIUtil.createBackResult(1, contentJson, msg);
                    callback.sendJSONResponse(result);
                }else{
                    JSONObject result = NativeToAppletJsAPIUtil.createBackResult(0, contentJson, msg);
                    callback.sendJSONResponse(result);
                }
            }
        });
    }
}
