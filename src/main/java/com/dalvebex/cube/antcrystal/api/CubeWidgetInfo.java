/*
 * Describes a custom widget by tag, class name and exposed method names.
 * `CubeEngine.registerWidgets` converts each one into a `CKWidgetInfo`.
 */
package com.dalvebex.cube.antcrystal.api;

public class CubeWidgetInfo {
    private String className;
    private String tag;
    private String[] methods;

    /**
     * Leaves `methods` null; it is passed unchanged into the `CKWidgetInfo` at registration.
     */
    public CubeWidgetInfo(String tag, String className) {
        this.tag = tag;
        this.className = className;
    }

    public CubeWidgetInfo(String tag, String className, String[] methods) {
        this.tag = tag;
        this.className = className;
        this.methods = methods;
    }

    public String getClassName() {
        return className;
    }

    public String getTag() {
        return tag;
    }

    public String[] getMethods() {
        return methods;
    }
}
