// Stand-in for the mini-program container's com.alibaba.ariver.resource.api.prepare.PrepareStatus (mPaaS Mriver/Ariver/Nebula, not on Maven Central): a preparation step
package com.alibaba.ariver.resource.api.prepare;

import android.os.Bundle;

/** A step of preparing an app: code, message, extra data. */
public class PrepareStatus {
    private final int code;
    private final String message;
    private final Bundle data;

    public PrepareStatus(int code, String message) {
        this(code, message, null);
    }

    public PrepareStatus(int code, String message, Bundle data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Bundle getData() {
        return data;
    }
}
