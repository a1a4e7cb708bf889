package com.dalvebex.cube.antcrystal.module;

import com.dalvebex.cube.antcrystal.api.CubeCard;
import com.dalvebex.cube.antcrystal.api.CubeJSCallback;
import com.dalvebex.cube.antcrystal.api.CubeModule;
import com.dalvebex.cube.cubebridge.JSRuntime.common.CKModule;
import com.dalvebex.cube.platform.context.ContextHolder;
import com.dalvebex.cube.platform.util.CKClassUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Delegate through which the engine builds and calls a user CubeModule (registered with
 * CubeEngine.registerModule). Before each call it tells the module which card calls it: the card
 * of the calling scene, found from the CubeJSCallback argument's instance id (or the page instance).
 */
public class CubeModuleInner extends CKModule {

    /** Scene (instance) id to card uid, kept by CubeCard. */
    public static Map<String, String> cardInstanceIdMap = new ConcurrentHashMap<>();
    /** Scene (instance) id to card, kept by CubeCard. */
    public static Map<String, WeakReference<CubeCard>> cardObjectMap = new ConcurrentHashMap<>();

    private CubeModule module;

    public CubeModuleInner() {
    }

    /** Creates the user module of that class; CKModuleFactoryImpl calls it after newInstance. */
    public void buildInstance(String className) throws ReflectiveOperationException {
        Class<?> cls = CKClassUtils.getClass(className, ContextHolder.getApplicationContext());
        if (cls == null) {
            throw new ClassNotFoundException(className);
        }
        module = (CubeModule) cls.newInstance();
    }

    public Object invokeMethod(Method method, Object[] args) throws ReflectiveOperationException {
        if (module == null) {
            return null;
        }
        String sceneId = null;
        if (args != null) {
            for (Object arg : args) {
                if (arg instanceof CubeJSCallback) {
                    sceneId = ((CubeJSCallback) arg).getInstanceId();
                    break;
                }
            }
        }
        if (sceneId == null && pageInstance != null) {
            sceneId = pageInstance.getInstanceId();
        }
        if (sceneId != null) {
            module.cardUid = cardInstanceIdMap.get(sceneId);
            WeakReference<CubeCard> ref = cardObjectMap.get(sceneId);
            module.cubeCard = ref == null ? null : ref.get();
        }
        return method.invoke(module, args);
    }
}
