// Stand-in for the iwasm runtime (libiwasm, the native wasm engine, not on Maven Central):
// Robolectric shadow of WasmRuntimeImpl's natives (package com.alipay.wasm instrumented, listed in
// robolectric.properties). Init and destroy of the runtime succeed.
package com.alipay.wasm;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = WasmRuntimeImpl.class, isInAndroidSdk = false)
public class ShadowWasmRuntimeImpl {

    @Implementation
    protected static boolean nativeInitRuntime() {
        return true;
    }

    @Implementation
    protected static boolean nativeDestroyRuntime() {
        return true;
    }
}
