/*
 * Declares an instance's operations: render into a CKView by render id, optionally with a
 * placeholder Drawable; call a named function with arguments, optionally with a CKScene listener;
 * return the bound view.
 */
package com.dalvebex.cube.cubecore.api;

import android.graphics.drawable.Drawable;

import com.dalvebex.cube.cubecore.jni.CKScene;

public interface CKInstance {

    void renderView(CKView view, String renderId);

    void renderView(CKView view, Drawable placeHolder, String renderId);

    Object callJsFunction(String funcName, Object... args);

    Object callJsFunction(String funcName, CKScene.OnJsFunctionListener listener, Object... args);

    CKView getBindView();

    enum TYPE {
        APP, //APP类型
        PAGE,//普通页面类型
        TEMPLATE//模板View类型
    }
}
