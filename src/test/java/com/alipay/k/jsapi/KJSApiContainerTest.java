/*
 * Drives the JSAPI container behind K.jsApi() through contains, callSync and the asynchronous call
 * path. A RawJSApi class is registered under one or more filter names, and each call carries a
 * hand-built JsApiContext whose callback writes the result into a one-element array. The first
 * test takes the instance id from the engine stack after AppLoader starts an app, and lets a
 * permission checker registered later override an answer already given. The second test installs a
 * KPageAppHolder in the static AriverAdaptor.bridge so the id "app1" resolves to a hand-made
 * KAppVo, and tearDown clears that field again.
 */
package com.alipay.k.jsapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.ariver.engine.api.EngineStack;
import com.alibaba.fastjson.JSONObject;
import com.alipay.k.AppLoader;
import com.alipay.k.K;
import com.alipay.k.KPage;
import com.alipay.k.jsapi.RawJSApi.JsApiFilter;
import com.alipay.k.permission.KPermissionChecker;
import com.alipay.k.permission.PermissionResult;
import com.alipay.k.vo.KAppVo;
import com.alipay.k.vo.KPageVo;
import com.alipay.kapp.wrapper.AriverAdaptor;
import com.alipay.kapp.wrapper.KPageAppHolder;
import com.dalvebex.cube.platform.handler.ICKJsApiHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Set;

/** A custom JSAPI registered in K.jsApi() answers call, callSync and contains for an app K started, from the page's params; a forbidden one answers 4. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KJSApiContainerTest {

    /**
     * Reads a and b from the request params with getIntValue and answers {"sum": a + b}, so params
     * {"a":19,"b":23} answer 42; the cast assumes the container hands it a JSApiRequest.
     */
    public static class SumApi implements RawJSApi {
        @Override
        public void onCreate() {
        }

        @Override
        public void onDestroy() {
        }

        @Override
        public void doRequest(ApiRequest request, ApiResponse response) {
            JSONObject params = ((JSApiRequest) request).getParams();
            JSONObject result = new JSONObject();
            result.put("sum", params.getIntValue("a") + params.getIntValue("b"));
            response.onSuccess(result);
        }
    }

    public static class CountApi implements RawJSApi {
        /**
         * Static, so it counts across every instance the container creates; each real doRequest
         * raises it before answering, so a repeated value shows the answer came without reaching
         * doRequest.
         */
        static int calls;

        @Override
        public void onCreate() {
        }

        @Override
        public void onDestroy() {
        }

        @Override
        public void doRequest(ApiRequest request, ApiResponse response) {
            JSONObject result = new JSONObject();
            result.put("calls", ++calls);
            response.onSuccess(result);
        }
    }

    /**
     * Fixed KAppVo with id "app1" and the same tiny-app id the first test loads; it has no active
     * page and hands out a new empty Bundle on each params call.
     */
    static final class App extends KAppVo {
        @Override public String getId() { return "app1"; }
        @Override public String getType() { return "NATIVE_CUBE"; }
        @Override public String getVersion() { return "1.0"; }
        @Override public Context getContext() { return RuntimeEnvironment.getApplication(); }
        @Override public Bundle getStartParams() { return new Bundle(); }
        @Override public Bundle getSceneParams() { return new Bundle(); }
        @Override public long getToken() { return 1L; }
        @Override public String getTinyAppId() { return "2021000000000001"; }
        @Override public KPage getActivePage() { return null; }
    }

    /**
     * Overload with empty params, for contains checks and for CountApi, which reads none.
     */
    static ICKJsApiHandler.JsApiContext context(final String name, final JSONObject[] answer) {
        return context(name, new JSONObject(), answer);
    }

    /**
     * The callback id is always "1"; handleJsResult stores the result in answer[0], which is how
     * the asynchronous call path is read back, while results sent to handleJsResultAlive are
     * dropped.
     */
    static ICKJsApiHandler.JsApiContext context(final String name, final JSONObject params, final JSONObject[] answer) {
        return new ICKJsApiHandler.JsApiContext() {
            @Override public String getCallbackId() { return "1"; }
            @Override public String getJsMethodName() { return name; }
            @Override public JSONObject getJsParams() { return params; }
            @Override public ICKJsApiHandler.JsApiCallback getJsApiCallback() {
                return new ICKJsApiHandler.JsApiCallback() {
                    @Override public void handleJsResult(ICKJsApiHandler.JsApiResult result) { answer[0] = result.getResult(); }
                    @Override public void handleJsResultAlive(ICKJsApiHandler.JsApiResult result) { }
                };
            }
        };
    }

    @After
    public void tearDown() {
        // bridge is a static field, so a holder set by one test would otherwise still answer in
        // the next.
        AriverAdaptor.bridge = null;
    }

    @Test
    public void registeredApiAnswersAndForbiddenApiAnswersFour() {
        K.setup(RuntimeEnvironment.getApplication());
        Bundle scene = new Bundle();
        scene.putString("appType", "NATIVE_CUBE");
        // appType NATIVE_CUBE in the scene params selects the app type that the engine-stack
        // lookup below expects under "CUBE".
        KAppVo app = (KAppVo) AppLoader.loadApp("2021000000000001", new Bundle(), scene);
        // the id the Cube engine calls K with: its app's instance id
        String id = EngineStack.getInstance().getTopProxy("CUBE").getInstanceId();
        JsApiFilter filter = new JsApiFilter();
        filter.name = "kSum";
        filter.threadType = RawJSApi.THREAD_TYPE_SYNC;
        filter.timeout = 60000;
        // The alias is added through the single-filter overload and has no timeout, so the
        // description ends up with two names, and contains must answer true for both.
        JsApiFilter alias = new JsApiFilter();
        alias.name = "kAdd";
        alias.threadType = RawJSApi.THREAD_TYPE_SYNC;
        K.jsApi().register(new KJSApiDescription.Builder().target(SumApi.class).filter(Collections.singletonList(filter)).filter(alias).build());

        JSONObject[] answer = new JSONObject[1];
        JSONObject params = JSONObject.parseObject("{\"a\":19,\"b\":23}");
        assertTrue(K.jsApi().contains(context("kSum", answer)));
        assertTrue(K.jsApi().contains(context("kAdd", answer)));
        assertFalse(K.jsApi().contains(context("kOther", answer)));
        // 19 + 23 traced through SumApi gives 42 in the returned object.
        assertEquals(42, K.jsApi().callSync(id, null, context("kSum", params, answer)).getIntValue("sum"));
        // The assertion right after the call requires this sync-type filter to deliver through the
        // callback before call returns.
        K.jsApi().call(id, null, context("kSum", params, answer));
        assertEquals(42, answer[0].getIntValue("sum"));

        // the answer is now cached, yet a forbidden call must not get it
        K.permission().register(new KPermissionChecker() {
            // Rejects every request for the names in apiFilter, here only kSum.
            @Override
            public PermissionResult check(RawJSApi.ApiRequest request, JsApiFilter callback) {
                return PermissionResult.REJECT;
            }

            @Override
            public Set<String> apiFilter() {
                return Collections.singleton("kSum");
            }
        });
        JSONObject forbidden = K.jsApi().callSync(id, null, context("kSum", params, answer));
        // The rejection is answered as {"error": 4}, even though kSum already has an answer from
        // the calls above.
        assertEquals(4, forbidden.getIntValue("error"));
        app.exit();
        // Once the app has exited, the same id gets an empty object instead of an answer.
        assertTrue(K.jsApi().callSync(id, null, context("kSum", params, answer)).isEmpty());
    }

    @Test
    public void destroyedAppLosesItsCachedResults() {
        K.setup(RuntimeEnvironment.getApplication());
        final KAppVo app = new App();
        AriverAdaptor.bridge = new KPageAppHolder() {
            @Override public KPageVo getPageVo() { return null; }
            @Override public KAppVo getAppVo() { return app; }
        };
        JsApiFilter filter = new JsApiFilter();
        filter.name = "kCount";
        filter.threadType = RawJSApi.THREAD_TYPE_SYNC;
        filter.timeout = 60000;
        // SCOPE_APP ties the cached results to the app that holder.getAppVo returns.
        K.jsApi().register(new KJSApiDescription.Builder().target(CountApi.class).scope(KJSApiDescription.SCOPE_APP).filter(filter).build());
        JSONObject[] answer = new JSONObject[1];

        // The first call reaches doRequest and gets 1.
        assertEquals(1, K.jsApi().callSync("app1", null, context("kCount", answer)).getIntValue("calls"));
        // Still 1: the second call is answered from the cache without running doRequest.
        assertEquals(1, K.jsApi().callSync("app1", null, context("kCount", answer)).getIntValue("calls"));
        app.destroy();
        // After destroy the cache for "app1" is gone, so doRequest runs again and the counter
        // moves to 2.
        assertEquals(2, K.jsApi().callSync("app1", null, context("kCount", answer)).getIntValue("calls"));
    }
}
