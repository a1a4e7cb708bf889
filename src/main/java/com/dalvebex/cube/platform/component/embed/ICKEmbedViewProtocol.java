/*
 * Contract for an embedded native view: it is created with a Context, then attached, sized, fed
 * data, detached, destroyed and told about host pause and resume.
 */
package com.dalvebex.cube.platform.component.embed;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * embed组件的生命周期
 */

public interface ICKEmbedViewProtocol {
    void onEmbedViewCreate(Context context);

    void attachedToWindow();

    /**
     * The view is requested at a given size, with a type string and a CSS property map.
     */
    View getView(int width, int height, String type, Map<String, String> css);

    /**
     * Each message carries an action name and JSON data, and the callback lets the view reply to
     * it.
     */
    void onReceivedMessage(String action, JSONObject data, ICKEmbedViewJSCallback callback);

    void onReceivedRender(JSONObject data);

    void detachedFromWindow();

    void onEmbedViewDestroy();

    //----------管道生命周期---------------

    void onActivityPause();

    void onActivityResume();

    void onActivityDestroy();
}
