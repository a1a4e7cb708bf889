/*
 * Turns a class into a table of named invokers. Each declared method with the WasmApi annotation
 * is registered under the annotation's name, or under its own name when that name is empty. The
 * table is built on the first lookup. Instances are created through the class's no-argument
 * constructor, giving null when that fails.
 */
package com.alipay.wasm.api;

import android.text.TextUtils;

import com.alipay.wasm.util.WasmLogUtil;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class WasmApiFactory implements IWasmApiFactory {
    // module-related class
    private Class cls;
    // api name >> invoker
    private Map<String, Invoker> invokerMap;

    public WasmApiFactory(Class cls) {
        this.cls = cls;
    }

    @Override
    public Object buildInstance() {
        try {
            return cls.newInstance();
        } catch (Exception e) {
            WasmLogUtil.e("CKModuleFactory build instance fail ", e);
            return null;
        }
    }

    @Override
    public Invoker getMethodInvoker(String method) {
        if (invokerMap == null) {
            // The table is built on the first lookup only, and later calls reuse it.
            initInvokers();
        }
        return invokerMap.get(method);
    }

    private void initInvokers() {
        invokerMap = new HashMap<>();

        // With a null class the map stays empty, so every lookup returns null.
        if (cls != null) {
            // Only methods declared by this class are scanned, not inherited ones. When two
            // resolve to the same name the later put wins, and the scan order is not fixed.
            Method[] methods = cls.getDeclaredMethods();
            for (Method method : methods) {
                WasmApi wasmApi = method.getAnnotation(WasmApi.class);
                if (wasmApi != null) {
                    String name = wasmApi.name();
                    if (TextUtils.isEmpty(name)) {
                        name = method.getName();
                    }

                    InvokerImpl invoker = new InvokerImpl(method, wasmApi.uiThread());
                    invokerMap.put(name, invoker);
                }
            }
        }
    }
}
