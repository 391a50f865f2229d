/*
 * Handles data messages from the push SDK by logging them, and provides a static setpushtoken that
 * reports a push token to the backend. setpushtoken blocks on a database read of the first market
 * row and falls back to the value stored under "oppotoken" when passed null. It then builds a GET
 * URL with the encoded token, market id, manufacturer, mobile and fixed parameters, and sends it
 * asynchronously with OkHttp.
 */
package com.zenvivo.ypd.receiver;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.zenvivo.ypd.application.BaseServerConfig;
import com.zenvivo.ypd.utils.SpUtil;
import com.zenvivo.ypd.utils.UrlEncode;
import com.zenvivo.ypd.utils.XingZhengURl;
import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.DataMessageCallbackService;
import com.solderex.database.AppDb;
import com.solderex.database.entity.HcMarket;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class QOppoMessageService extends DataMessageCallbackService {
    @Override
    public void processMessage(Context context, DataMessage message) {
        Log.e("oppo", "消息");
    }

    /**
     * The calling thread waits on join() until the market row is read, and the whole method does
     * nothing when that row has no market id.
     */
    public static void setpushtoken(String t){

        HcMarket market = CompletableFuture.supplyAsync(()->{
            return AppDb.INSTANCE.getDb().marketDao().getFirst();
        }).join();
        if (market.MARKETID!=null) {
            // Returns when t is null and no "oppotoken" is stored.
            if (t == null && "".equals(SpUtil.get("oppotoken", ""))) {
                return;
            }
            // A non-null t is sent as given, even when empty, while null falls back to the stored
            // value that the check above ensures is not empty.
            String str = t == null ? SpUtil.get("oppotoken", "") : t;
            // Replaced after URL-encoding so that a '+' is not read as a space.
            str = UrlEncode.toURLEncoded(str);
            str = str.replace("+", "%2B");
            String url = BaseServerConfig.setpushtoken() +"token="+ str + "&marketId=" + market.MARKETID + "&model=" + Build.MANUFACTURER
                    + "&mobile=" + market.USER_MOBILE + XingZhengURl.fixedParameters();
            Log.e("aaa", "----登录接口-----" + url);
            OkHttpClient okHttpClient = new OkHttpClient();
            final Request request = new Request.Builder()
                    .url(url)
                    .build();
            final Call call = okHttpClient.newCall(request);
            // Failures are only printed and the response is only logged and closed, so the caller
            // never learns whether the token was accepted.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Log.e("eee", "token存入");
                    response.close();
                }
            });
        }
    }
}
