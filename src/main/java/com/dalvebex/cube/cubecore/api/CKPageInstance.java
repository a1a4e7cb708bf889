/*
 * Holds the Java-side state of one rendered page under an instance id: template and app metadata,
 * a weakly held Context and UI-change listener, and the platform components created for the page.
 * onCreate and onReuse register the object with CKPageInstanceManger under its current id.
 * onDestroy unregisters it, destroys every tracked component and tells CKCanvasPageWatcher the
 * page is gone. Component lookups, layout rects, invalidation and font updates go to static native
 * methods along with the current instance id, so they always address whatever id the object holds
 * at call time, which onReuse can change.
 */
package com.dalvebex.cube.cubecore.api;

import android.content.Context;

import com.dalvebex.cube.cubecore.component.widget.canvas.CKCanvasPageWatcher;
import com.dalvebex.cube.platform.component.ICKComponentProtocol;
import com.dalvebex.cube.platform.util.CKLogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class CKPageInstance {
    private String instanceId;
    /**
     * Held weakly so this object does not keep the Context alive; getContext returns null once it
     * has been collected or after setContext(null).
     */
    private WeakReference<Context> weakContext;
    /**
     * Also weak; null means no listener was set, and onPreUpdateUI skips a listener that has
     * already been collected.
     */
    private WeakReference<UIContentChangeListener> uiChangeListener;
    private String bundleUrl;
    private boolean useMemStrategy;
    private String appInstanceId;
    private String mAppId;
    private String bizCode;
    private String templateId;
    private String name;
    private String version;
    private boolean supportJs;

    public interface UIContentChangeListener {
        /**
         * Called before content UI change.
         */
        void onPreUpdateUI(String renderId, int renderType, int invalidRanges);
    }

    /**
     * Components tracked for this page, keyed by each component's hashCode, so adding the same
     * object twice keeps one entry. Collections.synchronizedMap synchronizes each single put,
     * remove or clear, but iteration is not covered, hence the snapshot taken in onDestroy.
     */
    private Map<Integer, ICKComponentProtocol> components = Collections.synchronizedMap(new HashMap<>());

    /**
     * custom extra info set by developer
     */
    private String extraAppTag;


    /**
     * custom options
     */
    private Map<String, Object> extOption;

    /**
     * Package-private, so instances are created inside this package; it starts with no listener,
     * the memory strategy off, and the id that native calls and registration will use.
     */
    CKPageInstance(Context context, String instanceId) {
        this.weakContext = new WeakReference<>(context);
        this.instanceId = instanceId;
        this.uiChangeListener = null;
        this.useMemStrategy = false;
    }

    //获取页面url
    public String getBundleUrl() {
        return this.bundleUrl;
    }

    public String getInstanceId() {
        return this.instanceId;
    }

    /**
     * set context for instance
     */
    public void setContext(Context context) {
        if (context != null) {
            this.weakContext = new WeakReference<>(context);
        } else {
            this.weakContext = null;
        }
    }

    public Context getContext() {
        return this.weakContext == null ? null : this.weakContext.get();
    }

    public ICKComponentProtocol getComponent(String componentId) {
        return getComponent(instanceId, componentId);
    }

    public Map<String, Object> getComponentRect(String id) {
        return getComponentRect(instanceId, id);
    }

    public void invalidate() {
        invalidate(instanceId);
    }

    public void updateFontFace(String fontFamily, String url) {
        nativeUpdateFontFace(instanceId, fontFamily, url);
    }

    public void onCreate() {
        CKPageInstanceManger.getInstance().registerInstance(this);
    }

    /**
     * Rebinds this object to a new instance id. onDestroy must run while the old id is still set,
     * because unregisterInstance and the canvas watcher look the page up by the current id.
     * Switching the id first would leave the old entry in the manager. The object is then
     * registered again under the new id with an empty component map.
     */
    public void onReuse(String instanceId) {
        CKLogUtil.i("CKPageInstance","onReuse instanceId:"+instanceId +" old:"+this.instanceId);
        onDestroy();
        this.instanceId = instanceId;
        CKPageInstanceManger.getInstance().registerInstance(this);
    }

    public void onDestroy() {
        CKLogUtil.i("CKPageInstance", "onDestroy " + " sceneId:" + getInstanceId() + "  appId:" + getAppInstanceId() + " size:" + components.size());
        CKPageInstanceManger.getInstance().unregisterInstance(this);

        // Iterates over a copy of the values, so a component whose destroy path calls
        // releaseComponents, which removes from this map, does not change the collection being
        // looped over.
        for (ICKComponentProtocol componentProtocol : new ArrayList<>(components.values())) {
            componentProtocol.onActivityDestroy();
            componentProtocol.destroy();
        }

        components.clear();
        // Uses the id current at this point; inside onReuse that is still the old id.
        CKCanvasPageWatcher.pageDestoryed(this.instanceId);
    }

    public void setUseMemStrategy(boolean useMemStrategy) {
        this.useMemStrategy = useMemStrategy;
    }

    public boolean isUseMemStrategy() {
        return this.useMemStrategy;
    }

    public void setBundleUrl(String bundleUrl) {
        this.bundleUrl = bundleUrl;
    }

    public String getAppInstanceId() {
        return this.appInstanceId;
    }

    public void setAppInstanceId(String appInstanceId) {
        this.appInstanceId = appInstanceId;
    }

    public String getAppId() {
        return this.mAppId;
    }

    public void setAppId(String appId) {
        this.mAppId = appId;
    }

    public void addComponents(ICKComponentProtocol componentProtocol) {
        if (componentProtocol != null) {
            // A component whose hashCode matches an existing key replaces that entry.
            components.put(componentProtocol.hashCode(), componentProtocol);
        }
    }

    public void releaseComponents(ICKComponentProtocol componentProtocol) {
        if (componentProtocol != null) {
            // The component is destroyed even if it was never added; null is ignored.
            componentProtocol.destroy();
            components.remove(componentProtocol.hashCode());
        }
    }

    /**
     * set ui content change listener for scene
     *
     * @param uiChangeListener listener to notify, or null to clear it; held weakly
     */
    public void setUIChangeListener(final UIContentChangeListener uiChangeListener) {
        if (uiChangeListener != null) {
            this.uiChangeListener = new WeakReference<>(uiChangeListener);
        } else {
            this.uiChangeListener = null;
        }
    }

    /**
     * notify content ui component changed.
     */
    @SuppressWarnings("unused")
    public void onPreUpdateUI(String renderId, int renderType, int invalidRanges) {
        if (uiChangeListener != null) {
            UIContentChangeListener changeListener = uiChangeListener.get();
            if (changeListener != null) {
                changeListener.onPreUpdateUI(renderId, renderType, invalidRanges);
            }
        }
    }

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }

    public String getBizCode() {
        return this.bizCode;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getTemplateId() {
        return this.templateId;
    }

    public void setTemplateName(String name) {
        this.name = name;
    }

    public String getTemplateName() {
        return this.name;
    }

    public void setTemplateVersion(String version) {
        this.version = version;
    }

    public String getTemplateVersion() {
        return this.version;
    }

    public void setSupportJs(boolean hasJsCode) {
        this.supportJs = hasJsCode;
    }

    public boolean isSupportJs() {
        return this.supportJs;
    }

    public String getExtraAppTag() {
        return this.extraAppTag;
    }

    public void setExtraAppTag(String holderAppTag) {
        this.extraAppTag = holderAppTag;
    }

    public void setExtOption(Map<String, Object> option) {
        this.extOption = option;
    }

    public Map<String, Object> getExtOption() {
        return this.extOption;
    }


    /**
     * Implemented in native code; each public wrapper above passes this object's current
     * instanceId as the first argument.
     */
    private static native ICKComponentProtocol getComponent(String instanceId, String componentId);

    private static native Map<String, Object> getComponentRect(String instanceId, String componentId);

    private static native void invalidate(String instanceId);

    private static native void nativeUpdateFontFace(String instanceId, String fontFamily, String url);

}
