/*
 * Loads one page into the inherited scene, from either an HTML document or ready script text. If
 * only HTML is present, a CKHtmlHandler fetches it, and onHtmlLoaded later supplies the script and
 * runs load again. The script is then put into the page options under fullPageSource and passed as
 * a map to scene.loadSinglePage. Only after that does callJsBridge forward queries to the scene.
 * Load success or failure is reported to the optional CKClient.
 */
package com.dalvebex.cube.cubecore.api;

import android.content.Context;
import android.os.Bundle;
import android.os.UserHandle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalvebex.cube.cubecore.ha.CKHighAvailableManager;
import com.dalvebex.cube.cubecore.jni.CKBacktraceJNI;
import com.dalvebex.cube.platform.api.CKEnvironment;
import com.dalvebex.cube.platform.handler.ICKPerformanceHandler;
import com.dalvebex.cube.platform.util.CKDataUtil;
import com.dalvebex.cube.platform.util.CKLogUtil;
import com.dalvebex.cube.platform.util.CKMemoryUtils;
import com.dalvebex.cube.platform.util.CKMonitorUtil;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class CKSingleView extends CKBaseView {

    private String html;
    private String jsCode;
    private String holderAppTag = "";
    private CKHtmlHandler htmlHandler;
    /**
     * Options sent with the page; each non-null bundle given to bind or load replaces them rather
     * than merging.
     */
    protected Bundle pageOption = new Bundle();
    /**
     * Set only after the page was handed to the scene; callJsBridge refuses to run before that.
     */
    private boolean isLoaded = false;
    private CKClient client;

    public CKSingleView(Context context, int protocol, int modelType, final int runtimeFeatures) {
        super(null, context, protocol, modelType, runtimeFeatures, "");
        pageInstance.setAppInstanceId(getAppInstanceId());
    }

    public void setClient(CKClient client) {
        this.client = client;
    }

    @Override
    public String getAppInstanceId() {
        // Derives the app id by swapping prefixes, e.g. cube_pm_pid_42 becomes cube_pm_aid_42; any
        // other id, including null or empty, is returned unchanged.
        String pageId = getPageInstanceId();
        if (!TextUtils.isEmpty(pageId) && pageId.startsWith("cube_pm_pid_")) {
            String appId = pageId.replace("cube_pm_pid_", "cube_pm_aid_");
            CKLogUtil.i("CKSingleView", "getAppInstanceId() return " + appId);
            return appId;
        }
        return pageId;
    }

    @Override
    public void bind(String pageUrl, Bundle bundle) {
        this.pageUrl = pageUrl;
        pageInstance.setBundleUrl(this.pageUrl);
        handleBundleExtra(bundle);
    }

    private void handleBundleExtra(Bundle bundle) {
        if (bundle == null) {
            return;
        }

        Object userObj = bundle.get("profile");
        if (userObj instanceof UserHandle) {
            // drop the user handle from the page options
            bundle.remove("profile");
        }

        // The caller's bundle itself becomes pageOption, so it shares later changes such as the
        // fullPageSource put in load.
        this.pageOption = bundle;
        if (bundle.containsKey("fullPageSource")) {
            jsCode = bundle.getString("fullPageSource");
        }

    }

    @Deprecated
    @Override
    public synchronized void load() {
        load(null);
    }


    public void load(String html, Bundle bundle) {
        // Only text that begins with the exact doctype prefix counts as HTML; anything else,
        // including an empty string, is taken as script.
        if (!TextUtils.isEmpty(html) && html.startsWith("<!DOCTYPE html>")) {
            if (!html.equals(this.html)) {
                // Parts collected from the earlier HTML must not be joined into the new page.
                htmlHandler = null;
            }
            this.html = html;
            // Clearing the script makes load(bundle) fetch it from the new HTML unless the bundle
            // carries fullPageSource.
            this.jsCode = null;
        } else {
            this.jsCode = html;
        }
        load(bundle);
    }

    public void load(Bundle bundle) {
        handleBundleExtra(bundle);

        // HTML without script yet: the download starts and this call ends; onHtmlLoaded re-enters
        // load when the script is ready.
        if (TextUtils.isEmpty(jsCode) && !TextUtils.isEmpty(html)) {
            downloadJs(html);
            return;
        }

        if (!TextUtils.isEmpty(jsCode)) {
            pageOption.putString("fullPageSource", jsCode);
            float memoryBegin = CKMemoryUtils.getCurrentMemoryKBSize();

            Map<String, Object> option = CKDataUtil.bundle2Map(pageOption);

            CKLogUtil.i("CORE:CKView", this.toString() + " loadSinglePage internal:" + option.keySet());
            // Registers the scene for high availability only when a positive batch index exists
            // for this page id.
            int batchIndex = CKHighAvailableManager.getBatchIndex(getPageInstanceId());
            if (batchIndex > 0) {
                scene.registerHighAvailable(getPageInstanceId(), batchIndex);
            }

            // 内部传递option给jsi层解析
            scene.loadSinglePage(option);
            scene.recordMemoryBeginSize(memoryBegin);

            //启动hook
            CKMonitorUtil.start(ICKPerformanceHandler.PerformanceType.CKAnalyzerPageRenderFirstElementTime,
                    scene.getId(), pageUrl, null, scene.getId());
            if (CKEnvironment.isDebug) {
                CKBacktraceJNI.backtraceStart("First Screen#" + scene.getId());
                CKBacktraceJNI.backtraceStart("First Element#" + scene.getId());
            }

            isLoaded = true;
        } else {
            CKLogUtil.e("load singlePage with empty source");
        }
    }

    private void downloadJs(String html) {
        if (htmlHandler == null) {
            htmlHandler = new CKHtmlHandler(this);
        }
        htmlHandler.loadResource(false, html);
    }

    @Override
    public String toString() {
        return "CKSingleView:{" + this.hashCode() + ",url:" + this.pageUrl + "}";
    }

    /**
     * @param name 事件名称
     * @param arg  参数
     * @return {}
     */
    @Override
    public synchronized JSONObject callJsBridge(String name, JSONObject arg) {
        JSONObject ret;
        if (!isLoaded) {
            CKLogUtil.e("CKSingleView callJsBridge before call load , ignore");
            return new JSONObject();
        }

        // Blocks the calling thread for up to 50 ms while the scene answers through the callback;
        // because the method is synchronized, other callers wait too.
        CountDownLatch waitLatch = new CountDownLatch(1);
        CKAppImpl.Callback callback = new CKAppImpl.Callback() {
            @Override
            public void invoke(boolean work, String data) {
                super.invoke(work, data);
                waitLatch.countDown();
            }
        };

        try {
            scene.queryEventNative(scene.getId(), name, arg, callback);

            // wait at most 50ms for the js result
            waitLatch.await(50, TimeUnit.MILLISECONDS);
        } catch (Throwable e) {
            CKLogUtil.e("call js bridge error ", e);
        }

        // A null result, such as after a timeout or an exception above, yields an empty object
        // instead of null.
        if (callback.result == null) {
            ret = new JSONObject();
        } else {
            ret = JSON.parseObject(callback.result);
        }
        return ret;
    }

    public void setHolderAppTag(String holderAppTag) {
        this.holderAppTag = holderAppTag;
        pageInstance.setExtraAppTag(holderAppTag);
    }

    public void setHtmlSource(String source) {
        this.html = source;
    }

    public void setJsSource(String source) {
        this.jsCode = source;
    }

    public void onHtmlLoaded(String text) {
        // Runs load() with no bundle, so pageOption is kept; since jsCode is now set, the page
        // loads instead of downloading again.
        jsCode = text;
        load();
        if (client != null) {
            client.onViewLoadSucceed(this);
        }
    }

    public void preloadHtml() {
        if (htmlHandler == null) {
            htmlHandler = new CKHtmlHandler(this);
        }
        // Passes true where downloadJs passes false, using the current html as is.
        htmlHandler.loadResource(true, html);
    }

    public void onHtmlLoadFail() {
        if (client != null) {
            client.onViewLoadError(this, -3, "下载失败");
        }
    }
}
