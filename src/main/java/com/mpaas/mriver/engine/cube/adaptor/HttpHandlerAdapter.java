/*
 * Answers Cube network requests for an app instance. Each request runs on the URGENT_DISPLAY
 * executor, and its app instance id is wrapped by AntCube and resolved to an ariver engine. The
 * URL is served first from that engine's packaged resources through ResourceLoadPoint, and
 * otherwise from RVTransportService. Each return path in execute reports once through
 * listener.onHttpFinish: status 200 with package bytes, the network status and body, error code 2
 * when no instance id or engine is found, or error code 3 when the network yields nothing or
 * throws.
 */
package com.mpaas.mriver.engine.cube.adaptor;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.ariver.engine.api.RVEngine;
import com.alibaba.ariver.engine.api.extensions.resources.model.ResourceLoadContext;
import com.alibaba.ariver.engine.api.resources.Resource;
import com.alibaba.ariver.engine.api.resources.ResourceLoadPoint;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.network.RVTransportService;
import com.alibaba.ariver.kernel.common.network.http.RVHttpRequest;
import com.alibaba.ariver.kernel.common.network.http.RVHttpResponse;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.IOUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alipay.mobile.antcube.AntCube;
import com.dalvebex.cube.platform.handler.ICKRequestHandler;
import com.mpaas.mriver.engine.cube.utils.CubeUtils;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

/**
 * @Description：拦截网络请求
 */
public class HttpHandlerAdapter implements ICKRequestHandler {

    private static String TAG = "NebulaX.AriverEngine:HttpHandlerAdapter";

    @Override
    public void sendRequest(final ICKHttpRequest request, final ICKOnHttpListener listener) {
        RVLogger.d(TAG, "sendRequest " + request.getUrl());
        // sendRequest returns at once; only the URL log runs on the caller's thread, and the
        // listener is called back on the executor thread.
        ExecutorUtils.execute(ExecutorType.URGENT_DISPLAY, new Runnable() {
            @Override
            public void run() {
                execute(request, listener);
            }
        });
    }

    private void execute(ICKHttpRequest request, ICKOnHttpListener listener) {
        // The URL is cleaned once here, so the online-host check, the package lookup and the
        // network request all see the same string.
        String url = CubeUtils.removeUrlDotSegments(request.getUrl());
        final NXIMFHttpResponse.Builder builder = NXIMFHttpResponse.newBuilder();
        // The value under PARAM_KEY_APP_INSTANCE, the key SPACKApp stores its instance id under,
        // must be a String or the cast throws ClassCastException.
        String appId = (String) request.getParameters().get("PARAM_KEY_APP_INSTANCE");
        String cubeAppId = appId;
        // Only a non-empty id is wrapped; a null or empty id is kept as it is and fails the check
        // below with error code 2.
        if (!TextUtils.isEmpty(appId)) {
            cubeAppId = AntCube.wrapAppId(appId);
        }
        if (TextUtils.isEmpty(cubeAppId)) {
            RVLogger.d(TAG, "load fail appInstanceId is null " + url);
            listener.onHttpFinish(builder.errorCode("2").errorMessage("appInstanceId proxy is empty").build());
            return;
        }
        RVEngine engine = CubeUtils.getTargetEngine(cubeAppId);
        if (engine == null) {
            RVLogger.d(TAG, "load fail engine proxy is null " + url);
            listener.onHttpFinish(builder.errorCode("2").errorMessage("engine proxy is null").build());
            return;
        }

        // non-online urls are prefixed with the online host from the start params
        if (!CubeUtils.isOnlineUrl(url)) {
            String onlineUrl = BundleUtils.getString(engine.getStartParams(), "onlineHost");
            url = CubeUtils.connectUrl(onlineUrl, url);
        }
        // from local first
        Resource resource = ExtensionPoint.as(ResourceLoadPoint.class).node(engine.getNode()).create().load(ResourceLoadContext.newBuilder()
                .uri(Uri.parse(url)).sourceNode(engine.getNode()).originUrl(url).build());
        // A resource that loads but has null bytes counts as a miss and falls through to the
        // network.
        if (resource != null && resource.getBytes() != null) {
            byte[] data = resource.getBytes();
            RVLogger.d(TAG, "load success from pkg " + url);
            listener.onHttpFinish(builder.statusCode(200).data(data).build());
            return;
        }
        // from online
        RVTransportService transportService = RVProxy.get(RVTransportService.class);
        // The network request copies Cube's method, body and timeout, and SPDY is always turned
        // off.
        RVHttpRequest httpRequest = RVHttpRequest.newBuilder().method(request.getMethod()).requestData(request.getBody())
                .timeout(request.getTimeouts()).url(url).useSpdy(false).build();
        try {
            RVHttpResponse httpResponse = transportService.httpRequest(httpRequest);
            // The network status code is passed through unchanged, so a response with a body is
            // delivered as data even when its status is not 200; a response without a stream falls
            // through to error code 3.
            if (httpResponse != null && httpResponse.getResStream() != null) {
                byte[] out = IOUtils.readToByte(httpResponse.getResStream());
                RVLogger.d(TAG, "load success from online " + url);
                listener.onHttpFinish(builder.statusCode(httpResponse.getStatusCode()).data(out).build());
                return;
            }
        } catch (InterruptedException e) {
            RVLogger.e(TAG, "httpRequest exception", e);
        } catch (ExecutionException e) {
            RVLogger.e(TAG, "httpRequest exception", e);
        } catch (IOException e) {
            RVLogger.e(TAG, "httpRequest exception", e);
        }

        // Reached when the response or its stream is null, or when one of the three checked
        // exceptions was caught and logged.
        RVLogger.d(TAG, "load fail " + url);
        listener.onHttpFinish(builder.errorCode("3").errorMessage("unknow error").build());
    }
}
