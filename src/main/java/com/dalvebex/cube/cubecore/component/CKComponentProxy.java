/*
 * Creates components by class name and caches one CKComponentConstructor per name in a
 * ConcurrentHashMap held by a singleton created on first use. initializeConstructor keeps the
 * first constructor registered for a name. Names never registered get a reflective
 * DefaultComponentConstructor on first use. Both creation paths use the application context from
 * ContextHolder when none is passed. createComponent can return a View or a CKBaseComponent, while
 * createView always goes through the constructor's createView.
 */
package com.dalvebex.cube.cubecore.component;

import android.content.Context;
import android.view.View;

import com.dalvebex.cube.platform.component.CKBaseComponent;
import com.dalvebex.cube.platform.context.ContextHolder;
import com.dalvebex.cube.platform.util.CKLogUtil;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CKComponentProxy {

    private static CKComponentProxy instance;

    private Map<String,CKComponentConstructor> constructorHashMap;

    private CKComponentProxy(){
        constructorHashMap = new ConcurrentHashMap<String,CKComponentConstructor>();
    }

    public static CKComponentProxy getInstance()
    {
        // The instance is created on the first call and reused afterwards.
        if(instance == null){
            instance = new CKComponentProxy();
        }
        return instance;
    }

    /**
     * 注册Component构造器
     */
    public void initializeConstructor(String cname,CKComponentConstructor constructor){
        // The first registration for a name wins, and later calls for it are ignored even with a
        // different constructor; a null constructor registers the reflective default.
        if(constructorHashMap.containsKey(cname))
            return;
        if(constructor == null){
            constructorHashMap.put(cname,new DefaultComponentConstructor(cname));
        }else{
            constructorHashMap.put(cname,constructor);
        }
    }

    /**
     * 创建组件
     */
    public Object createComponent(String cname, Context context){
        CKComponentConstructor componentConstructor = constructorHashMap.get(cname);
        if(componentConstructor == null){
            componentConstructor = new DefaultComponentConstructor(cname);
            constructorHashMap.put(cname,componentConstructor);
        }
        Context ctx = context;
        if(ctx == null){
            ctx = ContextHolder.getApplicationContext();
            CKLogUtil.i("CKComponentFactory", componentConstructor + " created with application:" + cname);
        }

        // Only the reflective default can build non-View components; a custom constructor is
        // always asked for a View.
        if (componentConstructor instanceof DefaultComponentConstructor) {
            return ((DefaultComponentConstructor) componentConstructor).createComponent(ctx);
        } else {
            return componentConstructor.createView(ctx);
        }



    }

    /**
     * 创建View
     */
    public View createView(String cname , Context context){
        CKComponentConstructor constructor = constructorHashMap.get(cname);
        // Unknown names get a default constructor cached here as well, so the class lookup runs
        // once per name.
        if(constructor == null){
            constructor = new DefaultComponentConstructor(cname);
            constructorHashMap.put(cname,constructor);
        }

        View view = null;
        if(context != null){
            view = constructor.createView(context);
            CKLogUtil.d("CKComponentFactory", constructor + " created");
        }else{
            view = constructor.createView(ContextHolder.getApplicationContext());
            CKLogUtil.d("CKComponentFactory", constructor + " created without context");
        }

        return view;
    }

    /**
     * Loads the named class with this inner class's class loader and looks up a constructor that
     * takes exactly one Context. A failure is printed, not thrown. cls stays null when the class
     * is missing, and constructor stays null when it has no such constructor, so the create
     * methods then return null.
     */
    class DefaultComponentConstructor implements CKComponentConstructor{

        private Constructor constructor;

        Class cls;
        public DefaultComponentConstructor(String name){
            try {
                //load class
                cls = getClass().getClassLoader().loadClass(name);
                //find constructor
                constructor = cls.getDeclaredConstructor(Context.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public View createView(Context context) {

            if(constructor != null){
                //create object
                try {
                    // A created object that is not a View fails the cast, and the exception is
                    // caught, so null is returned.
                    return (View) constructor.newInstance(context);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }else {

                return null;
            }
        }

        public Object createComponent(Context context) {
            if (cls == null) {
                return null;
            }
            // Views go through createView, CKBaseComponent subclasses are built with the same
            // Context constructor, and any other class is logged and gives null.
            if (View.class.isAssignableFrom(cls)) {
                return createView(context);
            } else if (CKBaseComponent.class.isAssignableFrom(cls)) {
                if(constructor != null){
                    try {
                        return constructor.newInstance(context);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    }
                }
            } else {
                CKLogUtil.e("CKComponentProxy", "createComponent error." + cls);
            }
            return null;
        }
    }

}
