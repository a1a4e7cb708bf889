/*
 * Describes an upload error for an applet as a domain, a message and a code.
 */
package com.galdarix.hfapp.bean.applet;

import java.io.Serializable;
import java.util.List;

/**
 * An upload error handed back to an applet.
 */
public class OssErrorInfo implements Serializable {
    private String domain;
    private String message;
    /**
     * A boxed Integer, so an error without a code holds null rather than 0.
     */
    private Integer code;

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }
}
