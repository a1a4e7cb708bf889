/*
 * Exposes Java methods to JavaScript running in the Cube engine under the module name
 * "crystalnavigator". register() must run before any script call: it collects the names of methods
 * marked with @JsMethod by reflection and registers them with the engine. openExternalAPP reads a
 * JSON argument and opens the page it names. getAddressBookAuth asks for a permission. Both report
 * back to the script through the CubeJSCallback they receive.
 */
package com.galdarix.hfapp.activity.cubemodule;

import android.widget.Toast;

import com.alipay.mobile.antcube.CubeService;
import com.dalvebex.cube.antcrystal.api.CubeJSCallback;
import com.dalvebex.cube.antcrystal.api.CubeModule;
import com.dalvebex.cube.antcrystal.api.CubeModuleModel;
import com.dalvebex.cube.platform.api.JsMethod;
import com.google.gson.Gson;
import com.galdarix.hfapp.Frame.Application10;
import com.galdarix.hfapp.bean.ReceiveParameterFromCubeEntity;
import com.galdarix.hfapp.local_utils.StringUtils;
import com.galdarix.hfapp.manager.CallbackListener;
import com.galdarix.hfapp.utils.PermissionUtils;
import com.galdarix.hfapp.utils.msgarrived.GotoAppletOrWeb;
import com.mpaas.mas.adapter.api.MPLogger;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 自定义cube module
 */
public class CustomCubeModule extends CubeModule {

    private static final String TAG = "CustomCubeModule";

    public static void register() {
        //找到本类里面所有被@JsMethod修饰的方法，收集其方法名
        Method[] methods = CustomCubeModule.class.getMethods();
        List<String> methodStrings = new ArrayList<String>();

        for (Method method : methods) {
            //得到方法上面的所有注解对象
            Annotation[] annotations = method.getAnnotations();
            for (Annotation annotation : annotations) {
                //拿到注解的类型，判断是否是需要过滤注入的类型
                Class annotationType = annotation.annotationType();
                // Matches by exact annotation type. Two annotated overloads with the same name
                // would add that name twice.
                if (JsMethod.class == annotationType) {
                    methodStrings.add(method.getName());
                }
            }
        }
        String[] methodsArray = methodStrings.toArray(new String[0]);

        Collection<CubeModuleModel> collection = new LinkedList<>();
        //注册名为crystalnavigator的module，方法供js调用
        collection.add(new CubeModuleModel("crystalnavigator", CustomCubeModule.class.getName(), methodsArray));
        CubeService.instance().getEngine().registerModule(collection, null);
    }

    @JsMethod(uiThread = true)
    public void openExternalAPP(String jsonPara, CubeJSCallback callback) {
        MPLogger.debug(TAG, "openExternalAPP: " + jsonPara);
        Gson gson = new Gson();
        // Gson returns null for a null or empty string, which the check below handles. Malformed
        // JSON throws, so the callback is never invoked.
        ReceiveParameterFromCubeEntity receiveParameterFromCubeEntity = gson.fromJson(jsonPara, ReceiveParameterFromCubeEntity.class);
        //注意 是 CubeService.instance().getApplication()
        Toast.makeText(CubeService.instance().getApplication(), "openExternalAPP: " + jsonPara, Toast.LENGTH_SHORT).show();
        //按传入的path跳转页面
        if (receiveParameterFromCubeEntity != null && StringUtils.isNotEmpty(receiveParameterFromCubeEntity.getPath())) {
            // Navigation uses the app's own context, while the toast above uses the Cube service's
            // application.
            GotoAppletOrWeb.startPage(Application10.getAppContext(), receiveParameterFromCubeEntity.getPath());
        }
        // 可选执行callback
        if (callback != null) {
            // The payload is a fixed prefix followed by the current time in milliseconds, so each
            // reply differs.
            callback.invoke("openExternalAPP callback data: " + System.currentTimeMillis());
        }
    }

    @JsMethod(uiThread = true)
    public void getAddressBookAuth(final CubeJSCallback callback) {
        //获取通讯录权限
        PermissionUtils.requestReadCountsPermission(CubeService.instance().getApplication(), new CallbackListener() {
            @Override
            public void completeCallback(boolean success, String msg, Map data) {
                // Exactly one reply is sent in either branch. Only its text differs: a granted or
                // denied message followed by the current milliseconds.
                if (success) {
                    //成功
                    callback.invoke("允许访问" + System.currentTimeMillis());
                } else {
                    //拒绝
                    callback.invoke("不允许访问" + System.currentTimeMillis());
                }
            }
        });
    }
}
