/*
 * Adapts a script callback to the embed view callback interface while keeping only a weak
 * reference to it.
 */
package com.dalvebex.cube.cubecore.component.widget.embed;

import com.alibaba.fastjson.JSONObject;
import com.dalvebex.cube.cubecore.api.SimpleJSCallback;
import com.dalvebex.cube.platform.component.embed.ICKEmbedViewJSCallback;

import java.lang.ref.WeakReference;

public class CKEmbedViewJSCallback implements ICKEmbedViewJSCallback {
    public CKEmbedViewJSCallback(WeakReference<SimpleJSCallback> callback) {
        mCallback = callback;
    }

    /**
     * Forwards data only while the script callback is still reachable; otherwise the call is
     * dropped without error.
     */
    @Override
    public void invoke(JSONObject data) {
        if (mCallback.get() != null) {
            mCallback.get().invoke(data);
        }
    }

    private WeakReference<SimpleJSCallback> mCallback;
}
