package com.alipay.wasm;

import com.alipay.wasm.util.WasmConfigUtil;
import com.alipay.wasm.util.WasmLogUtil;
import com.alipay.wasm.util.WasmMonitorUtil;

import java.util.Map;

/**
 * Java实现的原生回调
 *
 */
public class JNIBridge {

    /**
     * 回调实现 - WASM模块基础能力接入
     * @param handle 句柄
     * @param apiName 模块内接口方法
     * @param signature 方法签名
     * @param args 参数
     * @return 结果
     */
    private static Object callWasmApi(long handle, String apiName, String signature, Object[] args) {
        // These private static methods have no Java callers. Their names and signatures must stay
        // unchanged, because JNI looks methods up by name and signature.
        return WasmModuleInstanceImpl.callWasmApi(handle, apiName, signature, args);
    }

    /**
     * 回调实现 - 日志输出
     * @param priority 日志等级
     * @param message 消息体
     */
    private static void callWasmLog(int priority, String message) {
        // Only 0 (info) and -1 (error) are logged. Any other priority is dropped.
        if (priority == 0) {
            WasmLogUtil.i(message);
        } else if (priority == -1) {
            WasmLogUtil.e(message);
        }
    }

    /**
     * 回调实现 - 埋点上报
     * @param biz biz
     * @param title 标题
     * @param message 消息体
     * @param map 其他
     */
    private static void callWasmEvent(String biz, String title, String message, Map<String, String> map) {
        WasmMonitorUtil.onEvent(biz, title, message, map);
    }

    /**
     * 回调实现 - 错误上报
     * @param biz biz
     * @param title 标题
     * @param map 其他
     */
    private static void callWasmError(String biz, String title, Map<String, String> map) {
        WasmMonitorUtil.onError(biz, title, map);
    }

    /**
     * 回调实现 - 配置中心获取
     * @param key key
     * @return 配置中心内容
     */
    private static String callWasmConfig(String key) {
        return WasmConfigUtil.getConfig(key);
    }
}
