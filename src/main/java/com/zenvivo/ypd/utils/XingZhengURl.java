package com.zenvivo.ypd.utils;

import android.content.Context;
import android.os.Build;

import com.solderex.database.AppDb;
import com.solderex.database.entity.HcMarket;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.CompletableFuture;

/**
 * Each method returns a query fragment starting with "&", for appending to a URL that already has
 * parameters. Each also blocks on join() until the first market row is read.
 */
public class XingZhengURl {
    private static final String TAG = XingZhengURl.class.getSimpleName();

    private static String enc(Object value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    public static String xzurl(){
        HcMarket marketHc = CompletableFuture.supplyAsync(() -> AppDb.INSTANCE.getDb().marketDao().getFirst()).join();
        // qfyz repeats city. timestamp is in milliseconds and differs on every call.
        return "&version="+SpUtil.get("version","")+"&shopmobile="+ marketHc.USER_MOBILE+"&shop_id="+marketHc.MARKETID+"&city="+enc(marketHc.city)+"&qfyz="+enc(marketHc.city)+"&uid="+marketHc.USER_ID+"&imei="+ SpUtil.get("item","")+"&marketName="+enc(marketHc.marketName)+"&uuid="+ UuidUtil.getUUID()+"&groupId=3&groupid=3&sourceType=ShopDgf&timestamp="+System.currentTimeMillis();
    }
    /**
     * Same as xzurl, except that version comes from the installed app rather than the stored
     * "version" preference.
     */
    public static String xzurlVersion(Context context){
        HcMarket marketHc = CompletableFuture.supplyAsync(() -> AppDb.INSTANCE.getDb().marketDao().getFirst()).join();
        return "&version="+ VersionUtil.getLocalVersionName(context)+"&shopmobile="+ marketHc.USER_MOBILE+"&shop_id="+marketHc.MARKETID+"&city="+enc(marketHc.city)+"&qfyz="+enc(marketHc.city)+"&uid="+marketHc.USER_ID+"&imei="+ SpUtil.get("item","")+"&marketName="+enc(marketHc.marketName)+"&uuid="+ UuidUtil.getUUID()+"&groupId=3&groupid=3&sourceType=ShopDgf&timestamp="+System.currentTimeMillis();
    }
    /**
     * 版本号写这里
     * @return
     */
    public static String fixedParameters(){
        // Carries no shop or user identity, only version, city, device and group fields.
        HcMarket marketHc = CompletableFuture.supplyAsync(() -> AppDb.INSTANCE.getDb().marketDao().getFirst()).join();
        return "&version="+SpUtil.get("version","")+"&city="+enc(marketHc.city)+"&manufacture="+ Build.MANUFACTURER+"&mobileType="+Build.MODEL+"&groupId=3&groupid=3&sourceType=ShopDgf&timestamp="+System.currentTimeMillis();
    }
}
