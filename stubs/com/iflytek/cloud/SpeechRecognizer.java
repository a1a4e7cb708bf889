// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud, not on Maven Central): a dictation recogniser. There is no speech
// engine or microphone here: the device's "microphone" is hearText(text) — text spoken to the device stand-in —
// delivered to the listening recogniser as its final result; hearWords(text) is speech heard while the speaker goes
// on, handed over as the final result when the session is stopped (after stopListening returns, as an engine
// finishes the audio it has). Stopping with nothing heard ends with error 10118 (no speech). Without
// SpeechUtility.createUtility, createRecognizer answers 21001 (not initialised) and startListening fails.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    public static final int ERROR_NO_SPEECH = 10118;
    public static final int ERROR_NOT_INIT = 21001;
    private static SpeechRecognizer listening;
    private final Map<String, String> params = new HashMap<>();
    private RecognizerListener listener;
    private final StringBuilder heard = new StringBuilder();

    public static SpeechRecognizer createRecognizer(Context context, InitListener initListener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        int code = SpeechUtility.getUtility() == null ? ERROR_NOT_INIT : 0;
        if (initListener != null) {
            new Handler(Looper.getMainLooper()).post(() -> initListener.onInit(code));
        }
        return recognizer;
    }

    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            params.clear();
        } else {
            params.put(key, value);
        }
        return true;
    }

    public String getParameter(String key) {
        return params.get(key);
    }

    public int startListening(RecognizerListener listener) {
        if (SpeechUtility.getUtility() == null) {
            return ERROR_NOT_INIT;
        }
        this.listener = listener;
        heard.setLength(0);
        listening = this;
        listener.onBeginOfSpeech();
        return 0;
    }

    public boolean isListening() {
        return listening == this;
    }

    public void stopListening() {
        if (listening != this) {
            return;
        }
        listening = null;
        listener.onEndOfSpeech();
        if (heard.length() == 0) {
            listener.onError(new SpeechError(ERROR_NO_SPEECH, "您好像没有说话哦."));
            return;
        }
        RecognizerListener stopped = listener;
        RecognizerResult result = new RecognizerResult(heard.toString());
        new Handler(Looper.getMainLooper()).post(() -> stopped.onResult(result, true));
    }

    public void cancel() {
        if (listening == this) {
            listening = null;
        }
    }

    public boolean destroy() {
        cancel();
        return true;
    }

    /** The device stand-in's microphone: the listening recogniser hears text, the speaker going on. */
    public static void hearWords(String text) {
        SpeechRecognizer recognizer = listening;
        if (recognizer != null) {
            recognizer.heard.append(text);
        }
    }

    /** The device stand-in's microphone: the listening recogniser hears text and reports it. */
    public static void hearText(String text) {
        SpeechRecognizer recognizer = listening;
        if (recognizer == null) {
            return;
        }
        listening = null;
        recognizer.listener.onEndOfSpeech();
        recognizer.listener.onResult(new RecognizerResult(text), true);
    }
}
