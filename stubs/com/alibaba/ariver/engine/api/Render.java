// Stand-in for the mini-program container's com.alibaba.ariver.engine.api.Render (mPaaS Mriver/Ariver/Nebula, not on Maven Central): a page render
package com.alibaba.ariver.engine.api;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.alibaba.ariver.engine.api.bridge.RenderBridge;
import com.alibaba.ariver.engine.api.bridge.model.ExitCallback;
import com.alibaba.ariver.engine.api.bridge.model.GoBackCallback;
import com.alibaba.ariver.engine.api.bridge.model.LoadParams;
import com.alibaba.ariver.engine.api.bridge.model.ScrollChangedCallback;
import com.alibaba.ariver.kernel.api.node.DataNode;

/** What draws one page. */
public interface Render {
    String getAppId();

    Activity getActivity();

    String getRenderId();

    Bundle getStartParams();

    DataNode getPage();

    Bitmap getCapture(int type);

    void reload();

    String getCurrentUri();

    RVEngine getEngine();

    boolean hasTriggeredLoad();

    void goBack(GoBackCallback callback);

    void showErrorView(View view);

    View getView();

    RenderBridge getRenderBridge();

    String getUserAgent();

    int getPageId();

    void runExit(ExitCallback callback);

    void setTextSize(int size);

    void onPause();

    void onResume();

    void triggerSaveSnapshot();

    int getScrollY();

    void setScrollChangedCallback(ScrollChangedCallback callback);

    void destroy();

    boolean isDestroyed();

    void init();

    void load(LoadParams loadParams);
}
