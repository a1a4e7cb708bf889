package com.dalvebex.cube.antcrystal.api;

import com.dalvebex.cube.cubebridge.JSRuntime.CKJSBridge;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays the JS side of the bridge: records the answers sent to JS callbacks. Listed in
 * robolectric.properties for every test, not per test class: the bridge is a singleton made once in
 * the reused sandbox, and its shadow is fixed when it is made. Clear CALLBACKS before use.
 */
@Implements(value = CKJSBridge.class, isInAndroidSdk = false)
public class RecordingJSBridge {
    public static final List<Object[]> CALLBACKS = new CopyOnWriteArrayList<>();

    @Implementation
    protected void callback(String pageId, String callbackId, Object args, boolean keepAliveSet, boolean keepAlive) {
        CALLBACKS.add(new Object[]{pageId, callbackId, args});
    }
}
