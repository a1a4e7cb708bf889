/*
 * Holds the preset description of one app, read once in the constructor from one element of the
 * kp.json array. The app's offline tar is opened from assets only when asked for. The codecache
 * flag uses the JSON value when the key is present, otherwise a default derived from the Context.
 * The constructor is package-private; PresetManager.load builds entries and then rejects any whose
 * appId, appVersion or homeUrl is empty.
 */
package com.alipay.k.resource;

import android.content.Context;
import android.content.res.AssetManager;

import com.alibaba.fastjson.JSONObject;
import com.alipay.k.CodecacheUtil;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.io.InputStream;

/**
 * @Description 预置app摘要
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-k", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-k")
public final class PresetEntry implements IKPresetEntry
{
    private String appId;
    private String name;
    private String appVersion;
    private String iconUrl;
    private String homeUrl;
    private JSONObject extendInfo;
    private boolean codecacheDisabled;
    /**
     * Kept so getPackageStream can open the tar later without needing a Context again.
     */
    private AssetManager assets;

    PresetEntry(Context context, JSONObject json)
    {
        this.assets = context.getAssets();
        // fastjson's getString yields null for an absent key, so name, iconUrl and extendInfo may
        // stay null even on an entry that passes load's checks.
        this.appId = json.getString("appId");
        this.appVersion = json.getString("appVersion");
        this.name = json.getString("name");
        this.iconUrl = json.getString("iconUrl");
        this.homeUrl = json.getString("homeUrl");
        this.extendInfo = json.getJSONObject("extendInfo");

        /*
         * disableCodecache:
         * 1. 如果kp.json中设置了该字段，以该字段为准;
         * 2. 否则使用默认配置.
         */
        Boolean disableCodecache = json.getBoolean("disableCodecache");
        // getBoolean returns a boxed Boolean, so an absent key (null) can be told apart from an
        // explicit false. For example, "disableCodecache": false gives false even when the context
        // default is true.
        if (disableCodecache != null)
        {
            this.codecacheDisabled = disableCodecache;
        }
        else
        {
            this.codecacheDisabled = CodecacheUtil.isCodecacheDisabledByDefault(context);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.alipay.k.resource.IKPresetEntry#getAppId()
     */
    @Override
    public final String getAppId()
    {
        return this.appId;
    }

    /*
     * (non-Javadoc)
     * @see com.alipay.k.resource.IKPresetEntry#getName()
     */
    @Override
    public final String getName()
    {
        return this.name;
    }

    /*
     * (non-Javadoc)
     * @see com.alipay.k.resource.IKPresetEntry#getAppVersion()
     */
    @Override
    public final String getAppVersion()
    {
        return this.appVersion;
    }

    /*
     * (non-Javadoc)
     * @see com.alipay.k.resource.IKPresetEntry#getIconUrl()
     */
    @Override
    public final String getIconUrl()
    {
        return this.iconUrl;
    }

    /*
     * (non-Javadoc)
     * @see com.alipay.k.resource.IKPresetEntry#getHomeUrl()
     */
    @Override
    public final String getHomeUrl()
    {
        return this.homeUrl;
    }

    /*
     * (non-Javadoc)
     * @see com.alipay.k.resource.IKPresetEntry#getExtendInfo()
     */
    @Override
    public final JSONObject getExtendInfo()
    {
        return this.extendInfo;
    }

    /*
     * (non-Javadoc)
     * @see com.alipay.k.resource.IKPresetEntry#getPackageStream()
     */
    @Override
    public final InputStream getPackageStream()
    {
        try
        {
            // For appId "demo" this opens assets/kpreset/demo.tar; the caller owns the returned
            // stream and must close it.
            return assets.open("kpreset/" + appId + ".tar");
        }
        catch (Throwable e)
        {
            // An IOException from AssetManager.open is rethrown as-is, unwrapped, even though the
            // method declares no checked exception.
            throw sneakyThrow(e);
        }
    }

    @Override
    public final boolean disableCodecache()
    {
        return this.codecacheDisabled;
    }

    /**
     * The cast to T is erased at runtime, so the original Throwable is thrown unchanged. The
     * RuntimeException return type only lets callers write "throw sneakyThrow(e)".
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
