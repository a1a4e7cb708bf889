/*
 * Turns a jump string from a push or button into navigation: a native page, an in-app or system
 * browser, an mPaaS applet or an external app. startPage drives the flow: getJumpParams parses the
 * string as JSON or as a hierarchical URI into one map, and jumpDeal picks the route by the scheme
 * in that map. Every later step reads that map by fixed keys such as scheme, host, params and
 * clickUrl. Failures along the way show a toast through the current activity. The public applet
 * helpers build the page/query Bundle through getAppletParam.
 */
package com.galdarix.hfapp.utils.msgarrived;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.galdarix.hfapp.Frame.Application10;
import com.galdarix.hfapp.HomeActivity;
import com.galdarix.hfapp.activity.GenericBrowserActivity;
import com.galdarix.hfapp.activity.information.InformationDetailsActivity;
import com.galdarix.hfapp.bean.abouteventbus.JumPageFromPush;
import com.galdarix.hfapp.bean.applet.AppletStarterParamBean;
import com.galdarix.hfapp.fragment.commission.JumpCommissionDetailManager;
import com.galdarix.hfapp.local_utils.ActivityAppManager;
import com.galdarix.hfapp.local_utils.StringUtils;
import com.galdarix.hfapp.manager.CallbackListener;
import com.galdarix.hfapp.manager.userdatamanager.UserDataStore;
import com.galdarix.hfapp.mpaasmriver.HFMriverAppletManager;
import com.galdarix.hfapp.utils.AppletManager;
import com.galdarix.hfapp.utils.ApplicationStatusUtil;
import com.galdarix.hfapp.utils.ExternalApplicationDetection;
import com.galdarix.hfapp.utils.HFStringTypeEnum;
import com.galdarix.hfapp.utils.JSONUtils;
import com.galdarix.hfapp.utils.MPaasWebViewJumpUtil;
import com.galdarix.hfapp.utils.NormalConfig;
import com.galdarix.hfapp.utils.ToastUtil;
import com.galdarix.hfapp.utils.Util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class GotoAppletOrWeb {

    /**
     * Answers whether startPage can route the string. JSON only counts when it has a non-empty
     * "scheme", and such JSON is not then tried as a URI. Any other string counts when Uri.parse
     * finds a scheme, so "tel:123" passes while "abc" does not.
     */
    public static boolean isSupportRouteJump(String contentStr) {
        if (isJsonContent(contentStr)) {
            JSONObject jsonObject = (JSONObject) JSONUtils.jsonStrParse(contentStr);
            String scheme = jsonObject.getString("scheme");
            if (StringUtils.isNotEmpty(scheme)) {
                return true;
            }
        } else if (isUriContent(contentStr)) {
            return true;
        }
        return false;
    }

    /**
     * 启动页面3类
     * 外部h5页面(http:)
     * 内部原生页面(native:)
     * 内部原生webview页面(webview)跳转mpwaas自建的WebView页面
     *
     * @param context 当前上下文
     * @param btnUrl  目标页面的btnUrl
     */
    public static void startPage(Context context, String btnUrl) {
        // Empty input returns silently. Unparseable input has already shown a toast inside
        // getJumpParams, which returns null, so nothing is dispatched.
        if (!TextUtils.isEmpty(btnUrl)) {
            //解析收到的数据
            Map<String, Object> localAllParamsMap = getJumpParams(btnUrl);

            if (localAllParamsMap != null && localAllParamsMap.size() > 0) {
                //选择跳转逻辑
                jumpDeal(context, localAllParamsMap);
            }
        }
    }

    /**
     * Used by the hfmpaas route. The parsed host is the applet id, path is the page and the raw
     * query string becomes extObj. The applet is started only when host, path and the stored user
     * token are all non-empty; otherwise it returns with no message.
     */
    public static void startApplet(Map<String, Object> localAllParamsMap) {
        String host = (String) localAllParamsMap.get("host");
        String path = (String) localAllParamsMap.get("path");
        String extObj = (String) localAllParamsMap.get("query");
        String token = UserDataStore.getInstance().getUserInfo().getToken();
        if (StringUtils.isNotEmpty(host) && StringUtils.isNotEmpty(token) && StringUtils.isNotEmpty(path)) {
            Bundle bundle = getAppletParam(path, extObj, token);
            HFMriverAppletManager.getInstance().startApplet(host, bundle);
        }
    }

    /**
     * 通过系统的ACTION_VIEW打开url
     *
     * @param btnUrl
     */
    public static void skipWebView(Context context, String btnUrl) {
        // Hands the URL to whatever app handles ACTION_VIEW. NEW_TASK lets this start from a
        // non-activity context such as the application context.
        if (StringUtils.isNotEmpty(btnUrl)) {
            Uri uri = Uri.parse(btnUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * 验证字符串是否是json格式的字符串
     *
     * @param contentUrl
     * @return
     */
    public static boolean isJsonContent(String contentUrl) {
        // Both checks must pass. The first looks at the text's form, and the second requires an
        // actual parse result.
        if (!JSONUtils.isJSONString(contentUrl)) {
            return false;
        }
        if (JSONUtils.jsonStrParse(contentUrl) == null) {
            return false;
        }
        return true;
    }

    /**
     * 是否是uri对应的字符串
     *
     * @param contentUrl
     * @return
     */
    public static boolean isUriContent(String contentUrl) {
        // True for any string whose parsed scheme is non-empty. No host is required, so opaque
        // forms like "mailto:a" also pass here.
        boolean bRet = false;
        Uri uri = Uri.parse(contentUrl);
        if (!TextUtils.isEmpty(uri.getScheme())) {
            bRet = true;
        }
        return bRet;
    }

    private static Map<String, Object> getJumpParams(String contentUrl) {
        // The JSON form is read from the fields scheme, host, port, path and params. The params
        // object is flattened into a query and a full URL is built, so both forms produce the same
        // map keys.
        if (isJsonContent(contentUrl)) {
            JSONObject jsonObject = (JSONObject) JSONUtils.jsonStrParse(contentUrl);
            String scheme = jsonObject.getString("scheme");
            String host = jsonObject.getString("host");
            String port = jsonObject.getString("port");
            String path = jsonObject.getString("path");
            JSONObject paramsJsonObject = jsonObject.getJSONObject("params");

            //转化为query
            String paramsStr = getParamsFromJsonContent(paramsJsonObject);

            //转化为url
            String url = getUrlFromJsonContent(scheme, port, path, host, paramsStr);

            // For JSON the original text goes under sourceStrData, and the rebuilt URL becomes
            // clickUrl.
            return getContentMap(contentUrl, HFStringTypeEnum.HFJSON.index(), scheme, host, port, path, paramsStr,
                    url, paramsJsonObject);
        } else if (isUriContent(contentUrl)) {
            Uri uri = Uri.parse(contentUrl);
            // Opaque URIs such as "mailto:a" have no query to split, so they fall through to the
            // invalid-data toast.
            if (!uri.isOpaque()) {//若能解析为uri对象，才能进一步解析
                JSONObject paramsJsonObject = new JSONObject();
                Set<String> keys = uri.getQueryParameterNames(); //无query，返回size为0的集合，而不是null
                String key;
                // Each query name maps to its decoded value. For a repeated name,
                // getQueryParameter returns only the first value.
                for (Iterator<String> iterator = keys.iterator(); iterator.hasNext(); ) {
                    key = iterator.next();
                    paramsJsonObject.put(key, uri.getQueryParameter(key));
                }

                // Port comes from getPort, which gives -1 when the URI names none, so the map then
                // holds "-1". For URIs the input string itself is kept as clickUrl.
                return getContentMap(contentUrl, HFStringTypeEnum.HFURI.index(),
                        uri.getScheme(),
                        uri.getHost(),
                        String.valueOf(uri.getPort()),
                        uri.getPath(),
                        uri.getQuery(),
                        contentUrl,
                        paramsJsonObject);
            }
        }

        //数据不符合规则
        final Activity currentActivity = ActivityAppManager.getInstance().getCurrentActivity();
        // The toast is posted to the UI thread, so callers may run this off the main thread.
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                ToastUtil.show(currentActivity, "数据不合规", 2);
            }
        });

        return null;
    }

    /**
     * Builds the single map that jumpDeal and every jump* helper read. The keys set here are the
     * only ones they look up, plus "params", which holds the JSONObject that the routes treat as a
     * Map.
     */
    private static HashMap<String, Object> getContentMap(String sourceStrData, Integer sourceDataType,
                                                         String scheme, String host, String port,
                                                         String path, String query, String contentUrl,
                                                         JSONObject paramJsonObj) {
        HashMap<String, Object> map = new HashMap<>();

        map.put("sourceStrData", sourceStrData);
        map.put("sourceDataType", sourceDataType);
        map.put("scheme", scheme);
        map.put("host", host);
        map.put("port", port);
        map.put("path", path);
        map.put("query", query);
        map.put("clickUrl", contentUrl);
        map.put("params", paramJsonObj);

        return map;
    }

    /**
     * 从json格式的字符串中，拼接出query
     *
     * @param paramJsonObject
     * @return
     */
    private static String getParamsFromJsonContent(JSONObject paramJsonObject) {
        // Joins entries as key=value with "&" and no URL encoding; pair order follows the object's
        // key set. Example: {"a":"1","b":"2"} gives "a=1&b=2" or "b=2&a=1". A null or empty object
        // gives "".
        StringBuilder sb = new StringBuilder("");
        String key;
        if (paramJsonObject != null) {
            for (Iterator iterator = paramJsonObject.keySet().iterator(); iterator.hasNext(); ) {
                key = (String) iterator.next();
                sb.append(key + "=" + paramJsonObject.getString(key));
                sb.append("&");
            }
            // Only the final separator is removed. An empty builder is skipped, because
            // lastIndexOf would return -1 there.
            if (StringUtils.isNotEmpty(sb.toString())) {
                sb = sb.deleteCharAt(sb.lastIndexOf("&"));
            }
        }

        return sb.toString();
    }

    /**
     * 对于json格式的数据，拼装url。
     *
     * @param scheme
     * @param port
     * @param path
     * @param host
     * @param paramsStr
     * @return
     */
    private static String getUrlFromJsonContent(String scheme, String port, String path, String host, String paramsStr) {
        //用户获得url，进行跳转时，应该使用，因为它是一个最完整的url
        String url = scheme + "://" + host;
        // Port is appended only when present. A path gets a "/" prefix added here, so a path given
        // as "p" yields "/p".
        if (StringUtils.isNotEmpty(port)) {
            url = url + ":" + port;
        }
        if (StringUtils.isNotEmpty(path) || StringUtils.isNotEmpty(paramsStr)) {
            if (StringUtils.isNotEmpty(path)) {
                if (StringUtils.isNotEmpty(paramsStr)) {
                    url = url + "/" + path + "?" + paramsStr;
                } else {
                    url = url + "/" + path;
                }
            } else { //StringUtils.isNotEmpty(paramsStr)==true
                url = url + "?" + paramsStr;
            }
        }

        return url;
    }

    /**
     * 根据scheme选择跳转逻辑：
     * http/https：离线包、内部原生页面、h5小程序或mpaas的webView页面
     * hfmpaas：小程序
     * hfnative：内部原生页面
     * hfbrowser：系统浏览器打开params中的url
     * 其他：外部应用
     *
     * @param localAllParamsMap
     */
    private static void jumpDeal(Context context, Map<String, Object> localAllParamsMap) {
        String scheme = (String) localAllParamsMap.get("scheme");
        // The scheme is lower-cased, so "HTTPS" and "HfNative" route the same way.
        switch (scheme.toLowerCase()) {
            case "https":
            case "http":
                Map pToWebMap = (Map) localAllParamsMap.get("params");
                if (pToWebMap != null) {
                    String _h5appid = (String) pToWebMap.get("_h5appid");
                    String _isoffline = (String) pToWebMap.get("_isoffline");
                    // The offline-package branch needs both _h5appid and _isoffline equal to "1",
                    // compared ignoring case. All params are passed to the package as a Bundle.
                    if (StringUtils.isNotEmpty(_h5appid) && StringUtils.isNotEmpty(_isoffline) && _isoffline.equalsIgnoreCase("1")) {
                        Bundle bundle = Util.mapToBundle(pToWebMap);
                        AppletManager.getInstance().openOfflinePackage(_h5appid, bundle, new CallbackListener() {
                            @Override
                            public void completeCallback(boolean isSuccess, String erroCode, Map obj) {
                                if (isSuccess) {
                                    //截取成功，走离线包
                                } else {
                                    //截取不成功，走在线包
                                    Bundle onlineBundle = MPaasWebViewJumpUtil.createMPaasWebViewBundle(
                                            MPaasWebViewJumpUtil.createLocalSettingMPaasWebViewParams(null, null, true, true, null));
                                    // If opening the offline package reports failure, the same
                                    // clickUrl is shown online in the mPaaS WebView with the
                                    // default local settings.
                                    MPaasWebViewJumpUtil.jumpMPaasWebView((String) localAllParamsMap.get("clickUrl"), onlineBundle);
                                }
                            }
                        });
                        // Returning here keeps the offline branch from also running the host
                        // dispatch below, which would open a second page.
                        return;
                    }
                }

                // For http(s) the host decides the target. The host "office.example" goes to the
                // native online office page via jumpNativePage. A host equal to a single space
                // opens an H5 applet. Any other host opens in the mPaaS WebView.
                String host = (String) localAllParamsMap.get("host");

                //内部链接
                if (host.toLowerCase().equalsIgnoreCase("office.example")) {
                    //内部原生页面//根据host，判断是内部原生，还是内部web界面
                    jumpNativePage(localAllParamsMap);
                } else if (host.toLowerCase().equalsIgnoreCase(" ")) {
                    Activity currentActivity = ActivityAppManager.getInstance().getCurrentActivity();
                    // The H5 applet receives the full clickUrl and the parsed params map.
                    HFMriverAppletManager.getInstance().openH5Applet(currentActivity, (String) localAllParamsMap.get("clickUrl"), (Map) localAllParamsMap.get("params"), null);
                } else {//其他认为是外部链接
                    Bundle bundle = MPaasWebViewJumpUtil.createMPaasWebViewBundle(
                            MPaasWebViewJumpUtil.createLocalSettingMPaasWebViewParams(null, null, true, true, null));
                    MPaasWebViewJumpUtil.jumpMPaasWebView((String) localAllParamsMap.get("clickUrl"), bundle);
                }
                break;

            //小程序的跳转
            case "hfmpaas":
                // Routes to startApplet, so the URI host is taken as the applet id.
                jumpApplet(context, localAllParamsMap);
                break;

            //内部是原生页面,scheme为这种
            case "hfnative":
                // The same dispatcher also receives http(s) links for the office host. It branches
                // on host values native, webview, schedulewebView and office.example.
                jumpNativePage(localAllParamsMap);
                break;

            case "hfbrowser":
                //使用系统浏览器打开网页
                Map<String, String> pMap = (Map) localAllParamsMap.get("params");
                if (pMap != null) {
                    String urlStr = pMap.get("url");
                    if (StringUtils.isNotEmpty(urlStr)) {
                        skipWebView(context, urlStr);
                    }
                }
                break;

            default:
                //外部应用处理
                jumpExternalApplication(context, localAllParamsMap);
                break;
        }

    }

    /**
     * 内部原生页面分发
     *
     * @param localAllParamsMap
     */
    private static void jumpNativePage(Map<String, Object> localAllParamsMap) {
        Activity currentActivity = ActivityAppManager.getInstance().getCurrentActivity();
        String host = (String) localAllParamsMap.get("host");
        Map<String, Object> map = (Map<String, Object>) localAllParamsMap.get("params");
        // For host native, the activity to open comes from params.android. Three known values from
        // NormalConfig get dedicated handling. Any other value is loaded by class name through
        // reflection.
        if (host.toLowerCase().equalsIgnoreCase("native")) {
            if (map != null) {
                String className = (String) map.get("android");
                if (className == null) {
                    return;
                }
                if (className.equalsIgnoreCase(NormalConfig.INFORMATIONLIST)) { //信息列表

                    jumpInformationList(currentActivity, map);

                } else if (className.equalsIgnoreCase(NormalConfig.TODOLIST)) {//待办事项列表

                    //HomeActivity可能已经打开，直接跳转进去
                    jumpToDoList(currentActivity);

                } else if (className.equalsIgnoreCase(NormalConfig.INFORMATIONDETAIL)) {

                    //信息详情
                    jumpInformationDetail(currentActivity, map);

                } else {
                    //任意页面跳转
                    jumpArbitrarilyNativePage(currentActivity, className, map);
                }

            }
        } else if (host.toLowerCase().equalsIgnoreCase("webview")) {

            //跳转到原生内嵌的webView中去
            String url = map == null ? null : (String) map.get("url");

            if (StringUtils.isNotEmpty(url)) {
                Bundle extParams = MPaasWebViewJumpUtil.createMPaasWebViewBundle(map);
                extParams.putString("showOptionMenu", "NO");
                MPaasWebViewJumpUtil.jumpMPaasWebView(url, extParams);
            }

        } else if (host.toLowerCase().equalsIgnoreCase("schedulewebView")) {
            jumpSchedulewebView(currentActivity, localAllParamsMap);

        } else if (host.toLowerCase().equalsIgnoreCase("office.example")) { // scheme为https时候的跳转

            //跳转到在线办公主页面
            if (map != null) {
                map.put("web_url", localAllParamsMap.get("clickUrl"));
                // For the office host, clickUrl is added as web_url to the other params. This
                // mutates the shared params map before it is turned into extras.
                jumpArbitrarilyNativePage(currentActivity, "com.galdarix.hfapp.activity.HFOnlineOfficeActivity", map);

            } else {//此处可能并没有map，需要处理一下。
                // Without params, a fresh map carries web_url, so the office page always gets the
                // link.
                HashMap<String, Object> pMap = new HashMap<>();
                pMap.put("web_url", localAllParamsMap.get("clickUrl"));
                jumpArbitrarilyNativePage(currentActivity, "com.galdarix.hfapp.activity.HFOnlineOfficeActivity", pMap);
            }

        }
    }

    private static void jumpSchedulewebView(Activity currentActivity, Map<String, Object> localAllParamsMap) {
        String url;
        String appprovalId;
        // Requires params and a clickUrl containing "url=". Otherwise it returns silently (no
        // params) or shows the invalid-data toast.
        Map<String, String> map = (Map<String, String>) localAllParamsMap.get("params");
        if (map == null) {
            return;
        }
        String clickUrl = (String) localAllParamsMap.get("clickUrl");
        if (clickUrl.contains("url=")) {
            appprovalId = map.get("approve_id");
            String source = map.get("source");
            // sourceDataType is compared to 1 and 2. Under 1 the target is the params value url.
            // Under 2 it is everything after the first "url=" in clickUrl, taken raw and
            // undecoded. Any other type gives an empty url.
            if ((int) localAllParamsMap.get("sourceDataType") == 1) {
                url = map.get("url");
            } else if ((int) localAllParamsMap.get("sourceDataType") == 2) {
                url = clickUrl.substring(clickUrl.indexOf("url=") + 4);
            } else {
                url = "";
            }
            // approve_id and source are read from params and passed through unchanged.
            JumpCommissionDetailManager.scheduleJumpMPaasWebView(currentActivity, url, appprovalId, source);
        } else {
            currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.show(currentActivity, "数据不合规", 2);
                }
            });
        }
    }

    private static void jumpNativeWebView(Activity currentActivity, String url) {
        // Opens GenericBrowserActivity with the text after the first "url=" as web_url and a blank
        // title. A URL without "url=" gets the invalid-data toast instead.
        if (url.contains("url=")) {
            String btnUrl = url.substring(url.indexOf("url=") + 4);
            Intent intent = new Intent(currentActivity, GenericBrowserActivity.class);
            intent.putExtra("web_url", btnUrl);
            intent.putExtra("web_title", " ");
            currentActivity.startActivity(intent);
        } else {
            currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.show(currentActivity, "数据不合规", 2);
                }
            });
        }
    }

    private static void jumpArbitrarilyNativePage(Activity currentActivity, String className, Map<String, Object> map) {
        try {
            Set<String> keys = map.keySet();
            String fileSuffix = "";
            // Two activity names are redirected to GenericBrowserActivity with the same extras.
            if (className.equalsIgnoreCase("com.galdarix.hfapp.activity.BusinessTravelCarActivity")
                    || className.equalsIgnoreCase("com.galdarix.hfapp.activity.FromPushWebViewActivity")) {
                className = "com.galdarix.hfapp.activity.GenericBrowserActivity";
            } else if (className.equalsIgnoreCase("com.galdarix.hfapp.activity.information.EnclosureSeeWebViewActivity")) {
                //顺便将pdf也处理掉
                fileSuffix = (String) map.get("file_suffix");
                if (TextUtils.isEmpty(fileSuffix)) {
                    return;
                } else if (fileSuffix.equalsIgnoreCase("pdf")) {
                    className = "com.galdarix.hfapp.activity.PdfPreViewActivity";
                }
            }
            // The class is looked up by name at runtime. An unknown name only prints the stack
            // trace, and no page opens.
            Class<?> aClass = Class.forName(className);

            Intent intent = new Intent(currentActivity, aClass);
            // Every params entry, including the "android" class key, becomes an extra. Only
            // Boolean, Integer, Long, Double, String and Parcelable values are copied. Nulls and
            // other types, such as nested JSON objects, are skipped.
            for (String key : keys) {
                Object value = map.get(key);
                if (value == null) {
                    //说明不写这个值
                } else if (value instanceof Boolean) {
                    intent.putExtra(key, (Boolean) value);
                } else if (value instanceof Integer) {
                    intent.putExtra(key, (Integer) value);
                } else if (value instanceof Long) {
                    intent.putExtra(key, (Long) value);
                } else if (value instanceof Double) {
                    intent.putExtra(key, (Double) value);
                } else if (value instanceof String) {
                    intent.putExtra(key, (String) value);
                } else if (value instanceof Parcelable) {
                    intent.putExtra(key, (Parcelable) value);
                }
            }
            currentActivity.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    private static void jumpInformationDetail(Activity currentActivity, Map<String, Object> map) {
        if (currentActivity == null) {
            return;
        }
        if (map == null) {
            return;
        }
        // messageId may be a number or text. It is turned into text and parsed as an int, so 42 or
        // "42" both give informationId 42. Non-numeric text throws NumberFormatException.
        Object messageId = map.get("messageId");
        if (messageId == null) {
            return;
        }
        Integer informationId = Integer.parseInt(String.valueOf(messageId));
        Intent intent = new Intent(currentActivity, InformationDetailsActivity.class);
        intent.putExtra("informationId", informationId);
        // jumpSource "push" is passed along with the id.
        intent.putExtra("jumpSource", "push");
        currentActivity.startActivity(intent);
    }

    private static void jumpToDoList(Activity currentActivity) {

        // The event asks HomeActivity to show a fragment, and fragment flag 1 is passed with it.
        JumPageFromPush jumPageFromPush = new JumPageFromPush();
        jumPageFromPush.setFragment(true);
        jumPageFromPush.setFragmentFlag(1);

        // Compares simple class names. When HomeActivity is not on top, it is started with
        // REORDER_TO_FRONT and request code 2, and the event travels as an extra. When it is on
        // top, the event goes through EventBus so the existing instance reacts without a new
        // start.
        if (!currentActivity.getClass().getSimpleName().equals(HomeActivity.class.getSimpleName())) {
            Intent intent = new Intent(currentActivity, HomeActivity.class);
            intent.putExtra("jumpSource", "push");
            intent.putExtra("jumpEntity", jumPageFromPush);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            currentActivity.startActivityForResult(intent, 2);
        } else {
            EventBus.getDefault().post(jumPageFromPush);
        }
    }

    private static void jumpInformationList(Activity currentActivity, Map map) {
        //信息列表
        jumpArbitrarilyNativePage(currentActivity, "com.galdarix.hfapp.activity.information.InformationActivity", map);
    }

    /**
     * 小程序跳转
     */
    private static void jumpApplet(Context context, Map<String, Object> localAllParamsMap) {
        // The context is not used; everything comes from the parsed map.
        startApplet(localAllParamsMap);
    }

    /**
     * 外部链接处理
     *
     * @param localAllParamsMap
     */
    private static void jumpExternalApplication(final Context context, Map<String, Object> localAllParamsMap) {
        String scheme = (String) localAllParamsMap.get("scheme");
        scheme = scheme.toLowerCase();
        final String btnUrl = (String) localAllParamsMap.get("clickUrl");
        ExternalApplicationDetection externalApplicationDetection =
                new ExternalApplicationDetection();
        //判断应用是否支持跳转到外部应用
        if (externalApplicationDetection.isLocalSupportApplication(scheme)) {
            String packageName = externalApplicationDetection.callbackPackageName(scheme);
            Activity currentActivity = ActivityAppManager.getInstance().getCurrentActivity();
            //判断用户是否安装该外部应用
            if (packageName.equals("external_viewer") ||
                    ApplicationStatusUtil.getApplicationIsInstall(Application10.getAppContext(),
                            packageName)) {
                //高德使用scheme有问题，兼容处理
                final String finalBtnUrl;
                if (scheme.equals("iosamap")) {
                    finalBtnUrl = "amapuri" + btnUrl.substring(scheme.length());
                } else {
                    finalBtnUrl = btnUrl;
                }

                // The launch and both toasts are posted to the current activity's UI thread.
                currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        skipWebView(context, finalBtnUrl);
                    }
                });


            } else {
                currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        ToastUtil.show(context, "未安装此应用，请安装后再试！", 2);
                    }
                });
            }
        } else {
            ActivityAppManager.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    ToastUtil.show(context, "应用不支持跳转到此外部应用！", 2);
                }
            });
        }
    }

    /***************************下面是具体实行跳转过程中的写法*****************************************************/
    /***
     * 关闭小程序
     * @param appletStarterParamBean
     */
    public static void closeApplet(AppletStarterParamBean appletStarterParamBean) {
        // Same checks as starting an applet: app id, page and user token must all be non-empty, or
        // it silently does nothing. The first argument to finishApplet is an empty string.
        String appId = appletStarterParamBean.getAppletId(); // 粘贴复制的appId
        String path = appletStarterParamBean.getPageIndex(); // 粘贴复制时，“page”字段里面的地址，注意页面地址不要以/开头
        String extObj = appletStarterParamBean.getQueryParameters(); //拓展字符串
        String token = UserDataStore.getInstance().getUserInfo().getToken();
        if (StringUtils.isNotEmpty(appId) && StringUtils.isNotEmpty(token) && StringUtils.isNotEmpty(path)) {
            Bundle bundle = getAppletParam(path, extObj, token);
            AppletManager.getInstance().finishApplet("", appId, bundle);
        }
    }


    /***
     * 跳转小程序
     * @param appletStarterParamBean
     */
    public static void startApplet(Context context, AppletStarterParamBean appletStarterParamBean) {
        String appId = appletStarterParamBean.getAppletId(); // 粘贴复制的appId
        String path = appletStarterParamBean.getPageIndex(); // 粘贴复制时，“page”字段里面的地址，注意页面地址不要以/开头
        String extObj = appletStarterParamBean.getQueryParameters(); //拓展字符串
        // Same token rule as closeApplet. The context argument is not used, and the applet is
        // started through HFMriverAppletManager.
        String token = UserDataStore.getInstance().getUserInfo().getToken();
        if (StringUtils.isNotEmpty(appId) && StringUtils.isNotEmpty(token) && StringUtils.isNotEmpty(path)) {
            Bundle bundle = getAppletParam(path, extObj, token);
            HFMriverAppletManager.getInstance().startApplet(appId, bundle);
        }
    }

    /**
     * 获取小程序跳转参数
     *
     * @param path   页面地址，注意该地址前不要加/
     * @param extObj 拓展字符串
     * @param token  用户token
     * @return
     */
    public static Bundle getAppletParam(String path, String extObj, String token) {
        // The page goes in under "page". The query always begins with the user token, and the
        // extension string follows after "&".
        Bundle extParams = new Bundle();
        extParams.putString("page", path);


        String queryString = null;
        if (StringUtils.isNotEmpty(extObj)) {

            // Example: token "abc" and extObj "a=1" give "token=abc&a=1". Empty extObj gives
            // "token=abc". extObj is appended as given, without encoding.
            queryString = "token=" + token + "&" + extObj;
        } else {
            queryString = "token=" + token;
        }
        extParams.putString("query", queryString);

        return extParams;
    }


    /***
     * 跳转内部浏览器
     * url 跳转url
     * paramsMap 作为extra传给页面的参数
     */
    public static void jumpInternalBrowser(Activity activity, String url, Map<String, Object> paramsMap) {
        // A null map is replaced by an empty one, so only web_url is sent.
        if (paramsMap == null) {
            paramsMap = new HashMap<>();
        }
        Intent intent = new Intent(activity, GenericBrowserActivity.class);
        // web_url is set first, so a "web_url" key in paramsMap overwrites it. Extras follow the
        // same type filter as jumpArbitrarilyNativePage, and unsupported types are dropped.
        intent.putExtra("web_url", url);
        Set<String> keys = paramsMap.keySet();
        for (String key : keys) {
            Object value = paramsMap.get(key);
            if (value == null) {
                //说明不写这个值
            } else if (value instanceof Boolean) {
                intent.putExtra(key, (Boolean) value);
            } else if (value instanceof Integer) {
                intent.putExtra(key, (Integer) value);
            } else if (value instanceof Long) {
                intent.putExtra(key, (Long) value);
            } else if (value instanceof Double) {
                intent.putExtra(key, (Double) value);
            } else if (value instanceof String) {
                intent.putExtra(key, (String) value);
            } else if (value instanceof Parcelable) {
                intent.putExtra(key, (Parcelable) value);
            }
        }
        activity.startActivity(intent);
    }
}
