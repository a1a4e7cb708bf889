/*
 * Runs licence authorisation for a key and starts the native engine with the result. Keys
 * containing '-' skip the server and go straight to BCREngine. Other keys get a SharedPreferences
 * file named after the key, which stores the device ID, the last server reply and a 30-day
 * re-check time. Keys starting with "newAuth" go through getAuthorization, whose JSON reply is
 * spread by checkAuthorizationContent into instance fields and AUTH_SUCCESS. Other keys go through
 * oldInitEngine, which posts a form with authAndPostData and checks the reply's "secret" against
 * the app signature. InitEngine then maps native error codes, publishes the result to
 * CommonUtil.code, logs diagnostics and clears the stored data on any non-zero result.
 */
package com.pelrofen.sdk.newkey;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.pelrofen.nativelib.BCREngine;
import com.pelrofen.sdk.CommonUtil;
import com.pelrofen.sdk.utils.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AUTH_SUCCESS is static, so every instance shares it. Each run starts it at 203 (server error),
 * so a run that gets no usable answer reports that, not the previous run's code.
 */
public class AppkeySdkNew {

    /**
     * Set only for keys without a '-'. It stays null, or keeps a previous key's file, on the
     * offline path, which is why each use checks for null.
     */
    private SharedPreferences mSp;

    private final String AppKeyUrl = "https://api.sdkvendor.example/boss/sdk/authorization/apply";

    /**
     * offlineAppKey is the key finally passed to BCREngine. InitEngine clears it at the start so
     * that a key from an earlier run cannot be reused.
     */
    private String offlineAppKey="",deviceId="";
    private long deadLine = 0;
    private int credit = 0;
    private String msg = "";
    private String secret_id = "" ;
    private String package_id = "";
    private String authorizationDes;

    private final String sp_authorizationDes = "sp_authorizationDes";
    private final String sp_app_key_cache_time = "sp_app_key_cache_time";
    private final String sp_deviceid = "sp_deviceid";
    private final String newAuth = "newAuth";

    public static final int ERROR_SIGNATURE = 201;
    private static String APPID_POST_ITEM= "app_id:";
    private static String DEVICE_POST_ITEM="\ndevice_id:";
    private static String APPKEY_POST_ITEM = "\napp_key:";
    private static int AUTH_SUCCESS = 203;

    private boolean useIPV6 = false;

    /**
     * Base64-encoded; authAndPostData decodes it at runtime.
     */
    private static String APPAUTH_URL = "aHR0cHM6Ly9iY3JzLmludHNpZy5uZXQvYmNyL0JDUlNES19VcGRhdGVfVXNhZ2VfMg==";
    private static String APPAUTH_URL_IPV6 = "https://bcrs-b.sdkvendor.example/bcr/BCRSDK_Update_Usage_2";

    private static String APPKEY_ITEM= "?app_key=";
    private static String APPID_ITEM= "&app_id=";

    /**
     * Static and written only by checkAuthorizationContent, so the last parsed reply's value is
     * shared across instances.
     */
    private static String appkey_second = "";

    /**
     * System property that points both licence requests at another server (scheme, host and port,
     * e.g. a stand-in on this machine); unset, the vendor's addresses are used.
     */
    public static final String PROP_LICENCE_SERVER = "bcr.licence.server";

    /**
     * Returns 0 on success. Otherwise it returns a server or native error code; a run that
     * receives no usable reply returns 203.
     */
    public int InitEngine(Context context, String appKey,
                          String engineKey, String odKey, String envKey){

        LogUtils.log("InitEngine() called with: context = [" + context + "], appKey = [" + appKey + "]");

        AUTH_SUCCESS = 203;
        offlineAppKey = "";
        try{
            if(!AppKeyUtils.isOpenApiKey(appKey)){
                mSp = context.getSharedPreferences(appKey, Context.MODE_PRIVATE);

                deviceId = mSp.getString(sp_deviceid,null);
                // A cached ID of any length other than 64 is regenerated and stored again.
                if(deviceId == null || deviceId.length() != 64){
                    deviceId = AppKeyUtils.getDeviceId(context);
                    mSp.edit().putString(sp_deviceid,deviceId).apply();
                }
                LogUtils.log(deviceId);

                authorizationDes = mSp.getString(sp_authorizationDes,"");

                // Keys without the "newAuth" prefix use the older form-post protocol.
                if(!appKey.startsWith(newAuth)){
                  AUTH_SUCCESS =   oldInitEngine(context, appKey, engineKey, odKey, envKey);
                }else {

                    if(!TextUtils.isEmpty(authorizationDes)){
                        LogUtils.log(authorizationDes);
                        // Loads offlineAppKey and AUTH_SUCCESS from the cached reply. If the
                        // cached reply is not valid JSON, the fields keep their reset values.
                        checkAuthorizationContent(authorizationDes);

                    }

                    if(!TextUtils.isEmpty(offlineAppKey)){
                        AUTH_SUCCESS =BCREngine.InitEngine(context, engineKey, odKey, envKey, deviceId, offlineAppKey, deviceId);
                        LogUtils.log(offlineAppKey,AUTH_SUCCESS);
                    }

                    long saveTime = mSp.getLong(sp_app_key_cache_time, 0);
                    long nowTime = System.currentTimeMillis()/1000;
                    LogUtils.log(nowTime, saveTime);

                    // On the first run the stored time is 0, so a request is always made. Later
                    // runs contact the server when the native engine did not return 0 or the
                    // 30-day time has passed.
                    if(AUTH_SUCCESS != 0 || nowTime > saveTime){
                        getAuthorization(context,appKey);

                        if(!TextUtils.isEmpty(offlineAppKey)){
                            AUTH_SUCCESS =BCREngine.InitEngine(context, engineKey, odKey, envKey, deviceId, offlineAppKey, deviceId);
                        }
                        LogUtils.log(offlineAppKey,AUTH_SUCCESS);
                    }

                }
            }else{
                // Only the part before the first '_' is used as the key. For example, "ABC-DEF_x"
                // gives "ABC-DEF"; a key without '_' is used whole.
                String[] strArr = appKey.split("_");
                if (strArr.length >= 2){
                    offlineAppKey = strArr[0];
                }else{
                    offlineAppKey = appKey;
                }
                deviceId="";
                AUTH_SUCCESS = BCREngine.InitEngine(context,engineKey, odKey, envKey,"",offlineAppKey,deviceId);
                LogUtils.log(offlineAppKey,AUTH_SUCCESS);
            }

        }catch (Exception e){
            LogUtils.log(e.getMessage());
        }

        // Native codes -4 to -1 become 302, 103, 101 and 102. Any other value, including 0, passes
        // through unchanged.
        switch (AUTH_SUCCESS) {
            case -4:
                AUTH_SUCCESS = 302;
                break;
            case -3:
                AUTH_SUCCESS = 103;
                break;
            case -2:
                AUTH_SUCCESS = 101;
                break;
            case -1:
                AUTH_SUCCESS = 102;
                break;


        }

        CommonUtil.code = AUTH_SUCCESS;

        getPkgSigKeyLog(context, appKey, AUTH_SUCCESS, authorizationDes);
        authorizationDes = "";


        LogUtils.log(AppKeyUtils.getExpireDate(offlineAppKey));

        // Clearing the stored data means the next run fetches a fresh reply and device ID instead
        // of reusing a failing cached reply.
        if(AUTH_SUCCESS != 0){
            if(mSp != null){
                mSp.edit().clear().apply();
            }
        }

        return AUTH_SUCCESS;
    }

    /**
     * A missing "error" member gives 203, so a reply with no error field counts as a failure. A
     * parse failure leaves all fields as they were.
     */
    private void checkAuthorizationContent(String content){
        JSONObject json;
        try{
            json = new JSONObject(content);
            deadLine = json.has("deadLine")?json.getLong("deadLine"):0;//时间戳
            credit = json.has("credit")?json.getInt("credit"):0;
            msg = json.has("msg")?json.getString("msg"):"";
            secret_id = json.has("secret_id")?json.getString("secret_id"):"";
            package_id = json.has("package_id")?json.getString("package_id"):"";
            offlineAppKey = json.has("appkey")?json.getString("appkey"):"";
            AUTH_SUCCESS = json.has("error")?json.getInt("error"):203;
            appkey_second = json.has("appkey_second")?json.getString("appkey_second"):"";

        }catch (JSONException e){
            LogUtils.log(e.getMessage());

        }

    }

    /**
     * The request carries the device ID, the key, the package name, the lower-cased signature MD5
     * and a native signature. If getSignature returns null, toLowerCase throws; the exception is
     * caught and an empty string is returned.
     */
    private String getAuthorization(Context context,String onlineAppKey) {

        String output = "";
        try {
            JSONObject json = new JSONObject();
            json.put("deviceid", deviceId);//设备id
            json.put("online_key", onlineAppKey);//在线appkey
            json.put("package_id", context.getPackageName());//包名
            json.put("secret_id", AppKeyUtils.getSignature(context, context.getPackageName()).toLowerCase());//签名md5
            json.put("signature_md5", BCREngine.GenerateSignature(context, deviceId, onlineAppKey));


            String server = System.getProperty(PROP_LICENCE_SERVER);
            // When the property is set, its value replaces the scheme, host and port, and the path
            // of AppKeyUrl is kept.
            output = AppKeyUtils.sendPost(server != null ? server + new URL(AppKeyUrl).getFile() : AppKeyUrl, json.toString());
            if(!TextUtils.isEmpty(output)){
                LogUtils.log(output);

                if (mSp != null) {

                    //缓存30天
                    long cacheTime = (System.currentTimeMillis() / 1000 + 2592000);
                    mSp.edit().putLong(sp_app_key_cache_time, cacheTime).apply();
                    mSp.edit().putString(sp_authorizationDes,output).apply();

                }
                // Parsed only after caching, so a reply that is not valid JSON is still stored and
                // is parsed again on the next run.
                checkAuthorizationContent(output);
            }

        }catch (final UnsatisfiedLinkError e){
            LogUtils.log(e.getMessage());
        }catch (Exception e){
            LogUtils.log(e.getMessage());
        }

        return output;
    }


    /**
     * Builds one support text from the package, signature, key, status code, its message from
     * CommonUtil and any cached reply, then logs it.
     */
    private static String getPkgSigKeyLog(Context context, String appKey, int status, String authorizationDes){
        StringBuffer logsb = new StringBuffer();

        logsb.append("请将下面日志发送给示例科技技术支持：");

        String pkg = context.getPackageName();
        String sig = AppKeyUtils.getSignature(context, pkg);
        logsb.append("Pkg:" + pkg + "\n");
        logsb.append("Sig:" + sig + "\n");
        logsb.append("Appkey:" + appKey + "\n");
        logsb.append("code:" + status+"\n");
        logsb.append("msg:" + CommonUtil.commentMsg(status)+"\n");

        if(!TextUtils.isEmpty(authorizationDes)){
            logsb.append("authorizationDes" + ":" + authorizationDes + "\n");
        }

        LogUtils.log(logsb.toString());

        return logsb.toString();
    }

    /**
     * Works from the cached reply when there is one. A cached non-zero "error" is returned as-is.
     * Otherwise the reply's "deadLine" (epoch seconds) decides whether it is reused or fetched
     * again. A JSONException from any parse reaches InitEngine's catch.
     */
    private int oldInitEngine(Context context, String appKey,
                              String engineKey, String odKey, String envKey) throws JSONException{

        if(!TextUtils.isEmpty(authorizationDes)){
            JSONObject its = new JSONObject(authorizationDes);
            int error = its.has("error") ? its.getInt("error") : 203;
            if( error ==0){
                // A missing "deadLine" defaults to 203, which any current time in seconds exceeds,
                // so that reply is always fetched again.
                Long  deadline = (its.has("deadLine")?its.getLong("deadLine"):203);//时间戳
                Long nowTime = (System.currentTimeMillis() / 1000);
                if (nowTime > deadline) {
                    String secret="";
                    authorizationDes = authAndPostData(context,appKey);
                    if(!TextUtils.isEmpty(authorizationDes)){
                        LogUtils.log(authorizationDes);

                        if (mSp != null) {

                            //缓存30天
                            long cacheTime = (System.currentTimeMillis() / 1000 + 2592000);
                            mSp.edit().putLong(sp_app_key_cache_time, cacheTime).apply();
                            mSp.edit().putString(sp_authorizationDes,authorizationDes).apply();

                        }

                    }
                    // An empty reply from the refetch makes this parse throw, just as in the
                    // branch below.
                    its = new JSONObject(authorizationDes);
                    int newError = its.has("error") ? its.getInt("error") : 203;

                    if( newError == 0){
                        if(its.has("secret")){
                            secret = its.getString("secret");
                        }else {
                            secret = "";
                        }

                        // Signature check: the app's upper-case MD5 hex must equal the secret with
                        // ':' removed and upper-cased. For example, "ab:cd:…" is compared as
                        // "ABCD…". A mismatch or a missing secret gives 201.
                        if(!TextUtils.isEmpty(secret) &&
                                TextUtils.equals(AppKeyUtils.getSignature(context, context.getPackageName()).toUpperCase(),
                                        secret.replace(":", "").toUpperCase())) {//验证签名
                            AUTH_SUCCESS = BCREngine.InitEngine(context, engineKey, odKey, envKey, deviceId,secret,deviceId);
                            LogUtils.log(secret,AUTH_SUCCESS);
                        } else {
                            AUTH_SUCCESS = ERROR_SIGNATURE;
                        }

                    }else {
                        return newError;
                    }
                }else {
                    String secret = "";
                    if(its.has("secret")){
                        secret = its.getString("secret");
                    }else {
                        secret = "";
                    }
                    if(!TextUtils.isEmpty(secret) &&
                            TextUtils.equals(AppKeyUtils.getSignature(context, context.getPackageName()).toUpperCase(),
                                    secret.replace(":", "").toUpperCase())){
                        AUTH_SUCCESS = BCREngine.InitEngine(context, engineKey, odKey, envKey,deviceId,secret,deviceId);
                        LogUtils.log(secret,AUTH_SUCCESS);

                    }else {
                        AUTH_SUCCESS = ERROR_SIGNATURE;
                    }
                }

            }else {
                return error;
            }
        }else {
            // With nothing cached, a reply is always requested.
            authorizationDes = authAndPostData(context,appKey);
            if(!TextUtils.isEmpty(authorizationDes)){
                LogUtils.log(authorizationDes);

                if (mSp != null) {

                    //缓存30天
                    long cacheTime = (System.currentTimeMillis() / 1000 + 2592000);
                    mSp.edit().putLong(sp_app_key_cache_time, cacheTime).apply();
                    mSp.edit().putString(sp_authorizationDes,authorizationDes).apply();

                }

            }
            // An empty response makes this parse throw JSONException. InitEngine catches it and
            // returns the 203 it started with.
            JSONObject objJSON = new JSONObject(authorizationDes);
            int error = objJSON.has("error") ? objJSON.getInt("error") : 203;
            if( error !=0){
                return error;
            }

            String secret = "";
            if(objJSON.has("secret")){
                secret = objJSON.getString("secret");
            }else {
                secret = "";
            }
            if(!TextUtils.isEmpty(secret)&&
                    TextUtils.equals(AppKeyUtils.getSignature(context,context.getPackageName()).toUpperCase(),
                            secret.replace(":","").toUpperCase())){//验证签名
                AUTH_SUCCESS = BCREngine.InitEngine(context,engineKey,odKey,envKey,deviceId,secret,deviceId);
                LogUtils.log(secret,AUTH_SUCCESS);
            }else {
                AUTH_SUCCESS = ERROR_SIGNATURE;
            }
        }

        return AUTH_SUCCESS;
    }


    /**
     * The body is three lines: "app_id:" plus the package, "device_id:" plus the ID, and
     * "app_key:" plus the key. The same key and package are also appended to the URL as query
     * parameters. Returns an empty string on any failure.
     */
    private String authAndPostData(Context context,String appkey) {
        String response = "";
        HttpsURLConnection urlConnection = null;
        try {
            StringBuffer params = new StringBuffer();
            params.append(APPID_POST_ITEM) .append(context.getPackageName())
                    .append(DEVICE_POST_ITEM).append(deviceId)
                    .append(APPKEY_POST_ITEM).append(appkey);

            String paramsStr =  params.toString();

            String APPAUTH_ECXOT = AppkeySdkNew.APPAUTH_URL_IPV6;

            String decodeStr = new String(Base64.decode(AppkeySdkNew.APPAUTH_URL.getBytes(), Base64.DEFAULT));

            // With useIPV6 false, the decoded APPAUTH_URL is used; otherwise APPAUTH_URL_IPV6 is
            // used.
            if (!useIPV6) {
                APPAUTH_ECXOT = decodeStr;
            }
            String server = System.getProperty(PROP_LICENCE_SERVER);
            if (server != null) {
                // The override must use https. An http URL opens a connection that is not an
                // HttpsURLConnection, so the cast throws and the method returns an empty string.
                APPAUTH_ECXOT = server + new URL(APPAUTH_ECXOT).getFile();
            }

            StringBuffer params1 = new StringBuffer();
            params1.append(APPAUTH_ECXOT) .append(APPKEY_ITEM) .append(appkey)
                    .append(APPID_ITEM) .append(context.getPackageName());
            String APPAUTH_Url = params1.toString();

            LogUtils.log(paramsStr, APPAUTH_Url);

            URL url = new URL(APPAUTH_Url);
            urlConnection = (HttpsURLConnection) url.openConnection();

            urlConnection.setRequestMethod("POST");
            urlConnection.setDoOutput(true);

            OutputStream outputStream = urlConnection.getOutputStream();
            outputStream.write(paramsStr.getBytes());
            // getResponseCode sends the request. Only status 200 is read; any other status leaves
            // the response empty.
            int responseCode = urlConnection.getResponseCode();
            LogUtils.log(responseCode);
            if(responseCode==200){
                response = readContent(urlConnection.getInputStream());
            }

        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(urlConnection!=null){
                urlConnection.disconnect();
            }
        }
        LogUtils.log(response);

        return response;
    }

    /**
     * Keeps each line followed by "\n", so the returned text ends with a line break whenever it is
     * not empty.
     */
    private String readContent(InputStream inputStream) throws IOException{
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String lines;
        StringBuffer sb = new StringBuffer();
        while ((lines = bufferedReader.readLine())!=null){
            sb.append(lines+"\n");
        }
        return sb.toString();
    }

}
