package com.dalvebex.cube.cubecore.component;

import android.view.ViewGroup;

/**
 * Told when the view is added to or removed from a parent container.
 */
public interface CKContainerEventListener {
    void onAdd(ViewGroup parent);

    void onRemove(ViewGroup parent);
}
