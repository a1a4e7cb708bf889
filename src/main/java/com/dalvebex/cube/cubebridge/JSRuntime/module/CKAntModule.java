/*
 * Lets script synchronously call a static method on a component class chosen by its tag. The tag
 * is mapped to a class name by CKComponentFactory, and the class is loaded with the application
 * context. The method is picked by name alone, and the script-side parameters are converted by
 * CKComponentManager against that method's generic parameter types before reflective invocation
 * with no receiver. Any failure is logged and yields null.
 */
package com.dalvebex.cube.cubebridge.JSRuntime.module;

import android.text.TextUtils;

import com.dalvebex.cube.cubebridge.JSRuntime.CKComponentManager;
import com.dalvebex.cube.cubebridge.JSRuntime.common.CKModule;
import com.dalvebex.cube.cubecore.component.CKComponentFactory;
import com.dalvebex.cube.platform.api.JsMethod;
import com.dalvebex.cube.platform.context.ContextHolder;
import com.dalvebex.cube.platform.util.CKClassUtils;
import com.dalvebex.cube.platform.util.CKLogUtil;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.List;

public class CKAntModule extends CKModule {

    @JsMethod
    public Object callComponentStaticMethodSync(String componentTag, String methodName, List<Object> params) {
        try {
            String className = CKComponentFactory.getClassNameWithType(componentTag, "");
            Class<?> clazz = CKClassUtils.getClass(className, ContextHolder.getApplicationContext());
            // getDeclaredMethods lists only the class's own methods, so inherited static methods
            // are not found.
            Method[] methods = clazz.getDeclaredMethods();

            Method targetMethod = null;
            Type[] targetMethodTypes = null;

            // The last declared method with the matching name wins.
            for (Method item : methods) {
                if (TextUtils.equals(item.getName(), methodName)) {
                    targetMethod = item;
                    targetMethodTypes = item.getGenericParameterTypes();
                }
            }

            // The conversion result is cast to Object[] and used directly as the invocation
            // argument array.
            Object[] wrappedParams = (Object[]) CKComponentManager.getInstance().wrapParams(params,
                    targetMethodTypes, null, null);

            // A null receiver only works for static methods. If no method matched, targetMethod is
            // null and this line throws, which the catch turns into a null result.
            return targetMethod.invoke(null, wrappedParams);

        } catch (Throwable t) {
            CKLogUtil.e("callComponentStaticMethodSync error ", t);
        }

        return null;
    }
}
