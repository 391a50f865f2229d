// Stand-in for the AMap location SDK: the settings of a location request. Only the one-shot or
// repeating mode, its interval and whether address fields are filled change what the stand-in
// device reports; the other settings are accepted and have nothing to act on here.
package com.amap.api.location;

public class AMapLocationClientOption {

    public enum AMapLocationMode {
        Hight_Accuracy
    }

    boolean onceLocation = false;
    long interval = 2000;
    boolean needAddress = true;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean once) {
        onceLocation = once;
        return this;
    }

    /** Asks for one best recent fix, which also makes the request one-shot. */
    public AMapLocationClientOption setOnceLocationLatest(boolean latest) {
        if (latest) {
            onceLocation = true;
        }
        return this;
    }

    public AMapLocationClientOption setNeedAddress(boolean need) {
        needAddress = need;
        return this;
    }

    public AMapLocationClientOption setInterval(long millis) {
        interval = millis;
        return this;
    }

    public AMapLocationClientOption setWifiScan(boolean scan) {
        return this;
    }

    public AMapLocationClientOption setMockEnable(boolean enable) {
        return this;
    }

    public AMapLocationClientOption setHttpTimeOut(long millis) {
        return this;
    }

    public AMapLocationClientOption setLocationCacheEnable(boolean enable) {
        return this;
    }
}
