/*
 * Holds a widget's tag, class name, optional method names and a wrap-size flag; values are set
 * only through the constructors and read through getters.
 */
package com.dalvebex.cube.cubebridge.api;

import com.dalvebex.cube.cubecore.component.CKComponentConstructor;

public class CKWidgetInfo  {

    private String className;
    private String tag;
    private String[] methods;
    private boolean isWrapSize;

    /**
     * With this constructor, methods stays null and isWrapSize stays false.
     */
    public CKWidgetInfo(String tag, String className) {
        this.tag = tag;
        this.className = className;
    }

    public CKWidgetInfo(String tag, String className, boolean isWrapSize) {
        this.tag = tag;
        this.className = className;
        this.isWrapSize = isWrapSize;
    }

    /**
     * Stores clazz.getName(), so a null clazz throws NullPointerException.
     */
    public CKWidgetInfo(String tag, Class clazz, boolean isWrapSize) {
        this.tag = tag;
        this.className = clazz.getName();
        this.isWrapSize = isWrapSize;
    }

    public CKWidgetInfo(String tag, String className, String[] methods, boolean isWrapSize) {
        this.tag = tag;
        this.className = className;
        this.methods = methods;
        this.isWrapSize = isWrapSize;
    }

    public String getTag() {
        return tag;
    }

    public String getClassName() {
        return className;
    }

    public String[] getMethods() {
        return methods;
    }

    public boolean isWrapSize() {
        return isWrapSize;
    }

    public CKComponentConstructor getConstructor() {
        return null;
    }


}
