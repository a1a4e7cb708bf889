package com.galdarix.hfapp.ability.speechrecognition;

import android.content.Context;

import com.galdarix.hfapp.hftool.CompleteInterface;

import java.util.Map;

/**
 * File Name:SpeechRecognitionInterface
 * Description: 语音识别能力接口类
 */
public interface SpeechRecognitionInterface {

    /**
     * 配置语音识别能力
     *
     * @param appId 讯飞在开发者平台申请的id
     * @param context 上下文
     */
    void configureSpeechRecognition(Context context, String appId);

    /**
     * 开启语音识别
     *
     * @param recognitionParamMap 参数的map
     * @param completeInterface   结果回调
     */
    boolean startSpeechRecognition(Context context, Map recognitionParamMap, CompleteInterface completeInterface);

    /**
     * 取消语音识别
     *
     * @param srCallbackInterface 结果回调
     */
    void cancelSpeechRecognition(CompleteInterface srCallbackInterface);

    /**
     * 释放语音识别
     */
    void releaseSpeechRecognition();

}
