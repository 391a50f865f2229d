// Stand-in for the AMap map SDK: a source of the device's position for the map's own-location dot.
// The map activates it when own location is enabled and deactivates it when that ends.
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {

    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
