// Stand-in for the AMap search SDK (com.amap.api.services, not on Maven Central): a search error with its code and message.
package com.amap.api.services.core;

public class AMapException extends Exception {
    private final int errorCode;

    public AMapException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }
}
