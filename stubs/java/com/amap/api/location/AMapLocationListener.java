// Stand-in for the AMap location SDK: the listener that receives the device's positions.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
