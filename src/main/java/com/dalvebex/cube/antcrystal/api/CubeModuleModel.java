/*
 * Describes a module to register: its type name, implementing class name and exposed method names.
 * `CubeEngine.registerModule` copies all three into a `CKModuleModel`.
 */
package com.dalvebex.cube.antcrystal.api;

public class CubeModuleModel {
    public String type;
    public String fullClsName;
    public String[] methods;

    /**
     * Each constructor sets only its own arguments, leaving the other fields null.
     */
    public CubeModuleModel(String type) {
        this.type = type;
    }

    public CubeModuleModel(String type, String[] methods) {
        this.type = type;
        this.methods = methods;
    }

    public CubeModuleModel(String type, String fullClsName) {
        this.type = type;
        this.fullClsName = fullClsName;
    }

    public CubeModuleModel(String type, String fullClsName, String[] methodList) {
        this.type = type;
        this.fullClsName = fullClsName;
        this.methods = methodList;
    }
}
