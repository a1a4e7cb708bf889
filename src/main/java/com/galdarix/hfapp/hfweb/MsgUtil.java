package com.galdarix.hfapp.hfweb;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

public class MsgUtil {

    //JS返回结果
    public static String returnJsValue(int result_code, JSONObject content, String msg){
        JSONObject vob = new JSONObject();
        try {
            vob.put("result_code",result_code);
            vob.put("msg",msg);
            vob.put("content",content);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return vob.toString();
    }

    //向JS传递参数
    public static String sendToJsValue(String name){
        JSONObject vob = new JSONObject();
        try {
            vob.put("name",name);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return vob.toString();
    }
}
