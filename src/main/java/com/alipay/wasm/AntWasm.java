/*
 * Gates and starts the native WASM runtime. A static block installs the config, log and monitor
 * handlers. isEnable reads a remote switch, prepare loads the native library once, and both init
 * methods share a single runtime load. Three static volatile fields are shared by all callers and
 * changed under the class lock. enable and prepared hold 0 for unknown, 1 for yes and -1 for no,
 * and sLoadingStatus tracks the runtime load. The async init queues listeners while a load runs,
 * and the sync init blocks on the class monitor until that load ends, then returns or loads by
 * itself.
 */
package com.alipay.wasm;

import android.text.TextUtils;

import com.alipay.mobile.common.utils.load.LibraryLoadUtils;
import com.alipay.wasm.handler.WSHandlerManager;
import com.alipay.wasm.util.WasmConfigUtil;
import com.alipay.wasm.util.WasmLogUtil;
import com.alipay.wasm.util.WasmMonitorUtil;

import java.util.LinkedList;
import java.util.List;

/**
 * 蚂蚁WASM能力接入层
 *
 */
public class AntWasm {
    /**
     * Stays 0 until the switch is first read, then holds 1 or -1 and is never set again, so a
     * later config change has no effect in this process.
     */
    private static volatile int enable = 0;
    /**
     * A -1 after a failed library load is final as well, because prepare only tries the load while
     * this is 0.
     */
    private static volatile int prepared = 0;
    private static volatile LOADING_STATUS sLoadingStatus = LOADING_STATUS.UNLOAD;
    /**
     * Listeners waiting on the current async load. When the load reports back, they are copied and
     * the list is cleared in one step under the class lock.
     */
    private static final List<AntWasmInitListener> sLoadListeners = new LinkedList<AntWasmInitListener>();

    static {
        // 注册WASM能力依赖组件
        WSHandlerManager.getInstance().setConfigHandler(new AntWasmConfigHandler());
        WSHandlerManager.getInstance().setLogHandler(new AntWasmLogHandler());
        WSHandlerManager.getInstance().setMonitorHandler(new AntWasmMonitorHandler());
    }

    /**
     * @return 获取当前WASM开关状态，默认开启
     */
    public static boolean isEnable() {
        // Only the config value "N" turns the switch off; any other value, or no config at all,
        // enables WASM.
        if (enable == 0) {
            enable = TextUtils.equals(WasmConfigUtil.getConfig(AntWasmConfigHandler.KEY_ENABLE), "N") ? -1 : 1;
        }
        return enable > 0;
    }

    /**
     * 加载WASM SO库
     */
    public static boolean prepare() {
        // Double-checked: the unlocked read skips the lock once a result exists, and the second
        // read keeps a thread that waited on the lock from loading the library again.
        if (prepared == 0) {
            synchronized (AntWasm.class) {
                if (prepared == 0) {
                    long time = System.currentTimeMillis();
                    if (!LibraryLoadUtils.loadLibraryHasResult("iwasm", false, AntWasm.class.getClassLoader())) {
                        prepared = -1;
                        WasmLogUtil.e("AntWasm prepare load so fail");
                    } else {
                        prepared = 1;
                        WasmLogUtil.i("AntWasm prepare success");
                        // The measured load time in milliseconds is sent as the event message.
                        WasmMonitorUtil.onEvent("EVENT_WASM_LOADSO",
                                "", String.valueOf(System.currentTimeMillis() - time), null);
                    }
                }
            }
        }

        return prepared == 1;
    }

    /**
     * WASM能力初始化
     */
    public static void init(final AntWasmInitListener listener) {
        // This fast check acts only on a switch that has already been read. A 0 falls through and
        // is resolved under the lock below.
        if (enable < 0) {
            WasmLogUtil.e("wasm downgrade:" + enable);
            listener.onInited(false);
            return;
        }
        if (sLoadingStatus == LOADING_STATUS.LOADING_SUCCEED) {
            listener.onInited(true);
            return;
        }

        if (!prepare()) {
            WasmLogUtil.e("wasm prepare fail");
            listener.onInited(false);
            return;
        }

        synchronized (AntWasm.class) {
            // 在加载前再次判断一次
            if (enable == 0) {
                enable = TextUtils.equals(WasmConfigUtil.getConfig(AntWasmConfigHandler.KEY_ENABLE), "N") ? -1 : 1;
            }
            if (enable < 0) {
                WasmLogUtil.e("wasm downgrade:" + enable);
                listener.onInited(false);
                return;
            }
            if (sLoadingStatus == LOADING_STATUS.LOADING_SUCCEED) {
                listener.onInited(true);
                return;
            }
            if (sLoadingStatus == LOADING_STATUS.LOADING) {
                sLoadListeners.add(listener);
                return;
            }
            // Only the first caller reaches here and starts a load; callers arriving during it
            // just join the list above, so each listener is told the shared outcome once.
            sLoadListeners.add(listener);
            sLoadingStatus = LOADING_STATUS.LOADING;
            WasmRuntime.getRuntime().load(new WasmInitListener() {
                @Override
                public void onWasmInit(boolean succeeded, String errorDetail) {
                    synchronized (AntWasm.class) {
                        // Copying and then clearing means listeners added after this point belong
                        // to a new load. A failure sets the status back to UNLOAD so the next init
                        // retries.
                        List<AntWasmInitListener> listeners = new LinkedList<AntWasmInitListener>(sLoadListeners);
                        sLoadListeners.clear();
                        sLoadingStatus = succeeded ? LOADING_STATUS.LOADING_SUCCEED : LOADING_STATUS.UNLOAD;
                        // Wakes threads blocked in the sync init while this load was running.
                        AntWasm.class.notifyAll();
                        for (AntWasmInitListener l : listeners) {
                            if (l != null) {
                                l.onInited(succeeded);
                            }
                        }
                    }
                }
            }, new WasmInitConfig());
        }
    }

    /**
     * 同步方式初始化
     */
    public static void init() throws WasmException {
        if (enable < 0) {
            throw new WasmException("wasm downgrade:" + enable);
        }
        if (sLoadingStatus == LOADING_STATUS.LOADING_SUCCEED) {
            return;
        }
        if (!prepare()) {
            WasmLogUtil.e("wasm prepare fail");
            throw new WasmException("wasm prepare fail");
        }
        synchronized (AntWasm.class) {
            // 在加载前再次判断一次
            if (enable == 0) {
                enable = TextUtils.equals(WasmConfigUtil.getConfig(AntWasmConfigHandler.KEY_ENABLE), "N") ? -1 : 1;
            }
            if (enable < 0) {
                WasmLogUtil.e("wasm downgrade:" + enable);
                throw new WasmException("wasm downgrade:" + enable);
            }
            // wait releases the class lock, which lets the async callback take it, set the final
            // status and notify. The loop checks again after every wakeup.
            while (sLoadingStatus == LOADING_STATUS.LOADING) {
                try {
                    AntWasm.class.wait();
                } catch (InterruptedException e) {
                    // Restores the interrupt flag before turning the interruption into a
                    // WasmException.
                    Thread.currentThread().interrupt();
                    throw new WasmException("wasm init interrupted");
                }
            }
            if (sLoadingStatus == LOADING_STATUS.LOADING_SUCCEED) {
                return;
            }
            sLoadingStatus = LOADING_STATUS.LOADING;
            // Blocking load under the class lock. Async init callers wait on the lock until it
            // returns. A failure resets the status to UNLOAD, so a later init starts a new load.
            try {
                WasmRuntime.getRuntime().load(new WasmInitConfig());
            } catch (WasmException e) {
                sLoadingStatus = LOADING_STATUS.UNLOAD;
                throw e;
            }
            sLoadingStatus = LOADING_STATUS.LOADING_SUCCEED;
        }
    }

    private enum LOADING_STATUS {
        UNLOAD, LOADING, LOADING_SUCCEED
    }

    /**
     * 创建WASM C模块
     */
    public static WasmModule createCModule(WasmModuleConfig config, byte[] data) {
        // Goes straight to the runtime; no enable or init check is made here.
        return WasmRuntime.getRuntime().createCModule(config, data);
    }

    /**
     * WASM版本
     */
    public static String getVersion() {
        return WasmConstant.getVersion();
    }

    /**
     * WASM初始化监听
     */
    public interface AntWasmInitListener {
        void onInited(boolean success);
    }
}
