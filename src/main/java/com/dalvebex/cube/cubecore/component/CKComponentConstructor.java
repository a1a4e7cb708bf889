package com.dalvebex.cube.cubecore.component;

import android.content.Context;
import android.view.View;

/**
 * Builds the view of a registered component class.
 */
public interface CKComponentConstructor {
    View createView(Context context);
}
