/*
 * Creates module instances and resolves their JS-callable methods by name, loading the module
 * class and an optional delegate class on first use. If the delegate provides invokeMethod(Method,
 * Object[]), instances are built from the delegate, which is told the module class name, and every
 * invoker routes through that delegate method. Otherwise the module class itself is built and
 * called directly.
 */
package com.dalvebex.cube.cubebridge.JSRuntime.common;

import android.content.Context;
import android.text.TextUtils;

import com.dalvebex.cube.platform.api.JsMethod;
import com.dalvebex.cube.platform.context.ContextHolder;
import com.dalvebex.cube.platform.util.CKClassUtils;
import com.dalvebex.cube.platform.util.CKLogUtil;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class CKModuleFactoryImpl<T extends CKModule> implements ICKModuleFactory<T> {
    private Class<? extends T> cls;
    private Class<? extends T> delegateCls;
    /**
     * Null until initInvokers runs; it is the lazy-load flag for cls, delegateCls and the invokers
     * together.
     */
    private Map<String, Invoker> invokerMap;
    private String className;
    private String delegateClassName;
    private String[] methods;

    public CKModuleFactoryImpl(String className, String delegateClassName, String[] methods) {
        this.className = className;
        this.delegateClassName = delegateClassName;
        this.methods = methods;
    }

    @Override
    public T buildInstance() {
        try {
            if (invokerMap == null) {
                initInvokers();
            }
            // Uses the public no-argument constructor, so the chosen class needs one. Any failure
            // here is logged and gives null.
            CKModule instance = delegateCls == null ? cls.newInstance() : delegateCls.newInstance();
            if (delegateCls != null) {
                // Looked up only among methods declared on the delegate class itself, taking the
                // module class name as its one String argument.
                Method buildInstance = delegateCls.getDeclaredMethod("buildInstance", String.class);
                buildInstance.invoke(instance, className);
            }
            return (T) instance;
        } catch (Exception e) {
            CKLogUtil.e("BRIDGE:", "CKModuleFactory build instance fail ", e);
        }
        return null;
    }

    @Override
    public String[] getMethods() {
        return methods;
    }

    @Override
    public Invoker getMethodInvoker(String method) {
        if (invokerMap == null) {
            initInvokers();
        }
        return invokerMap.get(method);
    }

    private void initInvokers() {
        // 解析class对象
        Context appCtx = ContextHolder.getApplicationContext();
        cls = CKClassUtils.getClass(className, appCtx);
        delegateCls = CKClassUtils.getClass(delegateClassName, appCtx);
        Method delegateMethod = null;
        // If the delegate name is empty, the class did not load, or it lacks a public
        // invokeMethod, delegateMethod stays null and the invokers call module methods directly.
        if (!TextUtils.isEmpty(delegateClassName) && delegateCls != null) {
            try {
                delegateMethod = delegateCls.getMethod("invokeMethod", new Class<?>[]{Method.class, Object[].class});
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
        invokerMap = new HashMap<>();
        if (this.cls != null) {
            // Methods are read from the module class, not the delegate, and keyed by the same
            // jsName rules as CKInvoker.parseInvokers.
            Method[] methods = this.cls.getDeclaredMethods();
            for (Method method : methods) {
                JsMethod jsMethod = method.getAnnotation(JsMethod.class);
                if (jsMethod == null) {
                    continue;
                }

                String methodName = method.getName();
                String jsMethodName = jsMethod.jsName();

                // @JsMethod(jsName = "_") 的规则意思是jsName和native name保持一致
                if ("_".equals(jsMethodName)) {
                    jsMethodName = method.getName();
                }

                if (!TextUtils.isEmpty(jsMethodName)) {
                    methodName = jsMethodName;
                }
                Invoker methodInvokerImpl = new CKInvoker(method, delegateMethod, jsMethod.uiThread());
                invokerMap.put(methodName, methodInvokerImpl);
            }
        }
    }



}
