/*
 * Holds the jsapi names pages may call, split into mini-program and H5 sets, each with a
 * blacklist, and answers permission checks against them. A lazily created singleton owns the four
 * sets. scanMiniProgramAllJsApi fills the mini-program set from bridge classes, and scanH5AllJsApi
 * fills the H5 set from fixed name arrays; both add the shared callback names. The scans must run
 * before checkJsApi, because an empty allow set rejects every name.
 */
package com.galdarix.hfapp.js;

import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.galdarix.hfapp.js.util.PrepareFilterUtil;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

/**
 * @Description:管理jsapi权限
 */
public class HFJsApiManager {

    /**
     * The AtomicReference with the synchronized double check means only one instance is created
     * even when several threads call getInstance first.
     */
    private static final AtomicReference<HFJsApiManager> instance = new AtomicReference<>();

    /**
     * The scans only append and nothing here clears these sets, so repeated scans only add names.
     * The getters return these live sets, so changes made through them take effect in checkJsApi.
     */
    private Set<String> miniProgramAllJsapi = new HashSet<>();
    private Set<String> miniProgramBlacklistJsapi = new HashSet<>();
    private Set<String> h5AllJsapi = new HashSet<>();
    private Set<String> h5BlacklistJsapi = new HashSet<>();


    public static HFJsApiManager getInstance() {
        if (instance.get() == null) {
            synchronized (HFJsApiManager.class) {
                if (instance.get() == null) {
                    instance.set(new HFJsApiManager());
                }
            }
        }
        return instance.get();
    }

    public void scanMiniProgramAllJsApi(Set<Class<?>> bridgeClassList) {
        // Null or empty input returns before the callback names are added, leaving the
        // mini-program set unchanged.
        if (bridgeClassList == null || bridgeClassList.size() == 0) {
            return;
        }
        Iterator<Class<?>> iterator = bridgeClassList.iterator();

        while (iterator.hasNext()) {
            Class<?> clazz = iterator.next();
            // getDeclaredMethods covers methods declared on this class, private ones included, but
            // not inherited ones. An annotated method in a superclass is therefore not registered.
            Method[] methods = clazz.getDeclaredMethods();

            int methodCount = methods.length;

            for (int i = 0; i < methodCount; ++i) {
                Method method = methods[i];
                if (method.isAnnotationPresent(ActionFilter.class)) {
                    // The Java method name itself becomes the jsapi name; a method "getLocation"
                    // carrying ActionFilter registers "getLocation".
                    String jsApiName = method.getName();
                    miniProgramAllJsapi.add(jsApiName);
                }
            }
        }
        miniProgramAllJsapi.addAll(scanCallbackJsApi());

    }

    /**
     * Each call builds a fresh set of callback names. Both scans merge it into their allow set, so
     * these callbacks pass checkJsApi for either page type unless blacklisted.
     */
    public Set<String> scanCallbackJsApi() {
        Set<String> callbacks = new HashSet<>();
        callbacks.add("scanCallback");
        callbacks.add("GDLocalCallback");
        callbacks.add("CancelVoiceRecognCallback");
        callbacks.add("firstResumVideoUploadCallback");
        callbacks.add("resumVideofailCallback");
        callbacks.add("systemCameraCallback");
        callbacks.add("showLoadingCallback");
        callbacks.add("hideLoadingCallback");
        callbacks.add("hfCaptureAndUploadToOSSCallback");
        callbacks.add("closeCallHandle");
        return callbacks;
    }


    public void scanH5AllJsApi() {
        h5AllJsapi.addAll(Arrays.asList(PrepareFilterUtil.allFilterNames));
        h5AllJsapi.addAll(Arrays.asList(HFOSSUploadFilePlugin.uploadFileJsApi));
        h5AllJsapi.addAll(Arrays.asList(PrepareFilterUtil.newJsApi));
        h5AllJsapi.addAll(Arrays.asList(PrepareFilterUtil.h5PageCloseJsApi));
        h5AllJsapi.addAll(scanCallbackJsApi());
    }

    public Set<String> getMiniProgramAllJsapi() {
        return miniProgramAllJsapi;
    }

    public Set<String> getMiniProgramBlacklistJsapi() {
        return miniProgramBlacklistJsapi;
    }

    public Set<String> getH5AllJsapi() {
        return h5AllJsapi;
    }

    public Set<String> getH5BlacklistJsapi() {
        return h5BlacklistJsapi;
    }

    /**
     * @param jsApiName jsapi名
     * @param type      0为小程序，1为h5页面
     * @return 有无调用功能权限
     * @Description: 根据jsapi名和jsapi类型判断是否有权限
     */
    public boolean checkJsApi(String jsApiName, int type) {
        // The blacklist wins: a name in both sets is rejected, and so is a name in neither. Any
        // type other than 0 or 1 returns false.
        if (type == 0) {
            if (miniProgramBlacklistJsapi.contains(jsApiName)) {
                return false;
            } else if (miniProgramAllJsapi.contains(jsApiName)) {
                return true;
            } else {
                return false;
            }
        } else if (type == 1) {
            if (h5BlacklistJsapi.contains(jsApiName)) {
                return false;
            } else if (h5AllJsapi.contains(jsApiName)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
}
