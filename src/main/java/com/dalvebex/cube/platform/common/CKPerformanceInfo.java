/*
 * Keeps one numeric reading per performance metric, with the metric chosen by an
 * ICKPerformanceHandler.PerformanceType value, plus a separate float memory figure. Writers call
 * setValue and readers call getValue, and each switch sends a type to the same field, so a value
 * written for a type is read back for that type. Every long field starts at -1 and stays there
 * until a matching setValue call, so -1 means "not recorded". Each call touches one volatile
 * field, and nothing else is shared, so calls can come in any order.
 */
package com.dalvebex.cube.platform.common;

import com.dalvebex.cube.platform.handler.ICKPerformanceHandler;

/**
 * All fields are volatile, so a value written by setValue on one thread is seen by a later
 * getValue on another without locking; no lock spans several fields, though, so reading many
 * metrics one after another can mix values written at different moments.
 */
public class CKPerformanceInfo {
    /**
     * The -1 start value is the same number getValue returns for an unmapped type, so -1 reads as
     * "not recorded"; a caller who stores -1 makes a recorded metric look unset again.
     */
    private volatile long libInitTime = -1;
    private volatile long loadCPlus =-1;
    private volatile long loadNativeBitmap =-1;
    private volatile long loadPlatform =-1;
    private volatile long loadCore =-1;
    private volatile long loadBridge =-1;
    private volatile long preload =-1;
    private volatile long falconEnvInit =-1;
    private volatile long loadMerged = -1;
    private volatile long loadV8Bridge =-1;
    private volatile long v8LoadTime =-1;
    private volatile long SDKInitExecuteTime =-1;
    private volatile long jsfmInitTime =-1;
    private volatile long bridgeReadyTime =-1;
    private volatile long appCreateTime =-1;
    private volatile long jsNodeCreateTime =-1;
    private volatile long pageRenderFirstScreenTime =-1;
    private volatile long pageRenderFirstElementTime =-1;
    private volatile long initPlatformBlock =-1;
    private volatile long initBridgeBlock =-1;
    private volatile long initCoreBlock =-1;
    private volatile long SDKInitBlock =-1;
    private volatile long appCreateBlock =-1;
    private volatile long pageCreateBlock =-1;
    private volatile long fsRenderTime =-1;
    private volatile long SDKPreInitBlock =-1;
    private volatile long falconTriggerRender =-1;
    private volatile long loadPage =-1;
    private volatile long loadAppPage =-1;
    private volatile long falconEngineInitTime = -1;
    private volatile long falconInstanceInit = -1;
    private volatile long falconRenderFinished = -1;
    private volatile long falconRenderSyncWaitingTime = -1;
    private volatile long falconRenderActualTime = -1;
    private volatile long falconRenderActualTimeOld = -1;
    private volatile long falconRefreshDataTime = -1;
    private volatile long falconFireEventTime = -1;
    private volatile long falconLayoutTime = -1;
    private volatile long falconPV = -1;
    private volatile long falconUpdateDataTime = -1;
    private volatile long falconBase64OverSize = -1;
    private volatile long customWidgetUpdateDataTime = -1;
    private volatile long customWidgetCreateViewTime = -1;
    private volatile long customWidgetSizeOfTime = -1;
    private volatile long falconRenderTime = -1;
    private volatile long crystalTapEvent = -1;
    /**
     * memory starts at 0 rather than -1 and has no PerformanceType case, so only getMemory and
     * setMemory reach it, and a stored 0 cannot be told apart from a value never set.
     */
    private volatile float memory = 0;

    public float getMemory() {
        return memory;
    }

    public void setMemory(float memory) {
        this.memory = memory;
    }

    /**
     * Overwrites the single field mapped to type, so the last call for a type wins:
     * setValue(CKAnalyzerLoadCore, 120) followed by setValue(CKAnalyzerLoadCore, 95) leaves 95. A
     * type with no case here has no default branch, so the call does nothing. A null type makes
     * the switch throw NullPointerException.
     */
    public void setValue(ICKPerformanceHandler.PerformanceType type,long value){
        // Adding a metric takes a field, a case here and a matching case in getValue; without the
        // case here writes are dropped, and without the one in getValue reads return -1.
        switch (type) {
            case CKAnalyzerSDKInitBlock:
                this.SDKInitBlock = value;
                break;
            case CKAnalyzerInitPlatformBlock:
                this.initPlatformBlock = value;
                break;
            case CKAnalyzerInitBridgeBlock:
                this.initBridgeBlock = value;
                break;
            case CKAnalyzerInitCoreBlock:
                this.initCoreBlock = value;
                break;
            case CKAnalyzerJSNodeCreateTime:
                this.jsNodeCreateTime = value;
                break;
            case CKAnalyzerJSFMInitTime:
                this.jsfmInitTime = value;
                break;
            case CKAnalyzerLoadCore:
                this.loadCore = value;
                break;
            case CKAnalyzerLoadCPlus:
                this.loadCPlus = value;
                break;
            case CKAnalyzerLoadNativeBitmap:
                this.loadNativeBitmap = value;
                break;
            case CKAnalyzerLoadPlatform:
                this.loadPlatform = value;
                break;
            case CKAnalyzerLoadBridge:
                this.loadBridge = value;
                break;
            case CKAnalyzerPreload:
                this.preload = value;
                break;
            // This constant has no CKAnalyzer prefix, unlike the others, and both switches must
            // use that exact enum name.
            case FalconEnvInit:
                this.falconEnvInit = value;
                break;
            case CKAnalyzerLoadMerged:
                this.loadMerged = value;
                break;
            case CKAnalyzerLoadV8Bridge:
                this.loadV8Bridge = value;
                break;
            case CKAnalyzerV8LoadTime:
                this.v8LoadTime = value;
                break;
            case CKAnalyzerBridgeReadyTime:
                this.bridgeReadyTime = value;
                break;
            case CKAnalyzerPageRenderFirstScreenTime:
                this.pageRenderFirstScreenTime = value;
                break;
            case CKAnalyzerSDKInitExecuteTime:
                this.SDKInitExecuteTime = value;
                break;
            case CKAnalyzerLibInitTime:
                this.libInitTime = value;
                break;
            case CKAnalyzerAppCreateTime:
                this.appCreateTime = value;
                break;
            case CKAnalyzerPageRenderFirstElementTime:
                this.pageRenderFirstElementTime = value;
                break;
            case CKAnalyzerAppCreateBlock:
                this.appCreateBlock = value;
                break;
            case CKAnalyzerPageCreateBlock:
                this.pageCreateBlock = value;
                break;
            case CKAnalyzerFsRenderTime:
                this.fsRenderTime = value;
                break;
            case CKAnalyzerSDKPreInitBlock:
                this.SDKPreInitBlock = value;
                break;
            case CKAnalyzerFalconTriggerRender:
                this.falconTriggerRender = value;
                break;
            case CKAnalyzerLoadPage:
                this.loadPage = value;
                break;
            case CKAnalyzerLoadAppPage:
                this.loadAppPage = value;
                break;
            case CKAnalyzerFalconEngineInitTime:
                falconEngineInitTime = value;
                break;
            case CKAnalyzerFalconInstanceInit:
                falconInstanceInit = value;
                break;
            case CKAnalyzerFalconRenderFinished:
                falconRenderFinished = value;
                break;
            case CKAnalyzerFalconRenderSyncWaitingTime:
                falconRenderSyncWaitingTime = value;
                break;
            case CKAnalyzerFalconRenderActualTime:
                falconRenderActualTime = value;
                break;
            case CKAnalyzerFalconRenderActualTimeOld:
                falconRenderActualTimeOld = value;
                break;
            case CKAnalyzerFalconRefreshDataTime:
                falconRefreshDataTime = value;
                break;
            case CKAnalyzerFalconFireEventTime:
                falconFireEventTime = value;
                break;
            case CKAnalyzerFalconLayoutTime:
                falconLayoutTime = value;
                break;
            case CKAnalyzerFalconPV:
                falconPV = value;
                break;
            case CKAnalyzerFalconUpdateDataTime:
                falconUpdateDataTime = value;
                break;
            case CKAnalyzerFalconBase64OverSize:
                falconBase64OverSize = value;
                break;
            case CKAnalyzerCustomWidgetUpdateDataTime:
                customWidgetUpdateDataTime = value;
                break;
            case CKAnalyzerCustomWidgetCreateViewTime:
                customWidgetCreateViewTime = value;
                break;
            case CKAnalyzerCustomWidgetSizeOfTime:
                customWidgetSizeOfTime = value;
                break;
            case CKAnalyzerFalconRenderTime:
                falconRenderTime = value;
                break;
            // This case needs no break only because it is the last in the switch; a case added
            // after it needs a break here, or a write of this type would also fall into the new
            // field.
            case CKAnalyzerCrystalTapEvent:
                crystalTapEvent = value;
        }
    }

    /**
     * Returns the field mapped to type with a plain volatile read. For example, after
     * setValue(CKAnalyzerLoadPage, 40), getValue(CKAnalyzerLoadPage) gives 40, while
     * getValue(CKAnalyzerLoadAppPage) still gives -1 until it is set. A null type throws
     * NullPointerException from the switch, as in setValue.
     */
    public long getValue(ICKPerformanceHandler.PerformanceType type){
        switch (type) {
            case CKAnalyzerLibInitTime:
                return libInitTime;
            case CKAnalyzerLoadCPlus:
                return loadCPlus;
            case CKAnalyzerLoadNativeBitmap:
                return loadNativeBitmap;
            case CKAnalyzerLoadPlatform:
                return loadPlatform;
            case CKAnalyzerLoadCore:
                return loadCore;
            case CKAnalyzerLoadBridge:
                return loadBridge;
            case CKAnalyzerPreload:
                return preload;
            case FalconEnvInit:
                return falconEnvInit;
            case CKAnalyzerLoadMerged:
                return loadMerged;
            case CKAnalyzerLoadV8Bridge:
                return loadV8Bridge;
            case CKAnalyzerV8LoadTime:
                return v8LoadTime;
            case CKAnalyzerSDKInitExecuteTime:
                return SDKInitExecuteTime;
            case CKAnalyzerJSFMInitTime:
                return jsfmInitTime;
            case CKAnalyzerBridgeReadyTime:
                return bridgeReadyTime;
            case CKAnalyzerAppCreateTime:
                return appCreateTime;
            case CKAnalyzerJSNodeCreateTime:
                return jsNodeCreateTime;
            case CKAnalyzerPageRenderFirstScreenTime:
                return pageRenderFirstScreenTime;
            case CKAnalyzerPageRenderFirstElementTime:
                return pageRenderFirstElementTime;
            case CKAnalyzerInitPlatformBlock:
                return initPlatformBlock;
            case CKAnalyzerInitBridgeBlock:
                return initBridgeBlock;
            case CKAnalyzerInitCoreBlock:
                return initCoreBlock;
            case CKAnalyzerSDKInitBlock:
                return SDKInitBlock;
            case CKAnalyzerAppCreateBlock:
                return appCreateBlock;
            case CKAnalyzerPageCreateBlock:
                return pageCreateBlock;
            case CKAnalyzerFsRenderTime:
                return fsRenderTime;
            case CKAnalyzerSDKPreInitBlock:
                return SDKPreInitBlock;
            case CKAnalyzerFalconTriggerRender:
                return falconTriggerRender;
            case CKAnalyzerLoadPage:
                return loadPage;
            case CKAnalyzerLoadAppPage:
                return loadAppPage;
            case CKAnalyzerFalconEngineInitTime:
                return falconEngineInitTime;
            case CKAnalyzerFalconInstanceInit:
                return falconInstanceInit;
            case CKAnalyzerFalconRenderFinished:
                return falconRenderFinished;
            case CKAnalyzerFalconRenderSyncWaitingTime:
                return falconRenderSyncWaitingTime;
            case CKAnalyzerFalconRenderActualTime:
                return falconRenderActualTime;
            case CKAnalyzerFalconRenderActualTimeOld:
                return falconRenderActualTimeOld;
            case CKAnalyzerFalconRefreshDataTime:
                return falconRefreshDataTime;
            case CKAnalyzerFalconFireEventTime:
                return falconFireEventTime;
            case CKAnalyzerFalconLayoutTime:
                return falconLayoutTime;
            case CKAnalyzerFalconPV:
                return falconPV;
            case CKAnalyzerFalconUpdateDataTime:
                return falconUpdateDataTime;
            case CKAnalyzerFalconBase64OverSize:
                return falconBase64OverSize;
            case CKAnalyzerCustomWidgetUpdateDataTime:
                return customWidgetUpdateDataTime;
            case CKAnalyzerCustomWidgetCreateViewTime:
                return customWidgetCreateViewTime;
            case CKAnalyzerCustomWidgetSizeOfTime:
                return customWidgetSizeOfTime;
            case CKAnalyzerFalconRenderTime:
                return falconRenderTime;
            case CKAnalyzerCrystalTapEvent:
                return crystalTapEvent;
            // A type with no case returns -1, the same as a metric that was never set, so callers
            // cannot tell an unmapped type from a missing reading.
            default:
                return -1;
        }
    }
}
