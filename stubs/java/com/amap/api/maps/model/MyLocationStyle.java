// Stand-in for the AMap map SDK: how the map shows the device's own position (the blue dot and its
// accuracy circle). The stand-in map draws no dot, so only whether it is shown is kept.
package com.amap.api.maps.model;

public final class MyLocationStyle {
    private boolean showMyLocation = true;

    public MyLocationStyle showMyLocation(boolean show) {
        showMyLocation = show;
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        return this;
    }

    public MyLocationStyle strokeWidth(float width) {
        return this;
    }

    public MyLocationStyle anchor(float u, float v) {
        return this;
    }

    public boolean isMyLocationShowing() {
        return showMyLocation;
    }
}
