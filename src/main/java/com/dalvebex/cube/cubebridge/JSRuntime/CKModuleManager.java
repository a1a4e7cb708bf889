/*
 * Maps module names to factories and dispatches script calls to module methods by name.
 * registerModule stores a factory and can build one shared global instance at once.
 * invokeModuleMethod prefers that global instance, otherwise builds and caches one instance per
 * page id and module name, then converts the arguments with CKComponentManager.wrapParams and
 * calls the method through an Invoker. unregisterModule drops the cached per-page instances for a
 * page id.
 */
package com.dalvebex.cube.cubebridge.JSRuntime;

import com.dalvebex.cube.cubebridge.JSRuntime.common.CKModule;
import com.dalvebex.cube.cubebridge.JSRuntime.common.CKModuleFactoryImpl;
import com.dalvebex.cube.cubebridge.JSRuntime.common.ICKModuleFactory;
import com.dalvebex.cube.cubebridge.JSRuntime.common.Invoker;
import com.dalvebex.cube.cubecore.api.CKPageInstanceManger;
import com.dalvebex.cube.platform.util.CKLogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * module对象
 * <p>
 * 有两种生命周期：
 * 1.无stateful行为，全局一份，添加到globalModules
 * 2.有stateful行为，每个页面一份，添加到instanceModules
 */
public class CKModuleManager {

    /**
     * stateless的module，单例形式
     */
    protected Map<String, CKModule> globalModules;

    /**
     * stateful的module，每个页面一份
     */
    protected Map<String, Map<String, CKModule>> instanceModules;

    /**
     * 模块工厂，按模块名全局一份
     */
    protected Map<String, ICKModuleFactory> moduleDict;

    /**
     * volatile makes the double-checked locking in getIstance publish a fully constructed manager
     * to other threads.
     */
    private volatile static CKModuleManager instance;

    public static CKModuleManager getIstance() {
        if (instance == null) {
            synchronized (CKModuleManager.class) {
                if (instance == null) {
                    instance = new CKModuleManager();
                }
            }
        }
        return instance;
    }

    /**
     * The constructor is public, so subclasses and other callers get their own independent maps,
     * separate from the getIstance singleton.
     */
    public CKModuleManager() {
        globalModules = new ConcurrentHashMap<>();
        instanceModules = new ConcurrentHashMap<>();
        moduleDict = new ConcurrentHashMap<>();
    }


    /**
     * 注册NativeModule
     *
     * @param moduleName      模块名
     * @param fullClsName     模块类名
     * @param delegateClsName 代理类名
     * @param methods         方法集合
     * @param buildGlobal     是否构造全局的
     */
    public ICKModuleFactory registerModule(String moduleName, String fullClsName, String delegateClsName, String[] methods, boolean buildGlobal) {
        try {
            //创造建造类
            ICKModuleFactory moduleFactory = new CKModuleFactoryImpl<CKModule>(fullClsName, delegateClsName, methods);
            // The factory is stored before any global instance is built, so if buildInstance
            // throws the factory stays registered, null is returned, and calls fall back to
            // per-page instances.
            moduleDict.put(moduleName, moduleFactory);
            // Registering the same name again replaces the factory, but with buildGlobal false any
            // earlier global instance is kept and invokeModuleMethod still uses it.
            if (buildGlobal) {
                CKModule moduleInstance = moduleFactory.buildInstance();
                globalModules.put(moduleName, moduleInstance);
            }
            return moduleFactory;
        } catch (Exception e) {
            CKLogUtil.e("registerModule  error ", e);
        }
        return null;
    }

    public void unregisterModule(String viewId) {
        // Only per-page instances are removed; factories and global instances stay, and the next
        // call for this page builds fresh instances.
        instanceModules.remove(viewId);
    }

    /**
     * 执行moduleMethod(反射可变参数方法)
     *
     * @param viewId        页面id
     * @param moduleType    模型type
     * @param methodName    方法名
     * @param methodOptions 可变参数
     * @return 可变的执行结果(未报错)
     */
    public Object invokeModuleMethod(String viewId, String moduleType, String methodName, List<Object> methodOptions) {
        ICKModuleFactory factory = moduleDict.get(moduleType);
        // An unknown module or method throws to the caller rather than returning null; only
        // failures during the call itself are caught below.
        if (factory == null) {
            CKLogUtil.ce(viewId, 50001,"call js api error. factory not found", "name:"+moduleType+"method:"+methodName);
            throw new RuntimeException("no module registed with name:" + moduleType);
        }
        Invoker invoker = factory.getMethodInvoker(methodName);
        if (invoker == null) {
            throw new RuntimeException("no module method with name:" + methodName + " in module:" + moduleType);
        }
        CKModule instance = globalModules.get(moduleType);
        if (instance == null) {
            //模块不存在的时候才去创造
            Map<String, CKModule> curViewModules;
            // A get followed by a put on the concurrent map is not atomic as a pair, so this lock
            // makes two first calls for the same page share one map.
            synchronized (instanceModules) {
                curViewModules = instanceModules.get(viewId);
                if (curViewModules == null) {
                    curViewModules = new HashMap<>();
                    instanceModules.put(viewId, curViewModules);
                }
            }
            // The per-page map is a plain HashMap, so its own lock guards the check-and-build,
            // giving one instance per module and page.
            synchronized (curViewModules) {
                instance = curViewModules.get(moduleType);
                if (instance == null) {
                    instance = factory.buildInstance();
                    curViewModules.put(moduleType, instance);
                }
            }
            // The page instance is looked up again on every call and may be null; global instances
            // never have it set here.
            instance.pageInstance = CKPageInstanceManger.getInstance().getPageInstance(viewId);
            if (instance.pageInstance == null) {
                CKLogUtil.i("CKModuleManager", "invokeModuleMethod, pageInstance null, " + viewId);
            }
        }
        try {
            // No widget callback is passed, so callback parameters are built from the argument
            // taken as callback id; conversion and invocation failures are printed and yield null.
            return invoker.invoke(instance, (Object[]) CKComponentManager.getInstance().wrapParams(methodOptions, invoker.getParameterTypes(), viewId, null));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
