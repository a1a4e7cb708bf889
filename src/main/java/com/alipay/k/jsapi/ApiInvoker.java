/*
 * Runs a JS API call and waits for its result. invoke lets the JSAPI interceptors veto the call,
 * picks an instance pool by the description's scope and takes an API instance from it. It then
 * dispatches the instance through ApiExecutor, and the calling thread blocks on a condition
 * variable that the callback opens. App and page pools live in one map keyed by node id and are
 * created on first use. The invoker then observes that node, and update drops the pool and
 * schedules its drain when the node reports it is destroyed. KJSApiContainerImpl reuses poolFor,
 * findBlockingInterceptor and the executor for its asynchronous path.
 */
package com.alipay.k.jsapi;

import android.os.ConditionVariable;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.wallet.k.O;
import com.alipay.k.CodecacheUtil;
import com.alipay.k.K;
import com.alipay.k.KLogger;
import com.alipay.k.KNode;
import com.alipay.k.KPage;
import com.alipay.k.interceptor.KInterceptor;
import com.alipay.k.interceptor.KInterceptorContainer;
import com.alipay.k.interceptor.KJSApiInterceptor;
import com.alipay.k.permission.KJSApiAccessException;
import com.alipay.k.vo.KAppVo;
import com.alipay.k.vo.KPageVo;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 执行JS API的类
 */
@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-k", BundleName = "android-phone-wallet-k")
final class ApiInvoker implements Observer {
    ApiExecutor executor;
    KInterceptorContainer interceptors;
    private JSApiPool globalPool;
    private Map<String, JSApiPool> scopedPools;

    ApiInvoker() {
        executor = new ApiExecutor();
        globalPool = new JSApiPool("global", executor);
        scopedPools = new ConcurrentHashMap<>();
        interceptors = K.interceptor();
    }

    final JSONObject invoke(RawJSApi.JsApiFilter filter, KJSApiDescription description, KAppVo appNode, KPageVo pageNode, JSONObject params) {
        // A one-element array lets the anonymous callback replace the result. It starts as an
        // empty object, and that empty object is returned if nothing is delivered.
        final JSONObject[] result = {new JSONObject()};
        final RawJSApi.ApiRequest request = new JSApiRequest(params, filter.name, appNode, pageNode, filter, description);
        final ConditionVariable latch = new ConditionVariable();
        final ApiCallback callback = new ApiCallback() {
            @Override
            public final void onResult(JSONObject jsonObject) {
                result[0] = jsonObject;
                latch.open();
            }
        };
        final RawJSApi.ApiResponse response = new JSApiResponse(callback);
        JSApiPool acquiredPool = null;
        RawJSApi acquiredApi = null;
        try {
            KJSApiInterceptor blockingInterceptor = findBlockingInterceptor(request, response);
            if (blockingInterceptor != null) {
                KLogger.i("KJSApiInvoker", filter + " intercepted by:" + blockingInterceptor);
                // An intercepted call returns at once without waiting on the latch, so the caller
                // sees a result only if the callback fired before this return.
                return result[0];
            }
            JSApiPool pool = poolFor(description, appNode, pageNode);
            final RawJSApi api = pool.acquire(description);
            acquiredPool = pool;
            acquiredApi = api;
            // Once dispatched, the task owns the instance and returns it to the pool in its own
            // finally. acquiredPool is cleared right after dispatch so the outer finally does not
            // recycle the instance a second time. If execute2 throws, acquiredPool is still set
            // and the outer finally recycles the instance.
            executor.execute2(filter.threadType, new ApiExecutor.RunApiTask(filter.name, response, new Runnable() {
                @Override
                public final void run() {
                    try {
                        api.doRequest(request, response);
                        //执行结束拦截器回调
                        List<KJSApiInterceptor> afterInterceptors = interceptors.get(KInterceptor.TYPE_JSAPI);
                        for (int i = 0; i < afterInterceptors.size(); i++) {
                            KJSApiInterceptor afterInterceptor = afterInterceptors.get(i);
                            afterInterceptor.afterInvoke(request, response);
                        }
                    } catch (Exception e) {
                        KLogger.e("KJSApiInvoker", "apiExecutor run error", e);
                        // Failures inside the task report code 6, the same code as failures before
                        // dispatch, while the access denial below reports 4.
                        callback.onFailure(6, e.getMessage(), null);
                    } finally {
                        pool.recycle(api);
                    }
                }
            }));
            acquiredPool = null;
        } catch (KJSApiAccessException e) {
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
        // Waits at most 2000 ms. On timeout the call is only logged, and whatever result[0] holds
        // at that moment is returned.
        if (!latch.block(2000L)) {
            KLogger.e("KJSApiInvoker", "invoke " + filter + " over time");
        }
        return result[0];
    }

    /**
     * Synchronized so that two concurrent first calls for one node cannot both create and register
     * a pool. Global scope always gets the shared pool, and app and page pools share one map keyed
     * by node id. A scope value other than the three constants leaves pool null, and null is
     * returned.
     */
    final synchronized JSApiPool poolFor(KJSApiDescription description, KAppVo appNode, KPageVo pageNode) {
        JSApiPool pool = null;
        if (description.scope == KJSApiDescription.SCOPE_GLOBAL) {
            pool = globalPool;
        } else if (description.scope == KJSApiDescription.SCOPE_APP) {
            pool = scopedPools.get(appNode.getId());
        } else if (description.scope == KJSApiDescription.SCOPE_PAGE) {
            if (pageNode == null) {
                throw new IllegalArgumentException("call SCOPE_PAGE api with null page");
            }
            pool = scopedPools.get(pageNode.getId());
        }
        if (pool != null) {
            return pool;
        }
        if (description.scope == KJSApiDescription.SCOPE_APP) {
            pool = new JSApiPool(appNode.getId(), executor);
            // Observing the node is what makes update run when the node is destroyed, so that its
            // pool can be removed.
            appNode.addObserver(this);
            scopedPools.put(appNode.getId(), pool);
        } else if (description.scope == KJSApiDescription.SCOPE_PAGE) {
            pool = new JSApiPool(pageNode.getId(), executor);
            pageNode.addObserver(this);
            scopedPools.put(pageNode.getId(), pool);
        }
        return pool;
    }

    @Override
    public final void update(Observable o, Object arg) {
        KNode node = (KNode) o;
        final JSApiPool releasedPool;
        // Only destroy events release a pool. The node's cache entries, kept under "a_" or "p_"
        // and its id as KJSApiCacheInterceptor stores them, are cleared on every notification.
        if ("KAPP_DESTROY".equals(arg)) {
            releasedPool = scopedPools.remove(node.getId());
        } else if ("KPAGE_DESTROY".equals(arg)) {
            releasedPool = scopedPools.remove(node.getId());
        } else {
            releasedPool = null;
        }
        JSApiCache.getInstance().cache.remove((node instanceof KPage ? "p_" : "a_") + node.getId());
        // compareAndSet on closed lets only the first release of a pool schedule the drain.
        if (releasedPool != null && releasedPool.closed.compareAndSet(false, true)) {
            KLogger.d("KJSApiPool", "pool " + releasedPool.poolName + " release ");
            // onDestroy runs on the worker handler for every pooled instance.
            releasedPool.dispatcher.runOnWorker(new PoolDrainTask(releasedPool));
        }
    }

    final KJSApiInterceptor findBlockingInterceptor(RawJSApi.ApiRequest request, RawJSApi.ApiResponse response) {

        // The TYPE_JSAPI list is the same one used for the after-invoke hooks.
        List<KJSApiInterceptor> beforeInterceptors = interceptors.get(KInterceptor.TYPE_JSAPI);
        // Interceptors are asked in list order and the first one that returns true wins, so later
        // ones are not asked at all.
        for (int i = 0; i < beforeInterceptors.size(); i++) {
            KJSApiInterceptor currentInterceptor = beforeInterceptors.get(i);
            if (currentInterceptor.beforeInvoke(request, response)) {
                //beforeInvoke拦截器拦截
                return currentInterceptor;
            }
        }
        return null;
    }
}
