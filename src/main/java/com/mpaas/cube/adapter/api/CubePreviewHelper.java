/*
 * Turns a scanned QR code into a rendered preview card. scan opens the scanner and branches on the
 * result URI. If ip and port query values are present, it connects a debug socket through
 * reflection. If cid, cver and url are present, it downloads the card package, and optionally mock
 * JSON, through PreViewDownloader. Otherwise it sends the whole URI as a token over RPC and builds
 * the card from the reply. The last two paths end in createCard, which asks the engine for a card
 * and queues a successful one for CubePreviewActivity. Download, parameter, RPC and card-creation
 * errors are reported through showScanError.
 */
package com.mpaas.cube.adapter.api;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.scancode.export.ScanCallback;
import com.alipay.android.phone.scancode.export.ScanRequest;
import com.alipay.android.phone.scancode.export.adapter.MPScan;
import com.alipay.mobile.antcube.CubeService;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.util.MpaasPropertiesUtil;
import com.alipay.mobile.common.rpc.RpcInvokeContext;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.common.RpcService;
import com.alipay.mobile.framework.service.ext.SimpleRpcService;
import com.dalvebex.cube.antcrystal.api.CCardCallback;
import com.dalvebex.cube.antcrystal.api.CCardType;
import com.dalvebex.cube.antcrystal.api.CubeCard;
import com.dalvebex.cube.antcrystal.api.CubeCardConfig;
import com.dalvebex.cube.antcrystal.api.CubeCardResultCode;
import com.dalvebex.cube.platform.systeminfo.MFSystemInfo;
import com.mpaas.cube.adapter.api.download.PreViewDownloader;
import com.mpaas.cube.adapter.api.download.PreviewDownloadCallback;
import com.mpaas.cube.adapter.api.download.PreviewDownloadRequest;
import com.mpaas.cube.adapter.api.util.FileUtils;
import com.mpaas.cube.adapter.api.util.JSONUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class CubePreviewHelper {

    public final static String TAG = "MPCube_CubePreviewHelper";

    public static void scan(final Activity activity) {
        ScanRequest request = new ScanRequest();

        request.setScanType(ScanRequest.ScanType.QRCODE);
        MPScan.startMPaasScanActivity(activity, request, new ScanCallback() {
                    @Override
                    public void onScanResult(boolean isCustom, Intent resultIntent) {
                        // A result counts only when the intent is present and isCustom is true;
                        // anything else shows the "result is null" toast in the final else.
                        if (resultIntent != null && isCustom) {
//                            success
                            final Uri uri = resultIntent.getData();

                            String ip = uri.getQueryParameter("ip");
                            String port = uri.getQueryParameter("port");
                            // Both values must be non-empty; if either is missing, the URI falls
                            // through to the card paths below.
                            if (!TextUtils.isEmpty(ip) && !TextUtils.isEmpty(port)) {
                                LoggerFactory.getTraceLogger().debug(TAG, "Reflect RKSocket debug, " + ip + ":" + port);
                                try {
                                    // The class is loaded by name, so it need not be present at
                                    // build time; any failure here is only logged and the user
                                    // sees no toast.
                                    Class<?> rkSocketClass = Class.forName("com.dalvebex.cube.cubedebug.rubik.RKSocket");
                                    Method method = rkSocketClass.getMethod("globalConnect", String.class, String.class);
                                    method.invoke(null, ip, port);
                                } catch (Exception e) {
                                    LoggerFactory.getTraceLogger().error(TAG, "rksocket reflect error", e);
                                }
                            } else {
                                // Tests the whole URI text for the three key names as substrings;
                                // the values themselves are read from the split below.
                                if (uri.toString().contains("cid") && uri.toString().contains("cver") && uri.toString().contains("url")) {
//                                    缓存池模式，参数以@分隔，形如 cid=xxx@cver=xxx@url=xxx
                                    LoggerFactory.getTraceLogger().debug(TAG, "cache mode: " + uri.toString());
                                    try {
                                        String paramsStr = uri.toString();
                                        // Example: "cid=c1@cver=1.2@url=u@temp" splits into four
                                        // parts. Splitting each part on its first "=" only keeps
                                        // any later "=" inside the value, and a part with no "=",
                                        // like "temp", maps to an empty string, giving {cid=c1,
                                        // cver=1.2, url=u, temp=}.
                                        String[] params = paramsStr.split("\\@");
                                        Map<String, String> map = new HashMap<>();
                                        for (String param : params) {
                                            String[] kvs = param.split("=", 2);
                                            map.put(kvs[0], kvs.length > 1 ? kvs[1] : "");
                                        }
                                        final String cardId = map.get("cid");
                                        String cardVersion = map.get("cver");
                                        final String templateUrl = map.get("url");
                                        // The presence of the temp key alone marks a temporary
                                        // preview, whatever its value.
                                        final boolean isTemp = map.containsKey("temp");
                                        String version = cardVersion;
                                        if (isTemp) {
                                            // Appends the current millis so each temporary scan
                                            // gets a distinct version, for example 1.2 becomes
                                            // 1.2.<millis>.
                                            version = cardVersion + "." + System.currentTimeMillis();
                                        }
                                        final String finalVer = version;
                                        String jsonUrl = "";
                                        if (map.containsKey("jsonUrl")) {
                                            jsonUrl = map.get("jsonUrl");
                                            LoggerFactory.getTraceLogger().debug(TAG, "use mock json");
                                        }
                                        final String finalJsonUrl = jsonUrl;
                                        // A missing key gives null, which TextUtils.isEmpty treats
                                        // as empty, so the throw lands in the catch below and
                                        // shows a "qrcode size error" toast.
                                        if (TextUtils.isEmpty(cardId) || TextUtils.isEmpty(cardVersion) || TextUtils.isEmpty(templateUrl)) {
                                            throw new Exception("some param empty");
                                        }

                                        final PreviewDownloadRequest downloadRequest = new PreviewDownloadRequest();
                                        downloadRequest.setDownloadUrl(templateUrl);
                                        downloadRequest.setCardId(cardId);
                                        downloadRequest.setVersion(finalVer);
                                        if (isTemp) {
                                            // For temporary previews the raw cver is kept as the
                                            // fuzzy version, while the exact version carries the
                                            // timestamp.
                                            downloadRequest.setFuzzyVersion(map.get("cver"));
                                        }
                                        downloadRequest.setSuffix(".zip");
                                        downloadRequest.setFileName(cardId + "@" + finalVer.replace(".", "_") + downloadRequest.getSuffix());

                                        PreViewDownloader.getInstance().addDownload(downloadRequest, new PreviewDownloadCallback() {
                                            @Override
                                            public void onFinish(PreviewDownloadRequest downloadRequest, String filePath) {
                                                // The card size is set to the portrait screen width
                                                // and height on every path.
                                                final CubeCardConfig config = new CubeCardConfig();
                                                config.setTemplateId(cardId);
                                                config.setVersion(finalVer);
                                                config.setWidth(MFSystemInfo.getPortraitScreenWidth());
                                                config.setHeight(MFSystemInfo.getPortraitScreenHeight());
                                                // With a jsonUrl, the card is created only after the
                                                // JSON file arrives; without one, it is created at
                                                // once with an empty data object.
                                                if (!TextUtils.isEmpty(finalJsonUrl)) {
                                                    final PreviewDownloadRequest jsonRequest = new PreviewDownloadRequest();
                                                    jsonRequest.setDownloadUrl(finalJsonUrl);
                                                    jsonRequest.setCardId(cardId);
                                                    jsonRequest.setVersion(finalVer);
                                                    if (isTemp) {
                                                        jsonRequest.setFuzzyVersion(map.get("cver"));
                                                    }
                                                    jsonRequest.setSuffix(".json");
                                                    jsonRequest.setFileName(cardId + "@" + finalVer.replace(".", "_") + jsonRequest.getSuffix());
                                                    PreViewDownloader.getInstance().addDownload(jsonRequest, new PreviewDownloadCallback() {
                                                        @Override
                                                        public void onFinish(PreviewDownloadRequest downloadRequest, String filePath) {
                                                            // If reading or parsing fails, the error is only
                                                            // logged and setData is skipped, but createCard
                                                            // still runs.
                                                            String json = FileUtils.read(filePath);
                                                            try {
                                                                JSONObject data = JSON.parseObject(json);
                                                                config.setData(data);
                                                                LoggerFactory.getTraceLogger().debug(TAG, "mock data: " + data.toJSONString());
                                                            } catch (Exception e) {
                                                                LoggerFactory.getTraceLogger().error(TAG, "parse json error", e);
                                                            }
                                                            createCard(config, activity);
                                                        }
                                                    });
                                                } else {
                                                    config.setData(new JSONObject());
                                                    createCard(config, activity);
                                                }
                                            }

                                            @Override
                                            public void onFailed(PreviewDownloadRequest downloadRequest, int errorCode, String msg) {
                                                // A failed package download shows its message as a
                                                // toast and no card is created.
                                                String errorMsg = "download error: " + msg;
                                                showScanError(activity, errorMsg);
                                            }
                                        });
                                    } catch (Exception e) {
                                        // Catches both the missing-parameter throw above and any
                                        // failure while building or queuing the download; the
                                        // message includes the scanned URI.
                                        String errorMsg = "qrcode size error: " + uri + "\n" + e.getMessage();
                                        LoggerFactory.getTraceLogger().error(TAG, errorMsg);
                                        showScanError(activity, errorMsg);
                                    }
                                } else {
                                    // Runs on a new thread because executeRPC returns its reply
                                    // synchronously, so the scan callback is not held while it
                                    // waits.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                JSONObject rpcResult = rpc(uri.toString());
                                                CubeCardConfig config = new CubeCardConfig();
                                                // A missing cardId or cardVersion in the reply
                                                // defaults to an empty string rather than failing
                                                // here; the engine's result code then decides the
                                                // outcome.
                                                config.setTemplateId(JSONUtils.getString(rpcResult, "cardId", ""));
                                                config.setVersion(JSONUtils.getString(rpcResult, "cardVersion", ""));
                                                config.setWidth(MFSystemInfo.getPortraitScreenWidth());
                                                config.setHeight(MFSystemInfo.getPortraitScreenHeight());
                                                config.setData(JSON.parseObject(JSONUtils.getString(rpcResult, "mockData", "")));
                                                createCard(config, activity);
                                            } catch (Exception e) {
                                                String errorMsg = "rpc error: " + e.getMessage();
                                                LoggerFactory.getTraceLogger().error(TAG, errorMsg, e);
                                                showScanError(activity, errorMsg);
                                            }
                                        }
                                    }).start();
                                }
                            }
                        } else {
                            String errorMsg = "scan error, result is null";
                            showScanError(activity, errorMsg);
                        }
                    }
                }
        );
    }

    /**
     * Card creation reports back through the callback. On CubeCardResultSucc the card is queued
     * for CubePreviewActivity and waits there until the worker from CubePreviewActivity.start
     * takes it. Any other result code shows a generic toast with no detail.
     */
    private static void createCard(CubeCardConfig config, final Activity activity) {
        CubeService.instance().getEngine().createCard(config, new CCardCallback() {
            @Override
            public void onLoaded(CubeCard card, CCardType cardType, CubeCardConfig cubeCardConfig, CubeCardResultCode resultCode) {
                if (CubeCardResultCode.CubeCardResultSucc == resultCode) {
                    CubePreviewActivity.postCard(card);
                } else {
                    String errorMsg = "create card error";
                    showScanError(activity, errorMsg);
                }
            }
        });
    }

    /**
     * Sends a one-element JSON array holding {"token": token} to the named operation and parses
     * the reply string as a JSON object. The gateway URL is replaced only when the configured
     * value is non-empty. Network or parse exceptions propagate; the scan path catches them and
     * shows a toast.
     */
    public static JSONObject rpc(String token) {
        RpcService rpcService = (RpcService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(RpcService.class.getName());
        SimpleRpcService simpleRpcService = rpcService.getRpcProxy(SimpleRpcService.class);

        RpcInvokeContext context = rpcService.getRpcInvokeContext(simpleRpcService);
        String api = MpaasPropertiesUtil.getMpaasapi(LauncherApplicationAgent.getInstance().getMicroApplicationContext().getApplicationContext());
        if (!TextUtils.isEmpty(api)) {
            context.setGwUrl(api);
        }
        JSONArray array = new JSONArray();
        array.add(createRequest(token));
        String rpcResult = simpleRpcService.executeRPC("alipay.client.getCubePreviewResource", array.toJSONString(), null);
        return JSON.parseObject(rpcResult);
    }

    private static JSONObject createRequest(String token) {
        JSONObject request = new JSONObject();
        request.put("token", token);
        return request;
    }

    /**
     * Posts to the UI thread because it is called from download callbacks, the RPC worker thread
     * and the engine's card callback, while a Toast needs the UI thread.
     */
    private static void showScanError(final Activity activity, final String errorMsg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
