/*
 * Checks a CubeCard license kept in the app's assets and reports the outcome as one of the integer
 * codes declared here. licenceValid reads mpaas_licence.properties and builds an MD5 fingerprint
 * from the package name, the SHA1 of the signing certificate, the module, the expiry date, the
 * uuid and the trial flag. It decrypts the module's Key property with an embedded RSA public key
 * and compares the result with that fingerprint. Only a match that has not expired yields
 * LICENSE_CHECK_VALID. isDebug caches whether the app is debuggable, which CubeInitServiceImpl
 * uses to choose between a toast and an exception.
 */
package com.mpaas.cube.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Base64;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

import javax.crypto.Cipher;

public class LicenceUtils {
    public static final int LICENSE_CHECK_VALID = 0;// 合法
    public static final int LICENSE_CHECK_INVALID_FILEFORMAT = 1;// 非法 配置格式不合法
    public static final int LICENSE_CHECK_INVALID_OVERDUE = 2;// 非法 过期
    public static final int LICENSE_CHECK_INVALID_VERSION = 3;// 非法 版本不合法
    public static final int LICENSE_CHECK_INVALID_EXCEPTION = 4;// 非法 其他异常
    public static final int LICENSE_CHECK_INVALID = 5;// 非法
    public static final int LICENSE_MODULE_ID_INVALID = 6;// 非法 类库ID不合法

    public static final String MODULE_NAME = "CubeCard";

    /**
     * Tri-state cache: null until a debuggable flag has been read.
     */
    private static Boolean isDebug = null;

    /**
     * Synchronized, so concurrent callers run one at a time. Any exception or error, including a
     * missing asset file or a bad Key, is caught and returned as LICENSE_CHECK_INVALID. The
     * finally block closes the stream on every return path.
     */
    public static synchronized int licenceValid(Context context, String uuid, String module) {
        if (context == null) {
            return LICENSE_CHECK_INVALID_EXCEPTION;
        }
        InputStream is = null;
        try {
            AssetManager mgr = context.getAssets();
            is = mgr.open("mpaas_licence.properties");
            Properties properties = new Properties();
            properties.load(is);
            // An empty file is rejected before the module name is checked, so it yields FILEFORMAT
            // even when module is empty.
            if (properties.size() <= 0) {
                return LICENSE_CHECK_INVALID_FILEFORMAT;
            }

            if (TextUtils.isEmpty(module)) {
                return LICENSE_MODULE_ID_INVALID;
            }

            // A module without a .Key entry is rejected before any signature or crypto work.
            if (!properties.containsKey(module + ".Key")) {
                LoggerFactory.getTraceLogger().warn(CubeInitServiceImpl.TAG, "license module config not exist: " + module);
                return LICENSE_CHECK_INVALID;
            }

            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Only the first signing certificate is hashed.
            Signature signature = info.signatures[0];
            MessageDigest sh = MessageDigest.getInstance("SHA1");
            byte[] digest = sh.digest(signature.toByteArray());

            StringBuffer digestSB = new StringBuffer();
            String h;
            // Each byte becomes two uppercase hex digits joined by colons, so bytes 0x0A, 0xFF
            // give "0A:FF". Masking with 0xff keeps negative bytes from producing eight-digit hex.
            for (int i = 0; i < digest.length; i++) {
                h = Integer.toHexString(digest[i] & 0xff).toUpperCase(Locale.US);
                if (h.length() == 1) {
                    digestSB.append("0");
                }
                digestSB.append(h);
                if (i != digest.length - 1) {
                    digestSB.append(":");
                }
            }
            String key = digestSB.toString();
            MessageDigest messageDigest = null;
            // 拼接用于验证的key
            String uStr = context.getPackageName() + key + module + properties.getProperty(module + ".ExpireDate") + uuid
                    + properties.getProperty(module + ".Trial");
            messageDigest = MessageDigest.getInstance("MD5");
            byte[] u = messageDigest.digest(uStr.getBytes());
            // BigInteger drops leading zeros, so the hex is left-padded to the 32 digits of a
            // 128-bit MD5; a digest whose first byte is 0x0F gives 31 digits and gains one leading
            // zero.
            BigInteger bi = new BigInteger(1, u);
            String val = bi.toString(16);
            while (val.length() < 32) {
                val = "0" + val;
            }
            String publickKeyBase64 = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEArnA4bnw4akxQfIjiY8zX\n" +
                    "5WM1hmvWJVxUWR/leglkDHV2IwSNFaUn71zpK18YSSS1b/O2XJOAEeBkjF+a1Mi9\n" +
                    "hpyx2UFPA5XJRbeyzI8xY0tSpeERj3oJCsk4qlC4I3nqJNkhO3rCla6iUcp0D9mh\n" +
                    "Lf1AEyUxhqVn0HHL8+m5EAKxS5KGL36GMqRNnF1q5DlzVHsQAColZIK5OlWatA7A\n" +
                    "gHWSVVthlA+aRvrgCRnXqlgKbqPowDpJc+DOaTcEhG6bM10Iz6KdxR8bcMqFbMWv\n" +
                    "wIhMAMhtlcp6kofnKXnayxkZm8Uk90mgXEzJOo6jGpxITvkkAt4sKOT2exd+i/nE\n" +
                    "kwIDAQAB";
            byte[] decodedKey = Base64.decode(publickKeyBase64, Base64.NO_WRAP);
            X509EncodedKeySpec x509 = new X509EncodedKeySpec(decodedKey);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey pubKey = keyFactory.generatePublic(x509);
            // 解密
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, pubKey);
            byte[] decodeK = Base64.decode(properties.getProperty(module + ".Key"), Base64.NO_WRAP);
            byte[] buffer = cipher.doFinal(decodeK);
            if (val.equals(new String(buffer, "utf-8"))) {
                // 日期比较
                SimpleDateFormat myFmt2 = new SimpleDateFormat("yyyy-MM-dd");
                Date expireDate = myFmt2.parse(properties.getProperty(module + ".ExpireDate"));
                // Today is formatted and parsed again to drop the time of day, so diff is zero on
                // the expiry date itself and the license still passes that day.
                Date date = myFmt2.parse(myFmt2.format(new Date()));
                long diff = expireDate.getTime() - date.getTime();
                if (diff < 0) {
                    return LICENSE_CHECK_INVALID_OVERDUE;
                }
                String trial = properties.getProperty(module + ".Trial");
                // A trial value of "1" only logs a warning and does not change the result.
                if ("1".equals(trial)) {
                    LoggerFactory.getTraceLogger().warn(MODULE_NAME, "当前正在使用售前体验版SDK");
                }
                return LICENSE_CHECK_VALID;
            } else {
                LoggerFactory.getTraceLogger().warn(CubeInitServiceImpl.TAG, "license illegel1");
            }

        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().warn(CubeInitServiceImpl.TAG, "license illegal2");
            return LICENSE_CHECK_INVALID;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {

                }
            }
        }
        // Reached when the decrypted Key does not equal the computed fingerprint.
        return LICENSE_CHECK_INVALID;
    }

    /**
     * Tests FLAG_DEBUGGABLE on the launcher's application context from LauncherApplicationAgent. A
     * null launcher context returns false without caching, so a later call tries again; a read
     * that throws caches FALSE.
     */
    public static boolean isDebug(Context context) {
        if (isDebug == null) {
            context = LauncherApplicationAgent.getInstance().getApplicationContext();
            if (context == null) {
                return false;
            }
            try {
                isDebug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            } catch (Throwable e) {
            }
        }
        if (isDebug == null) {
            isDebug = Boolean.FALSE;
        }
        return isDebug;
    }
}
