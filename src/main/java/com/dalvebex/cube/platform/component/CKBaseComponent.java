/*
 * Abstract base for custom components that stores the Context given at construction and returns it
 * from getContext. It gives empty bodies for destroy, the deprecated activity callbacks and scene
 * lifecycle changes, and false from onActivityBack, so a subclass overrides only the hooks it
 * needs. The remaining protocol methods are left for subclasses to implement.
 */
package com.dalvebex.cube.platform.component;

import android.content.Context;

public abstract class CKBaseComponent implements ICKComponentProtocolExt {
    private Context mContext;

    public CKBaseComponent(Context context) {
        this.mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void destroy() {
    }

    //-------------------------- 废弃 --------
    @Deprecated
    public void onActivityCreate() {
    }

    @Deprecated
    public void onActivityStart() {
    }

    @Deprecated
    public void onActivityResume() {
    }

    @Deprecated
    public void onActivityPause() {
    }

    @Deprecated
    public void onActivityStop() {
    }

    @Deprecated
    public void onActivityDestroy() {
    }

    @Deprecated
    public boolean onActivityBack() {
        return false;
    }

    @Override
    public void onSceneLifeCycleChanged(SceneLifecycle lifecycle) {

    }
}
