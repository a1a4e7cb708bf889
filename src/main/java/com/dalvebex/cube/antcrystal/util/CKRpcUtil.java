/*
 * Fetches template metadata over RPC and hands the outcome to a native callback identified by a
 * long handle. sendRequest turns each parameter map into a request param and asks
 * CubeServiceProvider for template info. Through callbackWithInfo it then reports either a failure
 * with a reason or a JSON array string with templateId, version, extend, downloadUrl and md5 for
 * each template.
 */
package com.dalvebex.cube.antcrystal.util;

import com.dalvebex.cube.antcrystal.api.CubeServiceProvider;
import com.dalvebex.cube.antcrystal.template.CKTemplateInfo;
import com.dalvebex.cube.platform.util.CKLogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取模版
 */
public class CKRpcUtil {

    private static void sendRequest(final String appId, List<Object> templateParamList, final long callback, String apName) {

        // A null or empty list returns after logging and never invokes the callback, so the native
        // side gets no answer in that case.
        if(templateParamList == null || templateParamList.isEmpty()) {

            CKLogUtil.e("CKRpcUtil", "params null");
            return;
        }

        List<CKTemplateInfo.CKTemplateInfoRequestParam> paramList = new ArrayList<>();
        for(Object item : templateParamList) {

            // Each item must be a Map of strings; a null item or another type throws here rather
            // than being skipped.
            Map<String, String> map = (Map<String, String>) item;
            CKTemplateInfo.CKTemplateInfoRequestParam param = new CKTemplateInfo.CKTemplateInfoRequestParam();
            param.templateId = map.get("templateId");
            param.requestVersion = map.get("requestVersion");
            param.sdkVersion = map.get("sdkVersion");
            paramList.add(param);
        }

        if(CubeServiceProvider.getInstance() == null) {
            CKLogUtil.e("CKRpcUtil", "CrystalServiceProvider.getInstance() == null");
            callbackWithInfo(callback, null, false, "");
            return;
        }
        CKTemplateInfo.CKTemplateInfoResponse infoResponse = CubeServiceProvider.getInstance().getTemplateInfoFromRpc(paramList);
        if(infoResponse == null || !infoResponse.success) {

            CKLogUtil.e("CKRpcUtil", "response fail.");

            callbackWithInfo(callback, null, false, "response fail");
            return;
        }


        List<CKTemplateInfo> list = infoResponse.data;

        if(list == null || list.isEmpty()) {

            CKLogUtil.e("CKRpcUtil", "result null.");

            // This is reached only when success is true, so it reports success with a null result
            // and the server's message.
            callbackWithInfo(callback, null, infoResponse.success, infoResponse.message);
            return;
        }

        JSONArray array = new JSONArray();
        for(CKTemplateInfo info : list) {

            // Null entries are skipped, and any entry whose put throws JSONException is left out
            // of the array.
            if(info == null) {
                continue;
            }
            JSONObject json = new JSONObject();
            try {

                json.put("templateId", info.getTemplateId());
                json.put("version", info.getTemplateResourceVersion());
                json.put("extend", info.getExtendInfo());
                json.put("downloadUrl", info.getFileUrl());
                json.put("md5", info.getFileMd5());

                array.put(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        String response = array.toString();

        CKLogUtil.i("CKRpcUtil", "callback ok " + response);

        callbackWithInfo(callback, response, infoResponse.success, infoResponse.message);
    }

    private static native void callbackWithInfo(long callback, Object result, boolean success, String reason);
}
