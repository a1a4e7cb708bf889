/*
 * Wraps one reflected method so the bridge can call it by name. The call goes either straight to
 * the receiver or through a delegate's invokeMethod(Method, Object[]), and it can be posted to the
 * UI thread. parseInvokers scans a class for annotated methods and builds one invoker per JS name,
 * with no delegate.
 */
package com.dalvebex.cube.cubebridge.JSRuntime.common;

import android.text.TextUtils;

import com.dalvebex.cube.cubebridge.api.CBBridgeSdkManager;
import com.dalvebex.cube.platform.api.JsMethod;
import com.dalvebex.cube.platform.util.CKLogUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class CKInvoker implements Invoker {
    private final Method mMethod;
    private Type[] mParam;
    private final boolean mRunOnUIThread;
    /**
     * When set, the call goes to this method on the receiver, passing the target method and the
     * argument array, so the receiver must be the delegate instance.
     */
    private final Method delegateMethod;

    public CKInvoker(Method method, Method delegateMethod, boolean runOnUIThread) {
        mMethod = method;
        this.delegateMethod = delegateMethod;
        mParam = mMethod.getGenericParameterTypes();
        mRunOnUIThread = runOnUIThread;
    }

    @Override
    public Object invoke(final Object receiver, final Object... params) {
        try {
            // A UI-thread call runs later, so its result is lost and null is returned at once; any
            // failure inside it is only printed.
            if (mRunOnUIThread) {
                CBBridgeSdkManager.getInstance().postOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            invokeMethod(receiver, params);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                return null;
            } else {
                return invokeMethod(receiver, params);
            }
        } catch (Exception e) {
            CKLogUtil.e("invoke js method error ", e);
            return null;
        }
    }

    /**
     * Reflection errors are printed and turned into null, so a failed call also yields null.
     */
    private Object invokeMethod(Object receiver, Object... params) {
        try {
            if (delegateMethod != null) {
                return delegateMethod.invoke(receiver, mMethod, params);
            } else {
                return mMethod.invoke(receiver, params);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public Type[] getParameterTypes() {
        if (mParam == null) {
            mParam = mMethod.getGenericParameterTypes();
        }
        return mParam;
    }

    @Override
    public boolean isRunOnUIThread() {
        return mRunOnUIThread;
    }

    @Override
    public String toString() {
        return mMethod.getName();
    }

    public static Map<String, Invoker> parseInvokers(Class cls) {
        Map<String, Invoker> methodInvokers = new HashMap<>();
        if (cls != null) {
            // Only methods declared on cls itself are scanned, not inherited ones. If two methods
            // resolve to the same name, the later one in the array replaces the earlier one, and
            // that array has no fixed order.
            Method[] methods = cls.getDeclaredMethods();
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

                CKInvoker methodInvokerImpl = new CKInvoker(method, null, jsMethod.uiThread());
                methodInvokers.put(methodName, methodInvokerImpl);
            }
        }

        return methodInvokers;
    }

}
