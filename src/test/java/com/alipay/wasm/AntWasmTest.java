/*
 * Resets the static switch, preparation and loading state of AntWasm and the static runtime of
 * WasmRuntime through reflection before each test, along with the config key and the Robolectric
 * log, so no init carries from one test to the next. Public calls go through AntWasm, modules and
 * instances. Callbacks from the native runtime are made by calling JNIBridge's private static
 * methods through nativeCalls, which unwraps InvocationTargetException so the expected
 * WasmException reaches each catch block. The one config key holds JSON that both the switch and
 * callWasmConfig read. ShadowFailingRuntime makes nativeInitRuntime return false for the one test
 * that installs it.
 */
package com.alipay.wasm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.util.Log;

import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.wasm.api.WasmApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Switch and version, runtime init, modules and instances, Java APIs called the way the
 * native runtime calls them (JNIBridge), and the log/monitor/config handlers. The iwasm runtime is
 * the stand-in of stubs/; where it would call Java, the test does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AntWasmTest {
    /**
     * Found in the framework's service registry in setUp and used by every test to set or clear
     * ant_wasm_config_key.
     */
    private ConfigService config;

    /**
     * Not instrumented: Robolectric (com.alipay.wasm is an instrumented package) would add private
     * copies of the @WasmApi methods, which the API scan could pick instead of these.
     */
    @DoNotInstrument
    public static class MathApi {
        /**
         * Lists each add call, so the test can tell that the instance registered under "math" is
         * the one invoked.
         */
        final List<String> calls = new ArrayList<String>();

        /**
         * With no name given, this method is exposed under its own name, add.
         */
        @WasmApi
        public int add(int a, int b) {
            calls.add("add");
            return a + b;
        }

        /**
         * Exposed under "echo", so callers name it "echo", not "say".
         */
        @WasmApi(name = "echo")
        public String say(String text) {
            return text;
        }
    }

    /**
     * isInAndroidSdk is false because WasmRuntimeImpl is an app class, not part of the Android
     * SDK.
     */
    @Implements(value = WasmRuntimeImpl.class, isInAndroidSdk = false)
    public static class ShadowFailingRuntime {
        @Implementation
        protected static boolean nativeInitRuntime() {
            return false;
        }
    }

    @Before
    public void setUp() throws Exception {
        config = LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(ConfigService.class.getName());
        // Setting null clears the key, so each test starts with no stored switch or values.
        config.setConfig("ant_wasm_config_key", null);
        // AntWasm keeps the switch, load and init state for the process; each test starts afresh
        setStatic(AntWasm.class, "enable", 0);
        setStatic(AntWasm.class, "prepared", 0);
        Field status = AntWasm.class.getDeclaredField("sLoadingStatus");
        status.setAccessible(true);
        // The status field's type is read from the field itself, and its first enum constant is
        // taken as the starting state.
        status.set(null, status.getType().getEnumConstants()[0]);
        // Drops any runtime a previous test left in the static field.
        setStatic(WasmRuntime.class, "wasmRuntime", null);
        ShadowLog.clear();
    }

    @After
    public void tearDown() {
        config.setConfig("ant_wasm_config_key", null);
    }

    /**
     * Reflection on a static field, hence the null receiver; an unknown name throws
     * NoSuchFieldException and fails setUp.
     */
    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /**
     * Calls a JNIBridge callback as the native runtime does.
     */
    private static Object nativeCalls(String method, Class<?>[] types, Object... args) throws Throwable {
        // getDeclaredMethod needs the exact parameter types, so callers must pass, for example,
        // long.class for the instance handle, not Long.class.
        Method m = JNIBridge.class.getDeclaredMethod(method, types);
        m.setAccessible(true);
        try {
            return m.invoke(null, args);
        } catch (InvocationTargetException e) {
            // Rethrows what the callback itself threw, so tests catch WasmException directly
            // instead of the reflection wrapper.
            throw e.getCause();
        }
    }

    @Test
    public void switchAndVersion() {
        // An "N" value for enable turns the switch off, and init then answers its listener with
        // false at once.
        config.setConfig("ant_wasm_config_key", "{\"enable\":\"N\"}");
        assertFalse(AntWasm.isEnable());
        final List<Boolean> inited = new ArrayList<Boolean>();
        AntWasm.init(new AntWasm.AntWasmInitListener() {
            @Override
            public void onInited(boolean success) {
                inited.add(success);
            }
        });
        assertEquals("[false]", inited.toString());
        assertEquals("1.0.12.[10.2.80_crystal]:1413f62", AntWasm.getVersion());
    }

    @Test
    public void switchIsOnByDefault() {
        // JSON without an enable key leaves the switch on.
        config.setConfig("ant_wasm_config_key", "{\"other\":\"N\"}");
        assertTrue(AntWasm.isEnable());
    }

    @Test
    public void initReportsSuccess() {
        assertTrue(AntWasm.prepare());
        final List<Boolean> inited = new ArrayList<Boolean>();
        AntWasm.init(new AntWasm.AntWasmInitListener() {
            @Override
            public void onInited(boolean success) {
                inited.add(success);
            }
        });
        // Only one true is recorded after both calls, so the init without a listener does not
        // report to the earlier listener again.
        AntWasm.init();
        assertEquals("[true]", inited.toString());
    }

    @Test
    public void listenerMayInitAgainFromItsCallback() {
        final List<Boolean> inited = new ArrayList<Boolean>();
        AntWasm.init(new AntWasm.AntWasmInitListener() {
            @Override
            public void onInited(boolean success) {
                inited.add(success);
                // Calling init again from inside the callback must also be answered, giving [true,
                // true].
                AntWasm.init(new AntWasm.AntWasmInitListener() {
                    @Override
                    public void onInited(boolean success) {
                        inited.add(success);
                    }
                });
            }
        });
        assertEquals("[true, true]", inited.toString());
    }

    @Test
    @Config(shadows = ShadowFailingRuntime.class)
    public void falseNativeInitIsReportedAsFailure() {
        final List<Boolean> inited = new ArrayList<Boolean>();
        AntWasm.AntWasmInitListener listener = new AntWasm.AntWasmInitListener() {
            @Override
            public void onInited(boolean success) {
                inited.add(success);
            }
        };
        // With the native init returning false, the listener is answered false.
        AntWasm.init(listener);
        try {
            // init() without a listener reports the failure by throwing WasmException instead.
            AntWasm.init();
            fail("init() must throw");
        } catch (WasmException expected) {
        }
        // a failed init() leaves no load pending: a later init is answered again
        AntWasm.init(listener);
        // Two false entries: the listener is answered on the first and the last call.
        assertEquals("[false, false]", inited.toString());
        try {
            // With no runtime up, module creation throws as well.
            AntWasm.createCModule(new WasmModuleConfig(), new byte[]{0, 'a', 's', 'm'});
            fail("no module before the runtime is inited");
        } catch (WasmException expected) {
        }
    }

    @Test
    public void moduleAndInstance() {
        AntWasm.init();
        WasmModule module = AntWasm.createCModule(new WasmModuleConfig(), new byte[]{0, 'a', 's', 'm'});
        WasmModuleInstance one = module.createInstance(new WasmModuleInstanceConfig());
        // A null config is accepted; each instance gets its own non-zero nativePtr.
        WasmModuleInstance two = module.createInstance(null);
        long ptr = ((WasmModuleInstanceImpl) one).nativePtr;
        assertNotEquals(0, ptr);
        assertNotEquals(ptr, ((WasmModuleInstanceImpl) two).nativePtr);

        one.execute();
        one.destroy();
        try {
            // Executing a destroyed instance throws WasmException, and the same holds for
            // createInstance on a destroyed module.
            one.execute();
            fail("execute after destroy");
        } catch (WasmException expected) {
        }
        module.destroy();
        try {
            module.createInstance(null);
            fail("createInstance after destroy");
        } catch (WasmException expected) {
        }
    }

    @Test
    public void javaApiCalledFromWasm() throws Throwable {
        AntWasm.init();
        WasmModule module = AntWasm.createCModule(new WasmModuleConfig(), new byte[]{0, 'a', 's', 'm'});
        WasmModuleInstance instance = module.createInstance(null);
        // nativePtr is the handle the native side passes back to callWasmApi to say which instance
        // is calling.
        long handle = ((WasmModuleInstanceImpl) instance).nativePtr;
        MathApi math = new MathApi();
        module.registerApi("math", math);
        // Registered by class under "text" rather than by instance; the echo calls below go
        // through this name.
        module.registerApi("text", MathApi.class);
        Class<?>[] types = {long.class, String.class, String.class, Object[].class};

        // The string "2" is converted for the int parameter: 2 + 3 gives 5.
        assertEquals(5, nativeCalls("callWasmApi", types, handle, "math", "add", new Object[]{"2", 3}));
        assertEquals("[add]", math.calls.toString());
        assertEquals("hi", nativeCalls("callWasmApi", types, handle, "text", "echo", new Object[]{"hi"}));
        // A null argument passes through echo and comes back as null.
        assertNull(nativeCalls("callWasmApi", types, handle, "text", "echo", new Object[]{null}));

        module.unRegisterApi("math");
        try {
            // After unRegisterApi the name no longer resolves, and the call throws WasmException.
            nativeCalls("callWasmApi", types, handle, "math", "add", new Object[]{1, 2});
            fail("unregistered api");
        } catch (WasmException expected) {
        }
    }

    @Test
    public void handlersReceiveWhatTheRuntimePasses() throws Throwable {
        AntWasm.getVersion(); // AntWasm registers its handlers

        // Level -1 is expected to come out as an ERROR entry carrying the same message.
        nativeCalls("callWasmLog", new Class<?>[]{int.class, String.class}, -1, "wasm trap");
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            logged |= item.type == Log.ERROR && "wasm trap".equals(item.msg);
        }
        assertTrue(logged);

        Map<String, String> params = new HashMap<String, String>();
        params.put("cost", "12");
        // The callback writes into the map it is handed: message, biz_name and the current version
        // are added next to the caller's own cost entry.
        nativeCalls("callWasmEvent", new Class<?>[]{String.class, String.class, String.class, Map.class},
                "EVENT_RUN", "title", "done", params);
        assertEquals("done", params.get("message"));
        assertEquals("EVENT_RUN", params.get("biz_name"));
        assertEquals(AntWasm.getVersion(), params.get("version"));

        // an error report without extra parameters
        nativeCalls("callWasmError", new Class<?>[]{String.class, String.class, Map.class}, "ERR", "title", null);

        // callWasmConfig reads a key from this JSON: "heap" gives "64", and a missing key gives an
        // empty string, not null.
        config.setConfig("ant_wasm_config_key", "{\"heap\":\"64\"}");
        assertEquals("64", nativeCalls("callWasmConfig", new Class<?>[]{String.class}, "heap"));
        assertEquals("", nativeCalls("callWasmConfig", new Class<?>[]{String.class}, "stack"));
    }
}
