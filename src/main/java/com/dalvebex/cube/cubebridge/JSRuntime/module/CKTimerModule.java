/*
 * Answers script timer calls with the callback's own id as the timer id. setTimeout and
 * setInterval share the same logic, returning the literal string "err function id" for a null
 * callback. clearTimeout and clearInterval return at once on an empty or null id.
 */
package com.dalvebex.cube.cubebridge.JSRuntime.module;

import android.text.TextUtils;

import com.dalvebex.cube.cubebridge.JSRuntime.common.CKModule;
import com.dalvebex.cube.cubecore.api.JSCallback;
import com.dalvebex.cube.platform.api.JsMethod;

public class CKTimerModule extends CKModule {

    public CKTimerModule() {

    }


    @JsMethod(uiThread = false)
    public String setTimeout(final JSCallback callBack, int duration) {

        if (callBack == null) {
            return "err function id";
        }

        return callBack.getCallbackId();
    }


    @JsMethod(uiThread = false)
    public String setInterval(final JSCallback callback, int duration) {
        if (callback == null) {
            return "err function id";
        }

        return callback.getCallbackId();
    }

    @JsMethod(uiThread = false)
    public void clearTimeout(String id) {

        if (TextUtils.isEmpty(id)) {
            return;
        }

    }

    @JsMethod(uiThread = false)
    public void clearInterval(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }

    }

}
