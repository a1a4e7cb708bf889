/*
 * Moves from one mini-app to another by starting the target through RVMain with a Bundle. The
 * Bundle is built from the navigator's target path, extra data and source appId. doNavigate turns
 * the extra map into a query string, tags Alipay-instance sources, and records the source appId in
 * referrerInfo JSON. canNavigateToTargetApp accepts every target, and customNavBack exits the
 * current app on the main thread.
 */
package com.galdarix.hfapp.mpaasmriver;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.integration.RVMain;
import com.alibaba.ariver.kernel.common.multiinstance.InstanceType;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.mpaas.mriver.base.other.BaseMiniAppNavigator;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 自定义Mriver框架小程序跳转规则
 */
public class CustomMiniAppNavgator extends BaseMiniAppNavigator {
    public CustomMiniAppNavgator(Context context, String sourceAppId, String targetKeyOrId) {
        super(context, sourceAppId, targetKeyOrId);
    }

    /**
     * Each entry is appended as key=value followed by &, and the last & is then trimmed. For
     * example, {a=1, b=2} gives a=1&b=2, in the map's iteration order. Values are not URL-encoded.
     * A null or empty map gives null.
     */
    private String buildQueryString(Map<String, String> params) {
        if (params != null) {
            StringBuilder stringBuilder = new StringBuilder();
            Set<String> keys = params.keySet();
            Iterator iterator = keys.iterator();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                String value = params.get(key);
                stringBuilder.append(key);
                stringBuilder.append("=");
                stringBuilder.append(value);
                stringBuilder.append("&");
            }
            String result = stringBuilder.toString();
            if (result.length() > 0) {
                return result.substring(0, result.length() - 1);
            }
        }
        return null;
    }

    @Override
    protected boolean doNavigate() {
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(mTargetPath)) {
            bundle.putString("page", mTargetPath);
        }

        String queryString = buildQueryString(mExtraData);
        // A null query from buildQueryString leaves out the query key entirely.
        if (!TextUtils.isEmpty(queryString)) {
            RVLogger.d("BaseMiniAppNavigator", "query string = " + queryString);
            bundle.putString("query", queryString);
        }

        App app = mPageNode.getApp();
        // Sources running as Alipay instances tag the launch with _mp_code=ap.
        if(app != null && app.getInstanceType() == InstanceType.ALIPAY) {
            bundle.putString("_mp_code", "ap");
        }

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("appId", mSourceAppId);
        // The source appId is passed as JSON, for example {"appId":"src"}.
        bundle.putString("referrerInfo", jsonObject.toJSONString());

        RVMain.startApp(mContext, mTargetAppId, bundle, null);
        return true;
    }

    @Override
    protected boolean canNavigateToTargetApp() {
        return true;
    }

    public boolean customNavBack() {
        // The exit runs later on the main thread, so customNavBack returns true before the app has
        // exited. The null checks inside cover a page node or app that is gone by then.
        ExecutorUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (mPageNode != null && mPageNode.getApp() != null) {
                    RVLogger.d("BaseMiniAppNavigator", "close current App.");
                    mPageNode.getApp().exit();
                }
            }
        }, 1L);
        return true;
    }
}
