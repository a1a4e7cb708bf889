/*
 * Holds one mini-program screen name; the field is package-private, so same-package code can
 * bypass the accessors.
 */
package com.galdarix.hfapp.bean.home;

/**
 * 传递小程序界面名称
 *
 */

public class SendAppletTextBean {
    String uiName;

    public String getUiName() {
        return uiName;
    }

    public void setUiName(String uiName) {
        this.uiName = uiName;
    }
}
