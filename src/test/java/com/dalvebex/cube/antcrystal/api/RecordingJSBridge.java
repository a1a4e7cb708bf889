package com.dalvebex.cube.antcrystal.api;

import com.dalvebex.cube.cubebridge.JSRuntime.CKJSBridge;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/** Plays the JS side of the bridge: records the answers sent to JS callbacks. */
@Implements(value = CKJSBridge.class, isInAndroidSdk = false)
public class RecordingJSBridge {
    public static final List<Object[]> CALLBACKS = new ArrayList<>();

    @Implementation
    protected void callback(String pageId, String callbackId, Object args, boolean keepAliveSet, boolean keepAlive) {
        CALLBACKS.add(new Object[]{pageId, callbackId, args});
    }
}
