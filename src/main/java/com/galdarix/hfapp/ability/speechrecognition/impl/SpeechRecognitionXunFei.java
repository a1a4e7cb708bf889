/*
 * Runs iFlytek speech-to-text and delivers the recognized text through CompleteInterface
 * callbacks. configureSpeechRecognition creates the SDK utility. startSpeechRecognition creates
 * the recognizer if needed, applies parameters, clears the text buffer and starts listening, after
 * which the shared listener collects result chunks into resultBuffer. When the last chunk arrives,
 * the whole text goes to the current result callback: the start callback after end of speech, or
 * the cancel callback after a cancel. releaseSpeechRecognition destroys the recognizer so that the
 * next start builds a new one.
 */
package com.galdarix.hfapp.ability.speechrecognition.impl;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.galdarix.hfapp.ability.speechrecognition.SpeechRecognitionInterface;
import com.galdarix.hfapp.hftool.CompleteInterface;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * File Name:SpeechRecognitionXunFei
 * Description: 讯飞语音识别能力实现类
 */
public class SpeechRecognitionXunFei implements SpeechRecognitionInterface {

    /**
     * Null until the first start and again after release; cancel and release do nothing while it
     * is null.
     */
    private SpeechRecognizer mIat;
    private CompleteInterface autoSpeechRecognitionCallback;//自动
    private CompleteInterface cancelSpeechRecognitionCallback;//停止
    /**
     * Receives the final text. Only setSpeechRecognitionResultCallback sets it, on end of speech or
     * on cancel. It is not cleared on start.
     */
    private CompleteInterface speechRecognitionResultCallback;//识别结果
    private final static String RESULT_KEY = "result";
    /**
     * Collects every chunk of the current session; it is cleared at each start so text from an
     * earlier session is not delivered again.
     */
    private StringBuffer resultBuffer = new StringBuffer();

    /**
     * The context is not used here; the recognizer is created on the first start instead.
     */
    public SpeechRecognitionXunFei(Context context) {
    }

    /**
     * 初始化语音能力
     *
     * @param ctx        上下文
     * @param voiceAppId 讯飞在开发者平台注册的应用id
     */
    private void initSDK(Context ctx, String voiceAppId) {
        SpeechUtility.createUtility(ctx, voiceAppId);
    }


    /**
     * 该接口可以直接调用，不需要别的操作，识别结果直接通过CompleteInterface接口返回
     *
     * @param context                  上下文
     * @param recognitionParamMap      需要额外设置的参数
     * @param autoSRCallbackInterface  识别结果回调
     */
    @Override
    public  boolean startSpeechRecognition(Context context, Map recognitionParamMap, CompleteInterface autoSRCallbackInterface) {
        boolean ifStart = false;
        // The recognizer has to exist before configParameter calls setParameter on it, and the
        // buffer and callback are reset before listening so that early results land in an empty
        // buffer.
        initSpeechRecognition(context);
        configParameter(recognitionParamMap);//设置默认参数
        resultBuffer.setLength(0);
        this.autoSpeechRecognitionCallback = autoSRCallbackInterface;
        int code = mIat.startListening(mRecognizerListener);
        // Returns true only when startListening reports 0; any other code still leaves the
        // callback stored but returns false.
        if (code == 0) {
            ifStart = true;
        }
        return ifStart;
    }

    /**
     * 取消语音识别,返回已录入的语音识别结果
     * @param stopSRCallbackInterface 需要停止的回调接口
     */
    @Override
    public void cancelSpeechRecognition(CompleteInterface stopSRCallbackInterface) {
        if (mIat==null) {
            return;
        }
        // The cancel callback replaces the result callback after stopListening, and onResult reads
        // that field only when the last chunk arrives, so a last chunk that arrives afterwards
        // goes to this callback.
        this.mIat.stopListening();
        setSpeechRecognitionResultCallback(stopSRCallbackInterface);

    }

    public void initSpeechRecognition(Context context) {
        if (mIat == null) {
            this.mIat = SpeechRecognizer.createRecognizer(context, mInitListener);
        }
    }


    private void configParameter(Map mRecognizerParamMap) {
        // Setting params to null resets earlier parameters, so keys from a previous call's map do
        // not carry over into this session.
        this.mIat.setParameter("params", null);
        this.mIat.setParameter("domain", "iat");
        this.mIat.setParameter("audio_source", "1"); // 设置音频来源为麦克风
        this.mIat.setParameter("result_type", "plain"); // 设置听写结果格式为 plain
        this.mIat.setParameter("language", "zh_cn");
        this.mIat.setParameter("accent", "mandarin");
        this.mIat.setParameter("speech_timeout", "60000");//录音超时时间
        this.mIat.setParameter("vad_bos", "3000");         // 前端点超时
        this.mIat.setParameter("vad_eos", "3000");           // 后端点超时
        this.mIat.setParameter("sample_rate", "16000");  // 设置采样率
        this.mIat.setParameter("asr_ptt", "1");//是否需要标点符号

        this.mIat.setParameter("asr_audio_path", Environment.getExternalStorageDirectory() + "/msc/iat.pcm"); // 可选，设置音频保存路径，设置为空或者不传该参数，则不保存音频
        // Caller entries are applied after the defaults and so override them; for example,
        // {vad_eos=5000} replaces 3000. Keys and values must be Strings, or the loop fails with a
        // ClassCastException.
        if (mRecognizerParamMap != null) {
            Set<Map.Entry<String, String>> set = mRecognizerParamMap.entrySet();
            for (Map.Entry<String, String> entry : set) {
                String key = entry.getKey();
                String value = entry.getValue();
                this.mIat.setParameter(key, value);
            }
        }
    }

    @Override
    public void configureSpeechRecognition(Context context, String appId) {
        initSDK(context, appId);
    }

    /**
     * 听写监听器。
     */
    private RecognizerListener mRecognizerListener = new RecognizerListener() {

        @Override
        public void onBeginOfSpeech() {

        }

        @Override
        public void onError(SpeechError error) {
            // Errors go only to the start callback, with VOID_USE_FAIL, no data and the SDK's
            // error description; a cancel callback is not notified.
            if (autoSpeechRecognitionCallback != null) {
                autoSpeechRecognitionCallback.complete(
                        HFSpeechRecognitionErrorCode.VOID_USE_FAIL, null, error.getErrorDescription());
            }
        }

        @Override
        public void onEndOfSpeech() {
            // Gives the result role to the start callback, so the final chunk that follows is
            // delivered to it.
            setSpeechRecognitionResultCallback(autoSpeechRecognitionCallback);
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            if (null == results) {
                Log.e("Voice_RecognitionUtils", "返回识别内容：null");
                return;
            } else {
                Log.e("Voice_RecognitionUtils", "返回识别内容：" +results.getResultString() +",isLast=" +isLast);
            }

            resultBuffer.append(results.getResultString());
            // Only the last chunk triggers delivery, carrying the buffer's full text under the
            // result key; if no result callback is set, the text is dropped.
            if (isLast) {
                if(speechRecognitionResultCallback != null){
                    speechRecognitionResultCallback.complete(HFSpeechRecognitionErrorCode.VOID_USE_SUCCESS, getResultMap(RESULT_KEY, resultBuffer.toString()), "识别结果最终值");
                }
            }
        }


        @Override
        public void onVolumeChanged(int volume, byte[] data) {
        }

        @Override
        public void onEvent(int EventType, int arg1, int arg2, Bundle bundle) {
        }
    };

    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            Log.e("Voice_RecognitionUtils", "SpeechRecognizer init() code = " + code);
        }
    };

    /**
     * Sets the callback that receives the final result.
     */
    private void setSpeechRecognitionResultCallback(CompleteInterface speechRecognitionResultCallback){
        this.speechRecognitionResultCallback = speechRecognitionResultCallback;
    }

    /**
     * 释放语音识别能力
     */
    @Override
    public void releaseSpeechRecognition(){
        if(mIat != null) {
            // Cancels any running session before destroying the recognizer.
            mIat.cancel();
            mIat.destroy();
            // 释放后置空，下次开启时重新创建识别器
            mIat = null;
        }
    }

    /**
     * 创建结果Map 并构建Map数据
     * @param key  key
     * @param value  value
     * @return  Map数据返回
     */
    private Map<String, Object> getResultMap(String key, Object value) {
        // Returns a new single-entry map, for example {result=the recognized text}.
        Map<String, Object> resultMap = new HashMap<>();
        resultMap.put(key, value);
        return resultMap;
    }

}
