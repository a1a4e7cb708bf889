/*
 * Module description that adds a global flag to the component fields; the three-argument
 * constructor leaves that flag false.
 */
package com.dalvebex.cube.cubebridge.JSRuntime.common;

public class CKModuleModel extends CKComponentModel {
    /**
     * 是否为Global变量
     */
    public boolean global;

    public CKModuleModel(String type, String fullClsName, String[] methods) {
        super(type, fullClsName, methods);
    }

    public CKModuleModel(String type, String fullClsName, String[] methods, boolean global) {
        super(type, fullClsName, methods);
        this.global = global;
    }
}
