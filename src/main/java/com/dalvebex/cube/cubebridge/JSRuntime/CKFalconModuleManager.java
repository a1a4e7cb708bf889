/*
 * Extends the module manager so that each new instance also registers factories for the dom,
 * locale and animation script modules. The factories go into the inherited moduleDict only and no
 * global instance is built, so invokeModuleMethod creates one instance of each per page id on
 * first use.
 */
package com.dalvebex.cube.cubebridge.JSRuntime;

import com.dalvebex.cube.cubebridge.JSRuntime.common.CKModule;
import com.dalvebex.cube.cubebridge.JSRuntime.common.CKModuleFactoryImpl;
import com.dalvebex.cube.cubebridge.JSRuntime.common.CKModuleModel;
import com.dalvebex.cube.cubebridge.JSRuntime.common.ICKModuleFactory;
import com.dalvebex.cube.platform.util.CKLogUtil;

import java.util.Collection;
import java.util.LinkedList;

/**
 * Falcon用的ModuleManager，注册默认的dom、locale、animation模块
 */
public class CKFalconModuleManager extends CKModuleManager {

    public CKFalconModuleManager() {
        super();
        // Runs after super() so the inherited maps already exist when the factories are added.
        registerFalconDefaultModule();
    }

    private void registerFalconDefaultModule() {
        Collection<CKModuleModel> collection = new LinkedList<>();
        collection.add(new CKModuleModel("dom", "com.dalvebex.cube.cubebridge.JSRuntime.module.CKDomModule", new String[] { "addRule", "scrollToElement", "getComponentRect", "selectorQuery" }));
        collection.add(new CKModuleModel("locale", "com.dalvebex.cube.cubebridge.JSRuntime.module.CKLocaleModule", new String[] { "getLanguage", "getLanguages" }));
        collection.add(new CKModuleModel("animation", "com.dalvebex.cube.cubebridge.JSRuntime.module.CKFalconAnimationModule", new String[]{"transition","runAnimations","loadKeyframes"}));

        for (CKModuleModel moduleModel : collection) {
            String moduleName = moduleModel.type;
            String fullClsName = moduleModel.fullClsName;
            String[] methods = moduleModel.methods;
            String delegateClsName = moduleModel.delegateClsName;
            try {
                // A failure for one module is logged and skipped, so the remaining defaults are
                // still registered.
                ICKModuleFactory moduleFactory = new CKModuleFactoryImpl<CKModule>(fullClsName, delegateClsName, methods);
                moduleDict.put(moduleName, moduleFactory);
            } catch (Exception e) {
                CKLogUtil.e("falconDefaultModule error ", e);
            }
        }
    }
}
