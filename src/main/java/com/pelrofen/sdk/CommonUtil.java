/*
 * Provides helpers for the SDK's key parsing, diagnostics and usage reporting. Key parsing reads
 * fixed positions counted from the key's last '-': getExpireDate, getReportType and getVenodrId
 * each take a different slice. reportCheck chooses from a report type whether to call sendReport,
 * which runs report on a new thread to send device and locale details as query parameters.
 * reportLogAfterYear and getDeviceId keep their state in the SharedPreferences passed to them.
 * getPkgSigKeyLog builds a support log from the static code and webLoginfo fields and writes it
 * through writeEror_to_txt. The remaining methods are standalone file, date and device helpers.
 */
package com.pelrofen.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import com.pelrofen.sdk.newkey.AppKeyUtils;
import com.pelrofen.sdk.utils.LogUtils;
import com.pelrofen.sdkinner.AppkeySDK;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CommonUtil {
	/**
	 * -100 means no init result has been stored; getPkgSigKeyLog adds the init lines only when
	 * code differs from it.
	 */
	public static int code = -100;
    public static String webLoginfo = "";
	/**
	 * Sent as the P parameter by report; VERSION_2 is sent as PV and sVendorId as VE.
	 */
	static final String sSdkName = "CCRSDK";
	static final String VERSION_2 = "1.0.6";
	static final long TIME_TO_REPORT = 1474200000L * 1000;
	static String sVendorId = "Examplesoft";
	static final String KEY_DEVICEID = "DEVICEID";
	
	/**
	 * report immediately
	 * 总是启动时发送
	 */
	static final int TYPE_REPORT_EVERY_TIME = 0x01;
	/**
	 * report after one year
	 * 一年后只发送一次
	 */
	static final int TYPE_REPORT_AFTER_YEAR = 0x02;
	
	/**
	 * no report
	 */
	static final int TYPE_NO_REPORT = 0x00;

	/**
	 * report every week
	 */
	static final int TYPE_REPORT_EVERY_WEEK = 0x03;

	private static String PelrofenLogPath = "";
	public static String getPelrofenLogPath() {
		return PelrofenLogPath;
	}

	public static void setPelrofenLogPath(String pelrofenLogPath) {
		PelrofenLogPath = pelrofenLogPath;
	}

	public static void writeEror_to_txt(Context c, String str) throws IOException {

		// The path is reset on every call, so getPelrofenLogPath returns the file under the app's
		// files directory only after this method has run at least once.
		setPelrofenLogPath(c.getFilesDir()+File.separator+"PelrofenLog.txt");

		File file = new File(PelrofenLogPath);
		if (!file.exists()) {
			file.createNewFile();
		}

		String time = "时间:" + get_nowDate();
		String error = str;

		String Sum = time +"---"+ "error:" + error;
		FileWriter fw = null;
		try {
			// append is false, so each call replaces the file's contents with a single line
			// instead of adding to it.
			fw = new FileWriter(file, false);
			fw.write(Sum + "\r\n"); // 换行显示
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fw != null) {
				// close can throw IOException, which reaches the caller through the throws clause.
				fw.close();
			}
		}
	}
	/**
	 *
	 * @return String类型 返回当前时间 ---- xxxx-xx-xx
	 */
	public static String get_nowDate() {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		// The month is made 1-based and no part is zero-padded, so the seventh of March comes out
		// as year-3-7.
		return String.valueOf(year) + "-" + String.valueOf(month) + "-"
				+ String.valueOf(day);
	}

    public static String getPkgSigKeyLog(Context context, String key) {
        StringBuffer sb = new StringBuffer("请将下面日志发送给Examplesoft技术支持：");
        String packageName = context.getPackageName();
        String signature = AppKeyUtils.getSignature(context, packageName);
        sb.append("Pkg:" + packageName + "\n");
        sb.append("Sig:" + signature + "\n");
        sb.append("Appkey:" + key + "\n");
        sb.append("code:" + code + "\n");
        sb.append("msg:" + commentMsg(code) + "\n");
        // Keys of 26 or more characters also get an expiry line; a null key throws
        // NullPointerException here.
        if (key.length() >= 26) {
            sb.append("ExpireDate:" + AppkeySDK.getExpireDate(key) + "\n");
        }
        if (!TextUtils.isEmpty(webLoginfo)) {
            sb.append("web response:" + webLoginfo + "\n");
        }
        if (code != -100) {
            sb.append("init code:" + code + "\n");
            sb.append("init msg:" + commentMsg(code) + "\n");
        }
        try {
            // A failure to write the file is ignored, and the text is still returned.
            CommonUtil.writeEror_to_txt(context,sb.toString());
        } catch (IOException e) {
        }
        return sb.toString();
    }

    private static String getSignature(Context context, String packageName) {
            PackageInfo pis = null;
            try {
                pis = context.getPackageManager().getPackageInfo(packageName,
                                PackageManager.GET_SIGNATURES);
                // Only the first signing certificate is hashed; an empty array or any exception
                // gives null.
                if (pis.signatures.length > 0) {
                    return stringMD5(pis.signatures[0].toByteArray());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
    }

    private static String stringMD5(byte[] bytes) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(bytes);
            bytes = digest.digest();
            return byteArrayToHex(bytes);
        } catch (Exception e) {
            return null;
        }
    }

    private static String byteArrayToHex(byte[] ba) {
        char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                        'A', 'B', 'C', 'D', 'E', 'F' };

        StringBuilder sb = new StringBuilder();
        for (byte b : ba) {
                // Masking after the shift removes sign extension. For example, byte 0xA3 is -93,
                // which shifts to -6, and & 0x0F yields 10, so 'A' is written and then '3'.
                sb.append(hexDigits[(b >> 4) & 0x0F]);
                sb.append(hexDigits[b & 0x0F]);
        }
        return sb.toString();
    }

    public static void reportCheck(Context context, int type, final String sClientId, SharedPreferences sp) {
            // TYPE_REPORT_EVERY_WEEK and any unknown value, such as -1, reach default and send
            // nothing.
            switch (type) {
            case TYPE_REPORT_EVERY_TIME:
                    sendReport(sClientId);
                    break;
            case TYPE_REPORT_AFTER_YEAR:
                    reportLogAfterYear(context, sp, sClientId);
                    break;
            case TYPE_NO_REPORT:
            default:
                    break;
            }
    }

    public static void sendReport(final String sClientId){
        // Each call starts a new thread, so the network request never blocks the caller;
        // exceptions are printed, not rethrown.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    report(sClientId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public static void reportLogAfterYear(Context context, SharedPreferences sp, String id) {
        // The first call stores the current time as the install time, so the 365-day wait counts
        // from the first check.
        long install_time = sp.getLong("PELROFEN-SDK-INSTALL-TIME", -1L);
        if (install_time == -1L) {
            install_time = System.currentTimeMillis();
            sp.edit().putLong("PELROFEN-SDK-INSTALL-TIME", install_time).commit();
        }

        // 60 * 1000 * 60 * 24 * 365 is 31,536,000,000 ms, which is 365 days; the L suffix keeps
        // the product in long, because it exceeds the int range.
        long threeMonths = 60L * 1000 * 60 * 24 * 365;
        // Nothing records that a report went out, so every call after this point sends again.
        if (System.currentTimeMillis() > install_time + threeMonths) {
            sendReport(id);

        }
    }

    public static String report(String sClientId) {
        try {
            String PL = Build.VERSION.RELEASE;
            String M = Build.MODEL;

            String LANG = "";
            String C = "";
            String PV = VERSION_2;
            String ID = sClientId;
            String P = sSdkName;
            String VE = sVendorId;

            Locale loc = Locale.getDefault();
            String lang = loc.toString().toLowerCase();
            // Keeps at most the first five characters; for example, a lowercased locale string of
            // en_us_posix becomes en_us.
            int m = lang.length() > 5 ? 5 : lang.length();
            lang = lang.subSequence(0, m).toString();
            LANG = lang;

            C = loc.getCountry();

            PL="Android" + PL;

            StringBuilder urlString = new StringBuilder(
                            "https://download.vendor.example/app/query_updates2?");
            // Only ID, PL and M go through urlencode; PV, P, VE, the country and LANG are appended
            // as they are.
            urlString.append("ID=").append(urlencode(ID)).append("&PL=")
                            .append(urlencode(PL)).append("&PV=").append(PV)
                            .append("&P=").append(P).append("&VE=")
                            .append(VE).append("&M=").append(urlencode(M))
                            .append("&L=").append(C).append("&LANG=").append(LANG);

            URL url = new URL(urlString.toString());
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // The 3-second connect and read limits keep the background thread from waiting long on
            // a slow server.
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(3000);
            int code;
            try {
                // Reading the response code performs the request, and the body is never read;
                // disconnect runs even if this throws.
                code = conn.getResponseCode();
            } finally {
                conn.disconnect();
            }

            LogUtils.log("report info: ", urlString.toString());
            LogUtils.log("report code", code + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The result is always null, and outcomes are only logged.
        return null;
    }

    public static String urlencode(String str) {
        try {
            return URLEncoder.encode(str, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return str;
    }

    public static String getDeviceId(Context context, SharedPreferences sp) {
        // A stored id is returned as it is, so later calls return the same value even if the
        // fallbacks below would now give another.
        String id = sp.getString(KEY_DEVICEID, null);
        if (id != null) {
            return id;
        }

        if (TextUtils.isEmpty(id) || isZeros(id)) {
            try {
                // Reflection reaches the hidden SystemProperties.get; any failure leaves id empty,
                // and the method falls through to ANDROID_ID.
                Class<?> c = Class.forName("android.os.SystemProperties");
                Method get = c.getMethod("get", String.class);
                id = (String) (get.invoke(c, "ro.serialno"));
            } catch (Exception e) {
            }
        }

        // if fail , use android id
        if (TextUtils.isEmpty(id)) {
            try {
                id = android.provider.Settings.Secure.getString(
                                context.getContentResolver(),
                                android.provider.Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
            }
        }

        // use current time
        if (TextUtils.isEmpty(id)) {
            // As a last resort, the current time in milliseconds is used as a decimal string.
            id = "" + System.currentTimeMillis();
        }
        // commit writes synchronously, so the id is stored before the method returns.
        sp.edit().putString(KEY_DEVICEID, id).commit();
        return id;
    }

    public static boolean isZeros(String string) {
        if (string == null) {
            return true;
        }
        char[] chars = string.toCharArray();
        int count = 0;
        for (char c : chars) {
            if (c == '0') {
                count++;
            }
        }

        // Zeros are counted anywhere in the string, not only consecutive ones; eleven or more '0'
        // characters make the string count as all zeros.
        return count > 10;
    }

    static char convert(char c) {
        // Rotates letters 13 places within their case and wraps past the end. For example, 'z'
        // gives t = 135, which is above 'z', so the result is 'a' + 13 - 1 = 'm'. Other characters
        // come back unchanged.
        int k = 13;
        if (c >= 'a' && c <= 'z') {
            int t = c + k;
            if (t > 'z') {
                t = 'a' + (t - 'z') - 1;
            }
            return (char) t;
        } else if (c >= 'A' && c <= 'Z') {
            int t = c + k;
            if (t > 'Z') {
                t = 'A' + (t - 'Z') - 1;
            }
            return (char) t;
        } else {
            return c;
        }
    }

    /**
     * Reads the hex-encoded expiry date from the key.
     *
     * @param key
     * @return the date as a number string, null if before 2015, "error" if it cannot be parsed
     */
    public static String getExpireDate(String key) {
        LogUtils.log("getExpireDate() called with: key = [" + key + "]");
        if (TextUtils.isEmpty(key)) {
            return "error";
        }

        try {
            // With a '-', the five hex digits sit just before the report-type digit that
            // getReportType reads at lineIndex - 1; without one, they are characters 20 to 24.
            int lineIndex = key.lastIndexOf('-');
            String expireDate;
            if (lineIndex > 0) {
                expireDate = key.substring(lineIndex - 6, lineIndex - 1);
            } else {
                expireDate = key.substring(20, 25);
            }
            int expire = 0;
            String appKey = key.split("-")[0];
            if (appKey.length() == 26) {
                // Prefixes of exactly 26 characters add 20000000, and all others add 20002000. For
                // example, hex 0F55D is 62813, giving 20062813 or 20064813.
                expire = Integer.parseInt(expireDate, 16) + 20000000;
            } else {
                expire = Integer.parseInt(expireDate, 16) + 20002000;
            }
            if (expire < 20150000) {
                return null;
            }
            return "" + expire;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return "error";
        }
    }

    public static String getVenodrId(String key) {
        // Everything after the last '-' goes through convert one character at a time; a key with
        // no '-', or with its only '-' at index 0, yields null.
        int lineIndex = key.lastIndexOf('-');
        if (lineIndex > 0) {
            try {
                String vendorId = key.substring(lineIndex + 1);
                int len = vendorId.length();
                char[] charArray = new char[len];
                for (int i = 0; i < len; i++) {
                    char c = vendorId.charAt(i);
                    charArray[i] = convert(c);
                }
                vendorId = new String(charArray);
                return vendorId;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * @param key
     * @return the report type digit from the key, -1 if it cannot be parsed
     */
    public static int getReportType(String key) {
        int type = -1;

        try {
            int lineIndex = key.lastIndexOf('-');
            String timeLimitType;
            if (lineIndex > 0) {
                // Takes the single character just before the last '-', or the key's last character
                // when there is no '-'; for example, a key ending in 2-abc gives 2. A non-digit
                // gives -1, while an empty or null key throws instead.
                timeLimitType = key.substring(lineIndex-1, lineIndex);
            } else {
                timeLimitType = key.substring(key.length() - 1, key.length());
            }
            type = Integer.parseInt(timeLimitType);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return type;
    }

    /**
     * 时间戳字符串 -> 时间
     * @param time
     * @return
     */
    public static String stampToDate(String time){
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // time must be a decimal count of milliseconds, or new Long throws NumberFormatException;
        // the date is formatted in the default time zone.
        long lt = new Long(time);
        Date date = new Date(lt);
        res = simpleDateFormat.format(date);
        return res;
    }

    public static void deleteAll(File file) {
        // list() is null for anything that is not a readable directory, so a plain file passed in
        // directly returns here without being deleted.
        if (file == null || file.list() == null) {
            return;
        }
        if (file.isFile() || file.list().length == 0) {
            file.delete();
        } else {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                // The recursive call empties each child directory, and the delete that follows
                // removes the child itself, including plain files, which return early above.
                deleteAll(files[i]);
                files[i].delete();
            }
            if (file.exists())
                file.delete();
        }
    }


    public static boolean checkDeviceHasNavigationBar(Context context) {
        boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        // A navigation bar is reported unless the device has both a permanent menu key and a back
        // key.
        if (hasMenuKey && hasBackKey) {
            return false;
        } else {
            return true;
        }
    }

    public static String commentMsg(int code) {
        // case -1 has no statements and falls through to 102, so -2 and 101 share the package-name
        // message, -1 and 102 the AppKEY message, and -3 and 103 the time-limit message; unknown
        // codes return null.
        switch (code) {
            case -2:
            case 101:
                return "包名有误";
            case -1:

            case 102:
                return "AppKEY错误";
            case 0:
                return "初始化成功";
            case 204:
                return "网络错误";
            case -9:
                return "模型文件加载错误";
            case 104:
                return "达到设备限制";
            case 302:
                return "SDK未授权";
            case 201:
                return "签名有误";
            case 203:
                return "服务器错误";
            case 202:
                return "其他错误";
            case 205:
                return "包名/签名错误";
            case -3:
            case 103:
                return "超过时间限制";
        }
        return null;
    }
}
