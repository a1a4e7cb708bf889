/*
 * Holds one slide entry: three icon strings, a jump URL and a name. All five start as null, and
 * the bean does not choose which icon to show or check the URL.
 */
package com.galdarix.hfapp.bean.banner;

public class SlideShowDataBean {

    /**
     * Stored separately from mobileIcon and mobileXIcon; each one is set and read on its own.
     */
    private String ipadIcon;
    private String jumpUrl;
    private String mobileIcon;
    private String mobileXIcon;
    private String slideShowName;

    public String getIpadIcon() {
        return ipadIcon;
    }

    public void setIpadIcon(String ipadIcon) {
        this.ipadIcon = ipadIcon;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getMobileIcon() {
        return mobileIcon;
    }

    public void setMobileIcon(String mobileIcon) {
        this.mobileIcon = mobileIcon;
    }

    public String getMobileXIcon() {
        return mobileXIcon;
    }

    public void setMobileXIcon(String mobileXIcon) {
        this.mobileXIcon = mobileXIcon;
    }

    public String getSlideShowName() {
        return slideShowName;
    }

    public void setSlideShowName(String slideShowName) {
        this.slideShowName = slideShowName;
    }
}
