/*
 * Keeps a shared table that ties each component view to its instance and node ids, and uses those
 * ids to forward scroll offsets and events to native code through CKContainerJNI. A view needs an
 * entry, made by setComponentInfo or the id setters, before the view-based methods can send
 * anything; without one they log and return. The map-based overloads read the same ids from a
 * component map's "ext" entry instead. It also fetches a resource with a GET through the platform
 * request handler, tagging the request with the page instance and its app instance id.
 */
package com.dalvebex.cube.cubecore.component.utils;

import android.graphics.Rect;
import android.text.TextUtils;

import com.dalvebex.cube.cubecore.api.CKPageInstance;
import com.dalvebex.cube.cubecore.api.CKPageInstanceManger;
import com.dalvebex.cube.cubecore.jni.CKContainerJNI;
import com.dalvebex.cube.platform.api.CKHandlerManager;
import com.dalvebex.cube.platform.component.CKComponentInfo;
import com.dalvebex.cube.platform.component.ICKComponentProtocol;
import com.dalvebex.cube.platform.handler.ICKRequestHandler;
import com.dalvebex.cube.platform.util.CKLogUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * the helper for Component usage.
 */
public class CKComponentHelper {

    /**
     * Weak keys let an entry go once its view is no longer referenced elsewhere; the synchronized
     * wrapper serializes each single map call.
     */
    private static Map<ICKComponentProtocol, CKComponentInfo> sInfoMap = Collections.synchronizedMap(new WeakHashMap<ICKComponentProtocol, CKComponentInfo>());


    /**
     * Reads vNodeId and instanceId from the component's "ext" map, then asks the page instance for
     * its app instance id and app id. A failure at any step, such as a missing ext or an unknown
     * page instance, is logged, and values not yet reached keep their empty-string defaults, so
     * the result always has all four keys.
     */
    public static Map<String, String> getPageInfo(Map<String, Object> component) {
        Map<String, String> pageInfo = new HashMap<>();
        String vNodeId = "";
        String pageInstance = "";
        String appInstance = "";
        String appId = "";
        try {
            Map ext = (Map) component.get("ext");
            vNodeId = (String) ext.get("vNodeId");
            pageInstance = (String) ext.get("instanceId");
            appInstance = CKPageInstanceManger.getInstance().getPageInstance(pageInstance).getAppInstanceId();
            appId = CKPageInstanceManger.getInstance().getPageInstance(pageInstance).getAppId();
        } catch (Throwable t) {
            CKLogUtil.e("error occurs when get node id ", t);
        }

        pageInfo.put("nodeId", vNodeId);
        pageInfo.put("pageInstanceId", pageInstance);
        pageInfo.put("appInstanceId", appInstance);

        pageInfo.put("appId", appId);

        return pageInfo;
    }

    /**
     * Sends the scroll delta keyed by the view's instance and node ids; an unregistered view is
     * only logged.
     */
    public static void fireScrollEvent(ICKComponentProtocol view, int dx, int dy) {
        CKComponentInfo info = getComponentInfo(view);
        if (info == null) {
            CKLogUtil.e("fireScrollEvent cannot find componentInfo " + view);
            return;
        }

        CKContainerJNI.fireScrollEvent(info.getInstanceId(), info.getNodeId(), dx, dy);
    }

    /**
     * clippingRect must be non-null for a registered view, since its fields are read directly.
     */
    public static void updateScrollOffset(ICKComponentProtocol view, int dx, int dy,
                                          Rect clippingRect, boolean enableOffset) {
        CKComponentInfo info = getComponentInfo(view);
        if (info == null) {
            CKLogUtil.e("mayProcessIntersection cannot find componentInfo " + view);
            return;
        }

        // The rectangle is unpacked in top, right, bottom, left order.
        CKContainerJNI.updateScrollOffset(info.getInstanceId(), info.getNodeId(), dx, dy,
                clippingRect.top, clippingRect.right, clippingRect.bottom, clippingRect.left,
                enableOffset);
    }


    /**
     * Note that this JNI call takes the node id before the instance id, the reverse of the scroll
     * calls.
     */
    public static void fireEvent(String eventName, ICKComponentProtocol component, Map<String, Object> params, Map<String, Object> context) {
        CKComponentInfo info = getComponentInfo(component);
        if (info == null) {
            CKLogUtil.e("fireEvent cannot find componentInfo " + component);
            return;
        }

        CKContainerJNI.fireEvent(eventName, info.getNodeId(), info.getInstanceId(), params, context, false);
    }

    /**
     * Same event path for callers holding only the component map; here the component comes first
     * and the event type second, and any failure, such as a missing ext, is logged and swallowed.
     */
    public static void fireEvent(Map<String, Object> component, String eType, Map<String, Object> params, Map<String, Object> context) {
        try {
            Map ext = (Map) component.get("ext");
            CKContainerJNI.fireEvent(eType, (String) ext.get("vNodeId"), (String) ext.get("instanceId"), params, context, false);
        } catch (Throwable t) {
            CKLogUtil.e("fireEvent Error  ", t);
        }
    }

    /**
     * Calls listener.onLoadFinish(null) at once when no request handler is set, the view has no
     * registered instance id, or that page instance has no app instance id; otherwise the result
     * arrives through onHttpFinish. The listener must be non-null.
     */
    public static void loadResouce(final String url, ICKComponentProtocol view, final IResourceLoadListener listener) {
        CKComponentInfo info = getComponentInfo(view);
        ICKRequestHandler request = CKHandlerManager.getInstance().getRequestHandler();
        if (request == null) {
            listener.onLoadFinish(null);
            return;
        }
        String componentInstanceId = info == null ? "" : info.getInstanceId();
        CKPageInstance pageInstance = CKPageInstanceManger.getInstance().getPageInstance(componentInstanceId);
        String appInstanceId = "";
        if (pageInstance != null) {
            appInstanceId = pageInstance.getAppInstanceId();
        }
        if (TextUtils.isEmpty(componentInstanceId)
                || TextUtils.isEmpty(appInstanceId)) {
            listener.onLoadFinish(null);
            return;
        }
        final Map<String, Object> params = new HashMap<>();
        params.put("PARAM_KEY_PAGE_INSTANCE", pageInstance);
        params.put("PARAM_KEY_APP_INSTANCE", appInstanceId);
        // A bodiless GET whose parameters carry the page instance object and the app instance id;
        // the timeout of 0 is left to the handler to interpret.
        request.sendRequest(new ICKRequestHandler.ICKHttpRequest() {
            @Override
            public Map<String, Object> getParameters() {
                return params;
            }

            @Override
            public String getUrl() {
                return url;
            }

            @Override
            public byte[] getBody() {
                return new byte[0];
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public int getTimeouts() {
                return 0;
            }
        }, new ICKRequestHandler.ICKOnHttpListener() {
            @Override
            public void onHttpStart() {

            }

            @Override
            public void onHeadersReceived(int code, Map<String, List<String>> headers) {

            }

            @Override
            public void onHttpUploadProgress(int uploadProgress) {

            }

            // Only the finish callback matters: the response data goes straight to the listener,
            // while start, header and upload-progress callbacks do nothing.
            @Override
            public void onHttpFinish(ICKRequestHandler.ICKHttpResponse response) {
                listener.onLoadFinish(response.getData());
            }
        });

    }


    /**
     * Returns null for a null view or one never registered.
     */
    public static CKComponentInfo getComponentInfo(ICKComponentProtocol view) {
        return view == null ? null : sInfoMap.get(view);
    }

    /**
     * Null view or info is ignored, so an entry can't be cleared through here; an existing entry
     * for the view is replaced.
     */
    public static void setComponentInfo(ICKComponentProtocol view, CKComponentInfo info) {
        if (view == null || info == null) {
            return;
        }
        sInfoMap.put(view, info);
    }

    /**
     * With no entry yet, a new info holding only the instance id is registered; otherwise the
     * existing object is updated in place and keeps its node id.
     */
    public static void setComponentInstanceId(ICKComponentProtocol view, String id) {
        if (view == null) {
            return;
        }
        CKComponentInfo info = getComponentInfo(view);
        if (info == null) {
            info = new CKComponentInfo();
            info.setInstanceId(id);
            setComponentInfo(view, info);
        } else {
            info.setInstanceId(id);
        }

    }

    /**
     * Mirrors setComponentInstanceId for the node id, so the two setters fill one shared info
     * object whichever is called first.
     */
    public static void setComponentNodeId(ICKComponentProtocol view, String nodeId) {
        if (view == null) {
            return;
        }
        CKComponentInfo info = getComponentInfo(view);
        if (info == null) {
            info = new CKComponentInfo();
            info.setNodeId(nodeId);
            setComponentInfo(view, info);
        } else {
            info.setNodeId(nodeId);
        }
    }


    /**
     * callback after resource load complete
     */
    public interface IResourceLoadListener {
        /**
         * data is null when the load is skipped before any request is sent.
         */
        void onLoadFinish(byte[] data);
    }

}
