// Stand-in for the mini-program container's com.alibaba.ariver.resource.api.appinfo.UpdateAppException (mPaaS Mriver/Ariver/Nebula, not on Maven Central): an app update failure
package com.alibaba.ariver.resource.api.appinfo;

/** Why updating an app failed. */
public class UpdateAppException extends RuntimeException {
    private final String code;

    public UpdateAppException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "UpdateAppException{" + code + ": " + getMessage() + "}";
    }
}
