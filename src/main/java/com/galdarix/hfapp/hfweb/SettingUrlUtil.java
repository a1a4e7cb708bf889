/*
 * Static helpers over the process-wide CookieManager that every WebView shares: set a cookie
 * string for a URL and flush it, read the cookie header for a URL, wipe all cookies, or expire
 * each named cookie visible for one URL. Because the store is shared, a clear here affects every
 * page that sends those cookies.
 */
package com.galdarix.hfapp.hfweb;

import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;

public class SettingUrlUtil {


    public static String WPS_SID = "wps_sid= ";

    public static void setCookie(String host, String token) {
        // Both arguments are required; with either empty nothing is written.
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(token)) {
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);//设置允许接收cookie也允许本地存储
        cookieManager.acceptCookie();
        cookieManager.setCookie(host, token, new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean value) {
            }
        });//调用set还不能在本地存在需要开启后将其保存
        // setCookie may complete asynchronously; flush writes the in-memory store to disk so the
        // cookie survives a process restart.
        cookieManager.flush();
    }

    public static void removeAllCookie() {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookies(new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean value) {
            }
        });
    }

    public static String getCookie(String url) {
        CookieManager cookieManager = CookieManager.getInstance();
        return cookieManager.getCookie(url);
    }

    public static void clearCookiesForHost(String host) {
        // 获取当前CookieManager
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // 获取指定URL的Cookie
        String cookies = cookieManager.getCookie(host);
        if (cookies != null) {
            // 拆分Cookie字符串为数组
            String[] cookieArray = cookies.split(";");
            // 遍历Cookie数组
            for (String cookie : cookieArray) {
                // 拆分每个Cookie的名称和值
                String[] cookieInfo = cookie.split("=");
                // 删除指定Cookie
                if (cookieInfo.length > 0) {
                    String cookieName = cookieInfo[0].trim();
                    // Rewrites each name with an empty value and an expiry in the past, e.g. 'a=1;
                    // b=2' yields 'a=;expires=...' and 'b=;expires=...', which makes the store
                    // drop them.
                    String clearCookie = cookieName + "=" + ";expires=Thu, 01 Jan 1970 00:00:00 GMT";
                    cookieManager.setCookie(host, clearCookie);
                }
            }
        }
    }

}
