/*
 * Licence and device checks for a native business-card and ID-card recognition engine, all held in
 * AppkeySDK. initIDCard identifies the host app by its package name and the MD5 of its signing
 * certificate, and derives a SHA-256 hashed device id. It then either authorizes an online key
 * against a server or decodes report settings from a dashed key, and finally starts BCREngine and
 * maps its result into the error codes declared below. Server responses, the device id and a
 * change-detection fingerprint are cached in one private SharedPreferences file, so the fields
 * pkg, signature, deviceId and onlinekey must be set before any network call builds its request.
 * Network work runs either inline, returning a code, or on throwaway threads whose results only
 * reach storage.
 */
package com.pelrofen.sdkinner;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import com.pelrofen.nativelib.BCREngine;
import com.pelrofen.sdk.CommonUtil;
import com.pelrofen.sdk.newkey.ICCardUtil;
import com.pelrofen.sdk.utils.LogUtils;
import com.pelrofen.sdk.utils.StringEncrypt;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class AppkeySDK {
    private static final String TAG = "SDK";
    public static final int AUTH_SUCCESS = 0; // check key success when app start
    // 应用在平台上设置的包名不对
    public static final int ERROR_PACKAGENAME = 101;
    // app key不对
    public static final int ERROR_APP_KEY = 102;
    // 服务器返回过期或者服务器不可用且过期
    public static final int ERROR_EXPIRED = 103;
    // 设备使用数量限制
    public static final int ERROR_DEVICE_NUM_LIMITED = 104;
    // 签名不一致
    public static final int ERROR_SIGNATURE = 201;
    // 内部错误
    public static final int ERROR_INNER = 202;
    // 其他服务器错误
    public static final int SERVER_ERROR = 203;
    // 网络错误
    public static final int INTERNET_ERROR = 204;
    // 应用在平台上设置的类别不对
    public static final int ERROR_APP = 205;

    /**
     * Joins a fixed build label with the version string reported by the native engine, so the
     * result changes whenever the native library does.
     */
    public String getSDKVersion() {
        return "Acme_Android_BcrAutoScanner_PreviewReco_newAuth_v2022.10.19_" + BCREngine.GetVersion();
    }

    /**
     * Fixed MAC that isInvalidMac rejects as a placeholder, in addition to an empty address.
     */
    private static final String DEFAULT_MAC = "02:00:00:00:00:00";
    /**
     * (自6.0起，普通3方应用不能再通过getSerial()的方法获取序列号，会返回一串固定值UNKNOWN)
     */
    private static final String DEFAULT_SN = "unknown";

    /**
     * Report modes decoded from a dashed key by getReportType and acted on in reportCheck; mode 3
     * is accepted but sends nothing.
     */
    final int TYPE_NO_REPORT = 0;
    final int TYPE_REPORT_EVERY_TIME = 1;
    final int TYPE_REPORT_AFTER_YEAR = 2;
    final int TYPE_REPORT_EVERY_WEEK = 3;
    final String sSdkName = "IDCardSDK";
    /**
     * One preferences file holds every cached value; KEY_AUTHINFO belongs to the
     * localCheck/authAndPostData path, while KEY_AUTHINFO_OPEN belongs to the newAuth and *Api
     * paths.
     */
    private final String PREFERENCE_NAME = "IDCardScanSDK";
    private final String KEY_DEVICEID = "DEVICEID";
    private final String KEY_AUTHINFO = "AUTHINFO"; // 授权信息
    private final String KEY_AUTHINFO_OPEN = "AUTHINFOOPENNEW"; // 授权信息
    /**
     * Set only when BCREngine.InitEngine returns 0 or 1.
     */
    protected boolean mCheckAvaiable = false;
    /**
     * Starts as TYPE_NO_REPORT and changes only on the dashed-key branch of initIDCard.
     */
    int type_of_report = TYPE_NO_REPORT;
    String appKey;
    private String mSecret = "";
    private String aesKeyValueString = "AES_KEY_PLACEHOLDER";
    /**
     * The caller's original key; it stays fixed after checkContent overwrites appKey with the
     * server's "appkey" value, and getAppKey sends and fingerprints this one.
     */
    private String onlinekey = "";
    SharedPreferences mStorage;

    /**
     * Static, so a vendor id decoded from one key stays in effect for every later report in the
     * process.
     */
    static String sVendorId = "Acme";
    private String deviceId = "";
    String pkg;
    String sClientId;
    String signature;
    /**
     * Expiry in seconds since the epoch, filled by checkContent and compared with
     * currentTimeMillis()/1000.
     */
    private long deadLine = 0;
    /**
     * Defaults to SERVER_ERROR, so if no server response ever parses, the newAuth path of
     * initIDCard returns 203.
     */
    private int error = SERVER_ERROR;
    private int credit = 0;
    private String msg = "";
    private String secret_id = "";
    private String package_id = "";

    public static final String VERSION_2 = "1.0.10.20170505";

    /**
     * Public entry point; it hands everything to ICCardUtil.initICCardRecognizer and returns that
     * code unchanged, without touching this object's fields.
     */
    public int initIDCardScan(Context context, String appKey0, String dbPath, String addrPath,
                              String vendorId) {
        LogUtils.log(TAG,"initIDCardScan() called with: context = [" + context + "], dbPath = [" + dbPath + "], addrPath = [" + addrPath + "], vendorId = [" + vendorId + "]");

        return ICCardUtil.initICCardRecognizer(context, appKey0,dbPath,addrPath,vendorId);
    }

    /**
     * Any hyphen anywhere in the key selects the dashed-key branch of initIDCard.
     */
    private boolean isOpenApiKey(String appKey){
        if (appKey.contains("-")){
            return true;
        }
        return false;
    }


    /**
     * Order matters here: mStorage must be assigned before getDeviceId, and pkg, signature and
     * deviceId before getAppKey, because those methods read the fields. The result is either an
     * authorization error, 303 for an undashed key without the "newAuth" prefix, or the mapped
     * InitEngine code.
     */
    private int initIDCard(Context context, String appKey0, String dbPath, String addrPath,
                           String vendorId) {
        this.appKey = appKey0;
        mStorage = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        pkg = context.getPackageName();
        signature = getSignature(context, pkg).toLowerCase();
        deviceId = getDeviceId(context);
        LogUtils.log(TAG, "initIDCard: signature " + signature);
        LogUtils.log(TAG, "initIDCard: pkg " + pkg);
        if (!isOpenApiKey(appKey)) {
            onlinekey = appKey0;
            // Only undashed keys beginning with "newAuth" are authorized online; any other
            // undashed key stops with 303 before the engine starts.
            if (appKey0.startsWith("newAuth")) {
                long currentTime = System.currentTimeMillis() / 1000;
                String authInfo = mStorage.getString(KEY_AUTHINFO_OPEN, "");
                // With nothing cached, the server is asked synchronously and the reply is parsed
                // into the credit/deadLine/error fields.
                if ("".equals(authInfo)) {
                    authInfo = getAppKey(context);
                    checkContent(authInfo);
                } else {
                    checkContent(authInfo);
                    //当 设备ID 或者 在线key 有改变时需要清除缓存重新获取。
                    String key = deviceId + onlinekey + pkg + signature;
                    String code = mStorage.getString("DEVICEID_ONLINEKEY", "");
                    // Expiry example: with deadLine 1000 and currentTime 1001, the cache is
                    // discarded and the server is asked again.
                    if (currentTime > deadLine || !key.equals(code)) {
                        // Clearing wipes the whole file, including the stored device id and
                        // install time, not only the authorization entry.
                        mStorage.edit()
                            .clear()
                            .commit();
                        authInfo = getAppKey(context);
                        checkContent(authInfo);
                    }
                }
                long APP_KEY_CACHE_TIME = mStorage.getLong("APP_KEY_CACHE_TIME", 0);
                // Starts a background refetch that rewrites KEY_AUTHINFO_OPEN for the next start;
                // this call's decision is already fixed by the checkContent result above.
                getAppKeyCache(context);

                // error is whatever the last successful checkContent left; an unparsable reply
                // keeps the earlier value.
                if (error != 0) {
                    LogUtils.log(TAG, "initIDCard: error " + error);
                    return error;
                }
            } else {
                return 303;
            }
        } else {
            // Dashed keys start the engine with an empty device id and instead derive reporting
            // mode and vendor id from the key text.
            deviceId = "";
            type_of_report = getReportType(appKey0);
            LogUtils.log("Test---type_of_report", "" + type_of_report);
            String venodrId = getVenodrId(appKey0);
            if (venodrId != null) {
                AppkeySDK.sVendorId = venodrId;
            }
            reportCheck(context, type_of_report);
        }

        int init_code = BCREngine.InitEngine(context, dbPath, addrPath, vendorId, sClientId, appKey, deviceId);
        // Maps native results: 1 and 0 both become 0 with mCheckAvaiable set; -1→102, -2→101,
        // -3→103, -4→302; any other value is returned as the engine gave it.
        switch (init_code) {
            case 1:
                mCheckAvaiable = true;
                init_code = 0;
                break;
            case 0:
                mCheckAvaiable = true;
                break;
            case -1:
                init_code = ERROR_APP_KEY;
                break;
            case -2:
                init_code = ERROR_PACKAGENAME;
                break;
            case -3:
                init_code = ERROR_EXPIRED;
                break;
            case -4:
                init_code = 302;
                break;
            default:
                break;
        }
        // The final code is also published in the shared CommonUtil.code.
        CommonUtil.code = init_code;
        LogUtils.log("acmelog:", CommonUtil.getPkgSigKeyLog(context, this.appKey));
        LogUtils.log(TAG, "initIDCard: InitEngine " + init_code);
        return init_code;
    }

    /**
     * Reads five hex digits that end one character before the last hyphen, or characters 20–24
     * when the key has no hyphen (or starts with one). Returns null for values below 20150000 and
     * "error" for non-hex text; only NumberFormatException is caught, so other exceptions from
     * substring reach the caller.
     */
    public static String getExpireDate(String key) {
        int i = key.lastIndexOf('-');
        try {
            String timeStr;
            if (i > 0) {
                timeStr = key.substring(i - 6, i - 1);
            } else {
                timeStr = key.substring(20, 25);
            }
            // Example: "2D93C" parses to 186684, plus 20002000 gives "20188684"; "0C350" gives
            // 20052000, which falls below the threshold and yields null.
            int time = Integer.parseInt(timeStr, 16) + 20002000;
            if (time < 20150000) {
                return null;
            }
            return time + "";
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return "error";
        }
    }

    /**
     * Returns the text after the last hyphen with convert applied to each char, e.g. "-Nopq"
     * yields "Abcd". Returns null when there is no hyphen or it is the first character.
     */
    public static String getVenodrId(String key) {
        int i = key.lastIndexOf('-');
        if (i > 0) {
            try {
                String timeStr = key.substring(i + 1);
                int len = timeStr.length();
                char[] sout = new char[len];
                for (int j = 0; j < len; j++) {
                    char src = timeStr.charAt(j);
                    char xout = convert(src);
                    sout[j] = xout;
                }
                return new String(sout);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns the single decimal digit just before the last hyphen, or the key's final character
     * when there is none; a non-digit yields -1, e.g. "ab3-x" gives 3.
     */
    public static int getReportType(String key) {
        try {

            int i = key.lastIndexOf('-');
            if (i > 0) {
                String timeStr = key.substring(i - 1, i);
                return Integer.parseInt(timeStr);
            } else {
                String lastString = key.substring(key.length() - 1, key.length());
                int time = Integer.parseInt(lastString);
                return time;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 检测该手机是否有导航栏 有就返回true 没有就返回false
     *
     * @param context
     * @return
     */
    public static boolean checkDeviceHasNavigationBar(Context context) {
        // Returns false only when the device reports both a permanent menu key and a BACK key;
        // every other combination counts as having a navigation bar.
        boolean z = ViewConfiguration.get(context).hasPermanentMenuKey();
        boolean z2 = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        if (z == true && z2 == true) {
            return false;
        } else {
            return true;
        }
    }


    // ROT13
    static char convert(char x) {
        // Shifts letters 13 places within their case and leaves other chars as they are, so
        // applying it twice restores the input; e.g. 'a'→'n' and 'p'→'c'.
        char x0;
        if (x >= 'a' && x <= 'z') {
            x0 = 'a';
        } else if (x >= 'A' && x <= 'Z') {
            x0 = 'A';
        } else {
            return x;
        }
        x += 13;
        // Wrap-around: 'p' (offset 15) plus 13 gives offset 28, which is past 'z', so 26 is
        // subtracted to land on 'c'.
        if (x > x0 + 25) {
            x -= 26;
        }
        return x;
    }

    /**
     * The input is epoch milliseconds as decimal text; non-numeric text throws
     * NumberFormatException, and the output uses the device's default time zone.
     */
    public static String stampToDate(String s) {
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long lt = new Long(s);
        Date date = new Date(lt);
        res = simpleDateFormat.format(date);
        return res;
    }

    /**
     * Trusts the cached KEY_AUTHINFO_OPEN reply when authCheckApi accepts it and then refreshes it
     * on a background thread; otherwise it blocks on a server request and returns that result.
     */
    private int openApiCheck(Context context, String appKey0) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        String pkg = context.getPackageName();
        String signature = getSignature(context, pkg);
        debug(" pkg " + pkg+" "+signature);
        // A non-zero result, including 103 when nothing is cached, sends control to the blocking
        // remote check.
        int code = localCheckApi(context, signature, sharedPreferences);
        if (code != 0) {
            // 远程认证
            code = authAndPostDataApi(context, pkg, appKey0, signature, sharedPreferences);
        } else {
            authAndPostDataInBackgroundApi(context, pkg, appKey0, signature, sharedPreferences);
        }
        return code;
    }

    /**
     * Fire-and-forget: the result code is dropped, so the only effect is the KEY_AUTHINFO entry
     * that authAndPostData saves.
     */
    private void authAndPostDataInBackground(final Context context, final String pkg, final String appKey0, final String signature,
                                             final SharedPreferences mStorage) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                authAndPostData(context, pkg, appKey0, signature, mStorage);
            }
        }).start();
    }

    /**
     * Uses the fields pkg, appKey and mStorage for the background call, not the sharedPreferences
     * argument. With nothing cached it returns 0 straight away and lets the background request
     * fill the cache.
     */
    private int localCheck(Context context, String signature, SharedPreferences sharedPreferences) {
        String authInfo = sharedPreferences.getString(KEY_AUTHINFO, null);
        if (TextUtils.isEmpty(authInfo)) {
            // 未有认证信息
            // 如果没有报过数据的话也尝试去请求报数据
            authAndPostDataInBackground(context, pkg, appKey, signature, mStorage);
            return 0;
        } else {
            return authCheck(authInfo, signature, context, pkg, appKey, false);
        }
    }

    /**
     * isFromServer selects between judging a fresh reply (error code plus signature match) and a
     * cached one (expiry handling). mSecret is updated in both modes.
     */
    private int authCheck(String authInfo, String signature, Context context, String appId,
                          String appKey, boolean isFromServer) {
        int ret = 0;
        try {
            JSONObject o = new JSONObject(authInfo);
            ret = o.optInt("error");
            String secret = o.optString("secret");
            long deadtime = o.optLong("deadLine");
            mSecret = secret;
            if (isFromServer) {
                if (ret == 0) { // 校验返回signature
                    // An empty secret always passes; otherwise colons are removed and the secret
                    // upper-cased before comparing, e.g. "ab:cd" becomes "ABCD", which must equal
                    // signature exactly.
                    if (TextUtils.isEmpty(secret) || TextUtils.equals(signature, secret.replace(":", "").toUpperCase())) {
                        return 0;
                    } else {
                        ret = ERROR_SIGNATURE;
                        return ret;
                    }
                } else {
                    return ret;
                }
            } else {
                //            校验是否在授权有效期内
                // 如果过期则尝试重新获取
                if (ret == ERROR_EXPIRED) {
                    // A cached 103 triggers a blocking refetch whose result is returned; any other
                    // cached error code falls through and ends as 0.
                    ret = authAndPostData(context, appId, appKey, signature, mStorage);
                    return ret;
                }

                long curtime = System.currentTimeMillis() / 1000;
                String deadstr = (deadtime * 1000 + "");
                String curTime = stampToDate(deadstr);
                // An expired cache still returns 0 for this call, while a background refresh
                // replaces the stored reply.
                if (curtime > deadtime) {
                    authAndPostDataInBackground(context, appId, appKey, signature, mStorage);
                }
                return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ret = ERROR_INNER;
            return ret;
        }
    }

    private boolean isInvalidImei(String imei) {
        // Valid only when the text is all digits with at least one non-zero digit: "0012" passes,
        // while "000000" and "12a" are invalid.
        return TextUtils.isEmpty(imei) || !imei.matches("^\\d*[1-9]+\\d*$");
    }

    private boolean isInvalidMac(String macAddress) {
        return TextUtils.isEmpty(macAddress) || DEFAULT_MAC.equals(macAddress);
    }

    /**
     * The serial check ignores case, so "UNKNOWN" and "unknown" are both rejected.
     */
    private boolean isInvalidSn(String imei) {
        return TextUtils.isEmpty(imei) || DEFAULT_SN.equalsIgnoreCase(imei);
    }


    // update authInfo and write to storage
    private int authAndPostData(Context context, String appId, String appKey, String signature, SharedPreferences sharedPreferences) {
        // Posts app id, device id and key as newline-separated lines, and appends the request,
        // status and body to CommonUtil.webLoginfo. A 200 reply is saved to KEY_AUTHINFO before it
        // is checked, so a rejected reply still replaces the cache.
        int ret = 0;
        HttpsURLConnection urlConnection = null;
        try {
            String contentip = "app_id:" + appId + "\n" + "device_id:" + getDeviceId(context) + "\n" + "app_key:" + appKey;
            String httpurl1 = "https://bcrs.acme.example/bcr/BCRSDK_Update_Usage_2" + "?app_key=" + appKey + "&app_id=" + appId;
            CommonUtil.webLoginfo = CommonUtil.webLoginfo + contentip + "\n" + httpurl1;
            URL url = new URL(httpurl1);

            urlConnection = (HttpsURLConnection) url.openConnection();
            urlConnection.setRequestMethod("POST");

            urlConnection.getOutputStream().write(contentip.getBytes());

            int respcode = urlConnection.getResponseCode();
            CommonUtil.webLoginfo = CommonUtil.webLoginfo + "\n" + respcode + "\n";
            if (respcode == 200) {
                String info = readContent(urlConnection.getInputStream());
                CommonUtil.webLoginfo = CommonUtil.webLoginfo + info + "\n";
                saveAuthInfo(info, sharedPreferences);
                ret = authCheck(info, signature, context, appId, appKey, true);
            } else {
                // Unlike authAndPostDataApi, a non-200 status is returned as the code itself, e.g.
                // 500 yields 500.
                ret = respcode;
            }
        } catch (UnknownHostException e) {
            CommonUtil.webLoginfo = CommonUtil.webLoginfo + e.getMessage() + "\n";
            // Both a failed host lookup and any other exception, including a bad reply inside the
            // try, end as INTERNET_ERROR.
            ret = INTERNET_ERROR;
        } catch (Exception e) {
            CommonUtil.webLoginfo = CommonUtil.webLoginfo + e.getMessage() + "\n";
            e.printStackTrace();
            ret = INTERNET_ERROR;
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return ret;
    }

    /**
     * Counts '0' characters anywhere in the text, not runs: eleven zeros make it true, ten do not;
     * null is also true.
     */
    private boolean isZeros(String str) {
        boolean result = false;
        if (str == null) {
            result = true;
        } else {
            char[] maths = str.toCharArray();
            int n = 0;
            for (char ch : maths) {
                if (ch == '0') {
                    n++;
                }
            }
            if (n > 10) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Every line, including the last, gets a trailing "\n"; bytes are decoded with the platform
     * default charset.
     */
    private String readContent(InputStream inputStream) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuffer sb = new StringBuffer();
        String s = "";
        while ((s = reader.readLine()) != null) {
            sb.append(s + "\n");
        }
        return sb.toString();
    }

    /**
     * commit() writes synchronously, so the entry is on disk before authCheck runs.
     */
    private void saveAuthInfo(String authInfo, SharedPreferences pref) {
        pref.edit().putString(KEY_AUTHINFO, authInfo).commit();
    }




    /**
     * Mode 0, mode 3 and any unknown value send nothing.
     */
    void reportCheck(Context context, int type_of_report) {
        switch (type_of_report) {

            case TYPE_REPORT_EVERY_TIME:
                sendReport();
                break;
            case TYPE_REPORT_AFTER_YEAR:
                reportLogAfterYear((Context) context);
                break;
            case TYPE_REPORT_EVERY_WEEK:
                break;
        }
    }

    /**
     * Runs report() on its own thread and swallows any exception, so callers never learn whether
     * it succeeded.
     */
    void sendReport() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    report();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    void reportLogAfterYear(Context context) {
        // The first call records the current time in milliseconds; later calls reuse it until the
        // preferences are cleared.
        long prefstime = mStorage.getLong("PELROFEN-SDK-INSTALL-TIME", -1);
        if (prefstime == -1) {
            prefstime = System.currentTimeMillis();
            mStorage.edit().putLong("PELROFEN-SDK-INSTALL-TIME", prefstime).commit();
        }
        // 365 days in milliseconds is 31,536,000,000, so every start after that point sends a
        // report.
        long assumeTimeNextYear = prefstime + 3600L * 24 * 365 * 1000;
        long now = System.currentTimeMillis();
        if (now > assumeTimeNextYear) {
            sendReport();
        }
    }

    /**
     * Sends a GET with vendor, platform, model and locale in the query. Only the status code is
     * fetched, to complete the request, and the body is ignored; the method returns null in every
     * case.
     */
    private String report() {
        HttpsURLConnection connection;
        try {
            String c = sVendorId;
            String PL = "Android" + Build.VERSION.RELEASE;
            String M = Build.MODEL;
            Locale LC = Locale.getDefault();
            String LANG = LC.toString().toLowerCase();
            // Keeps at most five characters of the lower-cased locale, e.g. "zh_CN_#Hans" becomes
            // "zh_cn".
            String LOC = LANG.subSequence(0, LANG.length() <= 5 ? LANG.length() : 5).toString();

            String sdkName = sSdkName;

            String T = "https://download.acme.example/app/query_updates2?ID=" + urlencode(sClientId)
                    + "&PL=" + urlencode(PL)
                    + "&PV=" + VERSION_2
                    + "&P=" + sdkName
                    + "&VE=" + c
                    + "&M=" + urlencode(M)
                    + "&L=" + LC.getCountry()
                    + "&LANG=" + LANG;
            connection = (HttpsURLConnection) new URL(T).openConnection();
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            connection.getResponseCode();
            connection.disconnect();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * encode for URL
     *
     * @param para input data
     * @return url formate string
     */
    private String urlencode(String para) {
        // If UTF-8 encoding is unavailable, the raw input is returned unencoded.
        String res = para;

        try {
            res = URLEncoder.encode(para, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return res;
    }

    /**
     * <ul>
     * 对设备信息加密生成deviceID
     * <li>Android 6.0 系统后的sdk获取imei的权限无法直接给到第三方应用，这里建议接入方如果获取不到imei的话
     * 可以取代替的硬件标示符来代替imei，例如Mac、serial等。</li>
     * <li>哪种采取哪种，最终生成到sharedPreferences里面,若接入方自己有唯一标识的可以自定义deviceID，需要满足固定长度64位，否则加密方式将不生效</li>
     * <li>Android R 系统后sdk获取imei或者serial的权限无法直接给到第三方应用，这里建议接入方如果获取不到上述信息的话
     * 可以取代替的硬件标示符来代替，如Settings.Secure.ANDROID_ID等</li>
     * </ul>
     * <p/>
     * sharedPreferences(KEY_DEVICEID)
     *
     * @param context
     * @return deviceID
     */
    public String getDeviceId(Context context) {
        // A 64-character stored value is taken as an earlier SHA-256 result and returned as is.
        // Otherwise identifiers are tried in an order that depends on the API level, hashed and
        // stored. Because mStorage is read here, it must be assigned first.
        SharedPreferences mStorage = this.mStorage;
        String deviceId = mStorage.getString(KEY_DEVICEID, null);
        LogUtils.log(TAG, "Get deviceId from sp: " + deviceId);

        // 64位可以认为是前一版SDK加密后形成的deviceId
        // 来保留之前的唯一标识
        if (deviceId != null && deviceId.length() == 64) {
            return deviceId;
        }

        // From API 29 the order is MAC, Android ID, IMEI, serial+manufacturer, then a random UUID;
        // since getIMEI returns "", that step always falls through.
        if (Build.VERSION.SDK_INT >= 29) {
            String macAddress = getMacAddress(context);
            if (isInvalidMac(macAddress)) {
                deviceId = getAndroidId(context);
                if (TextUtils.isEmpty(deviceId)) {
                    deviceId = getIMEI(context);
                    if (isInvalidImei(deviceId)) {
                        deviceId = getSnWithManufacturer(context);
                        if (isInvalidSn(deviceId)) {
                            deviceId = UUID.randomUUID().toString();
                        }
                    }
                }
            } else {
                deviceId = macAddress;
            }
        } else {
            //            先调拿imei .
            deviceId = getIMEI(context);
            // Below API 29 the order is IMEI, MAC, serial+manufacturer, Android ID, then a random
            // UUID.
            if (isInvalidImei(deviceId)) {
                //1.imei不可用 mac地址
                deviceId = getMacAddress(context);
                if (isInvalidMac(deviceId)) {
                    //2.mac地址为空 serial
                    deviceId = getSnWithManufacturer(context);
                    if (isInvalidSn(deviceId)) {
                        //3.serial为空 使用AndroidId
                        deviceId = getAndroidId(context);
                        if (TextUtils.isEmpty(deviceId)) {
                            deviceId = UUID.randomUUID().toString();
                        }
                    }
                }
            }
        }

        LogUtils.log(TAG, "Finally deviceId: " + deviceId);
        // Hashing gives the same 64-character form whatever source was used; a random UUID
        // persists only through this stored hash, so clearing the preferences produces a new id.
        String encrypt = com.pelrofen.sdk.utils.StringEncrypt.Encrypt(deviceId, "SHA-256");
        LogUtils.log(TAG, "Encrypt result: " + encrypt);
        // sha256加密
        if (!TextUtils.isEmpty(encrypt)) {
            // If hashing yields nothing, the raw identifier is stored instead; it is then
            // re-hashed on the next call unless it happens to be 64 characters.
            deviceId = encrypt;
        }
        // apply() writes asynchronously, unlike the commit() calls used elsewhere.
        mStorage.edit().putString(KEY_DEVICEID, deviceId).apply();
        return deviceId;
    }

    private String getSerialNumber(Context context) {
        String serial = "";
        try {
            // From API 26 getSerial() is used; if it throws, the exception is caught and "" is
            // returned.
            if (Build.VERSION.SDK_INT >= 26) {
                serial = Build.getSerial();
            } else {
                serial = Build.SERIAL;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.log(TAG, "getSerialNumber, serial: " + serial);
        return serial;
    }

    private String getSnWithManufacturer(Context context) {
        String serial = getSerialNumber(context);
        // The manufacturer is appended only to a usable serial, so placeholders stay recognizable
        // to isInvalidSn.
        if (!isInvalidSn(serial)) {
            serial = serial + Build.MANUFACTURER;
        }
        LogUtils.log(TAG, "getSnWithManufacturer, serial: " + serial);
        return serial;
    }

    /**
     * 获取设备AndroidId
     *
     * @param context 上下文
     * @return AndroidId
     */
    private String getAndroidId(Context context) {
        String androidId = "";
        try {
            // Any exception leaves "", which the callers treat as unavailable.
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.log(TAG, "getAndroidId, androidId: " + androidId);
        return androidId;
    }

    /**
     * 获取Mac地址
     *
     * @param context 上下文
     * @return mac地址
     */
    private String getMacAddress(Context context) {
        String macAddress;
        // From API 24 the NetworkInterface list is read, on API 23 the sysfs file, and below that
        // WifiManager.
        if (Build.VERSION.SDK_INT >= 24) {
            macAddress = getMacFromHardware();
        } else if (Build.VERSION.SDK_INT >= 23) {
            macAddress = getMacFromCommand();
        } else {
            macAddress = getMacFromManager(context);
        }
        return macAddress;
    }

    private String getMacFromManager(Context context) {
        String macAddress = "";
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // Without connection info the method returns "" and does not log.
            if (wifiInfo == null) {
                return "";
            }
            macAddress = wifiInfo.getMacAddress();
            if (!TextUtils.isEmpty(macAddress)) {
                macAddress = macAddress.toUpperCase(Locale.ENGLISH);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.log(TAG, "getMacFromManager, mac: " + macAddress);
        return macAddress;
    }

    /**
     * 通过读取系统文件获取本机 MAC 地址
     */
    private String getMacFromCommand() {
        String mac = "";
        Process process = null;
        LineNumberReader lineNumberReader = null;
        try {
            // Only the first line of the wlan0 address file is used, upper-cased; any IOException
            // leaves "".
            process = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
            InputStreamReader inputStreamReader = new InputStreamReader(process.getInputStream());
            // 获取命令执行后的结果
            lineNumberReader = new LineNumberReader(inputStreamReader);
            String line = lineNumberReader.readLine();
            if (!TextUtils.isEmpty(line)) {
                mac = line.trim().toUpperCase(Locale.ENGLISH);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (lineNumberReader != null) {
                try {
                    lineNumberReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
        LogUtils.log(TAG, "getMacFromCommand, mac: " + mac);
        return mac;
    }

    /**
     * 通过 NetworkInterface 获取 wlan0 的 MAC 地址。
     */
    private String getMacFromHardware() {
        // Scans interfaces for one named wlan0 (ignoring case) that has a hardware address and
        // returns the first one found; otherwise "".
        String mac = "";
        try {
            Enumeration<NetworkInterface> all = NetworkInterface.getNetworkInterfaces();
            if (all == null) {
                return "";
            }
            while (all.hasMoreElements()) {
                NetworkInterface nif = all.nextElement();
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                if (nif.getHardwareAddress() == null) {
                    continue;
                }
                StringBuilder buf = new StringBuilder();
                for (byte b : nif.getHardwareAddress()) {
                    // Each byte becomes two upper-case hex digits followed by a colon, with
                    // negative bytes printed as unsigned, e.g. {0x02, 0xAB} gives "02:AB:", and
                    // the trailing colon is removed next.
                    buf.append(String.format("%02X:", b));
                }
                if (buf.length() > 0) {
                    buf.deleteCharAt(buf.length() - 1);
                }
                mac = buf.toString();
                break;
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        LogUtils.log(TAG, "getMacFromHardware, mac: " + mac);
        return mac;
    }

    /**
     * 获取imei
     *
     * @param context 上下文
     * @return 始终返回空字符串
     */
    private String getIMEI(Context context) {
        // The fixed empty result makes isInvalidImei reject it, so the device-id chains always
        // skip this source.
        return "";
    }

    /**
     * Returns the upper-case hex MD5 of the first signing certificate, 32 characters long, or null
     * when the lookup fails or no signature exists.
     */
    private String getSignature(Context context, String packageName) {
        PackageInfo myInfo = null;
        String sign = null;
        try {
            myInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] signs = myInfo.signatures;
            if (signs.length > 0)
                sign = stringMD5(signs[0].toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sign;
    }

    /**
     * Get md5 of bytes
     *
     * @param bytes byte array
     * @return md5 as upper-case hex
     */
    private String stringMD5(byte[] bytes) {
        // Any failure, including a missing MD5 algorithm, is swallowed and yields null.
        MessageDigest digest = null;
        String value = null;

        try {
            digest = MessageDigest.getInstance("MD5");
            digest.update(bytes);
            byte[] digestbyte = digest.digest();
            value = byteArrayToHex(digestbyte);
        } catch (Exception e) {
        }

        return value;
    }

    private String byteArrayToHex(byte[] bytes) {
        final char[] hex = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

        StringBuilder sb = new StringBuilder();

        for (byte b : bytes) {
            // Masking with 0x0F after the shift stops sign extension, e.g. byte 0xA5 gives (-91 >>
            // 4) & 0x0F = 0xA, so the output is "A5".
            sb.append(hex[((b >> 4) & 0x0F)]);
            sb.append(hex[(b & 0x0F)]);
        }

        return sb.toString();
    }

    /**
     * Discards its argument, so calls such as the one in openApiCheck print nothing.
     */
    private void debug(String str) {
    }

    /**
     * Applied to both fresh and cached KEY_AUTHINFO_OPEN replies. A zero error with a matching or
     * empty secret still yields 103 once the current time in seconds passes deadLine; a non-zero
     * error comes back unchanged, and text that is not JSON gives ERROR_INNER.
     */
    private int authCheckApi(String authInfo, String signature) {
        int ret = 0;
        try {
            JSONObject o = new JSONObject(authInfo);
            ret = o.optInt("error");
            String secret = o.optString("secret");
            long deadtime = o.optLong("deadLine");
            mSecret = secret;
            long curtime = System.currentTimeMillis() / 1000;
            if (ret == 0) { // 校验返回signature
                if (TextUtils.isEmpty(secret) || TextUtils.equals(signature, secret.replace(":", "").toUpperCase())) {
                    if (curtime > deadtime) {
                        return 103;
                    }
                    return 0;
                } else {
                    ret = ERROR_SIGNATURE;
                    return ret;
                }
            } else {
                return ret;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ret = ERROR_INNER;
            return ret;
        }
    }


    private int localCheckApi(Context context, String signature, SharedPreferences sharedPreferences) {
        String authInfo = sharedPreferences.getString(KEY_AUTHINFO_OPEN, null);
        // Reporting 103 when nothing is cached makes openApiCheck fall through to the blocking
        // server request.
        if (TextUtils.isEmpty(authInfo)) {
            // 未有认证信息
            return 103;
        } else {
            return authCheckApi(authInfo, signature);
        }
    }

    private void saveAuthInfoApi(String authInfo, SharedPreferences pref) {
        pref.edit().putString(KEY_AUTHINFO_OPEN, authInfo).commit();
    }

    /**
     * Same request as authAndPostData, but with doOutput set, the reply saved under
     * KEY_AUTHINFO_OPEN and judged by authCheckApi.
     */
    private int authAndPostDataApi(Context context, String appId, String appKey0, String signature, SharedPreferences sharedPreferences) {
        int ret = 0;
        HttpsURLConnection urlConnection = null;
        try {
            String contentip = "app_id:" + appId + "\n" + "device_id:" + getDeviceId(context) + "\n" + "app_key:" + appKey0;
            String httpurl1 = "https://bcrs.acme.example/bcr/BCRSDK_Update_Usage_2" + "?app_key=" + appKey0 + "&app_id=" + appId;
            CommonUtil.webLoginfo = CommonUtil.webLoginfo + contentip + "\n" + httpurl1;
            URL url = new URL(httpurl1);

            urlConnection = (HttpsURLConnection) url.openConnection();
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoOutput(true);

            urlConnection.getOutputStream().write(contentip.getBytes());

            int respcode = urlConnection.getResponseCode();
            CommonUtil.webLoginfo = CommonUtil.webLoginfo + "\n" + respcode + "\n";
            if (respcode == 200) {
                String info = readContent(urlConnection.getInputStream());
                CommonUtil.webLoginfo = CommonUtil.webLoginfo + info + "\n";
                saveAuthInfoApi(info, sharedPreferences);
                ret = authCheckApi(info, signature);
            } else {
                // Any non-200 status collapses to SERVER_ERROR.
                ret = SERVER_ERROR;
            }
        } catch (UnknownHostException e) {
            CommonUtil.webLoginfo = CommonUtil.webLoginfo + e.getMessage() + "\n";
            ret = INTERNET_ERROR;
        } catch (Exception e) {
            CommonUtil.webLoginfo = CommonUtil.webLoginfo + e.getMessage() + "\n";
            e.printStackTrace();
            ret = INTERNET_ERROR;
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return ret;
    }

    /**
     * The result is dropped; only the reply saved under KEY_AUTHINFO_OPEN outlasts the thread.
     */
    private void authAndPostDataInBackgroundApi(final Context context, final String pkg, final String appKey0, final String signature,
                                                final SharedPreferences mStorage) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                authAndPostDataApi(context, pkg, appKey0, signature, mStorage);
            }
        }).start();
    }

    /**
     * Refetches the online authorization on its own thread, racing the rest of initIDCard; only
     * the "error" field decides what is stored, and the other fields read here are not kept.
     */
    private void getAppKeyCache(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String info = getAppKey(context);
                try {
                    LogUtils.log(TAG, "run: content " + info);
                    JSONObject o = new JSONObject(info);
                    if (o.has("credit")) {
                        int credit = o.getInt("credit");
                    }
                    if (o.has("deadLine")) {
                        long deadLine = o.getLong("deadLine");
                    }
                    if (o.has("msg")) {
                        String msg = o.getString("msg");
                    }
                    if (o.has("secret_id")) {
                        String secret_id = o.getString("secret_id");
                    }
                    if (o.has("package_id")) {
                        String package_id = o.getString("package_id");
                    }
                    if (o.has("appkey")) {
                        String appkey = o.getString("appkey");
                    }
                    // A missing "error" counts as -1, so that reply clears the cache.
                    int error = -1;
                    if (o.has("error")) {
                        error = o.getInt("error");
                    }
                    if (error == 0) {
                        long currentTime = System.currentTimeMillis() / 1000;
                        // A successful reply is cached with an expiry of now plus 604,800 seconds
                        // (seven days).
                        long expairTime = currentTime + 7 * 24 * 3600;
                        mStorage.edit().putLong("APP_KEY_CACHE_TIME", expairTime).commit();
                        mStorage.edit().putString(KEY_AUTHINFO_OPEN, info).commit();
                    } else {
                        // A failed reply empties the cached reply and resets the expiry; an
                        // unparsable one, such as "" after a network failure, throws before either
                        // branch and leaves storage unchanged.
                        mStorage.edit().putString(KEY_AUTHINFO_OPEN, "").commit();
                        mStorage.edit().putLong("APP_KEY_CACHE_TIME", 0).commit();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Fields are assigned in order, so a type error partway through leaves the earlier fields
     * updated and the later ones, including error, at their previous values.
     */
    private void checkContent(String info) {
        try {
            JSONObject o = new JSONObject(info);
            credit = o.has("credit") ? o.getInt("credit") : 0;
            deadLine = o.has("deadLine") ? o.getLong("deadLine") : 0;
            msg = o.has("msg") ? o.getString("msg") : "";
            secret_id = o.has("secret_id") ? o.getString("secret_id") : "";
            package_id = o.has("package_id") ? o.getString("package_id") : "";
            // Replaces the caller's key with the server's "appkey", or "" if absent; this value is
            // what BCREngine.InitEngine receives.
            appKey = o.has("appkey") ? o.getString("appkey") : "";
            error = o.has("error") ? o.getInt("error") : -1;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取在线key
     * {
     * "deviceid":"0123456789abcdef0123456789abcdef"<设备ID>,
     * "online_key":"**********"<key>,
     * "package_id":"XXX"<包名>,
     * "secret_id":"xxx:xxx:..."<签名值>,
     * "signature_md5":
     * "**********"<加密认证>
     * }
     *
     * @param context
     * @return
     */
    private String getAppKey(Context context) {
        // Stores the fingerprint before sending, so initIDCard can later detect a changed device
        // id, key, package or signature even if this request fails. Returns the raw reply body, or
        // "" when the JSON cannot be built.
        String outmsg = "";
        try {
            mStorage.edit().putString("DEVICEID_ONLINEKEY", deviceId + onlinekey + pkg + signature).commit();
            JSONObject json = new JSONObject();
            json.put("deviceid", deviceId);
            json.put("online_key", onlinekey);
            json.put("package_id", pkg);
            json.put("secret_id", signature);
            // The signature_md5 field comes from the native engine, built from the device id and
            // online key.
            json.put("signature_md5", BCREngine.GenerateSignature(context, deviceId, onlinekey));
            outmsg = json.toString();
            String post1 = "https://api.acme.example/boss/sdk/authorization/apply";
            return sendPost(post1, outmsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Posts a JSON body and joins the reply lines with no separator between them.
     */
    public String sendPost(String url, String outmsg) {
        OutputStreamWriter out = null;
        BufferedReader in = null;
        StringBuilder result = new StringBuilder();
        try {
            URL realUrl = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) realUrl.openConnection();
            //POST请求
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("connection", "keep-alive");
            connection.setUseCaches(false);
            connection.setInstanceFollowRedirects(true);
            //发送POST请求必须设置如下两行。
            connection.setDoOutput(true);
            connection.setDoInput(true);
            //建立连接
            connection.connect();
            //发送请求参数
            out = new OutputStreamWriter(connection.getOutputStream());
            out.write(outmsg);
            out.flush();
            String line;
            //读取响应
            in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            while ((line = in.readLine()) != null) {
                result.append(new String(line.getBytes(), "UTF_8"));
            }
            in.close();
            connection.disconnect();
        } catch (Exception e) {
            // On any failure the exception is only logged, and whatever was read so far, often "",
            // is returned.
            LogUtils.log(TAG, "sendPost: " + e);
        } finally {
            //使用finally块来关闭输出流、输入流
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException ex) {
                LogUtils.log(TAG, "sendPost: " + ex);
            }
        }
        return result.toString();
    }
}
