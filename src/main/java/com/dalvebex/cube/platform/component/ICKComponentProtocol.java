/*
 * Contract for native components: the engine passes data in, asks for a View (possibly reusing an
 * older one), measures it, and resets and destroys it. Each implementer also takes the
 * BitmapManager.OnCacheDestroyed callback through this interface.
 */
package com.dalvebex.cube.platform.component;

import android.view.View;

import com.dalvebex.cube.platform.util.BitmapManager;

import java.util.Map;

public interface ICKComponentProtocol extends BitmapManager.OnCacheDestroyed {

    /**
     * Shared key strings, kept here so callers and implementers use the same literals.
     */
    public static final String KEY_ATTRS = "attrs";
    public static final String KEY_STYLES = "styles";
    public static final String KEY_BASESTYLES = "baseStyles";
    public static final String KEY_EVENTS = "events";
    public static final String KEY_EXT = "ext";
    public static final String KEY_EXT_COMPONENT_TYPE = "cube_component_type";
    public static final String KEY_WIDGET_CHANGE_SIZE_EXTRA_PARAM = "cube_change_size_extra_param";

    void updateComponentData(Map<String, Object> data);

    boolean canReuse();

    /**
     * reuseView may be handed in for the implementer to reuse instead of building a new View, and
     * width and height give the size to build at.
     */
    View createView(Map<String, Object> data, View reuseView, int width, int height);

    void destroy();

    @Deprecated
    void onActivityCreate();

    @Deprecated
    void onActivityStart();

    @Deprecated
    void onActivityResume();

    @Deprecated
    void onActivityPause();

    @Deprecated
    void onActivityStop();

    @Deprecated
    void onActivityDestroy();

    @Deprecated
    boolean onActivityBack();

    void reset();

    /**
     * Returns the measured size as a float array, given the outer width and height as bounds.
     */
    float[] sizeOfView(Object displayNode, Map<String, String> data, Map<String, Object> extraData, int outterWidth, int outterHeight);
}
