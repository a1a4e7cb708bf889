/*
 * Maps API names to factories and instances for one module, and dispatches calls by API and method
 * name. Each registration stores a factory per name. An object registration also caches that
 * object, while a class registration waits to build an instance until the first call.
 * invokeWasmApiMethod looks up the factory and invoker, lazily builds and caches the instance
 * under a lock on apiInstances that unRegisterModule also takes, then converts the arguments with
 * wrapParams before invoking.
 */
package com.alipay.wasm;

import com.alipay.wasm.api.IWasmApiFactory;
import com.alipay.wasm.api.Invoker;
import com.alipay.wasm.api.WasmApiFactory;
import com.alipay.wasm.util.WasmLogUtil;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class WasmApiManager {
    /**
     * Factory per API name; a later registration under the same name replaces the earlier one and
     * logs a warning.
     */
    private Map<String, IWasmApiFactory> apiDict = new ConcurrentHashMap<>();
    /**
     * Target objects per API name, filled by object registration or lazily on first call; its own
     * monitor guards the check-then-put and remove sequences.
     */
    private Map<String, Object> apiInstances = new ConcurrentHashMap<>();

    private WasmModule module;

    WasmApiManager(WasmModule module) {
        this.module = module;
    }

    void registerModule(String name, Class clz) {
        WasmLogUtil.i(module + " registerApi:" + name);
        IWasmApiFactory factory = new WasmApiFactory(clz);
        IWasmApiFactory old = apiDict.put(name, factory);
        if (old != null) {
            WasmLogUtil.w("already exist api:" + name);
        }
    }

    void registerModule(String name, Object instance) {
        WasmLogUtil.i(module + " registerApi:" + name);
        // The factory is built from the runtime class of the object, so methods resolve on the
        // concrete type.
        IWasmApiFactory factory = new WasmApiFactory(instance.getClass());
        IWasmApiFactory old = apiDict.put(name, factory);
        if (old != null) {
            WasmLogUtil.w("already exist api:" + name);
        }
        apiInstances.put(name, instance);
    }

    void unRegisterModule(String name) {
        WasmLogUtil.i(module + " unRegisterModule:" + name);
        // Taking the same lock as the lazy build in invokeWasmApiMethod keeps a concurrent call
        // from caching an instance again for a name that was just removed.
        synchronized (apiInstances) {
            apiDict.remove(name);
            apiInstances.remove(name);
        }
    }

    void destroy() {
        apiDict.clear();
        apiInstances.clear();
    }

    Object invokeWasmApiMethod(String apiName, String methodName, Object[] args) {
        IWasmApiFactory factory = apiDict.get(apiName);
        if (factory == null) {
            throw new WasmException("no api registed with name:" + apiName);
        }
        // Both lookups fail fast with WasmException, before any instance is built.
        Invoker invoker = factory.getMethodInvoker(methodName);
        if (invoker == null) {
            throw new WasmException(
                "no api method with name:" + methodName + " in :" + apiName);
        }

        Object instance;
        synchronized (apiInstances) {
            instance = apiInstances.get(apiName);
            if (instance == null) {
                instance = factory.buildInstance();
                // The factory may have been removed or replaced while the instance was built.
                // Caching only if the same factory is still registered keeps a stale instance out
                // of the map, though this call still uses the new one.
                if (apiDict.get(apiName) == factory) {
                    apiInstances.put(apiName, instance);
                }
            }
        }
        // wrapParams returns an Object[] or null, hence the cast; a null result reaches the
        // invoker as a null argument array.
        return invoker.invoke(instance, (Object[]) wrapParams(args, invoker.getParameterTypes()));
    }

    /**
     * Converts each argument to its declared parameter type, position by position, into a new
     * array. A null array, null types or a length mismatch logs an error and yields null.
     */
    private Object wrapParams(Object[] params, Type[] parameterTypes) {
        if (params == null) {
            WasmLogUtil.e("wrapParams with null params");
            return null;
        }
        if (parameterTypes == null) {
            WasmLogUtil.e("wrapParams with null parameterTypes");
            return null;
        }
        if (params.length != parameterTypes.length) {
            WasmLogUtil.e("wrapParams length conflict with parameterTypes");
            return null;
        }

        Object[] newParams = new Object[parameterTypes.length];

        for (int i = 0; i < parameterTypes.length; i++) {
            Type t = parameterTypes[i];
            // Nulls pass through unconverted, even for primitive parameter types.
            if (params[i] == null) {
                newParams[i] = null;
            } else if (params[i].getClass() == t) {
                newParams[i] = params[i];
            } else if (t instanceof Class && ((Class) t).isAssignableFrom(params[i].getClass())) {
                newParams[i] = params[i];
            } else if (t == String.class) {
                newParams[i] = params[i];
            } else if (t == Integer.class || t == int.class) {
                if (params[i] instanceof String) {
                    newParams[i] = Integer.parseInt((String) params[i]);
                } else {
                    newParams[i] = params[i];
                }
            } else if (t == Boolean.class || t == boolean.class) {
                if (params[i] instanceof String) {
                    newParams[i] = Boolean.parseBoolean((String) params[i]);
                } else {
                    newParams[i] = params[i];
                }
            } else if (t == Float.class || t == float.class) {
                if (params[i] instanceof String) {
                    newParams[i] = Float.parseFloat((String) params[i]);
                } else {
                    newParams[i] = params[i];
                }
            } else if (t == Double.class || t == double.class) {
                if (params[i] instanceof String) {
                    newParams[i] = Double.parseDouble((String) params[i]);
                } else {
                    newParams[i] = params[i];
                }
            } else if (t == Long.class || t == long.class) {
                if (params[i] instanceof String) {
                    newParams[i] = Long.parseLong((String) params[i]);
                } else if (params[i] instanceof Double) {
                    newParams[i] = ((Double) params[i]).longValue();
                } else {
                    newParams[i] = params[i];
                }
            } else if (t == Object.class) {
                newParams[i] = params[i];
            } else {
                // Any other declared type rejects the whole call, including types that are not a
                // Class and had no exact match above.
                throw new IllegalArgumentException("unsupport object type:" + t);
            }
        }
        return newParams;
    }
}
