// Stand-in for the AMap location SDK's client. The device is a setting: when started it reports
// the position that com.amap.api.LocalPlaces reads (system property amap.location, else the
// places file), with the address fields of the nearest listed place. Reports arrive on the main
// looper, once for a one-shot request, else every interval until stopped.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.LocalPlaces;

public class AMapLocationClient {

    /** Error code of a request that found no device position. */
    static final int ERROR_NO_POSITION = 1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            if (option.onceLocation) {
                started = false;
            } else {
                handler.postDelayed(this, option.interval);
            }
            if (listener != null) {
                listener.onLocationChanged(locate());
            }
        }
    };

    public AMapLocationClient(Context context) throws Exception {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    /** Background location needs a foreground service on a device; there is none here. */
    public void disableBackgroundLocation(boolean removeNotification) {
    }

    /** Starts a request; a request already running is left as it is. */
    public void startLocation() {
        if (!started) {
            started = true;
            handler.post(report);
        }
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(report);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation locate() {
        double[] position = LocalPlaces.devicePosition();
        if (position == null) {
            return new AMapLocation(ERROR_NO_POSITION, "no device position (amap.location or places file)");
        }
        AMapLocation location = new AMapLocation(position[0], position[1]);
        LocalPlaces.Place near = option.needAddress ? LocalPlaces.nearest(position[0], position[1]) : null;
        if (near != null) {
            location.setAddress(near.province, near.city, near.district,
                    near.province + near.city + near.district + near.address, near.name);
        }
        return location;
    }
}
