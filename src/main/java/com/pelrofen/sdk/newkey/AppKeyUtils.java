/*
 * Produces the values the licence code sends to and checks against its servers, and performs the
 * POST it uses to send them. getSignature hashes the app's first signing certificate with MD5 into
 * upper-case hex. getDeviceId reads the hardware serial, falls back to ANDROID_ID and then a
 * random UUID, and encrypts the result. sendPost sends a JSON body and returns the response text.
 * getExpireDate turns a five-hex-digit field inside a key into a yyyyMMdd number. All members are
 * static and keep no state between calls.
 */
package com.pelrofen.sdk.newkey;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.pelrofen.sdk.utils.LogUtils;
import com.pelrofen.sdk.utils.StringEncrypt;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.UUID;

public class AppKeyUtils {

    /**
     * Returns null when the package is not found, has no signatures, or hashing fails, so callers
     * that change its case must expect null.
     */
    public static String getSignature(final Context context, final String packageName) {
        try {
            final PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    packageName,
                    PackageManager.GET_SIGNATURES);
            final Signature sig[] = packageInfo.signatures;
            if (0 < sig.length) {
                final String sigStr = stringMD5(sig[0].toByteArray());
                return sigStr;
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Returns null only if the MD5 algorithm is unavailable; otherwise the result is 32 hex
     * characters.
     */
    private static String stringMD5(byte[] byteStr) {
        try {
            MessageDigest md;
            md = MessageDigest.getInstance("MD5");
            md.update(byteStr);
            byte[] md5Bytes = md.digest();
            return byteArrayToHex(md5Bytes);

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Writes the high nibble, then the low nibble, of each byte in upper case, so the output is
     * twice the input length.
     */
    private static String byteArrayToHex(byte[] byteArray) {
        // 首先初始化一个字符数组，用来存放每个16进制字符
        char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A',
                'B', 'C', 'D', 'E', 'F'};
        // new一个字符数组，这个就是用来组成结果字符串的（解释一下：一个byte是八位二进制，也就是2位十六进制字符（2的8次方等于16的2次方））
        char[] resultCharArray = new char[byteArray.length * 2];
        // 遍历字节数组，通过位运算，转换成字符放到字符数组中去
        int index = 0;
        for (byte b : byteArray) {
            // The byte is sign-extended before the shift, and the mask keeps only the high nibble.
            // For example, (byte)0xA7 is -89, -89 >> 4 is -6, and -6 & 0xf is 10, which gives 'A';
            // -89 & 0xf is 7, which gives '7'.
            resultCharArray[index++] = hexDigits[b >> 4 & 0xf];
            resultCharArray[index++] = hexDigits[b & 0xf];
        }
        // 字符数组组合成字符串返回
        return new String(resultCharArray);

    }

    public static String getDeviceId(Context context) {
        return getAppDeviceId(context);
    }


    /**
     * The licence code treats any key containing a '-' as one it can hand straight to the native
     * engine without a server call. A null key throws NullPointerException.
     */
    public static boolean isOpenApiKey(String appKey) {
        if (appKey.contains("-")) {
            return true;
        }
        return false;
    }

    //java 请求post服务
    public static String sendPost(String httpUrl, String postParams) {

        // Never returns null: on any failure the result is whatever was read before the exception,
        // usually an empty string. The URL, the body and the response are all logged.
        LogUtils.log(httpUrl, postParams);

        StringBuilder response = new StringBuilder();
        HttpURLConnection connection = null;
        OutputStreamWriter out = null;
        BufferedReader reader = null;
        try {
            URL url = new URL(httpUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type",   "application/json");
            connection.setRequestProperty("connection", "keep-alive");

            connection.setUseCaches(false); //post请求不能使用缓存

            connection.setInstanceFollowRedirects(true);
            connection.setDoOutput(true); //使URLConnection产生输出流
            connection.setDoInput(true); //使URLConnection产生输入流
            connection.connect();


            //在连网之后再获取这个输出流
            out = new OutputStreamWriter(connection.getOutputStream());

            out.write(postParams);
            out.flush();

            // For a 4xx or 5xx status, getInputStream throws IOException, which is caught below,
            // so the caller sees an empty string.
            reader = new BufferedReader(
                    new InputStreamReader(connection.getInputStream()));

            String lines;
            while ((lines = reader.readLine()) != null) {
                lines = new String(lines.getBytes(), "UTF-8");
                // Lines are joined without separators, so any line breaks in the response body are
                // lost.
                response.append(lines);
            }
            reader.close();
            // 断开连接
            connection.disconnect();

        } catch (Exception e) {
            LogUtils.log(e.getMessage());
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (reader != null) {
                    reader.close();
                }

            } catch (IOException ex) {
                LogUtils.log(ex.getMessage());
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        LogUtils.log(response.toString());

        return response.toString();
    }


    /**
     * Each fallback is tried only when the step before it produced an empty value. A random UUID
     * differs on every call, so the device ID is stable only when a caller stores it.
     */
    private static String getAppDeviceId(Context context) {
        String deviceID = "";
        if (TextUtils.isEmpty(deviceID) || isZeros(deviceID)) {
            try {
                // android.os.SystemProperties is not public API and is reached through reflection;
                // if that fails, deviceID keeps the value it had before and the fallbacks below
                // take over.
                Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
                Method getMethod = systemPropertiesClass.getMethod("get", String.class);
                deviceID = (String) getMethod.invoke(systemPropertiesClass, "ro.serialno");
            } catch (Exception ex) {
                LogUtils.log("ro.serialno", "ro.serialno error");
            }
        }
        // 序列号不可用时依次回退到 ANDROID_ID 和随机 UUID
        if (TextUtils.isEmpty(deviceID)) {
            deviceID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (TextUtils.isEmpty(deviceID)) {
            deviceID = UUID.randomUUID().toString();
        }

        try {
            // If encryption throws, the unencrypted ID is returned instead.
            deviceID = StringEncrypt.Encrypt(deviceID, "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return deviceID;
    }


    /**
     * Counts every '0' anywhere in the string, not only consecutive ones. For example,
     * "000000000001" has 11 zeros and gives true, while "0000000000" has 10 and gives false.
     */
    private static boolean isZeros(String imei) {
        if (imei == null) {
            return true;
        }
        char[] temp = imei.toCharArray();
        int count_ = 0;
        for (char c : temp) {
            if (c == '0') {
                count_ = count_ + 1;
            }
        }

        return count_ > 10;
    }

    /**
     * @param key
     * @return 时间类型为"yyyyMMdd"  如： "20181123"
     */
    public static String getExpireDate(String key) {
        LogUtils.log("getExpireDate() called with: key = [" + key + "]");


        if (TextUtils.isEmpty(key)) {
            return "error";
        }
        int date = 0;
        String dateStr = "";

        try {
            // With a '-', the five characters ending one before the last '-' are used. For a '-'
            // at index 30, that is substring(24, 29). Without a '-', characters 20 to 24 are used,
            // so the key needs at least 25 characters.
            int index = key.lastIndexOf('-');
            if (index > 0) {
                dateStr = key.substring(index - 6, index -1);
            } else {
                dateStr = key.substring(20, 25);
            }

            String[] keys = key.split("-");
            // The offset depends on whether the part before the first '-' is 26 characters long.
            // For example, hex "2C383" is 181123, and 181123 + 20000000 gives 20181123.
            if (keys[0].length() == 26) {
                date = Integer.parseInt(dateStr, 16) + 20000000;
            } else {
                date = Integer.parseInt(dateStr, 16) + 20002000;
            }

            // Results below 20150000 give null, not "error". Callers therefore see three kinds of
            // result: a date string, "error", or null.
            if(date < 20150000) return null;
            dateStr = date + "";//yyyyMMdd

        } catch (NumberFormatException e) {
            e.printStackTrace();
            dateStr = "error";
        }

        return dateStr;
    }


    /**
     * True only when called on the thread that owns the main Looper.
     */
    public static boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

}
