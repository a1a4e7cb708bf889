/*
 * A widget that opts out of reuse and supplies no view: onCreateView returns null and every other
 * hook is empty.
 */
package com.dalvebex.cube.antcrystal.widget;

import android.content.Context;
import android.view.View;

import java.util.Map;

public class CCardVideoWidget extends CCardWidget {

    public CCardVideoWidget(Context context) {
        super(context);
    }

    @Override
    public boolean canReuse() {
        return false;
    }

    @Override
    public View onCreateView(Map<String, Object> data, int width, int height) {

        // createView in CCardWidgetInner passes this null straight back as the component's view.
        return null;
    }

    @Override
    public void onReuse(Map<String, Object> data, int width, int height) {

    }

    @Override
    public void onUpdateData(Map<String, Object> data) {

    }

    @Override
    public void onRecycleAndCached() {

    }

    @Override
    public void onDestroy() {

    }
}
