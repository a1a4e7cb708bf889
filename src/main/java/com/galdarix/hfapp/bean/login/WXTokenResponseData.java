/*
 * Holds three strings, the openid, access token and union id, each null until set.
 * WXTokenResponseEntity carries one of these as its data, and the getters return the stored
 * references unchanged.
 */
package com.galdarix.hfapp.bean.login;

import java.io.Serializable;
import java.util.List;

/**
 * WeChat token data: openid names the user.
 */
public class WXTokenResponseData implements Serializable {
    private String openid;
    private String access_token;
    private String unionid;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }
}
