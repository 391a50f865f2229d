// Stand-in for the AMap map SDK's map object. The map is a renderer that cannot run here: this
// one keeps what the app gives it (camera, markers, circles, own-location settings, listeners) so
// that it can be read back, and tells the camera listener about each move on the main looper, as a
// map does once it has drawn the move. getMarkers and getCircles are the stand-in's read-back.
package com.amap.api.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AMap {

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<MarkerOptions> markers = new ArrayList<>();
    private final List<CircleOptions> circles = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    /** Until the app moves it, the camera looks at Beijing's centre. */
    private CameraPosition camera = new CameraPosition(new LatLng(39.9042, 116.4074), 10, 0, 0);
    private OnCameraChangeListener cameraChangeListener;
    private OnMapClickListener mapClickListener;
    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private boolean sourceActive;
    private boolean destroyed;
    private Location myLocation;
    private final LocationSource.OnLocationChangedListener myLocationListener = location -> myLocation = location;

    AMap() {
    }

    public void moveCamera(CameraUpdate update) {
        CameraPosition moved = update.apply(camera);
        camera = moved;
        handler.post(() -> {
            if (!destroyed && cameraChangeListener != null) {
                cameraChangeListener.onCameraChange(moved);
                cameraChangeListener.onCameraChangeFinish(moved);
            }
        });
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void addMarker(MarkerOptions options) {
        markers.add(options);
    }

    public void addCircle(CircleOptions options) {
        circles.add(options);
    }

    /** Removes the markers and circles. */
    public void clear() {
        markers.clear();
        circles.clear();
    }

    public List<MarkerOptions> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    public List<CircleOptions> getCircles() {
        return Collections.unmodifiableList(circles);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public MyLocationStyle getMyLocationStyle() {
        return myLocationStyle;
    }

    public void setLocationSource(LocationSource source) {
        if (sourceActive) {
            sourceActive = false;
            locationSource.deactivate();
        }
        locationSource = source;
        updateSource();
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        updateSource();
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /** The last position the location source reported, or null. */
    public Location getMyLocation() {
        return myLocation;
    }

    /** The source runs while own location is enabled and the map lives. */
    private void updateSource() {
        boolean wanted = myLocationEnabled && locationSource != null && !destroyed;
        if (wanted && !sourceActive) {
            sourceActive = true;
            locationSource.activate(myLocationListener);
        } else if (!wanted && sourceActive) {
            sourceActive = false;
            locationSource.deactivate();
        }
    }

    /** Puts the camera back where a saved state had it, telling no listener. */
    void restoreCamera(CameraPosition position) {
        camera = position;
    }

    void destroy() {
        destroyed = true;
        updateSource();
    }
}
