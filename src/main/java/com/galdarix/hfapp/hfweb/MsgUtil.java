/*
 * Builds the JSON strings exchanged with page scripts: returnJsValue wraps a result code, message
 * and content object into one reply, and sendToJsValue wraps a single name field.
 */
package com.galdarix.hfapp.hfweb;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

public class MsgUtil {

    //JS返回结果
    public static String returnJsValue(int result_code, JSONObject content, String msg){
        JSONObject resultObj = new JSONObject();
        try {
            resultObj.put("result_code",result_code);
            resultObj.put("msg",msg);
            resultObj.put("content",content);
        } catch (JSONException e) {
            // A put failure is rethrown unchecked, so callers never receive a partial reply
            // string.
            throw new RuntimeException(e);
        }
        return resultObj.toString();
    }

    //向JS传递参数
    public static String sendToJsValue(String name){
        JSONObject paramsObj = new JSONObject();
        try {
            paramsObj.put("name",name);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return paramsObj.toString();
    }
}
