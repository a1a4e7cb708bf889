/*
 * Holds settings for an instance, such as source URL or script, template bytes and data, local
 * environment, size, fonts, template identity and dark-mode choice. Most setters return this for
 * chaining; setmContext, setBridgeThreadId and setSceneCode return nothing. The template data and
 * environment getters substitute "{}" for missing values, and the data and environment hashes are
 * computed lazily and then cached.
 */
package com.dalvebex.cube.cubecore.api;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class CKInstanceConfig {
    private String url;

    private String jsSource;

    private byte[] falconTemplate;

    private String falconData;

    private String falconLocalEnv;

    /**
     * -1 means not yet computed; getDataHash fills it from the template data.
     */
    private int dataHash = -1;

    /**
     * -1 means not yet computed; getEnvHash fills it from the local environment.
     */
    private int envHash = -1;

    private Map<String, Object> extOption;

    @Deprecated
    private String options;

    private String bizType;

    private String templateUniqeId;

    /**
     * Width and height stay 0 unless set.
     */
    private int width;

    private int height;

    private String meta;

    private JSONObject metaData;

    private String name;

    private String version;

    private boolean lazyLoad;

    /**
     * Font name to path; adding the same name again replaces the path.
     */
    private HashMap<String, String> fontInfos = new HashMap<>();

    private String pageId;

    private String sceneCode;

    //Activity的Context对象
    private Context mContext;

    /**
     * -1 until setBridgeThreadId is called.
     */
    private long bridgeThreadId = -1;

    //是否支持深色模式
    private boolean supportDarkMode;
    //是否设置了supportDarkMode属性
    private boolean hasSetSupportDarkMode;

    public CKInstanceConfig setUrl(String url) {
        this.url = url;
        return this;
    }

    public CKInstanceConfig setJsSource(String jsSource) {
        this.jsSource = jsSource;
        return this;
    }

    public CKInstanceConfig setFalconTemplate(byte[] falconTemplate) {
        this.falconTemplate = falconTemplate;
        return this;
    }

    public CKInstanceConfig setFalconData(String falconData) {
        this.falconData = falconData;
        return this;
    }

    public CKInstanceConfig setExtOption(Map<String, Object> extOption) {
        this.extOption = extOption;
        return this;
    }

    public Map<String, Object> getExtOption() {
        return extOption;
    }

    @Deprecated
    public CKInstanceConfig setOptions(String options) {
        this.options = options;
        return this;
    }

    public CKInstanceConfig setBizType(String bizType) {
        this.bizType = bizType;
        return this;
    }

    public CKInstanceConfig addFontInfo(String fontsName, String fontsPath) {
        this.fontInfos.put(fontsName, fontsPath);
        return this;
    }

    public String getJsSource() {
        return jsSource;
    }

    public String getUrl() {
        return url;
    }

    public HashMap<String, String> getFontInfos() {
        // Returns the live map, so changes made by the caller affect this config.
        return fontInfos;
    }

    public byte[] getFalconTemplate() {
        return falconTemplate;
    }

    public String getFalconData() {
        // A null value is replaced in the field by "{}", so later reads and getDataHash see "{}";
        // an empty string is returned unchanged.
        if (falconData == null) {
            falconData = "{}";
        }
        return falconData;
    }

    public String getFalconLocalEnv() {
        // Null or empty falls back to "{}" without storing it; the field keeps its value.
        if (TextUtils.isEmpty(falconLocalEnv)) {
            return "{}";
        }
        return falconLocalEnv;
    }


    /**
     * 设置模板本地环境
     *
     * @param falconLocalEnv
     * @return CKInstanceConfig
     */
    public CKInstanceConfig setFalconLocalEnv(String falconLocalEnv) {
        this.falconLocalEnv = falconLocalEnv;
        return this;
    }

    public String getOptions() {
        return options;
    }

    public String getBizType() {
        return bizType;
    }

    public int getWidth() {
        return width;
    }

    /**
     * 设置View的宽度
     *
     * @param width
     * @return CKInstanceConfig
     */
    public CKInstanceConfig setWidth(int width) {
        this.width = width;
        return this;
    }

    public int getHeight() {
        return height;
    }

    /**
     * 设置View的高度
     *
     * @param height
     * @return CKInstanceConfig
     */
    public CKInstanceConfig setHeight(int height) {
        this.height = height;
        return this;
    }

    public int getDataHash() {
        // Computed on first call and cached; a later setFalconData does not refresh it, only
        // setDataHash changes it. With data set to the empty string the hash stays -1, and data
        // whose hash is -1 is recomputed on each call.
        if (dataHash == -1 && !TextUtils.isEmpty(getFalconData())) {
            dataHash = getFalconData().hashCode();
        }
        return dataHash;
    }

    public CKInstanceConfig setDataHash(int dataHash) {
        this.dataHash = dataHash;
        return this;
    }

    public int getEnvHash() {
        // getFalconLocalEnv never returns an empty string, so the hash is computed on first call,
        // from "{}" when no environment is set, and then kept despite later setFalconLocalEnv
        // calls.
        if (envHash == -1 && !TextUtils.isEmpty(getFalconLocalEnv())) {
            envHash = getFalconLocalEnv().hashCode();
        }
        return envHash;
    }

    public CKInstanceConfig setEnvHash(int envHash) {
        this.envHash = envHash;
        return this;
    }

    public boolean isLazyLoad() {
        return lazyLoad;
    }

    /**
     * 设置是否懒加载
     *
     * @param lazyLoad
     * @return CKInstanceConfig
     */
    public CKInstanceConfig setLazyLoad(boolean lazyLoad) {
        this.lazyLoad = lazyLoad;
        return this;
    }

    public CKInstanceConfig setTemplateUniqeId(String templateUniqeId) {
        this.templateUniqeId = templateUniqeId;
        return this;
    }

    public String getTemplateUniqeId() {
        return templateUniqeId;
    }

    public CKInstanceConfig setTemplateName(String name) {
        this.name = name;
        return this;
    }

    public String getTemplateName() {
        return name;
    }

    public CKInstanceConfig setTemplateVersion(String version) {
        this.version = version;
        return this;
    }

    public String getTemplateVersion() {
        return version;
    }

    public String getMeta() {
        return meta;
    }

    public CKInstanceConfig setMeta(String meta) {
        this.meta = meta;
        return this;
    }

    public CKInstanceConfig setPageId(String pageId) {
        this.pageId = pageId;
        return this;
    }

    public String getPageid() {
        return pageId;
    }

    public void setmContext(Context context) {
        this.mContext = context;
    }

    public Context getmContext() {
        return mContext;
    }

    public long getBridgeThreadId() {
        return bridgeThreadId;
    }

    public void setBridgeThreadId(long bridgeThreadId) {
        this.bridgeThreadId = bridgeThreadId;
    }

    public void setSceneCode(String sceneCode) {
        this.sceneCode = sceneCode;
    }

    public String getSceneCode() {
        return sceneCode;
    }

    public boolean isSupportDarkMode() {
        return supportDarkMode;
    }

    public CKInstanceConfig setSupportDarkMode(boolean supportDarkMode) {
        this.supportDarkMode = supportDarkMode;
        // Records an explicit call, so hasSetSupportDarkMode can tell an explicit false from the
        // default false.
        this.hasSetSupportDarkMode = true;
        return this;
    }

    public boolean hasSetSupportDarkMode() {
        return hasSetSupportDarkMode;
    }
}
