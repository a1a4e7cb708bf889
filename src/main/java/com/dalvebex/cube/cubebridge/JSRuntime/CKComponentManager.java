/*
 * Keeps a process-wide registry from component type name to holder, builds component instances for
 * a page, and calls named methods on component views for script callers. createComponent resolves
 * the page context through the page instance manager and tags the new component with its page id
 * and node id. Both invokeViewMethodInner variants look up the holder by tag, fetch an Invoker for
 * the method name, and pass the arguments through wrapParams, which turns the script-side list
 * into an array matching the method's declared parameter types. The module manager also uses
 * wrapParams, so its conversion rules apply to module calls too.
 */
package com.dalvebex.cube.cubebridge.JSRuntime;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalvebex.cube.cubebridge.JSRuntime.common.ICKComponentHolder;
import com.dalvebex.cube.cubebridge.JSRuntime.common.Invoker;
import com.dalvebex.cube.cubecore.api.CKFalconInstance;
import com.dalvebex.cube.cubecore.api.CKPageInstance;
import com.dalvebex.cube.cubecore.api.CKPageInstanceManger;
import com.dalvebex.cube.cubecore.api.JSCallback;
import com.dalvebex.cube.cubecore.api.SimpleJSCallback;
import com.dalvebex.cube.cubecore.component.utils.CKComponentHelper;
import com.dalvebex.cube.platform.component.CKComponentInfo;
import com.dalvebex.cube.platform.component.ICKComponentProtocol;
import com.dalvebex.cube.platform.context.ContextHolder;
import com.dalvebex.cube.platform.util.CKLogUtil;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CKComponentManager {
    /**
     * Keyed by component type; as a ConcurrentHashMap it allows registration and lookup from
     * different threads, and a null type or holder throws NullPointerException.
     */
    private Map<String, ICKComponentHolder> componentHolderMap = new ConcurrentHashMap<>();

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static CKComponentManager sManager = new CKComponentManager();

    public static CKComponentManager getInstance() {
        return sManager;
    }

    /**
     * 创建组件实例
     *
     * @param type   组件类型
     * @param ref    页面实例id
     * @param nodeId 节点id
     **/
    public ICKComponentProtocol createComponent(String type, String ref, long nodeId) {
        // 取holder创建
        ICKComponentHolder holder = componentHolderMap.get(type);
        // An unregistered type yields null rather than an exception, so callers must check the
        // result.
        if (holder != null) {
            ICKComponentProtocol component = null;
            CKPageInstance pageInstance = CKPageInstanceManger.getInstance().getPageInstance(ref);
            if (pageInstance != null) {
                // The node id is narrowed to int for the holder, so values beyond int range wrap,
                // for example 4294967297 becomes 1, while the info below keeps the full long as
                // text.
                component = holder.createComponent(pageInstance.getContext(), (int) nodeId);
            } else {
                // Without a page instance the application context is used, which lets creation go
                // on but gives the component no page-level context.
                component = holder.createComponent(ContextHolder.getApplicationContext(), (int) nodeId);
                CKLogUtil.i("CKComponentManager", "warn: createComponent without context");
            }
            CKComponentInfo info = new CKComponentInfo();
            info.setInstanceId(ref);
            info.setNodeId(String.valueOf(nodeId));
            // The info ties the component back to its page id and node id; it is set after
            // creation, so the holder does not see it while building.
            CKComponentHelper.setComponentInfo(component, info);
            return component;
        }
        return null;
    }

    public String getClassNameWithType(String type) {
        ICKComponentHolder holder = componentHolderMap.get(type);
        if (holder != null) {
            return holder.className();
        }
        return null;
    }

    /**
     * Unknown types report false, the same as a registered type that does not wrap its size.
     */
    public boolean isWrapSize(String type) {
        ICKComponentHolder holder = componentHolderMap.get(type);
        if (holder != null) {
            return holder.isWrapSize();
        }
        return false;
    }

    public boolean isComponentRegistered(String type) {
        return componentHolderMap.containsKey(type);
    }

    public void registerComponent(String type, ICKComponentHolder holder) {
        // A second registration for the same type replaces the first and only logs the class it
        // replaced, so the last registration wins.
        ICKComponentHolder previousHolder = componentHolderMap.put(type, holder);
        if (previousHolder != null) {
            CKLogUtil.e("init", "component type:" + type + " already exists, by:" + previousHolder.className());
        }
    }

    /**
     * Used by the static invokeViewMethod. A missing holder returns null quietly, but a missing
     * method throws because that check sits outside the try; conversion or invocation failures are
     * printed and yield null.
     */
    private Object invokeViewMethodInner(String ref, String tag, View targetView, String method, List<Object> args) {
        ICKComponentHolder holder = componentHolderMap.get(tag);
        if (holder == null) return null;
        Invoker invoker = holder.getMethodInvoker(method);
        if (invoker == null) {
            throw new RuntimeException("no view method with name:" + method + " in view :" + tag);
        }
        try {
            // No widget callback is passed, so callback parameters are built from the string
            // argument taken as a callback id.
            return invoker.invoke(targetView, (Object[]) wrapParams(args, invoker.getParameterTypes(), ref, null));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 给widget的方法使用,加入callback参数
     */
    public Object invokeViewMethodInner(String ref, String tag, Object targetView, String method, List<Object> args,
                                        CKFalconInstance.WidgetMethodCallback callback) {
        // Every failure in this overload is reported through the callback with a result code and
        // returns null instead of throwing, including RuntimeExceptions from wrapParams, which the
        // Throwable catch below takes.
        try {
            ICKComponentHolder holder = componentHolderMap.get(tag);
            if (holder == null) {
                CKLogUtil.ce(ref, 40003, "invoke component method error. holder not found", "tag:" + tag +
                        ", method:" + method);
                // 组件未找到
                CKFalconInstance.notifyComponentMethodError(CKFalconInstance.WidgetMethodResult.RESULT_COMPONENT_NOT_FOUND, "cannot find holder", callback);
                return null;
            }
            Invoker invoker = holder.getMethodInvoker(method);
            if (invoker == null) {
                CKLogUtil.ce(ref, 40003, "invoke component method error. invoke not found", "tag:" + tag +
                        ", method:" + method);
                // 方法未找到
                CKFalconInstance.notifyComponentMethodError(CKFalconInstance.WidgetMethodResult.RESULT_METHOD_NOT_FOUND, "cannot find method " + method, callback);
                CKLogUtil.e("no view method with name:" + method + " in view :" + tag);
                return null;
            }
            // The callback is handed to wrapParams so callback parameters wrap it and the method
            // can answer through it.
            return invoker.invoke(targetView, (Object[]) wrapParams(args, invoker.getParameterTypes(), ref, callback));
        } catch (Throwable throwable) {
            CKFalconInstance.notifyComponentMethodError(CKFalconInstance.WidgetMethodResult.RESULT_OTHER_ERROR, "invokeMethod error:" + throwable.getMessage(), callback);
            CKLogUtil.e("invoke component method error ", throwable);
        }

        return null;
    }

    /**
     * 对参数进行包装
     */
    public Object wrapParams(List<Object> args, Type[] types, String instanceId, CKFalconInstance.WidgetMethodCallback methodCallback) {
        // The result has one slot per declared parameter; arguments beyond that count are ignored
        // and unfilled slots stay null.
        Object[] wrappedArgs = new Object[types.length];
        try {
            for (int i = 0; i < types.length; i++) {
                Type type = types[i];
                boolean isCallback = type == JSCallback.class || type == SimpleJSCallback.class;
                // A missing trailing argument is allowed only for a callback parameter; for any
                // other type conversion stops and the partly filled array is returned as it is.
                if (i >= args.size()) {
                    if (isCallback) {
                        //一般会传个callback，所以i >= args.size()和传callback是一个场景;
                        if (methodCallback != null) {
                            // Without a widget callback the missing callback slot stays null.
                            wrappedArgs[i] = new SimpleJSCallback(instanceId, methodCallback); //SimpleJSCallback中持有了WidgetMethodCallback
                        }
                    } else {
                        CKLogUtil.e("CORE:", "invoke widget method args error");
                        return wrappedArgs;
                    }
                } else if (args.get(i) == null) {
                    // A null argument (JS null or undefined) leaves its slot null.
                    continue;
                } else {
                    // Checks run in order, so an exact class match or an assignable argument is
                    // passed through before any parsing branch, for example a JSONObject for a Map
                    // parameter is kept as is.
                    if (args.get(i).getClass() == type) {
                        wrappedArgs[i] = args.get(i);
                    }
                    //统一化处理
                    else if (type instanceof Class && ((Class) type).isAssignableFrom(args.get(i).getClass())) {
                        wrappedArgs[i] = args.get(i);
                    } else if (type == String.class) {
                        wrappedArgs[i] = args.get(i);
                    } else if (type == Integer.class || type == int.class) {
                        if (args.get(i) instanceof String) {
                            // A numeric string is parsed, for example "12" to 12. A string such as
                            // "1.5" throws, and the outer catch ends conversion with an error.
                            wrappedArgs[i] = Integer.parseInt((String) args.get(i));
                        } else {
                            // Non-string values pass unchanged, so a Double such as 3.0 stays a
                            // Double here.
                            wrappedArgs[i] = args.get(i);
                        }
                    } else if (type == JSCallback.class || type == SimpleJSCallback.class) { // SimpleJSCallback
                        if (methodCallback != null) {
                            wrappedArgs[i] = new SimpleJSCallback(instanceId, methodCallback);
                        } else {
                            wrappedArgs[i] = new SimpleJSCallback(instanceId, (String) args.get(i));
                        }
                    } else if (type == JSONObject.class) {
                        // fastjson's toJSON turns maps and beans into a JSONObject structure; a
                        // JSONObject argument never reaches this branch because the exact-class
                        // check above catches it.
                        wrappedArgs[i] = JSON.toJSON(args.get(i));
                    } else if (type == Map.class || type == HashMap.class) {
                        wrappedArgs[i] = JSON.toJSON(args.get(i));
                    } else if (type == JSONArray.class || type == List.class) {
                        if (args.get(i) instanceof String) {
                            // String text is parsed as a JSON array, for example "[1,2]" gives a
                            // JSONArray holding 1 and 2.
                            wrappedArgs[i] = JSON.parseArray((String) args.get(i));
                        } else {
                            wrappedArgs[i] = JSON.toJSON(args.get(i));
                        }
                    } else if (type == Boolean.class || type == boolean.class) {
                        if (args.get(i) instanceof String) {
                            // parseBoolean is true only for "true" in any letter case, so "yes" or
                            // "1" become false.
                            wrappedArgs[i] = Boolean.parseBoolean((String) args.get(i));
                        } else {
                            wrappedArgs[i] = args.get(i);
                        }
                    } else if (type == Float.class || type == float.class) {
                        if (args.get(i) instanceof String) {
                            wrappedArgs[i] = Float.parseFloat((String) args.get(i));
                        } else {
                            wrappedArgs[i] = args.get(i);
                        }
                    } else if (type == Double.class || type == double.class) {
                        if (args.get(i) instanceof String) {
                            wrappedArgs[i] = Double.parseDouble((String) args.get(i));
                        } else {
                            wrappedArgs[i] = args.get(i);
                        }
                    } else if (type == Long.class || type == long.class) {
                        if (args.get(i) instanceof String) {
                            wrappedArgs[i] = Long.parseLong((String) args.get(i));
                        } else if (args.get(i) instanceof Double) {
                            wrappedArgs[i] = ((Double) args.get(i)).longValue();
                        } else {
                            wrappedArgs[i] = args.get(i);
                        }
                    }
                    //cube antcrystal 框架工程 引用部分
                    else if (type.toString().equals("class com.dalvebex.cube.antcrystal.api.CubeJSCallback")) {
                        // Drops the leading "class " that Type.toString adds, leaving the fully
                        // qualified name for Class.forName.
                        String className = type.toString().substring(type.toString().indexOf(" ") + 1);

                        Class operateCallback = null;
                        try {
                            operateCallback = Class.forName(className);
                            // Needs an accessible no-argument constructor; the instance then gets
                            // the page id and the argument as callback id through its setters.
                            Object operateCallbackInstance = operateCallback.newInstance();
                            Method instanceIdMethod = operateCallback.getDeclaredMethod("setInstanceId",
                                    String.class);
                            Method callbackMethod = operateCallback.getDeclaredMethod("setCallbackId",
                                    String.class);

                            instanceIdMethod.setAccessible(true);
                            callbackMethod.setAccessible(true);
                            instanceIdMethod.invoke(operateCallbackInstance, instanceId);
                            callbackMethod.invoke(operateCallbackInstance, (String) args.get(i));

                            wrappedArgs[i] = operateCallbackInstance;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (type == Object.class) {
                        wrappedArgs[i] = args.get(i);
                    } else { //自定义类型 字符串解析
                        // Other types are bound through JSON: a string is taken as JSON text and
                        // any other value is serialized first, for example a map with w set to 1
                        // becomes {"w":1} and is parsed into the declared type; an empty string
                        // leaves the slot null.
                        String jsonInfo = args.get(i) instanceof String ? (String) args.get(i) : JSON.toJSONString
                                (args.get(i));
                        if (!TextUtils.isEmpty(jsonInfo)) {
                            wrappedArgs[i] = JSON.parseObject
                                    (args.get(i) instanceof String ? (String) args.get(i) : JSON.toJSONString(args.get
                                            (i)), type);
                        }

                    }
                }
            }
        } catch (Throwable exception) {
            // Any Throwable during conversion ends the loop and is rethrown to the caller.
            CKLogUtil.e("wrap param error " , exception);
            throw new RuntimeException("wrap param error", exception);
        }
        return wrappedArgs;

    }

    /**
     * Package-level entry point; passing a View selects the five-argument overload, which has no
     * widget callback.
     */
    static Object invokeViewMethod(String ref, String tag, View targetView, String method, List<Object> args) {
        CKComponentManager manager = CKComponentManager.getInstance();
        return manager.invokeViewMethodInner(ref, tag, targetView, method, args);

    }

}
