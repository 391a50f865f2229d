package com.zenvivo.ypd.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

public class Valueutil {
    private static HashMap<String, Object> mapdt = new HashMap<String, Object>();
    private static String xx;//纬度
    private static String yy;//经度
    public static void getMyJwd(Context context) {
    }
    private static String Model;//手机型号
    private static String manufacturer;//品牌

    /**
     * Stores the installed versionName in banben. If the package lookup fails, banben keeps its
     * previous value.
     */
    public static void getAPPVersion( Context mContext){
        /**
         * 框架包管理
         将包种的内容取出来就行
         需要上下文
         包管理者对象可以从上下文对象中获得
         */
        PackageManager packageManager = mContext.getPackageManager();
        try {
            banben = packageManager.getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private static String banben;//版本号
    private static String sjc;//sjc
    /**
     * Also fills Model and manufacturer, which the URL in requestDataCZ reads.
     */
    public static void getSjc() {
        Calendar ca = Calendar.getInstance();//得到一个Calendar的实例
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        Date date=ca.getTime();

        String de = sdf.format(date);
        datalayout(de);
        Model= Build.MODEL;//获取手机型号
        manufacturer= Build.MANUFACTURER;//获取手机品牌

    }

    public static void datalayout(String data){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒", Locale.CHINA);
        Date datex = null;
        try {
            datex = sdf.parse(data);
            // The millisecond time is cut to its first 10 digits, i.e. seconds: 1700000000123
            // becomes "1700000000". This holds while millis has 13 digits.
            sjc= String.valueOf(datex.getTime()).substring(0, 10);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public static  void requestDataCZ(Context activity, String strActionName, String strOrderId) {
        // getSjc must run before the thread starts so that sjc, Model and manufacturer are set
        // when the URL is built.
        getAPPVersion(activity);
        getSjc();
        Thread thread = new Thread(() -> MapUtil.getAddress(activity, map -> {
            mapdt = map;
            // A missing key yields the text "null", not an empty value.
            xx= String.valueOf(mapdt.get("mCurrentLantitude"));
            yy= String.valueOf(mapdt.get("mCurrentLongitude"));
            String deviceId = DeviceIdUtil.getDeviceId(activity);
            // The device id is saved under "item" only once; later calls keep the first value,
            // which xzurl sends as imei.
            if("".equals(SpUtil.get("item",""))){
                 SpUtil.put("item",deviceId);
            }
                // Any failure in this block, including from the database read in xzurl, drops the
                // report with no log.
                try {
                    // Only Model is encoded, so "Pixel 7" becomes "Pixel+7"; all other values go
                    // in as given.
                    String url0 = "https://api.market.example/marketnormalbusiness/NormalBusiness/getOtherInfo?&xx="+xx+"&yy="+yy+"&dev_type=Android&mobile_type="+ URLEncoder.encode(Model,"utf-8")+"&actionc="+strActionName+"&time="+sjc+"&itemID="+strOrderId+"&apptype=2"+ XingZhengURl.xzurl()+"&manufacture="+manufacturer+"&huawei_token="+ SpUtil.get("HUAWEI_TOKEN","")+"&regid="+SpUtil.get("REGID","")+"&oppo_regId="+SpUtil.get("oppo_regId","")+"&vivo_regId="+SpUtil.get("vivo_regId","");
                    Log.e("aaa" , "=====后台传值=====" + url0);
                    OkHttpUtils.getInstance().doGet(url0,new OkHttpUtils.OkCallback() {
                        @Override
                        public void onFailure(Exception e) {

                        }

                        @Override
                        public void onResponse(String string) {
                        }
                    });

                }catch (Exception e)  {

                }

        }));
        thread.start();
    }
}
