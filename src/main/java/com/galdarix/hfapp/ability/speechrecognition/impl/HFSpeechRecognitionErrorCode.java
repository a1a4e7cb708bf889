/*
 * Holds the status codes passed to speech recognition completion callbacks.
 */
package com.galdarix.hfapp.ability.speechrecognition.impl;

public class HFSpeechRecognitionErrorCode {
    //正常使用语音识别能力
    public static final int VOID_USE_SUCCESS = 0;
    //非正常使用语音识别能力
    public static final int VOID_USE_FAIL = 1;
}
