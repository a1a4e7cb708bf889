/*
 * Lets mini-program JavaScript manage applets and the calling page through a bridge extension.
 * Each action reads fields from the request JSON and either hands them to HFMriverAppletManager,
 * HFAppletDataManager or LocalStoreAppletParamsUtil, or acts on the bound Page. Replies go through
 * the BridgeCallback as objects built by NativeToAppletJsAPIUtil.createBackResult, with 1 for
 * success and 0 for failure. finishAppletById, finishAllApplets, startAppletById and closeTopWebVC
 * send no reply at all. hiddenNavigationBar replies only after its UI change has run, and
 * getAppletInfo replies from an asynchronous listener. The class keeps no fields, so calls share
 * no state here.
 */
package com.galdarix.hfapp.mpaasmriver.customapi;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingExecutor;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingId;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.extension.bridge.SimpleBridgeExtension;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.fastjson.JSONObject;
import com.galdarix.hfapp.js.LocalStoreAppletParamsUtil;
import com.galdarix.hfapp.local_utils.StringUtils;
import com.galdarix.hfapp.manager.CallbackListener;
import com.galdarix.hfapp.model.appletdata.HFAppletDataManager;
import com.galdarix.hfapp.mpaasmriver.HFMriverAppletManager;
import com.galdarix.hfapp.mpaasmriver.hfutil.NativeToAppletJsAPIUtil;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 *处理service提供的小程序相关方法 和 预留顶部navbar隐藏方法
 * */
public class HFCustomApiUseOfApplet extends SimpleBridgeExtension {

    /**
     * 注意：方法使用 @BindingNode 注释，参数里顺序可以随意的调用，都可以无序的进行调用/
     * <p>
     */

    //关闭指定的小程序
    @ActionFilter
    public void finishAppletById(@BindingCallback BridgeCallback callback, @BindingId String id,
                                 @BindingNode(App.class) App app, @BindingNode(Page.class) Page page,
                                 @BindingApiContext ApiContext apiContext, @BindingRequest JSONObject params) {
        // getString yields null when "targetId" is absent, and that null is passed on unchanged.
        String targetId = params.getString("targetId");
        // The first argument is always an empty string and the third is null, and the JavaScript
        // caller gets no response through the callback.
        HFMriverAppletManager.getInstance().finishAppletUseMriver("", targetId, null);
    }


    //关闭所有的小程序
    @ActionFilter
    public void finishAllApplets(@BindingCallback BridgeCallback callback, @BindingId String id,
                                 @BindingNode(App.class) App app, @BindingNode(Page.class) Page page,
                                 @BindingApiContext ApiContext apiContext, @BindingRequest JSONObject params) {

        // Nothing is read from params, and no reply is sent.
        HFMriverAppletManager.getInstance().finishAllAppletUseMriver();

    }


    //启动/唤起另一个小程序
    @ActionFilter
    public void startAppletById(@BindingCallback BridgeCallback callback, @BindingId String id,
                                @BindingNode(App.class) App app, @BindingNode(Page.class) Page page,
                                @BindingApiContext ApiContext apiContext, @BindingRequest JSONObject params) {

        String targetId = params.getString("targetId");
        // The nested "param" object is optional. When it is absent this is null and an empty
        // Bundle is passed on.
        JSONObject jsonObject = params.getJSONObject("param");
        //传递需要携带的字符串
        Bundle bundle = new Bundle();
        if (jsonObject != null) {
            // Each entry is copied by its runtime type. The boxed-number and Boolean tests must
            // come before the Serializable test, because those types are also Serializable and
            // would otherwise be stored with putSerializable. For example, {"name":"a","count":3}
            // becomes putString("name","a") and putInt("count",3). A nested JSON object or array
            // falls to the Serializable branch. An entry whose value is null matches no branch and
            // is dropped.
            for (String key : jsonObject.keySet()) {
                Object value = jsonObject.get(key);
                if (value instanceof String) {
                    bundle.putString(key, (String) value);
                } else if (value instanceof Integer) {
                    bundle.putInt(key, (Integer) value);
                } else if (value instanceof Long) {
                    bundle.putLong(key, (Long) value);
                } else if (value instanceof Float) {
                    bundle.putFloat(key, (Float) value);
                } else if (value instanceof Double) {
                    bundle.putDouble(key, (Double) value);
                } else if (value instanceof Boolean) {
                    bundle.putBoolean(key, (Boolean) value);
                } else if (value instanceof Serializable) {
                    bundle.putSerializable(key, (Serializable) value);
                } else if (value instanceof Parcelable) {
                    bundle.putParcelable(key, (Parcelable) value);
                }
            }
        }

        // The Bundle holds only the entries copied above. No reply is sent here.
        HFMriverAppletManager.getInstance().startApplet(targetId, bundle);
    }


    //关闭当前webActivity
    @ActionFilter
    public void closeTopWebVC(@BindingCallback BridgeCallback callback, @BindingId String id,
                              @BindingNode(App.class) App app, @BindingNode(Page.class) Page page,
                              @BindingApiContext ApiContext apiContext, @BindingRequest JSONObject params) {
        // Only the page that made the call exits, and the callback is never answered.
        page.exit(true);
    }


    /**
     * 获取携带参数
     */
    @ActionFilter
    public void getCacheParam(@BindingCallback BridgeCallback callback, @BindingId String id,
                              @BindingNode(App.class) App app, @BindingNode(Page.class) Page page,
                              @BindingApiContext ApiContext apiContext, @BindingExecutor(ExecutorType.UI) Executor executor,
                              @BindingRequest JSONObject params) {
        // 交互，获取单独页面 数据
        String appid = params.getString("appID");
        // This is a boxed Boolean, so a missing "delete" stays null, and getParams rejects that
        // case rather than treating it as false.
        Boolean delete = params.getBoolean("delete");
        callback.sendJSONResponse(getParams(appid, delete));
    }


    /**
     * 预留方法，接收是否隐藏navbar
     * */
    //动态隐藏导航栏
    @ActionFilter
    public void hiddenNavigationBar(@BindingCallback BridgeCallback callback, @BindingId String id,
                                    @BindingNode(App.class) App app, @BindingNode(Page.class) Page page,
                                    @BindingApiContext ApiContext apiContext, @BindingExecutor(ExecutorType.UI) Executor executor,
                                    @BindingRequest final JSONObject params) {
        // The Boolean is boxed so a missing "hidden" can be told apart from false.
        final Boolean hidden = params.getBoolean("hidden");
        // A missing flag answers at once with code 0 and leaves the title bar unchanged.
        if (hidden==null){
            callback.sendJSONResponse(NativeToAppletJsAPIUtil.createBackResult(0,new JSONObject(),""));
        }else{
            // The visibility change is posted to the UI executor, because views must be touched on
            // the UI thread. The success reply is sent from inside the Runnable, so the caller
            // hears back only after the change.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (hidden) {
                        //隐藏
                        page.getPageContext().getTitleBar().getContent().setVisibility(View.GONE);
                    } else {
                        //显示
                        page.getPageContext().getTitleBar().getContent().setVisibility(View.VISIBLE);
                    }
                    callback.sendJSONResponse(NativeToAppletJsAPIUtil.createBackResult(1,new JSONObject(),""));
                }
            });
        }
    }


    /**
     * The checks run in a fixed order: appid, then delete, then whether a stored entry exists. The
     * first one that fails returns code 0 with an empty content object and a message. For example,
     * ("x", true) with an entry for "x" returns code 1 with content {"param": value} and removes
     * the entry, so a second identical call returns code 0 with "找不到数据". With delete false the
     * entry stays, and the reply has code 1 and an empty message.
     */
    private JSONObject getParams(String appid, Boolean delete) {
        JSONObject content = new JSONObject();
        if (StringUtils.isEmpty(appid)) {
            return NativeToAppletJsAPIUtil.createBackResult(0,content,"未传APPID");
        }
        if (delete==null) {
            return NativeToAppletJsAPIUtil.createBackResult(0,content,"未传delete");
        }
        if (!LocalStoreAppletParamsUtil.icContainsKey(appid)) {
            return NativeToAppletJsAPIUtil.createBackResult(0,content,"找不到数据");
        }
        // The value is read into content before any removal, so a deleting call still returns it.
        content.put("param",LocalStoreAppletParamsUtil.getValue(appid));
        if(!delete) {
            return NativeToAppletJsAPIUtil.createBackResult(1,content,"");
        }
        LocalStoreAppletParamsUtil.remove(appid);
        return NativeToAppletJsAPIUtil.createBackResult(1,content,"成功");
    }


    /**
     *获取小程序详情信息
     * */
    @ActionFilter
    public void getAppletInfo(@BindingCallback BridgeCallback callback, @BindingId String id,
                              @BindingNode(App.class) App app, @BindingNode(Page.class) Page page,
                              @BindingApiContext ApiContext apiContext, @BindingExecutor(ExecutorType.UI) Executor executor,
                              @BindingRequest JSONObject params) {
        // The key here is "appId", while getCacheParam reads "appID". Callers must match each
        // spelling exactly.
        String appId = params.getString("appId");
        if (StringUtils.isEmpty(appId)) {
            callback.sendJSONResponse(NativeToAppletJsAPIUtil.createBackResult(0,new JSONObject(),"小程序id不能为空"));
            return;
        }
        // The reply is sent from the listener rather than from this method. On success the
        // returned Map is wrapped as the content with code 1. On failure the content is null and
        // the listener's message is passed through.
        HFAppletDataManager.getInstance().getAppletInfoFromAppletData(appId, new CallbackListener() {
            @Override
            public void completeCallback(boolean isSuccess, String msg, Map content) {
                if(isSuccess) {
                    callback.sendJSONResponse(NativeToAppletJsAPIUtil.createBackResult(1,new JSONObject(content),"成功"));
                }else {
                    callback.sendJSONResponse(NativeToAppletJsAPIUtil.createBackResult(0,null,msg));
                }
            }
        });
    }


}
