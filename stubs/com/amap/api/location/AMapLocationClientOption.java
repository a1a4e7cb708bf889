// Stand-in for the AMap location SDK (com.amap.api.location, not on Maven Central): how a location is asked for.
package com.amap.api.location;

/**
 * Of these settings the client stub reads only needAddress and onceLocation, while the SDK also
 * applies the rest, such as the HTTP timeout.
 */
public class AMapLocationClientOption {
    public enum AMapLocationPurpose {
        SignIn, Transport, Sport
    }

    boolean needAddress = true;
    boolean onceLocation;
    boolean onceLocationLatest;
    boolean mockEnable = true;
    boolean wifiScan = true;
    long httpTimeOut = 30000;
    AMapLocationPurpose locationPurpose;

    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }

    public AMapLocationClientOption setOnceLocationLatest(boolean onceLocationLatest) {
        this.onceLocationLatest = onceLocationLatest;
        return this;
    }

    public AMapLocationClientOption setMockEnable(boolean mockEnable) {
        this.mockEnable = mockEnable;
        return this;
    }

    public AMapLocationClientOption setWifiScan(boolean wifiScan) {
        this.wifiScan = wifiScan;
        return this;
    }

    public AMapLocationClientOption setHttpTimeOut(long httpTimeOut) {
        this.httpTimeOut = httpTimeOut;
        return this;
    }

    public AMapLocationClientOption setLocationPurpose(AMapLocationPurpose purpose) {
        this.locationPurpose = purpose;
        return this;
    }
}
