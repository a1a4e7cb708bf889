/*
 * Handles two H5 actions for speech recognition: opening asks for record-audio permission and then
 * starts recognition, and cancelling stops it. Results go back to the web side on two channels.
 * sendMsgToApplet answers the bridge call itself, while sendRecognitionResult later pushes
 * recognition results to the topmost H5 page as a named event. For the open action, the bridge
 * reply reports only whether starting succeeded; the recognized text arrives separately through
 * that push. Both channels send the same JSON shape.
 */
package com.galdarix.hfapp.js.voicerecognition;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.service.H5Service;
import com.galdarix.hfapp.ability.speechrecognition.SpeechRecognitionAbilityManager;
import com.galdarix.hfapp.ability.speechrecognition.impl.HFSpeechRecognitionErrorCode;
import com.galdarix.hfapp.hftool.CompleteInterface;
import com.galdarix.hfapp.js.JSCommandExecutor;
import com.galdarix.hfapp.manager.CallbackListener;
import com.galdarix.hfapp.utils.PermissionUtils;
import com.mpaas.framework.adapter.api.MPFramework;

import java.util.Map;

/**
 * 功能：语音识别相关JS API的执行器
 */
public class VoiceRecogNitionExecutor implements JSCommandExecutor
{
    /**是否跳转到设置界面的标志位*/
    private boolean isForwardToSettings = false;

    /**
     * 功能:执行JS命令
     * @param event 来自H5的事件
     * @param h5BridgeContext 用来回调H5
     */
    @Override
    public boolean doJavaScriptCommand(H5Event event, H5BridgeContext h5BridgeContext)
    {
        // Returns true for every event, even one whose action matches neither branch, and such an
        // event gets no bridge reply at all.
        voiceRecogFun(event, h5BridgeContext);
        return true;
    }

    /**
     *  功能：根据action开启或取消语音识别
     * @param event 来自H5的事件
     * @param h5BridgeContext  用来回调H5
     */
    private void voiceRecogFun(H5Event event, H5BridgeContext h5BridgeContext)
    {
        String action = event.getAction();

        // Action names are compared ignoring case, so "TOOPENVOICERECOGNITION" also opens
        // recognition.
        if ("toOpenVoiceRecognition".equalsIgnoreCase(action))
        {
            permissionForVoiceRecord(h5BridgeContext, event);
        } else if ("toCancelVoiceRecognition".equalsIgnoreCase(action))
        {
            SpeechRecognitionAbilityManager.getInstance(h5BridgeContext.getActivity()).cancelSpeechRecognition(new CompleteInterface()
            {
                @Override
                public void complete(int resultCode, Map content, String msg)
                {
                    // Text stays "" only when content is null; when content exists but holds no
                    // "result" entry, the cast yields null text.
                    String textContent = "";
                    if (content != null)
                    {
                        textContent = (String) content.get("result");
                    }
                    // Only VOID_USE_SUCCESS counts as success; every other code is reported as a
                    // failure, carrying the manager's msg.
                    if (resultCode == HFSpeechRecognitionErrorCode.VOID_USE_SUCCESS)
                    {
                        sendMsgToApplet(h5BridgeContext, textContent, true, msg);
                    } else
                    {
                        sendMsgToApplet(h5BridgeContext, textContent, false, msg);
                    }
                }
            });
        }
    }

    /*
     *判断是否获取录音权限
     */
    private void permissionForVoiceRecord(H5BridgeContext h5BridgeContext, H5Event event)
    {
        PermissionUtils.requestRecordAudioPermission(event.getActivity(), new CallbackListener(){
            @Override
            public void completeCallback(boolean granted, String msg, Map content)
            {
                // On denial the bridge call is answered with a failure, empty text and a fixed
                // message, and recognition never starts.
                if (granted){
                    startRecognitionAfterPermission(h5BridgeContext, event);
                }else{
                    sendMsgToApplet(h5BridgeContext, "",false,"没有录音权限");
                }
            }
        });
    }

    /**
     * 获取权限后开启语音识别
     */
    private void startRecognitionAfterPermission(H5BridgeContext h5BridgeContext, H5Event event)
    {
        // startSpeechRecognition returns a start status at once, while the callback fires later
        // with recognition results.
        boolean startResult = SpeechRecognitionAbilityManager.getInstance(event.getActivity()).startSpeechRecognition(event.getActivity(), event.getParam(), new CompleteInterface()
        {
            @Override
            public void complete(int resultCode, Map content, String msg)
            {
                String textContent = "";
                if (content != null)
                {
                    textContent = (String) content.get("result");
                }
                // Only the FAIL and SUCCESS codes push a message to the page; any other code sends
                // nothing.
                switch (resultCode)
                {
                    case HFSpeechRecognitionErrorCode.VOID_USE_FAIL:
                        sendRecognitionResult(textContent, false, "获取语音识别结果失败");
                        break;
                    case HFSpeechRecognitionErrorCode.VOID_USE_SUCCESS:
                        sendRecognitionResult(textContent, true, "获取语音识别结果成功");
                        break;
                    default:
                        //Do nothing.
                }
            }
        });
        // This bridge reply reports only the start status, because the recognized text comes later
        // through sendRecognitionResult.
        if (startResult)
        {
            sendMsgToApplet(h5BridgeContext, "", true, "开启语音识别方法成功");
        } else
        {
            sendMsgToApplet(h5BridgeContext, "", false, "开启语音识别方法失败");
        }
    }

    /**
     * 功能：发送执行指令消息回调
     * @param textContent 识别出的文本
     * @param resultCode 执行结果是否成功
     * @param msg 执行结果信息
     */
    private void sendMsgToApplet(H5BridgeContext h5BridgeContext, String textContent, boolean resultCode, String msg)
    {

        // Builds, for example, {"result_code":true,"content":{"text":"hi"},"msg":"..."}; the
        // boolean success flag is stored under the key result_code.
        JSONObject callBackObject = new JSONObject();
        JSONObject contentObject = new JSONObject();
        contentObject.put("text",textContent);
        callBackObject.put("result_code",resultCode);
        callBackObject.put("content",contentObject);
        callBackObject.put("msg",msg);
        h5BridgeContext.sendBridgeResult(callBackObject);
    }

    /**
     *功能: 发送识别结果到当前顶层H5页面
     */
    private void sendRecognitionResult(String textContent, boolean resultCode, String msg)
    {
        /**
         * 发送指令消息
         */
        H5Service h5Service = MPFramework.getExternalService(H5Service.class.getName());
        // When no H5 page is on top, the result is dropped without any notice.
        H5Page h5Page = h5Service.getTopH5Page();
        if (h5Page != null)
        {
            JSONObject callBackObject = new JSONObject();
            JSONObject contentObject = new JSONObject();
            contentObject.put("text",textContent);
            callBackObject.put("result_code",resultCode);
            callBackObject.put("content",contentObject);
            callBackObject.put("msg",msg);
            // The result goes out as the "CancelVoiceRecognCallback" event, not as a bridge reply,
            // because the original bridge call was already answered with the start status.
            h5Page.getBridge().sendDataWarpToWeb("CancelVoiceRecognCallback", callBackObject, null);
        }
    }
    /**
     * 功能：释放语音识别相关资源
     */
    @Override
    public void onRelease()
    {
    }

}
