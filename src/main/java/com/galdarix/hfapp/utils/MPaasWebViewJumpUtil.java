/*
 * Builds launch options for an mPaaS Nebula web view and opens a URL with them.
 * createLocalSettingMPaasWebViewParams gathers up to five options into a map, and
 * createMPaasWebViewBundle turns such a map into a Bundle. jumpMPaasWebView then passes the URL
 * and the Bundle to MPNebula.startUrl.
 */
package com.galdarix.hfapp.utils;

import android.os.Bundle;
import android.text.TextUtils;

import com.mpaas.nebula.adapter.api.MPNebula;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能：MPaasWebViewJumpUtil
 * 描述：启动mPaaS webview Util
 */
public class MPaasWebViewJumpUtil {
    public static void jumpMPaasWebView(String url, Bundle bundle){
        MPNebula.startUrl(url,bundle);
    }

    /**
     * 创建mPaaS webview启动参数，仅放入非空参数
     */
    public static HashMap createLocalSettingMPaasWebViewParams(String dt, Boolean rt, Boolean sp, Boolean so, Boolean es){
        // dt is kept only when non-empty and each flag only when non-null, so an absent key leaves
        // that option out of the bundle. Example: ("x", true, null, null, false) gives {dt=x,
        // rt=true, es=false}.
        HashMap paramsMap = new HashMap();
        if(!TextUtils.isEmpty(dt)) paramsMap.put("dt",dt);
        if(rt != null) paramsMap.put("rt",rt);
        if(sp != null) paramsMap.put("sp",sp);
        if(so != null) paramsMap.put("so",so);
        if(es != null) paramsMap.put("es",es);
        return paramsMap;
    }

    /**
     * mPaaS webView bundle
     */
    public static Bundle createMPaasWebViewBundle(Map<String,Object> paramsMap){
        Bundle bundle = new Bundle();
        // A null map yields an empty Bundle. Each listed key, when present, must hold a non-null
        // value of its cast type: String, Boolean, or Integer for bc. Keys not listed here are
        // ignored.
        if(paramsMap == null) return bundle;

        if(paramsMap.containsKey("dt")) bundle.putString("dt",(String) paramsMap.get("dt"));
        if(paramsMap.containsKey("sl")) bundle.putBoolean("sl",(Boolean)paramsMap.get("sl"));
        if(paramsMap.containsKey("rt")) bundle.putBoolean("rt",(Boolean)paramsMap.get("rt"));
        if(paramsMap.containsKey("bz")) bundle.putString("bz",(String)paramsMap.get("bz"));
        if(paramsMap.containsKey("bb")) bundle.putString("bb",(String)paramsMap.get("bb"));
        if(paramsMap.containsKey("pr")) bundle.putBoolean("pr",(Boolean)paramsMap.get("pr"));
        if(paramsMap.containsKey("sp")) bundle.putBoolean("sp",(Boolean)paramsMap.get("sp"));
        if(paramsMap.containsKey("pd")) bundle.putBoolean("pd",(Boolean)paramsMap.get("pd"));
        if(paramsMap.containsKey("sd")) bundle.putBoolean("sd",(Boolean)paramsMap.get("sd"));
        if(paramsMap.containsKey("bc")) bundle.putInt("bc",(Integer)paramsMap.get("bc"));
        if(paramsMap.containsKey("so")) bundle.putBoolean("so",(Boolean)paramsMap.get("so"));
        if(paramsMap.containsKey("tl")) bundle.putBoolean("tl",(Boolean)paramsMap.get("tl"));
        if(paramsMap.containsKey("es")) bundle.putBoolean("es",(Boolean)paramsMap.get("es"));

        return bundle;
    }
}
