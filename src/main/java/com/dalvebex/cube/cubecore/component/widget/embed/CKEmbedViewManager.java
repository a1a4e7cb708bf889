/*
 * Process-wide registry for embed views. registerEmbedView records which class name implements
 * each type, and createEmbedView instantiates it by reflection and reports failure through an
 * ErrorReasonReturn. buildRelation and findHolderView keep a weak link from each created embed
 * view back to its hosting component so events can travel upward. Both maps are plain HashMaps
 * shared through the single eagerly created instance.
 */
package com.dalvebex.cube.cubecore.component.widget.embed;

import android.content.Context;

import com.dalvebex.cube.platform.component.ICKComponentProtocol;
import com.dalvebex.cube.platform.component.embed.ICKEmbedViewProtocol;
import com.dalvebex.cube.platform.context.ContextHolder;
import com.dalvebex.cube.platform.util.CKClassUtils;
import com.dalvebex.cube.platform.util.CKLogUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CKEmbedViewManager {
    private static CKEmbedViewManager sInstance = new CKEmbedViewManager();
    /**
     * Maps a type name to the implementing class name; registering the same type again replaces
     * the class.
     */
    private Map<String, String> mEmbedViews = new HashMap<>();
    /**
     * WeakReference does not override equals, so keys compare by reference identity and lookups
     * must scan the map and compare referents.
     */
    private Map<WeakReference<ICKEmbedViewProtocol>, WeakReference<ICKComponentProtocol>> mEmbedViewHolderMap = new HashMap<>();

    public static CKEmbedViewManager getInstance() {
        return sInstance;
    }
    private CKEmbedViewManager() {}

    public void registerEmbedView(String objectName, String type) {
        mEmbedViews.put(type, objectName);
    }

    //点状处理失败提供方法的错误码
    public ICKEmbedViewProtocol createEmbedView(Context context, String type, ErrorReasonReturn errorReason) {
        // An unregistered type returns null with kComponentTypeNotFound. A registered class needs
        // a public no-argument constructor and must implement the protocol; any exception,
        // including a failed cast, gives kComponentClsNotFound and null.
        if (mEmbedViews.containsKey(type) == false) {
            errorReason.setReason(ErrorReason.kComponentTypeNotFound);
            return null;
        }
        String objectName = mEmbedViews.get(type);
        ICKEmbedViewProtocol embedViewProtocol = null;
        try {
            Class<?> cls = CKClassUtils.getClass(objectName, ContextHolder.getApplicationContext());
            embedViewProtocol = (ICKEmbedViewProtocol) cls.getConstructor().newInstance();
        } catch (Exception e) {
            errorReason.setReason(ErrorReason.kComponentClsNotFound);
            CKLogUtil.e("create Embed View fail, type: " + type, e);
        }
        return embedViewProtocol;
    }

    /**
     * Does a linear scan comparing referents by identity, and returns an empty reference, never
     * null, when no entry matches.
     */
    public WeakReference<ICKComponentProtocol> findHolderView(ICKEmbedViewProtocol protocol) {
        for (Map.Entry<WeakReference<ICKEmbedViewProtocol>, WeakReference<ICKComponentProtocol>> entry : mEmbedViewHolderMap.entrySet()) {
            if (entry.getKey().get() == protocol) {
                return entry.getValue();
            }
        }
        return new WeakReference<>(null);
    }

    /**
     * Entries whose embed view has been collected are dropped first so dead keys do not pile up.
     * The new pair is then added without checking for an existing link to the same view.
     */
    public void buildRelation(WeakReference<ICKEmbedViewProtocol> embedView, WeakReference<ICKComponentProtocol> holder) {
        Iterator<WeakReference<ICKEmbedViewProtocol>> it = mEmbedViewHolderMap.keySet().iterator();
        while (it.hasNext()) {
            if (it.next().get() == null) {
                it.remove();
            }
        }
        mEmbedViewHolderMap.put(embedView, holder);
    }

    public static enum ErrorReason {
        kNone,                  //正常
        kHasInnerComponent,     //组件type是内置组件的时候提示
        kComponentTypeNotFound, //组件type没找到对应的组件实体类
        kComponentClsNotFound,  //组件实体类没在宿主运行的环境中找到
        kTypeEmpty,             //type为空值
    }

    /**
     * Mutable out-parameter that lets a method return an object and an error code together; it
     * starts at kNone.
     */
    static public class ErrorReasonReturn {
        public void setReason(ErrorReason reason) {
            mReason = reason;
        }

        public ErrorReason reason() {
            return mReason;
        }
        private ErrorReason mReason = ErrorReason.kNone;
    }

}
