package com.alipay.wasm.api;

import java.lang.reflect.Type;

/**
 * Calls one Java method exposed to wasm.
 */
public interface Invoker {
    Object invoke(Object receiver, Object... params);

    Type[] getParameterTypes();
}
