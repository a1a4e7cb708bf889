/*
 * Signs a file by calling a static sign(String) method through reflection, caching the found Class
 * and Method in static fields for later calls.
 */
package com.dalvebex.cube.antcrystal.util;

import com.dalvebex.cube.platform.util.CKLogUtil;

import java.lang.reflect.Method;

/**
 * 签名工具类
 */
public class CKSignUtil {

    private static Class<?>  cls;
    private static Method method;
    public static boolean sign(String filePath) {
        CKLogUtil.d("CKSignUtil", "sign: " + filePath);
        try {
            Boolean success = true;
            if(cls == null){
                cls = Class.forName("com.mpaas.cube.adapter.api.sign.CubeSignApi");
            }
            if (method == null) {
                method = cls.getDeclaredMethod("sign", String.class);
            }
            success = (Boolean) method.invoke(null, filePath);

            return success;
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            CKLogUtil.e("CKSignUtil", "reflect error", e);
        } catch (Exception e) {
            // A null Boolean from invoke fails unboxing at the return above and ends up here as
            // false.
            CKLogUtil.e("CKSignUtil", "sign error", e);
            return false;
        }
        // This is reached only when the class or method cannot be found, so a missing signing API
        // counts as success.
        return true;
    }
}
