/*
 * Keeps process-wide static collections of widget infos and module models that callers register
 * and later read back. The first non-null collection passed to addWidgets or addModules is stored
 * by reference, and later calls add their elements into that same collection, so it must support
 * add. A null argument before any collection is stored leaves the field null, and the next call
 * assigns its collection instead. The getters log the current size, or "null", and return the
 * stored collection itself.
 */
package com.dalvebex.cube.cubebridge.api.engine;

import com.dalvebex.cube.cubebridge.JSRuntime.common.CKModuleModel;
import com.dalvebex.cube.cubebridge.api.CKWidgetInfo;
import com.dalvebex.cube.platform.util.CKLogUtil;

import java.util.Collection;

public class CKGlobalObjectManager {

    private static Collection<CKWidgetInfo> globalWidgetInfos;
    private static Collection<CKModuleModel> globalModules;

    public static void addWidgets(Collection<CKWidgetInfo> globalWidgetInfos) {
        if (CKGlobalObjectManager.globalWidgetInfos == null) {
            CKGlobalObjectManager.globalWidgetInfos = globalWidgetInfos;
        } else {
            if (globalWidgetInfos != null) {
                for (CKWidgetInfo model : globalWidgetInfos) {
                    CKGlobalObjectManager.globalWidgetInfos.add(model);
                }
            }
        }
    }

    public static void addModules(Collection<CKModuleModel> globalModules) {
        if (CKGlobalObjectManager.globalModules == null) {
            CKGlobalObjectManager.globalModules = globalModules;
        } else {
            if (globalModules != null) {
                for (CKModuleModel model : globalModules) {
                    CKGlobalObjectManager.globalModules.add(model);
                }
            }
        }
    }

    public static Collection<CKModuleModel> getGlobalModules() {
        CKLogUtil.i("CKGlobalObjectManager", "getGlobalModules " + (globalModules == null ? "null" : globalModules.size()));
        return globalModules;
    }

    public static Collection<CKWidgetInfo> getGlobalWidgetInfos() {
        CKLogUtil.i("CKGlobalObjectManager", "getGlobalWidgetInfos " + (globalWidgetInfos == null ? "null" : globalWidgetInfos.size()));
        return globalWidgetInfos;
    }
}
