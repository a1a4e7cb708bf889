/*
 * Receives performance measurements tagged with a PerformanceType, plus extra string arguments.
 * Both enums give each constant an int code. When the class loads, each builds a static
 * SparseArray from code to constant, so convertFromInt turns an int back into its constant and
 * returns null for a code no constant uses.
 */
package com.dalvebex.cube.platform.handler;

import android.util.SparseArray;

import com.dalvebex.cube.platform.common.CKPerformance;

import java.util.Map;

public interface ICKPerformanceHandler {

    public enum PerformanceType {
        /**
         * Codes do not follow declaration order and are not contiguous: 999 to 1009 come first,
         * then 0 to 12, 18, 19, 23 to 25, 100 to 115, 200 to 202, 400, 401, 300 and 301. Each code
         * must be unique, because the lookup table is keyed on it and a repeated code would let
         * the later constant replace the earlier one.
         */
        CKAnalyzerLibInitTime(999),
        CKAnalyzerLoadCPlus(1000),
        CKAnalyzerLoadNativeBitmap(1001),
        CKAnalyzerLoadPlatform(1002),
        CKAnalyzerLoadCore(1003),
        CKAnalyzerLoadBridge(1004),
        CKAnalyzerPreload(1005),
        FalconEnvInit(1006),
        CKAnalyzerLoadMerged(1007),
        CKAnalyzerLoadV8Bridge(1008),
        CKAnalyzerV8LoadTime(1009),
        //================ app 初始化相关耗时 =================
        CKAnalyzerSDKInitExecuteTime(0),
        CKAnalyzerJSFMInitTime(1),
        CKAnalyzerBridgeReadyTime(2),
        CKAnalyzerAppCreateTime(3),
        CKAnalyzerJSNodeCreateTime(4),
        CKAnalyzerPageRenderFirstScreenTime(5),
        CKAnalyzerPageRenderFirstElementTime(6),
        CKAnalyzerInitPlatformBlock(7),     //初始化Platform
        CKAnalyzerInitBridgeBlock(8),       //初始化桥接层
        CKAnalyzerInitCoreBlock(9),         //初始化引擎
        CKAnalyzerSDKInitBlock(10),          //初始化SDK
        CKAnalyzerAppCreateBlock(11),       //创建App
        CKAnalyzerPageCreateBlock(12),     //创建Page
        CKAnalyzerFsRenderTime(18),        //页面首屏渲染耗时
        CKAnalyzerSDKPreInitBlock(19),

        //================ page 相关耗时 =================
        CKAnalyzerFalconTriggerRender(23),
        CKAnalyzerLoadPage(24),
        CKAnalyzerLoadAppPage(25),       // load appPage 走的耗时判断

        //================ 参见jsengine性能相关的数据 =================
        CKAnalyzerFalconEngineInitTime(100),
        CKAnalyzerFalconInstanceInit(101),
        CKAnalyzerFalconRenderTime(102),          //engine 侧 docker-render 的耗时
        CKAnalyzerFalconRenderFinished(103),      //JS侧第一次render对应的从JS执行所有js的逻辑到JS侧nodeTree
        CKAnalyzerFalconRenderSyncWaitingTime(104), //JS侧多次事件，JS处理完成后到JS转为stream的时间
        CKAnalyzerFalconRenderActualTime(105),
        CKAnalyzerFalconRenderActualTimeOld(106),
        CKAnalyzerFalconRefreshDataTime(107),
        CKAnalyzerFalconFireEventTime(108),
        CKAnalyzerFalconLayoutTime(109),            //engine侧 JS发起的 layout
        CKAnalyzerFalconPV(110),                //页面PV
        CKAnalyzerFalconUpdateDataTime(111),    // falcon侧 refreshdata op的中间过程耗时
        CKAnalyzerFalconBase64OverSize(112),        //标记有base64图没有拦截
        CKAnalyzerLoadJSFM(113),                //cube check update 和read js template from disk总耗时
        CKAnalyzerCreateCloudComponent(114),    //获取云端组件耗时
        CKAnalyzerCreateLocalComponent(115),    //获取本地组件耗时

        //自定义组件耗时
        CKAnalyzerCustomWidgetUpdateDataTime(200),      //从 引擎到 反序列化成Java字段
        CKAnalyzerCustomWidgetCreateViewTime(201),
        CKAnalyzerCustomWidgetSizeOfTime(202),

        //触发引擎render
        CKAnalyzerFalconT2(400),

        // 外部监控 CKAnalyzerFlashWhite
        CKAnalyzerFlashWhite(401),

        //水晶标准动画
        CKAnalyzerCrystalTapEvent(300),
        CKAnalyzerCrystalDownloadZipEvent(301);

        /**
         * Must stay declared above the static block. Static initializers run in source order after
         * the constants exist, so the table is created before the loop fills it.
         */
        private static SparseArray<PerformanceType> instances = new SparseArray<>();

        static {
            // values() follows declaration order, so CKAnalyzerLibInitTime is stored first, under
            // key 999.
            for (PerformanceType instance : PerformanceType.values()) {
                instances.put(instance.getValue(), instance);
            }
        }

        int value;

        PerformanceType(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        /**
         * SparseArray.get returns null for a code with no constant, so convertFromInt(13) gives
         * null.
         */
        public static PerformanceType convertFromInt(int type) {
            return instances.get(type);
        }
    }

    /**
     * Its codes overlap PerformanceType codes such as 1000 and 1001, but each enum has its own
     * table, so there is no clash.
     */
    public enum EngineTraceType {
        PreloadV8BridgeStart(1000),
        PreloadV8BridgeEnd(1001);

        private static SparseArray<EngineTraceType> instances = new SparseArray<>();

        static {
            for (EngineTraceType instance : EngineTraceType.values()) {
                instances.put(instance.getValue(), instance);
            }
        }

        int value;

        EngineTraceType(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        /**
         * Same lookup as in PerformanceType: 1000 and 1001 resolve to constants, and any other
         * code, such as 1002, gives null.
         */
        public static EngineTraceType convertFromInt(int type) {
            return instances.get(type);
        }
    }

    /**
     * args carries extra string key-value data alongside the measurement.
     */
    void commit(PerformanceType type, CKPerformance performance, Map<String, String> args);

}
