/*
 * Collects what a CubeCard needs to build its engine instance: template id, version and raw
 * template bytes, data, size, extra options, env data, card uid and the two client listeners. Data
 * setters return this for chaining, while the listener setters return nothing. CubeCard reads the
 * values it uses once, in its constructor, so editing the config after the card exists does not
 * reach that card.
 */
package com.dalvebex.cube.antcrystal.api;

import com.alibaba.fastjson.JSONObject;

/**
 * 精灵卡片配置项
 */

public class CubeCardConfig {
    private String templateId;
    private String version;
    private JSONObject data;
    /**
     * Raw template bytes behind protected accessors; they feed both meta extraction and the
     * instance's template.
     */
    private byte[] templateContent;
    /**
     * Set only through the protected setter, and copied into the card's uid when the card is
     * constructed.
     */
    private String cardUid;
    /**
     * Width and height default to 0 when never set and are passed to the instance config
     * unchanged.
     */
    private int width;
    private int height;
    private JSONObject metaData;
    private JSONObject extOption;
    private JSONObject envData;
    private CCardLayoutChangeListener layoutChangeListener;
    private CCardEventListener eventListener;

    public String getTemplateId() {
        return templateId;
    }

    public CubeCardConfig setTemplateId(String templateId) {
        this.templateId = templateId;
        return this;
    }

    public String getVersion() {
        return version;
    }

    public CubeCardConfig setVersion(String version) {
        this.version = version;
        return this;
    }

    protected byte[] getTemplateContent() {
        return templateContent;
    }

    protected CubeCardConfig setTemplateContent(byte[] templateContent) {
        this.templateContent = templateContent;
        return this;
    }

    public String getCardUid() {
        return cardUid;
    }

    protected CubeCardConfig setCardUid(String cardUid) {
        this.cardUid = cardUid;
        return this;
    }

    public JSONObject getData() {
        return data;
    }

    public CubeCardConfig setData(JSONObject data) {
        this.data = data;
        return this;
    }

    protected JSONObject getMetaData() {
        return metaData;
    }

    protected CubeCardConfig setMetaData(JSONObject metaData) {
        this.metaData = metaData;
        return this;
    }

    public int getWidth() {
        return width;
    }

    public CubeCardConfig setWidth(int width) {
        this.width = width;
        return this;
    }

    public int getHeight() {
        return height;
    }

    public CubeCardConfig setHeight(int height) {
        this.height = height;
        return this;
    }

    public JSONObject getExtOption() {
        return extOption;
    }

    public CubeCardConfig setExtOption(JSONObject extOption) {
        this.extOption = extOption;
        return this;
    }

    public JSONObject getEnvData() {
        return envData;
    }

    public CubeCardConfig setEnvData(JSONObject envData) {
        this.envData = envData;
        return this;
    }

    public CCardLayoutChangeListener getLayoutChangeListener() {
        return layoutChangeListener;
    }

    /**
     * Read once by the CubeCard constructor; to change a live card's listener, call
     * setCardLayoutChangeListener on the card instead.
     */
    public void setLayoutChangeListener(CCardLayoutChangeListener layoutChangeListener) {
        this.layoutChangeListener = layoutChangeListener;
    }

    public CCardEventListener getEventListener() {
        return eventListener;
    }

    /**
     * Also read once at card construction; CubeCard.setCardEventListener changes it on a live
     * card.
     */
    public void setEventListener(CCardEventListener eventListener) {
        this.eventListener = eventListener;
    }
}
