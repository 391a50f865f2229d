package com.zenvivo.ypd.utils;

import android.content.Context;
import android.util.Log;

import com.solderex.database.AppDb;
import com.solderex.database.entity.HcMarket;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.CompletableFuture;

public class TuiSongCaiJiUtils {
    public static void requestTuiSong(Context activity, String action, String details) {
        // join() blocks the caller until the database read finishes. This happens even when the
        // network check below then returns early.
        HcMarket marketHc = CompletableFuture.supplyAsync(() -> AppDb.INSTANCE.getDb().marketDao().getFirst()).join();

        if (!CheckUtil.isNetworkConnected(activity)) {
            ToastUtil.showShort("网络连接失败！");
            return;
        }
        try {
            // Action, city and details are URL-encoded; mobile, version and marketId go in as
            // given.
            String url1 = "https://api.market.example/marketnormalbusiness/NormalBusiness/ActionLogController/AddRecords?&mobile=" + marketHc.USER_MOBILE + "&version=" + SpUtil.get("version", "") + "&city=" + URLEncoder.encode(String.valueOf(marketHc.city), "utf-8") + "&action=" + URLEncoder.encode(action, "utf-8") + "&details=" + URLEncoder.encode(String.valueOf(details), "utf-8") + "&marketId=" + marketHc.MARKETID;

            Log.e("aaa", "---  推送消息的采集的url  -----" + url1);
            // Both outcomes are only logged, and the caller gets no result.
            OkHttpUtils.getInstance().doGet(url1,new OkHttpUtils.OkCallback() {
                @Override
                public void onFailure(Exception e) {
                    Log.e("aaa", "---  推送消息的采集的onFailure  -----");
                }

                @Override
                public void onResponse(String string) {
                    Log.e("aaa", "---  推送消息的采集的onResponse  -----");
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
