/*
 * Holds a component's class name and JS method names, and loads the class lazily on the first call
 * to createComponent or getMethodInvoker. After that load it caches the class and a map from JS
 * name to invoker, built from the class's JsMethod annotations. createComponent builds a fresh
 * instance each time and gives views the requested id.
 */
package com.dalvebex.cube.cubebridge.JSRuntime.common;

import android.content.Context;
import android.view.View;

import com.dalvebex.cube.platform.component.ICKComponentProtocol;
import com.dalvebex.cube.platform.context.ContextHolder;
import com.dalvebex.cube.platform.util.CKClassUtils;
import com.dalvebex.cube.platform.util.CKLogUtil;

import java.util.Map;

public class CKComponentHolderImpl implements ICKComponentHolder {

    /**
     * Null until initInvokers runs, so it doubles as the lazy-load flag; cls is only set once this
     * has been filled.
     */
    private Map<String, Invoker> invokerMap;
    private Class<? extends ICKComponentProtocol> cls;
    private String[] methods;
    private String className;
    private boolean isWrapSize;

    public CKComponentHolderImpl(String className, String[] methods, boolean isWrapSize) {
        this(className, methods);
        this.isWrapSize = isWrapSize;
    }

    public CKComponentHolderImpl(String className, String[] methods) {
        this.className = className;
        this.methods = methods;
    }

    @Override
    public ICKComponentProtocol createComponent(Context context, int componentId) {
        if (invokerMap == null) {
            initInvokers();
        }

        try {
            // Needs a public constructor taking a single Context. If the class did not load or has
            // no such constructor, the exception is logged and null is returned.
            ICKComponentProtocol component = cls.getConstructor(new Class[] {Context.class}).newInstance(context);
            // Components that are not views are returned without an id.
            if (component instanceof View) {
                ((View)component).setId(componentId);
            }
            return component;
        } catch (Exception e) {
            CKLogUtil.e("BRIDGE:", "createComponent fail ", e);
        }

        return null;
    }

    @Override
    public String className() {
        return className;
    }

    @Override
    public String[] getMethods() {
        return this.methods;
    }

    @Override
    public boolean isWrapSize() {
        return this.isWrapSize;
    }

    /**
     * 获取class 解析方法
     */
    private void initInvokers() {
        // 解析class对象
        cls = CKClassUtils.getClass(className, ContextHolder.getApplicationContext());
        // parseInvokers returns an empty map for a null class, so later lookups find no method
        // instead of loading again.
        invokerMap = CKInvoker.parseInvokers(cls);
    }

    @Override
    public Invoker getMethodInvoker(String method) {
        if (invokerMap == null) {
            initInvokers();
        }
        // Gives null for a name with no annotated method.
        return invokerMap.get(method);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("CKComponentHolder{");
        builder.append("cls=").append(cls).append(", ");
        builder.append("mMethodInvokers=").append(invokerMap);
        builder.append("}");
        return builder.toString();
    }
}
