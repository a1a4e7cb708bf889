/*
 * Describes one registrable JS API. It holds the implementing class (given as a class or as a
 * class name), the scope that chooses its instance pool, the filters that name its methods and
 * their thread types, and optional DSL entries. Builder collects these values and build copies
 * them into a new description. The container indexes a description under each filter name and
 * later uses findFilter to recover the matching filter.
 */
package com.alipay.k.jsapi;

import android.text.TextUtils;

import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * JSApi描述类，描述一个jsapi接口的具体属性：scope、namespace、name......
 */
@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-k", BundleName = "android-phone-wallet-k")
public class KJSApiDescription {
    //The single jsapi instance of global scope.
    public static final int SCOPE_GLOBAL = 0;
    //Multiple jsapi instances of application scope.
    //Each application obtains an jsapi of itself.
    public static final int SCOPE_APP = 1;
    //Multiple jsapi instances of page scope.
    //Each page obtains an jsapi of itself.
    public static final int SCOPE_PAGE = 2;
    /**
     * Read by ApiInvoker.poolFor to choose between the global pool and a per-app or per-page pool.
     */
    public int scope;
    Class<? extends KJSApi> targetClass;
    String targetClassName;
    List<RawJSApi.JsApiFilter> filter;
    List<KJSDsl> dsl;

    /**
     * Linear search that returns the first filter whose name equals the argument, or null when
     * none matches. TextUtils.equals treats two nulls as equal.
     */
    RawJSApi.JsApiFilter findFilter(String name) {
        for (RawJSApi.JsApiFilter jsApiFilter : filter) {
            if (TextUtils.equals(name, jsApiFilter.name)) {
                return jsApiFilter;
            }
        }
        return null;
    }

    @MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-k", BundleName = "android-phone-wallet-k")
    public static class Builder {

        private Class<? extends KJSApi> targetClass;
        private String targetClassName;
        private List<RawJSApi.JsApiFilter> filter;
        private List<KJSDsl> dsl;
        /**
         * Defaults to global scope when scope is never called.
         */
        private int scope = KJSApiDescription.SCOPE_GLOBAL;

        public Builder() {
        }

        /**
         * Sets the scope for {@link KJSApiDescription}.
         *
         * @return this
         */
        public Builder scope(int scope) {
            this.scope = scope;
            return this;
        }

        /**
         * Sets the target class for {@link KJSApiDescription}.
         *
         * @return this
         */
        public Builder target(Class<? extends KJSApi> target) {
            this.targetClass = target;
            return this;
        }

        /**
         * Sets the target class name for {@link KJSApiDescription}.
         *
         * @return this
         */
        public Builder target(String classname) {
            this.targetClassName = classname;
            return this;
        }

        /**
         * Adds the {@link RawJSApi.JsApiFilter} rule for {@link KJSApiDescription}.
         *
         * @return this
         */
        public Builder filter(RawJSApi.JsApiFilter rule) {
            // The list is created on the first single rule and then appended to in call order.
            if (filter == null) {
                filter = new LinkedList<RawJSApi.JsApiFilter>();
            }
            filter.add(rule);
            return this;
        }

        /**
         * Sets the {@link RawJSApi.JsApiFilter} rules for {@link KJSApiDescription}.
         *
         * @return this
         */
        public Builder filter(List<RawJSApi.JsApiFilter> rule) {
            // Replaces any rules added so far with a copy of the given list, and a null list gives
            // an empty one.
            filter = rule == null ? new LinkedList<RawJSApi.JsApiFilter>() : new LinkedList<RawJSApi.JsApiFilter>(rule);
            return this;
        }

        public Builder filter(RawJSApi.JsApiFilter... rule) {
            // The rules are copied into a list of their own, so later single filters can be added.
            filter = rule == null ? new LinkedList<RawJSApi.JsApiFilter>() : new LinkedList<RawJSApi.JsApiFilter>(Arrays.asList(rule));
            return this;
        }

        public Builder dsl(List<KJSDsl> dsls) {
            this.dsl = dsls;
            return this;
        }

        public Builder dsl(KJSDsl[] dsls) {
            // Arrays.asList gives a fixed-size view backed by the caller's array.
            this.dsl = Arrays.asList(dsls);
            return this;
        }

        public KJSApiDescription build() {
            // At least one of the class and the class name is required. Filters may still be null
            // here, and KJSApiContainerImpl.register rejects a description with null filters.
            if (targetClass == null && targetClassName == null) {
                throw new IllegalArgumentException("KJSApiDescription build with null targetClass&targetClassName");
            }

            KJSApiDescription description = new KJSApiDescription();
            description.targetClass = targetClass;
            description.targetClassName = targetClassName;
            // The builder's own list is assigned, not copied, so single filters added to the
            // builder after build also appear in this description.
            description.filter = filter;
            description.dsl = dsl;
            description.scope = scope;
            return description;
        }

    }

    @MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-k", BundleName = "android-phone-wallet-k")
    class KJSDsl {
        public static final String INVOKE = "invoke";
        public static final String EVENT = "event";
        private String namespace;
        private String name;
        private String cmd;
        private String type;

        private KJSDsl(String cmd, String name, String namespace, String type) {
            this.cmd = cmd;
            this.name = name;
            this.namespace = namespace;
            this.type = type;
        }

        public KJSDsl of(String cmd, String name, String namespace, String type) {
            return new KJSDsl(cmd, name, namespace, type);
        }

        @Override
        public String toString() {
            // INVOKE entries include cmd, EVENT entries leave it out, and any other type gives an
            // empty string. Example: type event, namespace n and name x give
            // {'namespace':'n','name':'x','type':'event'}.
            if (INVOKE.equals(this.type)) {
                return "{'namespace':'" + namespace + "','name':'" + name + "','cmd':'" + cmd + "','type':'" + type + "'}";
            } else if (EVENT.equals(this.type)) {
                return "{'namespace':'" + namespace + "','name':'" + name +
                        "','type':'" + type + "'}";
            }
            return "";
        }
    }
}
