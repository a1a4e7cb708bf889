/*
 * Bridges native code and mini-program pages. sendMsgToApplet pushes a JSON message under a named
 * event to the active page of the app with the given id. createBackResult builds the JSON payload
 * that native handlers return to JS API calls. The string constants are event names that callers
 * can pass as exeScript.
 */
package com.galdarix.hfapp.mpaasmriver.hfutil;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppManager;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.fastjson.JSONObject;
import com.mpaas.mriver.api.engine.MriverEngine;

public class NativeToAppletJsAPIUtil {
    public static final String CANCEL_VOICE_RECOGNITION_CALLBACK = "CancelVoiceRecognCallback";
    public static final String SCAN_CALLBACK = "scanCallback";
    public static final String SYSTEM_CAMERA_CALLBACK = "systemCameraCallback";
    public static final String GD_LOCAL_CALLBACK = "GDLocalCallback";
    public static final String RESUME_VIDEO_FAIL_CALLBACK = "resumVideofailCallback";
    public static final String FIRST_RESUME_VIDEO_UPLOAD_CALLBACK = "firstResumVideoUploadCallback";
    public static final String CAPTURE_AND_UPLOAD_TO_OSS_CALLBACK = "hfCaptureAndUploadToOSSCallback";
    public static final String CLOSE_CALL_HANDLE = "closeCallHandle";
    public static final String SHOW_LOADING_CALLBACK = "showLoadingCallback";
    public static final String HIDE_LOADING_CALLBACK = "hideLoadingCallback";


    /**
     * 发送消息给小程序
     */
    public static void sendMsgToApplet(String appId, JSONObject msg, String exeScript) {
        AppManager appManager;
        // Does nothing, without any error, when the AppManager service or the app with that id
        // cannot be found.
        if ((appManager = RVProxy.get(AppManager.class)) != null) {
            App app;
            if ((app = appManager.findAppByAppId(appId)) != null) {
                MriverEngine.sendToRender(app.getActivePage(), exeScript, msg, null);
            }
        }
    }

    /**
     * native给jsApi返回结果标准
     *
     * @param resultCode 状态码
     * @param content    返回内容
     * @param msg        消息
     */
    public static JSONObject createBackResult(int resultCode, JSONObject content, String msg) {
        JSONObject result = new JSONObject();
        // A code of 1 means success; any other value builds an error response carrying the code
        // and msg.
        if (resultCode == 1) {
            result = BridgeResponse.SUCCESS.get();
        } else {
            result = BridgeResponse.Error.newError(resultCode, msg).get();
        }

        // These body fields are merged on top of the bridge response, so the result carries
        // result_code, content and msg. For example, createBackResult(1, null, "ok") yields the
        // success response plus result_code 1, an empty content object and msg ok.
        JSONObject resultBody = new JSONObject();
        resultBody.put("result_code", resultCode);
        if (content != null) {
            resultBody.put("content", content);
        } else {

            resultBody.put("content", new JSONObject());
        }
        resultBody.put("msg", msg);
        result.putAll(resultBody);
        return result;
    }

}
