/*
 * Wraps one reflected method so a caller can run it directly and get its return value, or post it
 * to the main thread and get null at once. The generic parameter types are read in the constructor
 * and returned by getParameterTypes. Failures on the direct path are rethrown unchecked; failures
 * on the posted path are only logged.
 */
package com.alipay.wasm.api;

import android.os.Handler;
import android.os.Looper;

import com.alipay.wasm.util.WasmLogUtil;

import java.lang.reflect.Method;
import java.lang.reflect.Type;

public class InvokerImpl implements Invoker {
    /**
     * Shared by every instance and bound to the main looper, so posted calls run on the UI thread
     * in posting order.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    private final Method mMethod;
    private Type[] mParameterTypes;
    private final boolean mRunOnUIThread;

    public InvokerImpl(Method method, boolean runOnUIThread) {
        mMethod = method;
        mParameterTypes = method.getGenericParameterTypes();
        mRunOnUIThread = runOnUIThread;
    }

    @Override
    public Object invoke(final Object receiver, final Object... params) {
        try {
            if (mRunOnUIThread) {
                // run on UI Thread, async.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mMethod.invoke(receiver, params);
                        } catch (Exception e) {
                            WasmLogUtil.e("invoke fail", e);
                        }
                    }
                });
                return null;
            } else {
                return mMethod.invoke(receiver, params);
            }
        } catch (Throwable t) {
            // Method.invoke wraps an exception thrown by the target in InvocationTargetException,
            // so that wrapper is what propagates from here.
            throw sneakyThrow(t);
        }
    }

    @Override
    public Type[] getParameterTypes() {
        if (mParameterTypes == null) {
            mParameterTypes = mMethod.getGenericParameterTypes();
        }
        return mParameterTypes;
    }

    // Rethrows any throwable, checked or not, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the throwable leaves unchanged; the RuntimeException
        // return type only lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }
}
