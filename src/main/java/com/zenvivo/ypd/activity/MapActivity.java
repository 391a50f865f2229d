/*
 * Shows a rider and a shop on an AMap map. onCreate parses four coordinate strings from the
 * intent: r_xx and r_yy for the rider, xx and yy for the shop, each used as latitude then
 * longitude. init then places a marker on each point and labels the rider with the straight-line
 * distance. It also rotates the camera by a bearing chosen from the shop's compass direction as
 * seen from the rider, computed with getDirection and getAngle. The lifecycle overrides forward
 * each event to the MapView so it can draw, pause and release the map.
 */
package com.zenvivo.ypd.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.zenvivo.ypd.R;

/**
 * 地图 返回无需跳转
 */
public class MapActivity extends Activity {
    //骑手的坐标
    private double r_xx;
    private double r_yy;
    //商家的坐标
    private double xx;
    private double yy;

    public LatLng latLng;

    public LatLng mylatlng;

    private RelativeLayout fanhui;
    /**
     * 地图
     */
    public MapView mMapView;
    /**
     * 高德map
     */
    public AMap amap;

    /**
     * 计算方位
     *
     * @param lat_a 纬度A
     * @param lng_a 经度A
     * @param lat_b 纬度B
     * @param lng_b 经度B
     * @return B点在A点的哪方。东、西南、北等
     */
    public static String getDirection(double lat_a, double lng_a, double lat_b, double lng_b) {
        // Splits the counterclockwise angle from east into eight sectors. The four main points are
        // 20° wide and the diagonals 70°, so 45° is 东北 and 275° is 南. The -1 returned for
        // coincident points passes the first test and yields 东. The empty string comes back only
        // when no branch matches, as with NaN.
        double angle = getAngle(lat_a, lng_a, lat_b, lng_b);
        if (angle <= 10 || angle > 350) {
            return "东";
        } else if (angle > 10 && angle <= 80) {
            return "东北";
        } else if (angle > 80 && angle <= 100) {
            return "北";
        } else if (angle > 100 && angle <= 170) {
            return "西北";
        } else if (angle > 170 && angle <= 190) {
            return "西";
        } else if (angle > 190 && angle <= 260) {
            return "西南";
        } else if (angle > 260 && angle <= 280) {
            return "南";
        } else if (angle > 280 && angle <= 350) {
            return "东南";
        }
        return "";
    }

    /**
     * 计算方位角
     *
     * @param lat_a 纬度A
     * @param lng_a 经度A
     * @param lat_b 纬度B
     * @param lng_b 经度B
     * @return B在A的角度，两点重合时为 -1
     */
    public static double getAngle(double lat_a, double lng_a, double lat_b, double lng_b) {
        // 转为弧度
        double radLatA = lat_a / 180.0 * Math.PI;
        double radLngA = lng_a / 180.0 * Math.PI;
        double radLatB = lat_b / 180.0 * Math.PI;
        double radLngB = lng_b / 180.0 * Math.PI;
        // With the same longitude, B is due north (90) or due south (270). Identical points return
        // -1 here, before the formula below, whose denominator would be zero.
        if (radLngA == radLngB) {
            if (radLatA > radLatB) {
                return 270.0;
            }
            if (radLatA < radLatB) {
                return 90.0;
            }
            return -1.0;
        }
        // latTerm equals (2·sin(Δlat/2))², the squared north-south part of the chord between the
        // points on a unit sphere.
        double latTerm = Math.pow(Math.sin((radLatA - radLatB) / 2.0), 2.0) * 4.0;
        double lngDiff = radLngA - radLngB;
        // Gives a value from 0 to 90 degrees, because atan is taken of a non-negative square root
        // divided by a positive term for distinct longitudes within normal latitudes.
        double angle = Math.atan(Math.sqrt(latTerm - Math.pow(Math.sin(lngDiff / 2.0) * (Math.cos(radLatA) - Math.cos(radLatB)), 2.0))
                / (Math.sin(Math.abs(lngDiff) / 2.0) * (Math.cos(radLatA) + Math.cos(radLatB)))) / Math.PI * 180.0;
        // 按象限修正角度
        if (radLngA > radLngB) {
            if (radLatA > radLatB) {
                angle += 180.0;
            } else {
                angle = 180.0 - angle;
            }
        } else if (radLatA > radLatB) {
            angle = 360.0 - angle;
        }
        return angle;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mapactivity);
        /**
         * 地图
         */
        mMapView = (MapView) findViewById(R.id.map);
        fanhui = (RelativeLayout) findViewById(R.id.fanhui);
        // Back only finishes the activity; no result is set.
        fanhui.setOnClickListener(v -> this.finish());
        // MapView.onCreate has to receive the saved state before the map is used.
        mMapView.onCreate(savedInstanceState);
        // If a coordinate string does not parse, the exception stops execution before amap is
        // assigned and before init, so no markers are drawn.
        try {
            getIntent().getStringExtra("orderId");
            r_xx = Double.parseDouble(getIntent().getStringExtra("r_xx"));//骑手的坐标
            r_yy = Double.parseDouble(getIntent().getStringExtra("r_yy"));
            //商家的坐标
            xx = Double.parseDouble(getIntent().getStringExtra("xx"));
            yy = Double.parseDouble(getIntent().getStringExtra("yy"));
            amap = mMapView.getMap();

            init();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    public void init() {
        mylatlng = new LatLng(xx, yy);
        latLng = new LatLng(r_xx, r_yy);
        // 这个方法求出的是两个坐标之间的距离 单位为米
        int zhijuli = (int) AMapUtils.calculateLineDistance(mylatlng, latLng);
        // The rider is point A and the shop is point B, so the result is the shop's direction as
        // seen from the rider.
        String str = getDirection(latLng.latitude, latLng.longitude, mylatlng.latitude, mylatlng.longitude);
        try {

            // Every case centres on the rider at zoom 15 with a 30° tilt. Only the bearing
            // differs, in 45° steps from 0 for 东 to 315 for 东南. An empty direction matches no case
            // and leaves the camera where it was.
            switch (str) {
                case "东":
                    amap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(r_xx, r_yy), 15, 30, 0)));
                    break;
                case "东北":

                    amap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(r_xx, r_yy), 15, 30, 45)));
                    break;
                case "北":

                    amap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(r_xx, r_yy), 15, 30, 90)));
                    break;
                case "西北":

                    amap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(r_xx, r_yy), 15, 30, 135)));
                    break;
                case "西":

                    amap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(r_xx, r_yy), 15, 30, 180)));
                    break;
                case "西南":

                    amap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(r_xx, r_yy), 15, 30, 225)));
                    break;
                case "南":

                    amap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(r_xx, r_yy), 15, 30, 270)));
                    break;
                case "东南":

                    amap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(r_xx, r_yy), 15, 30, 315)));
                    break;
            }
        } catch (Exception ignored) {
        }

        // The shop marker has no title. Only the rider marker carries a title and the distance.
        amap.addMarker(new MarkerOptions().position(mylatlng)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.shop_position)));
        /**
         * 地图 的 marker
         */
        amap.addMarker(new MarkerOptions().position(latLng)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.qishou_position)).title("骑手").snippet("距离:" + zhijuli + "米"));


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    /**
     * 地图
     */
    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    /**
     * 地图
     */
    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    /**
     * 地图
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

}
