/*
 * Fetches a mini program package from a development server and installs it as a preset so it can
 * be launched as a preview. startPreview wraps the host, port and appId in a PreviewTask and
 * passes it to CodecacheUtil.execute. PreviewTask.run asks the server for app metadata and checks
 * it step by step. It then has downloadTar store the package in the cache directory, wraps the
 * file in a PreviewEntry, registers it in presetEntries and with packageManager, and calls
 * K.startApp. presetEntries is shared static state keyed by appId, so applyPresets can later add
 * or remove every downloaded preview at once.
 */
package com.alipay.k.preview;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.k.CodecacheUtil;
import com.alipay.k.K;
import com.alipay.k.KLogger;
import com.alipay.k.resource.IKPresetEntry;
import com.alipay.k.resource.KPackageManager;
import com.alipay.k.resource.KPackageManagerImpl;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.quinox.utils.StreamUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * 从开发服务器下载并启动预览小程序
 */
@MpaasClassInfo(ExportJarName = "unknown", BundleName = "android-phone-wallet-k", Level = "product", Product = ":android-phone-wallet-k")
public class PreviewLoader {
    /**
     * Holds one entry per appId, so a later preview of the same appId replaces the earlier one.
     */
    private static Map<String, IKPresetEntry> presetEntries = new ConcurrentHashMap<String, IKPresetEntry>();
    /**
     * applyPresets and run are the only places in this class that register or remove entries here.
     */
    private static KPackageManager packageManager = new KPackageManagerImpl();

    public static void startPreview(Context context, String appServerHost, String appServerPort, String appId){
        CodecacheUtil.execute(new PreviewTask(context, appServerHost,appServerPort, appId));
    }

    /**
     * This is synchronized on the class, the same lock run takes when recording an entry, so the
     * map does not change during a toggle. true re-adds each stored entry, and false removes each
     * one by appId while keeping it in the map for a later re-add.
     */
    public static synchronized void applyPresets(boolean enable){
        for(Map.Entry<String, IKPresetEntry> entry:presetEntries.entrySet()){
            if(enable) {
                packageManager.addPresetEntry(entry.getKey(), entry.getValue());
            }else{
                packageManager.removePresetEntry(entry.getKey());
            }
        }
    }

    @MpaasClassInfo(ExportJarName = "unknown", BundleName = "android-phone-wallet-k", Level = "product", Product = ":android-phone-wallet-k")
    static final class PreviewTask implements Runnable {
        private Context context;
        private String appId;
        private String appServerHost;
        private String appServerPort;

        public PreviewTask(Context context, String appServerHost,String appServerPort, String appId) {
            this.context = context;
            this.appServerHost = appServerHost;
            this.appServerPort = appServerPort;
            this.appId = appId;
        }

        @Override
        public final void run() {
            // The request goes over plain HTTP to /api/minidev/cube on the given host and port,
            // with the dev code as the id query parameter.
            String urlStr = "http://" + appServerHost + ":" + appServerPort + "/api/minidev/cube?id=" + appId;
            KLogger.d("KPreviewTask", "run url:" + urlStr);
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(urlStr);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                // Allows 15 seconds to connect and 60000 ms to read, both converted to the int
                // milliseconds the connection expects.
                urlConnection.setConnectTimeout((int) TimeUnit.SECONDS.toMillis(15));
                urlConnection.setReadTimeout((int) TimeUnit.MINUTES.toMillis(1));
                urlConnection.connect();
                InputStream inputStream = urlConnection.getInputStream();
                // An HTTP error status makes getInputStream throw, which ends up in the catch
                // below with only a log entry.
                String resp = StreamUtil.streamToString(inputStream);

                KLogger.d("KPreviewTask","run resp:"+resp);
                JSONObject jsonObject = JSON.parseObject(resp);
                if (jsonObject == null) {
                    return;
                }
                // A missing or false success flag ends the task silently, with no toast, unlike
                // the later checks.
                boolean success = jsonObject.getBooleanValue("success");
                if (!success) {
                    return;
                }

                JSONObject data = jsonObject.getJSONObject("data");
                if (data == null) {
                    CodecacheUtil.showToast(context, "KPreview resp no data");
                    KLogger.e("KPreviewTask", "run resp no data");
                    return;
                }

                JSONObject appInfo = data.getJSONObject("appInfo");
                if (appInfo == null) {
                    CodecacheUtil.showToast(context, "KPreview resp no appInfo");
                    KLogger.e("KPreviewTask", "run resp no appInfo");
                    return;
                }
                String parsedAppId = appInfo.getString("appId");
                String parsedAppVersion = appInfo.getString("appVersion");
                String parsedHomeUrl = appInfo.getString("homeUrl");
                JSONObject extendInfo = appInfo.getJSONObject("extendInfo");
                // appId and appVersion are required because they name both the package file and
                // the preset; homeUrl and extendInfo may be null.
                if (TextUtils.isEmpty(parsedAppId) || TextUtils.isEmpty(parsedAppVersion)) {
                    KLogger.e("KPreviewTask", "run resp no appId,appVersion");
                    CodecacheUtil.showToast(context, "KPreview resp no appId,appVersion");
                    return;
                }


                String tarUrl = data.getString("tar");
                if (TextUtils.isEmpty(tarUrl)) {
                    KLogger.e("KPreviewTask", "run resp no tar");
                    CodecacheUtil.showToast(context, "KPreview resp no tar");
                    return;
                }
                // The file is named from the appId and version in the server response, not from
                // the dev code typed in.
                File file = downloadTar(parsedAppId, parsedAppVersion, tarUrl);
                if (file == null) {
                    KLogger.e("KPreviewTask", "run download fail");
                    CodecacheUtil.showToast(context, "KPreview download fail");
                    return;
                }
                PreviewEntry previewEntry = new PreviewEntry(parsedAppId, parsedAppVersion, parsedHomeUrl, extendInfo, file);
                // The map is written under the class lock that applyPresets holds, while the
                // registration below happens outside that lock.
                synchronized (PreviewLoader.class) {
                    presetEntries.put(parsedAppId, previewEntry);
                }
                packageManager.addPresetEntry(parsedAppId, previewEntry);

                Bundle startParams = new Bundle();
                // This is set first, so a requireNbversion key inside startParam overwrites it.
                startParams.putString("requireNbversion", parsedAppVersion);
                Bundle sceneParams = new Bundle();
                JSONObject xminiInfo = data.getJSONObject("xminiInfo");
                if (xminiInfo != null) {
                    JSONObject params = xminiInfo.getJSONObject("startParam");
                    if (params != null) {
                        for (Map.Entry<String, Object> entry : params.entrySet()) {
                            // Each value becomes text through Objects.toString, so a null value is
                            // stored as the string null and a nested object as its toString form.
                            startParams.putString(entry.getKey(), Objects.toString(entry.getValue()));
                        }
                    }
                    JSONObject sceneParam = xminiInfo.getJSONObject("sceneParam");
                    if(sceneParam != null){

                        for (Map.Entry<String, Object> entry : sceneParam.entrySet()) {
                            sceneParams.putString(entry.getKey(), Objects.toString(entry.getValue()));
                        }
                    }
                }

                K.startApp(context, parsedAppId, startParams, sceneParams);
            } catch (Exception e) {
                // Every failure, including network and JSON errors, is only logged, and no toast
                // reaches the user.
                KLogger.e("KPreviewTask", "run fail", e);
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
        }
    }

    private static File downloadTar(String appId, String appVersion, String urlStr) {
        File previewDir = new File(LauncherApplicationAgent.getInstance().getApplicationContext().getCacheDir(), "k_preview");
        previewDir.mkdirs();
        // Files live in k_preview under the application's cache dir; for example, appId a1 with
        // version 1.0 becomes a1_1.0.tar.
        File mpkFile = new File(previewDir, appId + "_" + appVersion + ".tar");
        // appId and version come from the server and may contain separators such as ../, so a name
        // that resolves outside previewDir is refused.
        if (!isInsideDir(previewDir, mpkFile)) {
            KLogger.e("KPreviewTask", "downloadTar invalid appId,appVersion");
            return null;
        }
        // An existing file for the same appId and version is reused without contacting tarUrl, so
        // a changed package is only fetched if it arrives under a new version.
        if (mpkFile.exists()) {
            return mpkFile;
        }
        KLogger.d("KPreviewTask", "downloadTar to " + mpkFile.getAbsolutePath());
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            URL url = new URL(urlStr);
            inputStream = url.openStream();

            outputStream = new FileOutputStream(mpkFile);
            byte[] buffer = new byte[1024];
            while (true) {
                int len = inputStream.read(buffer);
                // read returns -1 at the end of the stream, which ends the loop; the file is
                // written in chunks of up to 1024 bytes.
                if (len > 0) {
                    outputStream.write(buffer, 0, len);
                } else {
                    break;
                }
            }
            return mpkFile;
        } catch (Exception ex) {
            KLogger.e("KPreviewTask", "download fail", ex);
            // 不保留下载失败的残缺文件, 否则下次会被当作已下载的包
            mpkFile.delete();
        } finally {
            StreamUtil.closeSafely(inputStream);
            StreamUtil.closeSafely(outputStream);
        }
        return null;
    }

    private static boolean isInsideDir(File dir, File child) {
        try {
            String base = dir.getCanonicalPath();
            String path = child.getCanonicalPath();
            // The separator is appended so that a sibling such as k_preview2 does not pass as
            // inside k_preview. Canonical paths resolve .. and symbolic links first, and an
            // IOException counts as outside.
            return path.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    // 不声明地抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original checked exception is thrown
        // unchanged. The RuntimeException return type only lets callers write throw in front of
        // the call.
        throw (T) thrown;
    }

    @MpaasClassInfo(ExportJarName = "unknown", BundleName = "android-phone-wallet-k", Level = "product", Product = ":android-phone-wallet-k")
    static final class PreviewEntry implements IKPresetEntry {
        private String appId;
        private String appVersion;
        private String homeUrl;
        private File packageFile;
        private JSONObject extendInfo;
        private String iconUrl;

        PreviewEntry(String appId, String appVersion, String homeUrl, JSONObject extendInfo, File packageFile) {
            this.appId = appId;
            this.appVersion = appVersion;
            this.homeUrl = homeUrl;
            this.packageFile = packageFile;
            this.extendInfo = extendInfo;
        }

        @Override
        public final String getAppId() {
            return appId;
        }

        @Override
        public final String getName() {
            // The display name is a fixed prefix followed by the version, so version 1.0 ends the
            // name with 1.0.
            return "预览小程序:" + appVersion;
        }

        @Override
        public final String getAppVersion() {
            return appVersion;
        }

        @Override
        public final String getIconUrl() {
            return iconUrl;
        }

        @Override
        public final String getHomeUrl() {
            return homeUrl;
        }

        @Override
        public final JSONObject getExtendInfo() {
            return extendInfo;
        }

        @Override
        public final InputStream getPackageStream() {
            try {
                // A new stream is opened on each call, and the caller must close it. If the tar
                // has been removed, the FileNotFoundException escapes undeclared through
                // sneakyThrow.
                return new FileInputStream(packageFile);
            } catch (FileNotFoundException e) {
                throw PreviewLoader.<RuntimeException>sneakyThrow(e);
            }
        }

        @Override
        public final boolean disableCodecache() {
            // Fixed to true for every preview entry.
            return true;
        }
    }

}
