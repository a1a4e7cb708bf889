// Stand-in for the mPaaS RpcService (not on Maven Central): getRpcProxy gives a proxy of an RPC
// interface that POSTs each call as JSON to the gateway address of its RpcInvokeContext
// (header "Operation-Type" from @OperationType, or executeRPC's operation type) and parses the JSON
// answer into the method's return type. Without a gateway address a call throws.
package com.alipay.mobile.framework.service.common;

import com.alibaba.fastjson.JSON;
import com.alipay.mobile.common.rpc.RpcInvokeContext;
import com.alipay.mobile.framework.service.annotation.OperationType;
import com.alipay.mobile.framework.service.ext.SimpleRpcService;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.WeakHashMap;

public class RpcService {
    private final Map<Object, RpcInvokeContext> contexts = new WeakHashMap<>();

    @SuppressWarnings("unchecked")
    public synchronized <T> T getRpcProxy(Class<T> clazz) {
        final RpcInvokeContext context = new RpcInvokeContext();
        T proxy = (T) Proxy.newProxyInstance(clazz.getClassLoader(), new Class<?>[]{clazz}, new InvocationHandler() {
            @Override
            public Object invoke(Object p, Method method, Object[] args) throws Throwable {
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }
                String operationType;
                String body;
                Map<String, String> headers = null;
                if (method.getDeclaringClass() == SimpleRpcService.class) {
                    operationType = (String) args[0];
                    body = (String) args[1];
                    headers = (Map<String, String>) args[2];
                } else {
                    OperationType op = method.getAnnotation(OperationType.class);
                    if (op == null) {
                        throw new IllegalArgumentException("no @OperationType on " + method);
                    }
                    operationType = op.value();
                    body = JSON.toJSONString(args == null ? new Object[0] : args);
                }
                String result = post(context.getGwUrl(), operationType, body, headers);
                if (method.getReturnType() == String.class) {
                    return result;
                }
                return JSON.parseObject(result, method.getGenericReturnType());
            }
        });
        contexts.put(proxy, context);
        return proxy;
    }

    public synchronized RpcInvokeContext getRpcInvokeContext(Object proxy) {
        return contexts.get(proxy);
    }

    private static String post(String gwUrl, String operationType, String body, Map<String, String> headers) throws Exception {
        if (gwUrl == null || gwUrl.isEmpty()) {
            throw new IllegalStateException("RPC gateway address not set, operation " + operationType);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(gwUrl).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Operation-Type", operationType);
            if (headers != null) {
                for (Map.Entry<String, String> e : headers.entrySet()) {
                    connection.setRequestProperty(e.getKey(), e.getValue());
                }
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            if (code != 200) {
                throw new IllegalStateException("RPC " + operationType + " answered HTTP " + code);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                int n;
                while ((n = in.read(chunk)) > 0) {
                    buffer.write(chunk, 0, n);
                }
                return buffer.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }
}
