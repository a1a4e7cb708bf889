/*
 * Holds one process-wide manager that wraps the iFlytek-backed recognizer and forwards start,
 * cancel and release calls to it. The first getInstance call builds the recognizer and configures
 * the SDK with the app id. Each forwarding method checks the implementation field for null first,
 * and does nothing (or returns false) when it is null.
 */
package com.galdarix.hfapp.ability.speechrecognition;

import android.content.Context;

import com.galdarix.hfapp.ability.speechrecognition.impl.SpeechRecognitionXunFei;
import com.galdarix.hfapp.hftool.CompleteInterface;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * File Name:SpeechRecognitionAbilityManager
 * Description: 语音识别能力管理类，主要管理实例对象
 */
public class SpeechRecognitionAbilityManager {

    public SpeechRecognitionInterface speechRecognitionImpl;
    /**
     * Set once under the class lock; getInstance never replaces an existing value.
     */
    public static final AtomicReference<SpeechRecognitionAbilityManager> instance = new AtomicReference<SpeechRecognitionAbilityManager>();

    public static SpeechRecognitionAbilityManager getInstance(Context context){
        // Double-checked creation: the unlocked read skips the lock once an instance exists, and
        // the second read inside the lock keeps two threads from both constructing one. Only the
        // first caller's context is used; contexts passed later are ignored.
        if(instance.get() == null){
            synchronized(SpeechRecognitionAbilityManager.class){
                if(instance.get() == null){
                    instance.set(new SpeechRecognitionAbilityManager(context));
                }
            }
        }

        return instance.get();
    }

    private SpeechRecognitionAbilityManager(Context context) {
        speechRecognitionImpl = new SpeechRecognitionXunFei(context);
        // The SDK is configured here, once per manager, so start calls do not repeat it.
        speechRecognitionImpl.configureSpeechRecognition(context, "appid=YOUR_IFLYTEK_APP_ID");
    }

    /**
     * 开启语音识别
     *
     * @param recognitionParamMap 参数的map
     * @param completeInterface   结果回调
     */
    public boolean startSpeechRecognition(Context context, Map recognitionParamMap, CompleteInterface completeInterface) {
        boolean ret = false;
        if (speechRecognitionImpl != null) {
            ret = speechRecognitionImpl.startSpeechRecognition(context, recognitionParamMap, completeInterface);
        }
        return ret;
    }

    /**
     * 取消语音识别
     *
     * @param srCallbackInterface 结果回调
     */
    public void cancelSpeechRecognition(CompleteInterface srCallbackInterface) {
        if (speechRecognitionImpl != null) {
            speechRecognitionImpl.cancelSpeechRecognition(srCallbackInterface);
        }
    }

    /**
     * 释放语音识别
     */
    public void releaseSpeechRecognition(){
        if (speechRecognitionImpl != null) {
            speechRecognitionImpl.releaseSpeechRecognition();
        }
    }
}
