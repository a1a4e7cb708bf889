/*
 * Keeps a map from JS method name to its registered description. It serves each call by resolving
 * the name and the app and page nodes, then running the API through one shared ApiInvoker. call
 * follows ApiInvoker.invoke step for step but never waits, and the result reaches the JS side
 * through a ContextCallback whenever the task finishes. callSync instead delegates to
 * invoker.invoke, which blocks the caller for up to two seconds.
 */
package com.alipay.k.jsapi;

import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.wallet.k.O;
import com.alipay.k.CodecacheUtil;
import com.alipay.k.KLogger;
import com.alipay.k.interceptor.KInterceptor;
import com.alipay.k.interceptor.KJSApiInterceptor;
import com.alipay.k.permission.KJSApiAccessException;
import com.alipay.k.vo.KAppVo;
import com.alipay.k.vo.KPageVo;
import com.alipay.kapp.wrapper.AriverAdaptor;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.dalvebex.cube.platform.handler.ICKJsApiHandler;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-k", BundleName = "android-phone-wallet-k")
public class KJSApiContainerImpl implements KJSApiContainer {
    /**
     * Keyed by filter name, so one description appears under each of its filters' names. A later
     * registration of the same name replaces the earlier one.
     */
    private Map<String, KJSApiDescription> rawApiMappings;
    private ApiInvoker invoker;

    public KJSApiContainerImpl() {
        invoker = new ApiInvoker();
        rawApiMappings = new ConcurrentHashMap<>();
    }

    @Override
    public void register(List<KJSApiDescription> descriptions) {
        // A null list is logged and ignored. Null elements in the list are rejected one by one by
        // the single-description overload.
        if (descriptions == null) {
            KLogger.e("KJSApiContainer", "register error: descriptions == null");
            return;
        }

        for (KJSApiDescription description : descriptions) {
            register(description);
        }
    }

    @Override
    public void register(KJSApiDescription description) {
        if (description == null || description.filter == null) {
            KLogger.e("KJSApiContainer", "register error: description == null || description.filter == null");
            return;
        }
        for (RawJSApi.JsApiFilter filter : description.filter) {
            rawApiMappings.put(filter.name, description);
        }
    }

    @Override
    public void call(String appId, String nodeId, ICKJsApiHandler.JsApiContext context) {
        // An unknown name yields a pair of nulls, so checking the first element is enough.
        Pair<RawJSApi.JsApiFilter, KJSApiDescription> pair = findTargetJSApi(context.getJsMethodName());
        if (pair.first == null) {
            KLogger.e("KJSApiContainer", "call unkonwn jsapi:" + context.getJsMethodName());
            return;
        }
        KAppVo appNode = null;
        KPageVo pageNode = null;
        // An empty nodeId makes this an app-level call and leaves pageNode null. Otherwise the
        // page is looked up and its app is taken from it, so a missing page also leaves appNode
        // null.
        if (TextUtils.isEmpty(nodeId)) {
            appNode = AriverAdaptor.getApp(appId);
        } else {
            pageNode = AriverAdaptor.getPage(appId, nodeId);
            if (pageNode != null) {
                appNode = pageNode.getApp();
            }
        }

        // If the nodes cannot be resolved, the call ends after logging, and the context's callback
        // is never invoked.
        if (appNode == null) {
            KLogger.e("KJSApiContainer", "call with null appNode,appId:" + appId + ",pageId:" + nodeId);
            return;
        }
        final RawJSApi.JsApiFilter filter = pair.first;
        KJSApiDescription description = pair.second;
        JSONObject jsParams = context.getJsParams();
        final ApiCallback callback = new ContextCallback(context);
        final RawJSApi.ApiRequest request = new JSApiRequest(jsParams, filter.name, appNode, pageNode, filter, description);
        final RawJSApi.ApiResponse response = new JSApiResponse(callback);
        JSApiPool acquiredPool = null;
        RawJSApi acquiredApi = null;
        try {
            KJSApiInterceptor blockingInterceptor = invoker.findBlockingInterceptor(request, response);
            if (blockingInterceptor != null) {
                KLogger.i("KJSApiInvoker", filter + " intercepted by:" + blockingInterceptor);
                return;
            }
            final JSApiPool pool = invoker.poolFor(description, appNode, pageNode);
            final RawJSApi api = pool.acquire(description);
            acquiredPool = pool;
            acquiredApi = api;
            // Uses the same ownership handoff as ApiInvoker.invoke: the task recycles the instance
            // itself. acquiredPool is therefore cleared after a successful dispatch, and the
            // finally below recycles the instance only when dispatch failed.
            invoker.executor.execute2(filter.threadType, new ApiExecutor.RunApiTask(filter.name, response, new Runnable() {
                @Override
                public final void run() {
                    try {
                        api.doRequest(request, response);
                        //执行结束拦截器回调
                        List<KJSApiInterceptor> afterInterceptors = invoker.interceptors.get(KInterceptor.TYPE_JSAPI);
                        for (int i = 0; i < afterInterceptors.size(); i++) {
                            KJSApiInterceptor afterInterceptor = afterInterceptors.get(i);
                            afterInterceptor.afterInvoke(request, response);
                        }
                    } catch (Exception e) {
                        KLogger.e("KJSApiInvoker", "apiExecutor run error", e);
                        callback.onFailure(6, e.getMessage(), null);
                    } finally {
                        pool.recycle(api);
                    }
                }
            }));
            acquiredPool = null;
        } catch (KJSApiAccessException e) {
            // An access denial reports code 4 with the forbidden-API message from resources and
            // the exception's signature, while other errors report code 6 with the exception
            // message.
            callback.onFailure(4, CodecacheUtil.getContext(pageNode).getResources().getString(O.string.k_api_forbidden)
                    , e.access.signature);
        } catch (Exception e) {
            KLogger.e("KJSApiInvoker", "invoke " + filter + " error", e);
            callback.onFailure(6, e.getMessage(), null);
        } finally {
            if (acquiredPool != null) {
                acquiredPool.recycle(acquiredApi);
            }
        }
    }


    @Override
    public JSONObject callSync(String appId, String nodeId, ICKJsApiHandler.JsApiContext context) {
        Pair<RawJSApi.JsApiFilter, KJSApiDescription> pair = findTargetJSApi(context.getJsMethodName());
        if (pair.first == null) {
            KLogger.e("KJSApiContainer", "callsync unkonwn jsapi:" + context.getJsMethodName());
            // Unknown names and unresolved nodes both return an empty object rather than null.
            return new JSONObject();
        }
        KAppVo appNode = null;
        KPageVo pageNode = null;
        if (TextUtils.isEmpty(nodeId)) {
            appNode = AriverAdaptor.getApp(appId);
        } else {
            pageNode = AriverAdaptor.getPage(appId, nodeId);
            if (pageNode != null) {
                appNode = pageNode.getApp();
            }
        }

        if (appNode == null) {
            KLogger.e("KJSApiContainer", "callSync with null appNode,appId:" + appId + ",pageId:" + nodeId);
            return new JSONObject();
        }
        JSONObject jsParams = context.getJsParams();
        new ContextCallback(context);
        // Blocks in invoker.invoke until the API responds or two seconds pass, and returns the
        // JSON collected by then.
        return invoker.invoke(pair.first, pair.second, appNode, pageNode, jsParams);
    }

    @Override
    public boolean contains(ICKJsApiHandler.JsApiContext context) {
        // An empty or null method name counts as unregistered without touching the map, since a
        // null key would make the ConcurrentHashMap throw.
        if (TextUtils.isEmpty(context.getJsMethodName())) {
            return false;
        }
        return rawApiMappings.containsKey(context.getJsMethodName());
    }

    private Pair<RawJSApi.JsApiFilter, KJSApiDescription> findTargetJSApi(String name) {
        KJSApiDescription description = rawApiMappings.get(name);
        if (description == null) {
            return Pair.create(null, null);
        }
        // findFilter scans this description's filters for the same name and returns the first
        // match.
        return Pair.create(description.findFilter(name), description);
    }
}
