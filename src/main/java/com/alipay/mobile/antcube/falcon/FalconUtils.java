/*
 * Static helpers that turn a Falcon instance's nodes into tracking records and evaluate
 * data-driven attribute rules. The two query methods start asynchronous node queries on the
 * instance. In the query callbacks they skip nodes whose rect has zero or negative width or
 * height, wrap the rest as FalconExploreLog, and pass the result to the caller's listener.
 * parseExpressionEnv walks a rule array and uses calculateExpression or multiFormat on each rule.
 * It merges the chosen attributes into one object per localDataKey. The pixel helpers wrap
 * MFSystemInfo conversions and turn failures into result codes or the unchanged input.
 */
package com.alipay.mobile.antcube.falcon;

import android.text.TextUtils;

import com.alipay.mobile.antcube.falcon.expression.Expression;
import com.dalvebex.cube.antcrystal.util.AntCubeLog;
import com.dalvebex.cube.cubecore.api.CKFalconInstance;
import com.dalvebex.cube.cubecore.api.CKNode;
import com.dalvebex.cube.cubecore.api.CKResult;
import com.dalvebex.cube.platform.systeminfo.MFSystemInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析数据工具类
 */
public class FalconUtils {

    /**
     * With a null listener nothing is queried. The result map keeps the keys the instance returns,
     * minus any nodes with an empty rect, so it can hold fewer entries than refIds.
     */
    public static void queryExploreLog(final CKFalconInstance instance, final List<String> refIds, final NodeExploreQueryListener listener) {
        if (listener == null) {
            return;
        }
        instance.queryNodeBatch(refIds, new CKFalconInstance.CKNodeQueryListener() {
            @Override
            public void onQueryFinish(HashMap<String, CKNode> nodeHashMap) {
                Map<String, FalconExploreLog> results = new HashMap<>();
                Iterator<Map.Entry<String, CKNode>> iterator = nodeHashMap.entrySet().iterator();

                while (iterator.hasNext()) {
                    Map.Entry<String, CKNode> nextNode = iterator.next();
                    CKNode node = nextNode.getValue();
                    // 无效的Node信息，不进行数据解析
                    if (node.getRect().width() <= 0 || node.getRect().height() <= 0) {
                        continue;
                    }
                    // The map key doubles as the log's ref.
                    results.put(nextNode.getKey(), FalconExploreLog.fromNode(instance, nextNode.getKey(), node));
                }
                // The listener is called even when every node was filtered out, and then receives
                // an empty map.
                listener.onQueryFinish(results);
            }
        });
    }

    /**
     * 查询所有的埋点数据
     */
    public static void getExploreLog(final CKFalconInstance instance, final NodeExploreCallback callback) {
        if (instance == null || callback == null) {
            return;
        }
        List<String> exposureTagList = new ArrayList<>();
        // Only nodes named "exposure" are requested.
        exposureTagList.add("exposure");// tag="exposure"

        instance.queryNodesByNames(exposureTagList, new CKFalconInstance.CKNodeQueryResultListener() {
            @Override
            public void onQueryResult(HashMap<String, ArrayList<CKNode>> hashMap) {
                List<FalconExploreLog> logList = new ArrayList<>();

                // A null result map still ends in a callback, with an empty list.
                if (hashMap != null) {
                    Iterator<Map.Entry<String, ArrayList<CKNode>>> iterator = hashMap.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, ArrayList<CKNode>> nextListEntry = iterator.next();
                        ArrayList<CKNode> nextList = nextListEntry.getValue();
                        if (nextList == null) {
                            continue;
                        }
                        Iterator<CKNode> nextIterator = nextList.iterator();
                        while (nextIterator.hasNext()) {
                            CKNode node = nextIterator.next();
                            // 无效的Node信息，不进行数据解析
                            if (node.getRect().width() <= 0 || node.getRect().height() <= 0) {
                                continue;
                            }
                            // Nodes from every name group go into one flat list, and each takes
                            // its ref from its own "ref" attribute, or "" when it has no
                            // attributes.
                            String ref = node.getAttributes() != null ? node.getAttributes().getStringAttr("ref") : "";
                            logList.add(FalconExploreLog.fromNode(instance, ref, node));
                        }
                    }
                }
                callback.onResult(logList);
            }
        });
    }

    public static FalconEventLog getEventLog(CKFalconInstance.CKFalconEvent event) {
        return FalconEventLog.fromEvent(event);
    }

    /**
     * [{"localDataKey":"","expression":"","equalValue":"","trueValue":{},"falseValue":{}}]
     * -> {localDataKey: 按表达式结果选取的属性集合}
     */
    public static JSONObject parseExpressionEnv(JSONArray multiObject, JSONObject dataJsonObject) {
        // JSONException from the org.json puts is rethrown through sneakyThrow, so the method
        // declares no checked exception.
        try {
            if(multiObject == null){
                return new JSONObject();
            }
            int multiCount = multiObject.length();
            Map<String, JSONObject> multiResultObject = new HashMap<>();
            for (int i = 0; i < multiCount; i++) {
                JSONObject item = multiObject.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                String localDataKey = item.optString("localDataKey");
                String expressionStr = item.optString("expression");
                Object equalValue = item.opt("equalValue");
                JSONObject trueValueObj = item.optJSONObject("trueValue");
                JSONObject falseValueObj = item.optJSONObject("falseValue");
                // Rules that share a localDataKey write into one object, and a later rule
                // overwrites an earlier rule's key. For example, two "title" rules choosing
                // {"color":"red"} and then {"color":"blue"} leave color as "blue".
                JSONObject valueResultObj = multiResultObject.get(localDataKey);
                if (valueResultObj == null) {
                    valueResultObj = new JSONObject();
                    multiResultObject.put(localDataKey, valueResultObj);
                }

                // A rule that has a multiFormat field skips expression evaluation and the
                // true/false branches entirely.
                if (!item.isNull("multiFormat")) {
                    multiFormat(item, valueResultObj, dataJsonObject);
                    continue;
                }

                boolean isTrue;
                try {
                    isTrue = calculateExpression(expressionStr, equalValue, dataJsonObject);
                } catch (Throwable e) {
                    AntCubeLog.e("calculate expression failed", e);
                    isTrue = false;
                }

                JSONObject valueObj;
                if (isTrue) {
                    valueObj = trueValueObj;
                } else {
                    valueObj = falseValueObj;
                }
                // When the chosen branch is missing, nothing is added, but the entry for
                // localDataKey was already created. It therefore still appears in the result as an
                // empty object.
                if (valueObj == null) {
                    continue;
                }
                Iterator<String> keys = valueObj.keys();
                if (keys == null) {
                    continue;
                }
                while (keys.hasNext()) {
                    String key = keys.next();
                    if (TextUtils.isEmpty(key)) {
                        continue;
                    }
                    // Every value is stored as a string through optString, so a number 12 becomes
                    // "12".
                    valueResultObj.put(key, valueObj.optString(key));
                }
            }
            JSONObject resultObject = new JSONObject();
            for (Map.Entry<String, JSONObject> item : multiResultObject.entrySet()) {
                if (item == null) {
                    continue;
                }
                // A rule without a localDataKey reads it as "" through optString; its attributes
                // are collected under that key and dropped here.
                if (TextUtils.isEmpty(item.getKey())) {
                    continue;
                }
                resultObject.put(item.getKey(), item.getValue());
            }
            return resultObject;
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * The value must be non-empty and end in "px" or "rpx". For example, "12rpx" is converted by
     * MFSystemInfo, while "12" or "12dp" get CKResultInvalidData. Any exception during conversion
     * also yields CKResultInvalidData instead of propagating.
     */
    public static CKResult pixelFromString(String value, Map<String, Object> env) {
        CKResult.Builder builder = new CKResult.Builder();
        try {
            if (TextUtils.isEmpty(value)) {
                builder.setResultCode(CKResult.CKResultCode.CKResultInvalidData).setResultDesc("无效的单位值" + value);
                AntCubeLog.e("pixelFromString input is empty.");
                return builder.build();
            }

            if (!(value.endsWith("rpx") || value.endsWith("px"))) {
                builder.setResultCode(CKResult.CKResultCode.CKResultInvalidData).setResultDesc("无效的单位值" + value);
                AntCubeLog.e("pixelFromString invalid value." + value);
                return builder.build();
            }

            builder.setResult(MFSystemInfo.getPixelValue(value, null));
            builder.setResultCode(CKResult.CKResultCode.CKResultOK);
        } catch (Exception e) {
            AntCubeLog.e("FalconUtil", e);
            builder.setResultCode(CKResult.CKResultCode.CKResultInvalidData).setResultDesc("不合法的单位值" + value);
        }
        return builder.build();
    }


    public static float nativePixelToJsPixel(float nativePixel) {
        try {
            // If the conversion throws, the exception is logged and the native value is returned
            // unchanged.
            return MFSystemInfo.nativePixelToJsPixel(nativePixel);
        } catch (Exception e) {
            AntCubeLog.e("FalconUtil", e);
            return nativePixel;
        }
    }

    /**
     * 多公式计算单位长度
     */
    private static void multiFormat(JSONObject multiObject, JSONObject valueResultObj, JSONObject dataJsonObject) {
        // The number stored in dataJsonObject under the key named by "multiFormat" is multiplied
        // by "multiple". The product is written into attr through String.format only when it is
        // positive. For example, a screenScale of "1.5" times a multiple of "20" with attrValue
        // "%.1fpx" writes "30.0px". A missing number stays 0, so nothing is written; parse or
        // format errors are logged.
        if (dataJsonObject == null) {
            return;
        }
        try {
            String multiFormatKey = multiObject.optString("multiFormat");
            String attr = multiObject.optString("attr");
            String attrValue = multiObject.optString("attrValue");
            String screenProportion = dataJsonObject.optString(multiFormatKey);
            float screenValue = 0;
            if (!TextUtils.isEmpty(screenProportion)) {
                screenValue = Float.parseFloat(screenProportion);
            }
            String multipleStr = multiObject.optString("multiple");
            float multiple = 0;
            if (!TextUtils.isEmpty(multipleStr)) {
                multiple = Float.parseFloat(multipleStr);
            }
            float finalValue = screenValue * multiple;
            if (finalValue > 0) {
                valueResultObj.put(attr, String.format(attrValue, finalValue));
            }
        } catch (Throwable e) {
            AntCubeLog.e("multiFormat happen exception:", e);
        }
    }

    /**
     * 计算表达式的值
     */
    private static boolean calculateExpression(String expression, Object equalValue, JSONObject dataJsonObject) {
        boolean isTrue = false;
        if (TextUtils.isEmpty(expression)) {
            return isTrue;
        }
        if (dataJsonObject == null) {
            return isTrue;
        }
        // indexOf <= 0 treats an expression as single when neither operator appears after position
        // 0, so "&&a" is evaluated whole.
        if (expression.indexOf("||") <= 0 && expression.indexOf("&&") <= 0) {
            Object resObject = Expression.getValue(dataJsonObject, expression);
            if (resObject != null) {
                if(equalValue != null){
                    // With equalValue set, the result is the Java equals comparison, so type must
                    // match as well as value; for example, the string "1" does not equal the
                    // integer 1.
                    return equalValue.equals(resObject);
                }
                if (resObject instanceof String) {
                    String v = (String) resObject;
                    isTrue = !TextUtils.isEmpty(v);
                }else{
                    isTrue = true;
                }
            }
        } else if (expression.indexOf("&&") > 0) {
            String[] keyArr = expression.split("&&");
            if (keyArr != null && keyArr.length > 0) {
                // Starts true and becomes false as soon as any part is an empty string or null.
                // The loop still visits every part.
                isTrue = true;
                for (int i = 0; i < keyArr.length; i++) {
                    Object resObject = Expression.getValue(dataJsonObject, keyArr[i]);
                    if (resObject instanceof String) {
                        String v = (String) resObject;
                        if (!isTrue || TextUtils.isEmpty(v)) {
                            isTrue = false;
                        }
                    } else {
                        if (!isTrue || resObject == null) {// 判空
                            isTrue = false;
                        }
                    }
                }
            }
        } else if (expression.indexOf("||") > 0) {
            String[] keyArr = expression.split("\\|\\|");
            if (keyArr != null && keyArr.length > 0) {
                // A single non-empty or non-null part makes the result true, and it stays true for
                // the remaining parts.
                for (int i = 0; i < keyArr.length; i++) {
                    Object resObject = Expression.getValue(dataJsonObject, keyArr[i]);
                    if (resObject instanceof String) {
                        String v = (String) resObject;
                        if (!isTrue && TextUtils.isEmpty(v)) {
                            isTrue = false;
                        } else {
                            isTrue = true;
                        }
                    } else {
                        if (!isTrue && resObject == null) {
                            isTrue = false;
                        } else {
                            isTrue = true;
                        }
                    }
                }

            }
        }
        return isTrue;
    }

    // 不声明受检异常地重新抛出原异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the original checked exception propagates as it is.
        // The RuntimeException return type lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
