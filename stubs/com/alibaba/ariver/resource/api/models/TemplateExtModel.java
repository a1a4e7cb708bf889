// Stand-in for the mini-program container's com.alibaba.ariver.resource.api.models.TemplateExtModel (mPaaS Mriver/Ariver/Nebula, not on Maven Central): A template extension.
package com.alibaba.ariver.resource.api.models;

import com.alibaba.fastjson.JSONObject;

/** A template extension. */
public class TemplateExtModel {
    private boolean extEnable;
    private JSONObject extObj;
    private JSONObject extPages;
    private JSONObject tabBarObject;
    private JSONObject window;

    public boolean isExtEnable() {
        return extEnable;
    }

    public void setExtEnable(boolean extEnable) {
        this.extEnable = extEnable;
    }

    public JSONObject getExtObj() {
        return extObj;
    }

    public void setExtObj(JSONObject extObj) {
        this.extObj = extObj;
    }

    public JSONObject getExtPages() {
        return extPages;
    }

    public void setExtPages(JSONObject extPages) {
        this.extPages = extPages;
    }

    public JSONObject getTabBarObject() {
        return tabBarObject;
    }

    public void setTabBarObject(JSONObject tabBarObject) {
        this.tabBarObject = tabBarObject;
    }

    public JSONObject getWindow() {
        return window;
    }

    public void setWindow(JSONObject window) {
        this.window = window;
    }
}
