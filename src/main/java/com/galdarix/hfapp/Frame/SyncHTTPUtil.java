package com.galdarix.hfapp.Frame;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Blocking HTTP calls (never on the main thread), sending the stored token. The body is returned
 * whatever the status, so callers can see an error reply; null when the call fails.
 */
public class SyncHTTPUtil {

    public static String sendPostRequest(String url, Map<String, String> form) {
        FormBody.Builder body = new FormBody.Builder();
        if (form != null) {
            for (Map.Entry<String, String> e : form.entrySet()) {
                body.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        return execute(new Request.Builder().url(url).post(body.build()).build());
    }

    public static String sendGetRequest(String url, String md5) {
        HttpUrl httpUrl = HttpUrl.get(url).newBuilder().addQueryParameter("md5", md5).build();
        return execute(new Request.Builder().url(httpUrl).get().build());
    }

    private static String execute(Request request) {
        try (Response response = NetManager.getOkHttpClient().newCall(request).execute()) {
            return response.body() == null ? null : response.body().string();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
