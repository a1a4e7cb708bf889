/*
 * Carries a type number and a security token string as one serializable object. The type is a
 * primitive int that reads 0 when unset.
 */
package com.galdarix.hfapp.bean.home;

import java.io.Serializable;
import java.util.List;

/**
 * Event: the STS token is to be refreshed.
 */
public class OssStsTokenEventBus implements Serializable {
    private int type;
    private String securityToken;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }
}
