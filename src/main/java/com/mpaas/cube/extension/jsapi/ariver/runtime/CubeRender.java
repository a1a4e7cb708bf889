/*
 * Represents one card as a Render that has no view of its own. Its app id and render id are both
 * derived from the card id passed to the constructor. The activity comes from the environment
 * service's top activity. The page is whatever was last passed to setPage. The other calls return
 * empty, zero or null results, or do nothing.
 */
package com.mpaas.cube.extension.jsapi.ariver.runtime;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.RVEngine;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.bridge.RenderBridge;
import com.alibaba.ariver.engine.api.bridge.model.ExitCallback;
import com.alibaba.ariver.engine.api.bridge.model.GoBackCallback;
import com.alibaba.ariver.engine.api.bridge.model.LoadParams;
import com.alibaba.ariver.engine.api.bridge.model.ScrollChangedCallback;
import com.alibaba.ariver.kernel.api.node.DataNode;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;

import java.lang.ref.WeakReference;

public class CubeRender implements Render {

    /**
     * Card id that getAppId and getRenderId are built from; it is fixed at construction.
     */
    private String mCardId;
    /**
     * Stays null until setPage is called, and getPage returns it unchanged.
     */
    private Page mPage;

    public CubeRender(String id) {
        mCardId = id;
    }

    public void setPage(Page page) {
        mPage = page;
    }

    @Override
    public String getAppId() {
        // For card id "card42" this returns "appid_card42"; a null id gives "appid_null".
        return "appid_" + mCardId;
    }

    @Override
    public Activity getActivity() {
        WeakReference<Activity> weakReference = RVProxy.get(RVEnvironmentService.class).getTopActivity();

        // May be null if the top activity has already been garbage-collected.
        return weakReference.get();
    }

    @Override
    public String getRenderId() {
        // Same card id, different prefix: "card42" gives "render_card42".
        return "render_" + mCardId;
    }

    @Override
    public Bundle getStartParams() {
        // A new empty Bundle on each call, so anything a caller puts into it is not kept.
        return new Bundle();
    }


    @Override
    public DataNode getPage() {
        return mPage;
    }


    @Override
    public Bitmap getCapture(int type) {
        return null;
    }

    @Override
    public void reload() {

    }

    @Override
    public String getCurrentUri() {
        // Returns an empty string rather than null, so string operations on the result do not need
        // a null check.
        return "";
    }

    @Override
    public RVEngine getEngine() {
        return null;
    }


    @Override
    public boolean hasTriggeredLoad() {
        return false;
    }

    @Override
    public void goBack(GoBackCallback goBackCallback) {

    }


    @Override
    public void showErrorView(View view) {

    }


    @Override
    public View getView() {
        return null;
    }

    @Override
    public RenderBridge getRenderBridge() {
        return null;
    }

    @Override
    public synchronized String getUserAgent() {
        // The same fixed agent string for every card.
        return "cube-agent";
    }

    @Override
    public int getPageId() {
        // Every instance reports page id 0, so the id cannot tell two renders apart.
        return 0;
    }

    @Override
    public void runExit(ExitCallback exitCallback) {

    }

    @Override
    public void setTextSize(int size) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void triggerSaveSnapshot() {

    }

    @Override
    public int getScrollY() {
        return 0;
    }

    @Override
    public void setScrollChangedCallback(ScrollChangedCallback scrollChangedCallback) {

    }


    @Override
    public void destroy() {

    }

    @Override
    public boolean isDestroyed() {
        return false;
    }

    @Override
    public void init() {

    }

    @Override
    public void load(LoadParams loadParams) {

    }

}
