/*
 * Fetches the device position once through the AMap location SDK and hands the outcome to a Result
 * callback as a HashMap. getAddress builds a client with high-accuracy, address-resolving settings
 * and starts it. It registers a listener that fills the map, records 1 or 0 under the "mapOk"
 * preference, calls onSuceece and destroys that client. If the client cannot be created or the fix
 * reports an error, the map holds fixed fallback coordinates instead. destroyLocation tears down
 * whatever client the static field currently holds.
 */
package com.zenvivo.ypd.utils;

import android.content.Context;
import android.util.Log;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * All state is static: each getAddress call (one at a time) replaces the client and the result map, so only the
 * latest request is tracked.
 */
public class MapUtil {

    /**
     * Public and static, so destroyLocation and outside callers can reach only the client of the
     * latest getAddress call.
     */
    public static AMapLocationClient mLocationClient = null;
    public static AMapLocationClientOption mLocationOption = null;
    /**
     * Filled by the listener; coordinate values are Double on success but String on every fallback
     * path, so a consumer that casts them must handle both types.
     */
    private static HashMap<String, Object> jwd;
    private static double mCurrentLantitude;
    private static double mCurrentLongitude;
    /**
     * The answer arrives only through result, either synchronously before getAddress returns when
     * the client constructor throws, or later from the SDK listener.
     */
    public static synchronized void getAddress(Context context , Result result) {
        jwd = new HashMap<String, Object>();
        try {
            mLocationClient = new AMapLocationClient(context);
        }catch (Exception e){

            // This fallback map holds only the two coordinates, with no mcity or mDistrict
            // entries.
            jwd.put("mCurrentLantitude", "39.12528");
            jwd.put("mCurrentLongitude", "116.391647");

            SpUtil.put("mapOk", 0);
            Log.e("eee1", "onLocationChanged: 定位失败了" + SpUtil.get("mapOk",0));
            result.onSuceece(jwd);
            e.printStackTrace();
            return;
        }

        mLocationOption = new AMapLocationClientOption();

        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //获取最近3s内精度最高的一次定位结果：
        //设置setOnceLocationLatest(boolean b)接口为true，启动定位时SDK会返回最近3s内精度最高的一次定位结果。如果设置其为true，setOnceLocation(boolean b)接口也会被设置为true，反之不会，默认为false。
        mLocationOption.setNeedAddress(true);
        mLocationOption.setOnceLocationLatest(true);
        mLocationOption.setOnceLocation(false);//不限定只定位一次

        //设置是否强制刷新WIFI，默认为true，强制刷新。
        mLocationOption.setWifiScan(true);
        //设置是否允许模拟位置,默认为false，不允许模拟位置。
        mLocationOption.setMockEnable(false);
        //2秒发送一次数据
        mLocationOption.setInterval(2000);
        //SDK默认采用连续定位模式，时间间隔2000ms。如果您需要其他的定位间隔，可以通过AMapLocationClientOption的setInterval(long interval)来设置
        mLocationOption.setHttpTimeOut(80000);//设置连接超时为80s
        //关闭缓存机制
        mLocationOption.setLocationCacheEnable(false);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();

        // The finally block destroys this request's client after its first callback. Despite the
        // 2000 ms interval, each request yields one result.
        AMapLocationClient client = mLocationClient;
        // Attached after startLocation; the lambda holds the local client, so a later getAddress
        // call that replaces the static field does not change which client this listener destroys.
        mLocationClient.setLocationListener(location -> {
            try {
                // Error code 0 means a usable fix; any other code takes the fallback branch.
                if (location.getErrorCode() == 0 ) {
                    int locationType = location.getLocationType();
                    double latitude = location.getLatitude();
                    double longitude = location.getLongitude();
                    float accuracy = location.getAccuracy();

                    String address = location.getAddress();
                    String country = location.getCountry();
                    String province = location.getProvince();
                    String city = location.getCity();
                    String district = location.getDistrict();
                    String street = location.getStreet();
                    String streetNum = location.getStreetNum();
                    String cityCode = location.getCityCode();
                    String adCode = location.getAdCode();
                    String aoiName = location.getAoiName();

                    String buildingId = location.getBuildingId();
                    String floor = location.getFloor();

                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = new Date(location.getTime());
                    String time = df.format(date);

                    mCurrentLantitude = location.getLatitude();
                    mCurrentLongitude = location.getLongitude();
                    jwd.put("mCurrentLantitude", mCurrentLantitude);
                    jwd.put("mCurrentLongitude", mCurrentLongitude);

                        SpUtil.put("mapOk", 1);
                        Log.e("eee1", "onLocationChanged:  " + mCurrentLantitude + "_" + mCurrentLongitude + SpUtil.get("mapOk", 0));



                    // mcity is stored even when getCity gives null or an empty string, while
                    // mDistrict is stored only when non-empty, so a missing mDistrict key means no
                    // district was reported.
                    jwd.put("mcity", location.getCity());
                    if (location.getDistrict() != null && !location.getDistrict().equals("")) {
                        jwd.put("mDistrict", location.getDistrict());
                    }


                    System.out.println("高德->经度：" + jwd.get("mCurrentLantitude"));
                    System.out.println("高德->纬度：" + jwd.get("mCurrentLongitude"));
                    System.out.println("高德->城市名称：" + jwd.get("mcity"));
                    System.out.println("高德->区县:" + location.getDistrict());
                } else {
                    Log.e("AmapError", "location Error, ErrCode:"
                            + location.getErrorCode() + ", errInfo:"
                            + location.getErrorInfo());

                    jwd.put("mCurrentLantitude", "39.12528");
                    jwd.put("mCurrentLongitude", "116.391647");

                        SpUtil.put("mapOk", 0);
                        Log.e("eee1", "onLocationChanged: 定位失败了" + SpUtil.get("mapOk",0));
                }
                // Runs for both branches and always before onDestroy.
                result.onSuceece(jwd);
            } finally {
                //停止定位
                client.onDestroy();
            }
        });

    }

    /**
     * onSuceece is the one callback for both the success and the fallback outcomes; the "mapOk"
     * preference or the value types tell them apart.
     */
    public static  interface Result {
        void onSuceece(HashMap<String, Object> result);
    }

    /**
     * Does nothing when the field is null; otherwise destroys the current client, which its
     * listener may already have destroyed after its callback, and clears both static fields.
     */
    public static void destroyLocation(){
        if (null != mLocationClient){
            //结束定位
            mLocationClient.onDestroy();
            mLocationClient = null;
            mLocationOption = null;
        }
    }

}
