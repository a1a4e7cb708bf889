/*
 * Declares what every engine exposes: its handler, component and module managers, registration of
 * widgets, modules and emotions, and which of the two engine types it is. CKBaseEngine supplies
 * the managers, and subclasses such as CKFalconEngine supply registration and the type.
 */
package com.dalvebex.cube.cubebridge.api.engine;

import android.os.Bundle;

import com.dalvebex.cube.cubebridge.JSRuntime.CKComponentManager;
import com.dalvebex.cube.cubebridge.JSRuntime.CKModuleManager;
import com.dalvebex.cube.cubebridge.JSRuntime.common.CKModuleModel;
import com.dalvebex.cube.cubebridge.api.CKWidgetInfo;
import com.dalvebex.cube.cubecore.api.ICKEngine;
import com.dalvebex.cube.platform.api.CKHandlerManager;

import java.util.Collection;
import java.util.Map;

public interface CKEngine extends ICKEngine {

    enum ENGINE_TYPE {
        TYPE_COMMON,
        TYPE_MINI;
    }

    CKHandlerManager getHandlerManager();

    CKComponentManager getComponentManager();

    CKModuleManager getModuleManager();

    void registerWidgets(Collection<CKWidgetInfo> widgets);

    void registerModule(Collection<CKModuleModel> modules, Bundle options);

    void registerEmotions(Map<String, String> emotionMap);

    ENGINE_TYPE getEngineType();

}
