// Stand-in for the mini-program container's com.alibaba.ariver.kernel.api.extension.ExtensionPoint (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the extension-point dispatcher
package com.alibaba.ariver.kernel.api.extension;

import com.alibaba.ariver.kernel.api.node.Node;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Fires an extension point: create() gives an object of the point's interface whose calls go to
 * every extension registered for that point (Mriver.registerPoint) that implements it, in
 * registration order; the first non-null answer is returned, else the default value.
 */
public class ExtensionPoint<T extends Extension> {
    private static final Map<String, Extension> EXTENSIONS = new LinkedHashMap<>();
    private static final Map<String, List<String>> POINTS = new LinkedHashMap<>();

    private final Class<T> point;
    private Node node;
    private Object defaultValue;

    private ExtensionPoint(Class<T> point) {
        this.point = point;
    }

    /** Creates the extension class once (no-arg constructor) and keeps it for the given points. */
    public static synchronized void register(String extensionClass, List<String> points) {
        POINTS.put(extensionClass, new ArrayList<>(points));
        if (EXTENSIONS.containsKey(extensionClass)) {
            return;
        }
        try {
            Object ext = Class.forName(extensionClass).getDeclaredConstructor().newInstance();
            if (ext instanceof Extension) {
                ((Extension) ext).onInitialized();
                EXTENSIONS.put(extensionClass, (Extension) ext);
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot create extension " + extensionClass, e);
        }
    }

    public static <T extends Extension> ExtensionPoint<T> as(Class<T> point) {
        return new ExtensionPoint<>(point);
    }

    /**
     * This stub stores the node but never reads it when `create()` picks extensions, so every
     * registered implementer answers whatever app or page fires the point. The container's
     * `ExtensionPoint` uses the node to choose which extensions apply.
     */
    public ExtensionPoint<T> node(Node node) {
        this.node = node;
        return this;
    }

    public ExtensionPoint<T> defaultValue(Object value) {
        this.defaultValue = value;
        return this;
    }

    private static synchronized List<Extension> implementers(Class<?> point) {
        List<Extension> out = new ArrayList<>();
        for (Map.Entry<String, Extension> e : EXTENSIONS.entrySet()) {
            if (point.isInstance(e.getValue()) && POINTS.get(e.getKey()).contains(point.getName())) {
                out.add(e.getValue());
            }
        }
        return out;
    }

    public T create() {
        InvocationHandler h = new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }
                Object result = null;
                for (Extension e : implementers(point)) {
                    Object r = method.invoke(e, args);
                    if (result == null) {
                        result = r;
                    }
                }
                if (result == null) {
                    result = defaultValue;
                }
                if (result == null && method.getReturnType().isPrimitive()) {
                    Class<?> t = method.getReturnType();
                    if (t == boolean.class) {
                        return false;
                    }
                    if (t == void.class) {
                        return null;
                    }
                    if (t == long.class) {
                        return 0L;
                    }
                    if (t == float.class) {
                        return 0f;
                    }
                    if (t == double.class) {
                        return 0d;
                    }
                    return 0;
                }
                return result;
            }
        };
        return point.cast(Proxy.newProxyInstance(point.getClassLoader(), new Class<?>[]{point}, h));
    }
}
