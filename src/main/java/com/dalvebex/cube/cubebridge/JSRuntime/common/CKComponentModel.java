/*
 * Plain data record for a bridge component: its type name, class names, and the method, attribute
 * and event names it exposes. Each constructor fills a subset of the fields, and the rest stay
 * null or false.
 */
package com.dalvebex.cube.cubebridge.JSRuntime.common;

public class CKComponentModel {
    // 组件名
    public String type;
    // 代理类全名
    public String delegateClsName;
    // 组件全类名
    public String fullClsName;
    // 组件方法列表
    public String[] methods;
    // 组件属性列表
    public String[] attrs;
    // 事件
    public String[] events;
    public boolean anywayPass;

    public CKComponentModel(String type) {
        this.type = type;
    }

    public CKComponentModel(String type, String[] methods) {
        this.type = type;
        this.methods = methods;
    }

    public CKComponentModel(String type, String fullClsName) {
        this.type = type;
        this.fullClsName = fullClsName;
    }

    public CKComponentModel(String type, String fullClsName, String[] methods) {
        this.type = type;
        this.fullClsName = fullClsName;
        this.methods = methods;
    }

    public CKComponentModel(String type, String fullClsName, String[] methods, String[] attrs) {
        this.type = type;
        this.fullClsName = fullClsName;
        this.methods = methods;
        this.attrs = attrs;
    }

    /**
     * This is the only constructor that sets events and anywayPass. No constructor sets
     * delegateClsName, so it has to be assigned directly.
     */
    public CKComponentModel(String type, String fullClsName, String[] methods, String[] attrs, String[] events, boolean anywayPass) {
        this.type = type;
        this.fullClsName = fullClsName;
        this.methods = methods;
        this.attrs = attrs;
        this.events = events;
        this.anywayPass = anywayPass;
    }
}
