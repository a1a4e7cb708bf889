package com.dalvebex.cube.antcrystal.api;

import com.dalvebex.cube.platform.api.JsMethod;

/** A card JS module as an app writes one (compare the app's CustomCubeModule). */
public class EchoCubeModule extends CubeModule {
    public static volatile String lastCardUid;

    @JsMethod(uiThread = false)
    public void echo(String text, CubeJSCallback callback) {
        lastCardUid = cardUid;
        callback.invoke("echo:" + text);
    }
}
