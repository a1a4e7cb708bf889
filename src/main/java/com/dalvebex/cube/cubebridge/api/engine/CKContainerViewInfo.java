/*
 * Describes the container widget and acts as its own component constructor, building a
 * CKContainerView directly from the given context.
 */
package com.dalvebex.cube.cubebridge.api.engine;

import android.content.Context;
import android.view.View;

import com.dalvebex.cube.cubebridge.api.CKWidgetInfo;
import com.dalvebex.cube.cubecore.component.CKComponentConstructor;
import com.dalvebex.cube.cubecore.component.container.CKContainerView;

class CKContainerViewInfo extends CKWidgetInfo implements CKComponentConstructor {
    public CKContainerViewInfo(String tag, String clsName) {
        super(tag, clsName);
    }

    @Override
    public View createView(Context context) {
        return new CKContainerView(context);
    }

    /**
     * Returning this makes the proxy use createView above for the container's class name.
     */
    @Override
    public CKComponentConstructor getConstructor() {
        return this;
    }
}
