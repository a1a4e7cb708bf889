/*
 * Exposes native functions to page JavaScript through @JavascriptInterface methods, which WebView
 * calls off the UI thread. Each takes a JSON string parsed with fastjson and either answers at
 * once through MsgUtil.returnJsValue with a 1 or 0 code, a JSON object and a message, or posts UI
 * work via runOnUiThread. The constructor's Context must therefore be an Activity, since the
 * methods cast it.
 */
package com.galdarix.hfapp.hfweb;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galdarix.hfapp.local_utils.StringUtils;
import com.galdarix.hfapp.manager.userdatamanager.UserDataStore;
import com.galdarix.hfapp.share.ShareUtils;
import com.galdarix.hfapp.utils.msgarrived.GotoAppletOrWeb;

public class HFReceiveOnlineJs {

    private Context mContext;
    private static final String TAG = "HFReceiveOnlineJs";

    public HFReceiveOnlineJs(Context context){
        this.mContext = context;
    }

    @JavascriptInterface
    public String callToNative(String oStr){
        // Echo with a fixed prefix: "abc" returns "123:abc".
        return "123:"+oStr;
    }

    /**
     *功能描述 返回params数组中所列字段对应的用户信息
     */
    @JavascriptInterface
    public String getUserInfo(String params){
        ((Activity)mContext).runOnUiThread(()->{

        });
        JSONObject paraObj = JSONObject.parseObject(params);
        JSONArray array = paraObj.getJSONArray("params");
        JSONObject userInfoObj = new JSONObject();
        Boolean ok = false;
        String errMsg = "失败";
        // No "params" array gives code 0 with an empty object.
        if(array == null){
            return MsgUtil.returnJsValue(0,userInfoObj,errMsg);
        }else{
            JSONObject userJson = UserDataStore.getInstance().getUserInfo().getUserData();
            // Without stored user data the reply stays code 0 with an empty object.
            if(userJson != null){
                // Copies each listed key; one the store lacks is put with a null value, so
                // ["name","x"] yields both keys.
                for(int i=0;i<array.size();i++){
                    String key = array.getString(i);
                    userInfoObj.put(key,userJson.get(key));
                }
                ok = true;
                errMsg = "success";
            }
        }
       return MsgUtil.returnJsValue(ok?1:0,userInfoObj,errMsg);
    }


    /**
     *功能描述 分享小程序消息
     */
    @JavascriptInterface
    public void shareTinyAppMsg(String params){
        JSONObject paramsObj = JSONObject.parseObject(params);
        String shareTitle = paramsObj.getString("title");
        String shareContent = paramsObj.getString("desc");
        String shareType = paramsObj.getString("myprop");
        String shareUrlPath = paramsObj.getString("query");
        String shareLogoPath = paramsObj.getString("path");
        // Sharing happens only when both the share type and the query are non-empty; nothing is
        // returned to the page.
        if(StringUtils.isNotEmpty(shareType) && StringUtils.isNotEmpty(shareUrlPath)){
            ((Activity)mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ShareUtils.getNetManager().share(mContext,shareType,shareTitle,shareContent,shareUrlPath,null,false);
                }
            });
        }
    }

    /**
     *功能描述 APP外跳转打开APP页面
     */
    @JavascriptInterface
    public String openExternalAPP(String params){
        JSONObject backObj = new JSONObject();
        JSONObject paramsObj = JSONObject.parseObject(params);
        String jumpPath = paramsObj.getString("path");
        boolean openOk = false;
        String errMsg = "失败";
        if(StringUtils.isNotEmpty(jumpPath)){
            Uri uri = Uri.parse(jumpPath);
            String scheme = uri.getScheme();
            // A path with no scheme, such as "pages/home", fails here.
            if(StringUtils.isNotEmpty(scheme)){
                ((Activity)mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        GotoAppletOrWeb.startPage(mContext,jumpPath);
                    }
                });
                // Set as soon as the open is posted, so code 1 means the path had a scheme, not
                // that the page opened.
                openOk=true;
            }else{
                errMsg="path解析失败";
            }
        }else{
            errMsg = "未传path";
        }
        return MsgUtil.returnJsValue(openOk?1:0,backObj,errMsg);
    }

}
