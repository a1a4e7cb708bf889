/*
 * Describes one data indicator tile: an id, an icon, a link and a display order. It also has seven
 * text slots: name, value, percent name and value, target name and value, and an extra
 * description. All seven share the nested IndexNameBean type, and each pairs a text value with its
 * own colors, font and size. The outer and nested classes both implement Serializable because Java
 * serialization of the outer object also writes every non-transient nested field, and fails if one
 * of them is not serializable.
 */
package com.galdarix.hfapp.bean.home;

import java.io.Serializable;

public class DataIndicatorsEntitiesBean implements Serializable {

    /**
     * A primitive int, so a missing id reads as 0 rather than null, and an id of 0 cannot be told
     * apart from an absent one.
     */
    private int indicatorsId;
    private String indicatorsIcon;
    private String indicatorsUrl;
    /**
     * Sort weight; also a primitive, so it reads 0 when unset.
     */
    private int showOrder;
    /**
     * Each of the seven slots may be null on its own, so readers must check a slot before calling
     * into its IndexNameBean.
     */
    private IndexNameBean indexName;
    private IndexNameBean indexValue;
    private IndexNameBean percentName;
    private IndexNameBean percentValue;
    private IndexNameBean targetName;
    private IndexNameBean targetValue;
    private IndexNameBean extraDesc;
    public int getIndicatorsId() {
        return indicatorsId;
    }

    public void setIndicatorsId(int indicatorsId) {
        this.indicatorsId = indicatorsId;
    }

    public String getIndicatorsIcon() {
        return indicatorsIcon;
    }

    public void setIndicatorsIcon(String indicatorsIcon) {
        this.indicatorsIcon = indicatorsIcon;
    }

    public String getIndicatorsUrl() {
        return indicatorsUrl;
    }

    public void setIndicatorsUrl(String indicatorsUrl) {
        this.indicatorsUrl = indicatorsUrl;
    }

    public int getShowOrder() {
        return showOrder;
    }

    public void setShowOrder(int showOrder) {
        this.showOrder = showOrder;
    }

    public IndexNameBean getIndexName() {
        return indexName;
    }

    public void setIndexName(IndexNameBean indexName) {
        this.indexName = indexName;
    }

    public IndexNameBean getIndexValue() {
        return indexValue;
    }

    public void setIndexValue(IndexNameBean indexValue) {
        this.indexValue = indexValue;
    }

    public IndexNameBean getPercentName() {
        return percentName;
    }

    public void setPercentName(IndexNameBean percentName) {
        this.percentName = percentName;
    }

    public IndexNameBean getPercentValue() {
        return percentValue;
    }

    public void setPercentValue(IndexNameBean percentValue) {
        this.percentValue = percentValue;
    }

    public IndexNameBean getTargetName() {
        return targetName;
    }

    public void setTargetName(IndexNameBean targetName) {
        this.targetName = targetName;
    }

    public IndexNameBean getTargetValue() {
        return targetValue;
    }

    public void setTargetValue(IndexNameBean targetValue) {
        this.targetValue = targetValue;
    }

    public IndexNameBean getExtraDesc() {
        return extraDesc;
    }

    public void setExtraDesc(IndexNameBean extraDesc) {
        this.extraDesc = extraDesc;
    }

    /**
     * Text plus styling for one slot; the value is held as a String, so no numeric parsing happens
     * here.
     */
    public static class IndexNameBean implements Serializable {

        private String value;
        /**
         * The foreground color is a primitive int and reads 0 when absent. The background color
         * below is an untyped Object that holds whatever was assigned, or null, so the two colors
         * must be read differently.
         */
        private int foregroundColor;
        private Object backgroundColor;
        private String font;
        /**
         * Font size as an int; it reads 0 when never set.
         */
        private int fontSize;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public int getForegroundColor() {
            return foregroundColor;
        }

        public void setForegroundColor(int foregroundColor) {
            this.foregroundColor = foregroundColor;
        }

        public Object getBackgroundColor() {
            return backgroundColor;
        }

        public void setBackgroundColor(Object backgroundColor) {
            this.backgroundColor = backgroundColor;
        }

        public String getFont() {
            return font;
        }

        public void setFont(String font) {
            this.font = font;
        }

        public int getFontSize() {
            return fontSize;
        }

        public void setFontSize(int fontSize) {
            this.fontSize = fontSize;
        }
    }
}
